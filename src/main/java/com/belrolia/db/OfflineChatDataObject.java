/*
 * Defines a Realm-persisted record for one chat line, kept per logged-in user and identified by a
 * unique line key. It carries sender, destination, room, content, file and count fields. Every
 * accessor stores or returns its field unchanged, except the send-date setter, which adds three
 * zeros to a value of exactly 14 characters before storing it. The empty constructor sets nothing,
 * so strings start null and ints start at 0 until a caller fills them.
 */
package com.belrolia.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Realm stores each non-static field as a column and needs the public no-argument constructor to
 * create instances.
 */
public class OfflineChatDataObject extends RealmObject
{
    @PrimaryKey
    @Required
    private String chatLineKey;
    private String loginUserId;
    private int chatGugun;              //1이면 받은쪽지
    private String chatSayId;           //송신자 ID
    private String chatSayName;         //송신자 명
    private String chatDestId;          //받는이 ID (혹은 그룹)
    private int chatCmd;
    /**
     * The read and unread counts are separate ints, and nothing here keeps them in step or rejects
     * negative values.
     */
    private int chatLineReadCount;
    private String chatGmtSendDate;         //작성시간    (m_msdt)
    private int chatLineUnreadCount;
    private String thumbString;
    private String chatRoomKey;
    private String chatContentInf;
    private String chatFontName;
    private String chatContent;         //메세지 내용
    private String files;               //마이플러스
    private int chatContentKind;        //내용 타입(일반메세지, 파일메세지)
    private String fileNameo;
    private String fileNamer;
    private int fileTransState;
    
    /**
     * Leaves every field at its Java default, unlike the two message records, which give some
     * strings empty text.
     */
    public OfflineChatDataObject()
    {
    }
    
    public int getChatCmd()
    {
        return chatCmd;
    }
    
    public void setChatCmd(int chatCmd)
    {
        this.chatCmd = chatCmd;
    }
    
    public String getChatContent()
    {
        return chatContent;
    }
    
    public void setChatContent(String chatContent)
    {
        this.chatContent = chatContent;
    }
    
    public String getChatContentInf()
    {
        return chatContentInf;
    }
    
    public void setChatContentInf(String chatContentInf)
    {
        this.chatContentInf = chatContentInf;
    }
    
    public int getChatContentKind()
    {
        return chatContentKind;
    }
    
    public void setChatContentKind(int chatContentKind)
    {
        this.chatContentKind = chatContentKind;
    }
    
    public String getChatDestId()
    {
        return chatDestId;
    }
    
    public void setChatDestId(String chatDestId)
    {
        this.chatDestId = chatDestId;
    }
    
    public String getChatFontName()
    {
        return chatFontName;
    }
    
    public void setChatFontName(String chatFontName)
    {
        this.chatFontName = chatFontName;
    }
    
    public String getChatGmtSendDate()
    {
        return chatGmtSendDate;
    }
    
    /**
     * Only a value of exactly 14 characters is changed. A 14-character input gets "000" appended
     * and is stored as 17 characters, while a 17-character or 10-character input is stored as
     * given. A null argument throws NullPointerException at the length check, so callers must pass
     * text.
     */
    public void setChatGmtSendDate(String chatGmtSendDate)
    {
        if(chatGmtSendDate.length() == 14)
        {
            chatGmtSendDate += "000";
        }
        this.chatGmtSendDate = chatGmtSendDate;
    }
    
    public int getChatGugun()
    {
        return chatGugun;
    }
    
    public void setChatGugun(int chatGugun)
    {
        this.chatGugun = chatGugun;
    }
    
    public String getChatLineKey()
    {
        return chatLineKey;
    }
    
    /**
     * No uniqueness check is made here, and Realm applies the primary-key rule when the object is
     * stored.
     */
    public void setChatLineKey(String chatLineKey)
    {
        this.chatLineKey = chatLineKey;
    }
    
    public int getChatLineReadCount()
    {
        return chatLineReadCount;
    }
    
    public void setChatLineReadCount(int chatLineReadCount)
    {
        this.chatLineReadCount = chatLineReadCount;
    }
    
    public int getChatLineUnreadCount()
    {
        return chatLineUnreadCount;
    }
    
    public void setChatLineUnreadCount(int chatLineUnreadCount)
    {
        this.chatLineUnreadCount = chatLineUnreadCount;
    }
    
    public String getChatRoomKey()
    {
        return chatRoomKey;
    }
    
    public void setChatRoomKey(String chatRoomKey)
    {
        this.chatRoomKey = chatRoomKey;
    }
    
    public String getChatSayId()
    {
        return chatSayId;
    }
    
    public void setChatSayId(String chatSayId)
    {
        this.chatSayId = chatSayId;
    }
    
    public String getChatSayName()
    {
        return chatSayName;
    }
    
    public void setChatSayName(String chatSayName)
    {
        this.chatSayName = chatSayName;
    }
    
    public String getFileNameo()
    {
        return fileNameo;
    }
    
    public void setFileNameo(String fileNameo)
    {
        this.fileNameo = fileNameo;
    }
    
    public String getFileNamer()
    {
        return fileNamer;
    }
    
    public void setFileNamer(String fileNamer)
    {
        this.fileNamer = fileNamer;
    }
    
    public int getFileTransState()
    {
        return fileTransState;
    }
    
    /**
     * The value is stored as given, and a new record holds 0.
     */
    public void setFileTransState(int fileTransState)
    {
        this.fileTransState = fileTransState;
    }
    
    public String getFiles()
    {
        return files;
    }
    
    public void setFiles(String files)
    {
        this.files = files;
    }
    
    public String getLoginUserId()
    {
        return loginUserId;
    }
    
    public void setLoginUserId(String loginUserId)
    {
        this.loginUserId = loginUserId;
    }
    
    public String getThumbString()
    {
        return thumbString;
    }
    
    /**
     * Held as text, not bytes, so any encoding of the thumbnail data is up to the caller.
     */
    public void setThumbString(String thumbString)
    {
        this.thumbString = thumbString;
    }
}
