/*
 * Defines a Realm-persisted record for one message, kept per logged-in user and identified by a
 * unique string key. Each field has a plain getter and setter with no validation, so callers
 * decide every value and its format. The constructor fills the attachment list and read time with
 * empty strings and sets the offline flag to false, so those fields start with values while the
 * other reference fields start null.
 */
package com.belrolia.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Realm stores each non-static field of this subclass as a column, and it needs the public
 * no-argument constructor below to create instances.
 */
public class MessageDataObject extends RealmObject
{
    @PrimaryKey
    @Required
    private String  key;
    private String loginUserId;
    private int readState;                     //읽음구분(읽음 : 1, 안읽음 : 0)
    private String gubun;                      //1:받은쪽지, 2:보낸쪽지
    private String kind;                       //1:쪽지, 2:메모
    private String subject;                    //제목
    private String senderId;                   //요청자 ID   (m_msdt)
    private String senderName;                 //요청자 명   (m_msdt)
    private String regDate;                    //작성시간    (m_msdt)
    private String sendDate;                   //요청시간    (m_msdt)
    private String resDate;                    //승인일시    (m_msdt)
    private String readDate;                   //읽은일시    (m_msdt)
    private String recieveIds;                 //수신자 ID 들(m_msdt)
    private String recieveNames;               //수신자 명 들(m_msdt)
    private String files;                      //첨부파일의 files_id 들
    private String content;                    //메세지 내용
    private String encrypteKey;                //메세지 암호화 키
    /**
     * A number here, unlike the text date fields above, and it holds 0 until it is set.
     */
    private long recvDate;
    private int resGubun;                      //1:대기중, 2:승인, 3:거절
    /**
     * The constructor sets this to false, and it is accessed through getOffline and setOffline.
     */
    private boolean isOffline;
    private byte[] msgBinary2;

    /**
     * Sets only files, readDate and the offline flag, so key, subject, content and the other
     * strings stay null, and readState and resGubun stay 0.
     */
    public MessageDataObject()
    {
        setFiles("");
        setReadDate("");
        setOffline(false);
    }

    public void setLoginUserId(String loginUserId)
    {
        this.loginUserId = loginUserId;
    }

    public String getLoginUserId()
    {
        return loginUserId;
    }

    public int getReadState()
    {
        return readState;
    }

    /**
     * The value is not range-checked, and a new record holds 0, which the field comment gives as
     * unread.
     */
    public void setReadState(int readState)
    {
        this.readState = readState;
    }

    public String getGubun()
    {
        return gubun;
    }

    public void setGubun(String gubun)
    {
        this.gubun = gubun;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getKind()
    {
        return kind;
    }

    public void setKind(String kind)
    {
        this.kind = kind;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getSenderId()
    {
        return senderId;
    }

    public void setSenderId(String senderId)
    {
        this.senderId = senderId;
    }

    public String getSenderName()
    {
        return senderName;
    }

    public void setSenderName(String senderName)
    {
        this.senderName = senderName;
    }

    public String getRegDate()
    {
        return regDate;
    }

    public void setRegDate(String regDate)
    {
        this.regDate = regDate;
    }

    public String getSendDate()
    {
        return sendDate;
    }

    public void setSendDate(String sendDate)
    {
        this.sendDate = sendDate;
    }

    public String getResDate()
    {
        return resDate;
    }

    public void setResDate(String resDate)
    {
        this.resDate = resDate;
    }

    public String getReadDate()
    {
        return readDate;
    }

    /**
     * Accepts any text, and a record that was never given a read time holds the constructor's
     * empty string.
     */
    public void setReadDate(String readDate)
    {
        this.readDate = readDate;
    }

    public String getRecieveIds()
    {
        return recieveIds;
    }

    public void setRecieveIds(String recieveIds)
    {
        this.recieveIds = recieveIds;
    }

    public String getRecieveNames()
    {
        return recieveNames;
    }

    public void setRecieveNames(String recieveNames)
    {
        this.recieveNames = recieveNames;
    }

    public String getFiles()
    {
        return files;
    }

    /**
     * No format check is made, and the value replaces the constructor's empty default whole.
     */
    public void setFiles(String files)
    {
        this.files = files;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getEncrypteKey()
    {
        return encrypteKey;
    }

    public void setEncrypteKey(String encrypteKey)
    {
        this.encrypteKey = encrypteKey;
    }

    public long getRecvDate()
    {
        return recvDate;
    }

    public void setRecvDate(long recvDate)
    {
        this.recvDate = recvDate;
    }

    public int getResGubun()
    {
        return resGubun;
    }

    /**
     * The value is not range-checked, so anything outside the 1 to 3 codes in the field comment is
     * stored as given, and a new record holds 0.
     */
    public void setResGubun(int resGubun)
    {
        this.resGubun = resGubun;
    }

    public boolean getOffline()
    {
        return isOffline;
    }

    public void setOffline(boolean offline)
    {
        isOffline = offline;
    }

    public byte[] getMsgBinary2()
    {
        return msgBinary2;
    }

    /**
     * No length or content check is made on the bytes.
     */
    public void setMsgBinary2(byte[] msgBinary2)
    {
        this.msgBinary2 = msgBinary2;
    }
}
