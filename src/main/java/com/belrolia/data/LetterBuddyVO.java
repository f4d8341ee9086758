/*
 * Holds one recipient of a message, with whether and when that recipient read it. An instance is
 * built in one of two ways. From a BuddyVO, it starts unread with an empty read date. From a
 * message XML node, the recipient id is read from the node, and the name and receiver kind are
 * looked up through the MessageVO.
 */
package com.belrolia.data;

import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.XmlParser;

import org.w3c.dom.Node;

public class LetterBuddyVO {

	private boolean isRead;
	private String msgReadDate;
	/**
	 * Defaults to 1, and the XML constructor keeps this value when no buddy matches the id.
	 */
	private int msgReceiverKind = 1;
	private String userId;
	private String userName;

	public LetterBuddyVO(BuddyVO bvo) {
		this.userId = bvo.getUserId();
		this.userName = bvo.getUserName();
		this.msgReceiverKind = bvo.getMsgReceiverKind();
		this.msgReadDate = "";
		this.isRead = false;
	}
	
	public LetterBuddyVO(Node target, XmlParser parser, MessageVO mvo, int msgKind) {
		this.userId = CmmStringUtil.nullCheck(parser.readCDATA(target, "msg_recv_id"), "");
		BuddyVO bvo = mvo.getBuddy(msgKind, userId);
		// With no matching buddy, userName stays null and msgReceiverKind stays at its default of
		// 1.
		if (bvo != null) {
			userName = bvo.getUserName();
			msgReceiverKind = bvo.getMsgReceiverKind();
		}
		String readDate = CmmStringUtil.nullCheck(parser.readCDATA(target, "msg_read_date"), "");
		// date == 00000000000000 면 처리
		if (readDate.startsWith("00000000"))
			readDate = "";
		msgReadDate = readDate;
		// Read state is derived only from the date, so a missing date or one starting with eight
		// zeros ends up empty and gives isRead false.
		isRead = !msgReadDate.equals("");
	}

	public boolean getIsRead() {
		return this.isRead;
	}

	public String getMsgReadDate() {
		return this.msgReadDate;
	}

	public int getMsgReceiverKind() {
		return this.msgReceiverKind;
	}

	public String getUserId() {
		return this.userId;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setMsgReadDate(String msgReadDate) {
		this.msgReadDate = msgReadDate;
	}

	public void setMsgReceiverKind(int msgReceiverKind) {
		this.msgReceiverKind = msgReceiverKind;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
