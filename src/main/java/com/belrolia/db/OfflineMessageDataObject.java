/*
 * Defines a Realm-persisted record with the same message fields as MessageDataObject, identified
 * by a unique string key and kept per logged-in user. It differs in two ways: recvDate is text
 * rather than a number, and there is no offline flag or binary payload. The constructor fills the
 * attachment list, receive date and read date with empty strings. Every getter and setter passes
 * its field through unchanged.
 */
package com.belrolia.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Realm stores each field as a column and needs the public no-argument constructor to create
 * instances.
 */
public class OfflineMessageDataObject extends RealmObject
{
    @PrimaryKey
    @Required
    private String key;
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
     * This is text, while MessageDataObject keeps a value of the same name as a long, so callers
     * must convert it when moving data between the two.
     */
    private String recvDate;
    private int resGubun;                      //1:대기중, 2:승인, 3:거절
    
    /**
     * Sets files, recvDate and readDate to empty strings; key, subject, content and the other
     * strings stay null, and readState and resGubun stay 0.
     */
    public OfflineMessageDataObject()
    {
        setFiles("");
        setRecvDate("");
        setReadDate("");
    }
    
    public String getContent()
    {
        return content;
    }
    
    public String getEncrypteKey()
    {
        return encrypteKey;
    }
    
    public String getFiles()
    {
        return files;
    }
    
    public String getGubun()
    {
        return gubun;
    }
    
    public String getKey()
    {
        return key;
    }
    
    public String getKind()
    {
        return kind;
    }
    
    public String getLoginUserId()
    {
        return loginUserId;
    }
    
    public String getReadDate()
    {
        return readDate;
    }
    
    public int getReadState()
    {
        return readState;
    }
    
    public String getRecieveIds()
    {
        return recieveIds;
    }
    
    public String getRecieveNames()
    {
        return recieveNames;
    }
    
    public String getRecvDate()
    {
        return recvDate;
    }
    
    public String getRegDate()
    {
        return regDate;
    }
    
    public String getResDate()
    {
        return resDate;
    }
    
    public int getResGubun()
    {
        return resGubun;
    }
    
    public String getSendDate()
    {
        return sendDate;
    }
    
    public String getSenderId()
    {
        return senderId;
    }
    
    public String getSenderName()
    {
        return senderName;
    }
    
    public String getSubject()
    {
        return subject;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public void setEncrypteKey(String encrypteKey)
    {
        this.encrypteKey = encrypteKey;
    }
    
    public void setFiles(String files)
    {
        this.files = files;
    }
    
    public void setGubun(String gubun)
    {
        this.gubun = gubun;
    }
    
    public void setKey(String key)
    {
        this.key = key;
    }
    
    public void setKind(String kind)
    {
        this.kind = kind;
    }
    
    public void setLoginUserId(String loginUserId)
    {
        this.loginUserId = loginUserId;
    }
    
    public void setReadDate(String readDate)
    {
        this.readDate = readDate;
    }
    
    /**
     * The value is not range-checked, and a new record holds 0, which the field comment gives as
     * unread.
     */
    public void setReadState(int readState)
    {
        this.readState = readState;
    }
    
    public void setRecieveIds(String recieveIds)
    {
        this.recieveIds = recieveIds;
    }
    
    public void setRecieveNames(String recieveNames)
    {
        this.recieveNames = recieveNames;
    }
    
    /**
     * Replaces the empty default, and no format is enforced, so any text the caller passes is
     * stored.
     */
    public void setRecvDate(String recvDate)
    {
        this.recvDate = recvDate;
    }
    
    public void setRegDate(String regDate)
    {
        this.regDate = regDate;
    }
    
    public void setResDate(String resDate)
    {
        this.resDate = resDate;
    }
    
    /**
     * The value is not range-checked, so a new record's 0 and any other number outside the 1 to 3
     * codes in the field comment are stored as they are.
     */
    public void setResGubun(int resGubun)
    {
        this.resGubun = resGubun;
    }
    
    public void setSendDate(String sendDate)
    {
        this.sendDate = sendDate;
    }
    
    public void setSenderId(String senderId)
    {
        this.senderId = senderId;
    }
    
    public void setSenderName(String senderName)
    {
        this.senderName = senderName;
    }
    
    public void setSubject(String subject)
    {
        // The subject may stay null, since only files, recvDate and readDate get non-null
        // defaults.
        this.subject = subject;
    }
}
