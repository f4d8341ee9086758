/*
 * A Realm-stored chat room record, keyed by chatRoomKey, holding the participants' ids and names
 * as single strings, a subject, chat and unread counts and the owning login user id. Its members
 * are plain accessors with no validation or conversion.
 */
package com.belrolia.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class ChatRoomObject extends RealmObject {
	
	/**
	 * Public page-size constant of 10; this class itself does not read it.
	 */
	public static final int NUM_PER_PAGE = 10;
	/**
	 * As a Realm primary key the room key must be non-null and unique among stored rooms.
	 */
	@Required @PrimaryKey
	private String chatRoomKey;
	private String entryUserIds;
	private String entryUserNames;
	private String subject;
	private int chatCount;
	private int notReadCount;
	private String loginUserId;
	
	/**
	 * Also serves as the no-argument constructor that Realm requires.
	 */
	public ChatRoomObject() {
		chatCount = 0;
	}
	
	public String getChatRoomKey() {
		return chatRoomKey;
	}
	public void setChatRoomKey(String chatRoomKey) {
		this.chatRoomKey = chatRoomKey;
	}
	public String getEntryUserIds() {
		return entryUserIds;
	}
	public void setEntryUserIds(String entryUserIds) {
		this.entryUserIds = entryUserIds;
	}
	public String getEntryUserNames() {
		return entryUserNames;
	}
	public void setEntryUserNames(String entryUserNames) {
		this.entryUserNames = entryUserNames;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public int getChatCount() {
		return chatCount;
	}
	public void setChatCount(int chatCount) {
		this.chatCount = chatCount;
	}
	public int getNotReadCount() {
		return notReadCount;
	}
	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}
	public String getLoginUserId() {
		return loginUserId;
	}
	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}
}
