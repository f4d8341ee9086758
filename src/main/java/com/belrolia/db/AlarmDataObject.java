/*
 * Each private field is a column Realm persists, and each accessor reads or writes exactly one
 * field with no conversion or check, so values are stored as callers set them. As the class
 * comment ties these fields to the migration's schema, any rename, type change, added or removed
 * field must be matched there.
 */
package com.belrolia.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one received alert (LINK 9001/9002), keyed by the alert key. The loginUserId field
 * separates alerts saved for different users. The fields match the "AlarmDataObject" schema that
 * ChatDatabase's migration creates.
 */
public class AlarmDataObject extends RealmObject {

	/**
	 * As the primary key, Realm keeps at most one stored object per key value, so two alerts with
	 * the same key can't both be stored.
	 */
	@PrimaryKey
	private String key;
	/**
	 * Every text field, times and dates included, is a plain String; nothing here parses or checks
	 * its format, so any comparison or sorting on them is textual.
	 */
	private String action;
	private String sendTime;
	private String systemName;
	private String sendId;
	private String sendName;
	private String subject;
	private String option;
	private String destDomain;
	private String destGubun;
	private String url;
	private String msg;
	private String destId;
	private String recvId;
	private String recvName;
	private String recvDate;
	private String readDate;
	private String groupId;
	private String loginUserId;
	/**
	 * An int, so an alert saved without setReadState holds 0.
	 */
	private int readState;

	public String getKey() {
		return key;
	}
	/**
	 * Realm refuses to change the primary key of an object it already manages, so set it before
	 * the object is first saved.
	 */
	public void setKey(String key) {
		this.key = key;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getSystemName() {
		return systemName;
	}
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	public String getSendId() {
		return sendId;
	}
	public void setSendId(String sendId) {
		this.sendId = sendId;
	}
	public String getSendName() {
		return sendName;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public String getDestDomain() {
		return destDomain;
	}
	public void setDestDomain(String destDomain) {
		this.destDomain = destDomain;
	}
	public String getDestGubun() {
		return destGubun;
	}
	public void setDestGubun(String destGubun) {
		this.destGubun = destGubun;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getDestId() {
		return destId;
	}
	public void setDestId(String destId) {
		this.destId = destId;
	}
	public String getRecvId() {
		return recvId;
	}
	public String getRecvName() {
		return recvName;
	}
	public String getRecvDate() {
		return recvDate;
	}
	public void setRecvDate(String recvDate) {
		this.recvDate = recvDate;
	}
	public String getReadDate() {
		return readDate;
	}
	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}
	public int getReadState() {
		return readState;
	}
	/**
	 * Nothing here keeps readState and readDate in step; each is written only by its own setter.
	 */
	public void setReadState(int readState) {
		this.readState = readState;
	}
}
