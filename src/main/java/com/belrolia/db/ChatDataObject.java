/*
 * A Realm-stored record of one chat line, keyed by chatLineKey, that can be filled from a ChatVO
 * or set field by field. The ChatVO constructor copies the VO's values, turns the send-date string
 * into a long, and stamps the record with the current login user id from the LoginUserVO
 * singleton. Nothing else is derived: every other accessor reads or writes one field, and only the
 * send-date and login-id setters change their input.
 */
package com.belrolia.db;

import com.belrolia.data.ChatVO;
import com.belrolia.data.LoginUserVO;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class ChatDataObject extends RealmObject {
	/**
	 * As a Realm primary key the value must be non-null and unique among stored ChatDataObject
	 * records, so each chat line is identified by this key alone.
	 */
	@Required @PrimaryKey
    private String chatLineKey;
    private int chatLineNumber;
    private int chatLineNumberOrg;
    private String chatRoomKey;
    private String chatSayId;
    private String chatSayName;
    private String chatGmtSendDate;
    /**
     * Numeric form of the send date, kept only in step with chatGmtSendDate when the String setter
     * for this field is called with the same text.
     */
    private long chatGmtSendDateInt;
    private String chatGmtRecvDate;
    private String chatGmtReadDate;
    private String chatContent;
    private String chatTranslateContent;
    private String chatTransBadgeText;
    private String chatContentInf;
    private String chatDestId;
    private int chatGugun;
    private int chatContentKind;
    private int chatCount;
    private String chatFontName;
    private int chatLineUnreadCount;
    private int chatLineReadCount;
    private String files;
    private int chatIndex;
    private String thumbString;
    private boolean isOffline;
    private boolean isSecuredFile;
    private String fileNameo;
    private String fileNamer;
    private int fileTransState;
    private String loginUserId;
    
    /**
     * Realm needs this no-argument constructor; it starts the translation text and badge as empty
     * strings rather than null, and the flags and index at false and 0.
     */
    public ChatDataObject() {
    	chatTranslateContent = "";
    	chatTransBadgeText = "";
    	isOffline = false;
    	isSecuredFile = false;
    	chatIndex = 0;
    }
    
    /**
     * The same defaults as the no-argument constructor are set first, so a null translation or
     * badge from the VO still overwrites them through the setters below.
     */
    public ChatDataObject(ChatVO vo) {
    	chatTranslateContent = "";
    	chatTransBadgeText = "";
    	isOffline = false;
    	isSecuredFile = false;
    	chatIndex = 0;
    	
    	setChatLineKey(vo.getChatLineKey());
    	setChatLineNumber(vo.getChatLineNumber());
    	setChatLineNumberOrg(vo.getChatLineNumberOrg());
	    // The room key is taken from the VO's temporary room key, not from any other room field.
	    setChatRoomKey(vo.getChatTempRoomKey());
	    setChatSayId(vo.getChatSayId());
	    setChatSayName(vo.getChatSayName());
	    setChatGmtSendDate(vo.getChatGmtSendDate());
	    // The send date is parsed here as well, so a null date makes this constructor fail, and
	    // non-numeric text makes it throw NumberFormatException.
	    setChatGmtSendDateInt(vo.getChatGmtSendDate());
	    setChatGmtRecvDate(vo.getChatGmtRecvDate());
	    setChatGmtReadDate(vo.getChatGmtReadDate());
	    setChatContent(vo.getChatContent());
	    setChatTranslateContent(vo.getChatTranslateContent());
	    setChatTransBadgeText(vo.getChatTransBadgeText());
	    setChatContentInf(vo.getChatContentInf());
	    setChatDestId(vo.getChatDestId());
	    setChatGugun(vo.getchatGubun());
	    setChatContentKind(vo.getChatContentKind());
	    setChatFontName(vo.getChatFontName());
	    setChatLineUnreadCount(vo.getChatLineUnreadCount());
	    setChatLineReadCount(vo.getChatLineReadCount());
	    setFileNameo(vo.getFileNameo());
	    setFileNamer(vo.getFileNamer());
	    setFileTransState(vo.getFileTransState());
	    setOffline(vo.getOffline());
	    // Files and thumbnail are copied only when present; otherwise they keep their default
	    // null.
	    if (vo.getFiles() != null)
	    	setFiles(vo.getFiles());
	    if (vo.getThumbString() != null)
	    	setThumbString(vo.getThumbString());
	    
	    // The owning user is not read from the VO but from the logged-in user at construction
	    // time; the setter trims it and would fail on a null id.
	    setLoginUserId( LoginUserVO.sharedInstance().getUserId() );
	    // This stores the field's own current value, which is 0 for a newly built object, so the
	    // count is not copied from the VO.
	    setChatCount(chatCount);
	    
	    if (vo.isSecuredFile())
	    	setSecuredFile(true);
	    else
	    	setSecuredFile(false);
    }
    
    public String getChatLineKey() {
		return chatLineKey;
	}
	public void setChatLineKey(String chatLineKey) {
		this.chatLineKey = chatLineKey;
	}
	
	public int getChatLineNumber() {
		return chatLineNumber;
	}
	public void setChatLineNumber(int chatLineNumber) {
		this.chatLineNumber = chatLineNumber;
	}
	
	public int getChatLineNumberOrg() {
		return chatLineNumberOrg;
	}
	public void setChatLineNumberOrg(int chatLineNumberOrg) {
		this.chatLineNumberOrg = chatLineNumberOrg;
	}
	
	public String getThumbString() {
		return thumbString;
	}
	public void setThumbString(String thumbString) {
		this.thumbString = thumbString;
	}
	public String getChatRoomKey() {
		return chatRoomKey;
	}
	public void setChatRoomKey(String chatRoomKey) {
		this.chatRoomKey = chatRoomKey;
	}
	public String getChatSayId() {
		return chatSayId;
	}
	public void setChatSayId(String chatSayId) {
		this.chatSayId = chatSayId;
	}
	public String getChatSayName() {
		return chatSayName;
	}
	public void setChatSayName(String chatSayName) {
		this.chatSayName = chatSayName;
	}
	
	public String getChatGmtSendDate() {
		return chatGmtSendDate;
	}
	public void setChatGmtSendDate(String chatGmtSendDate) {
		this.chatGmtSendDate = chatGmtSendDate;
	}
	
	public long getChatGmtSendDateInt() {
		return chatGmtSendDateInt;
	}
	/**
	 * A 14-character value gets three zeros appended before parsing, so "12345678901234" becomes
	 * 12345678901234000; any other length is parsed unchanged. Non-digit text, or a value too
	 * large for a long, throws NumberFormatException, and null throws NullPointerException.
	 */
	public void setChatGmtSendDateInt(String frmChatGmtSendDateInt) {
		long chatGmtSendDateInt = Long.parseLong(frmChatGmtSendDateInt.length() == 14 ? frmChatGmtSendDateInt+"000":frmChatGmtSendDateInt);
		this.chatGmtSendDateInt = chatGmtSendDateInt;
	}
	
	public String getChatGmtRecvDate() {
		return chatGmtRecvDate;
	}
	public void setChatGmtRecvDate(String chatGmtRecvDate) {
		this.chatGmtRecvDate = chatGmtRecvDate;
	}
	public String getChatGmtReadDate() {
		return chatGmtReadDate;
	}
	public void setChatGmtReadDate(String chatGmtReadDate) {
		this.chatGmtReadDate = chatGmtReadDate;
	}
	public String getChatContent() {
		return chatContent;
	}
	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}
	public String getChatContentInf() {
		return chatContentInf;
	}
	public void setChatContentInf(String chatContentInf) {
		this.chatContentInf = chatContentInf;
	}
	public String getChatDestId() {
		return chatDestId;
	}
	public void setChatDestId(String chatDestId) {
		this.chatDestId = chatDestId;
	}
	public int getChatGugun() {
		return chatGugun;
	}
	public void setChatGugun(int chatGugun) {
		this.chatGugun = chatGugun;
	}
	public int getChatContentKind() {
		return chatContentKind;
	}
	public void setChatContentKind(int chatContentKind) {
		this.chatContentKind = chatContentKind;
	}
	public int getChatCount() {
		return chatCount;
	}
	public void setChatCount(int chatCount) {
		this.chatCount = chatCount;
	}
	public String getChatFontName() {
		return chatFontName;
	}
	public void setChatFontName(String chatFontName) {
		this.chatFontName = chatFontName;
	}
	public int getChatLineUnreadCount() {
		return chatLineUnreadCount;
	}
	public void setChatLineUnreadCount(int chatLineUnreadCount) {
		this.chatLineUnreadCount = chatLineUnreadCount;
	}
	public int getChatLineReadCount() {
		return chatLineReadCount;
	}
	public void setChatLineReadCount(int chatLineReadCount) {
		this.chatLineReadCount = chatLineReadCount;
	}
	public String getFiles() {
		return files;
	}
	public void setFiles(String files) {
		this.files = files;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		// Surrounding whitespace is removed before storing, so " abc " and "abc" are saved as the
		// same id; a null argument throws NullPointerException.
		this.loginUserId = loginUserId.trim();
	}
	
	public int getChatIndex() {
		return chatIndex;
	}
	
	public void setChatIndex(int index) {
		this.chatIndex = index;
	}
	
	public String getChatTranslateContent() {
		return chatTranslateContent;
	}

	public void setChatTranslateContent(String chatTranslateContent) {
		this.chatTranslateContent = chatTranslateContent;
	}

	public String getChatTransBadgeText() {
		return chatTransBadgeText;
	}

	public void setChatTransBadgeText(String chatTransBadgeText) {
		this.chatTransBadgeText = chatTransBadgeText;
	}
	
	/**
	 * The getter is named getOffline, while the field is isOffline; the constructor copies it
	 * through vo.getOffline().
	 */
	public boolean getOffline() {
		return isOffline;
	}
	
	public void setOffline(boolean _isOffline) {
		this.isOffline = _isOffline;
	}
	
	public boolean isSecuredFile() {
		return isSecuredFile;
	}
	
	public void setSecuredFile(boolean isSecuredFile) {
		this.isSecuredFile = isSecuredFile;
	}

	public String getFileNameo() {
		return this.fileNameo;
	}

	public void setFileNameo(String fileNameo) {
		this.fileNameo = fileNameo;
	}

	public String getFileNamer() {
		return this.fileNamer;
	}

	public void setFileNamer(String fileNamer) {
		this.fileNamer = fileNamer;
	}

	public int getFileTransState() {
		return this.fileTransState;
	}

	public void setFileTransState(int fileTransState) {
		this.fileTransState = fileTransState;
	}

}
