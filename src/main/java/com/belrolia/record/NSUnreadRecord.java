package com.belrolia.record;

import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.RecordUtil;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * NS 안 읽은 수 알림 (4249 NS_CHATROOM_UNREAD_COUNT, 4250 NS_CHAT_MSG_UNREAD_COUNT).
 * 헤더 뒤 tailData: chatRoomKey[132] int unreadChatroomMsgCount int infoSize + infoSize 바이트
 * "라인키,안읽은수|라인키,안읽은수|..." (UTF-8, 4250 에서 줄별 안 읽은 수).
 */
public class NSUnreadRecord extends BaseRecord {

	private static final Logger logger = Logger.getLogger("");

	public String chatRoomKey;
	public int unreadChatroomMsgCount;
	/** 줄별 안 읽은 수 "라인키,수" 들 */
	public String[] chatLineUnreadInfo = new String[0];

	/**
	 * 헤더를 이미 읽은 레코드(copy)의 tailData 를 푼다.
	 */
	public boolean rcvRecord(BaseRecord copy) {
		this.Cmd = copy.Cmd;
		this.Size = copy.Size;
		this.tailData = copy.tailData;
		// 136 = 132-byte room key + 4-byte count. The info size and text are optional and need at
		// least 140 bytes.
		if (tailData == null || tailData.length < 136) {
			return false;
		}
		try {
			// trim also strips NUL padding, since it removes every char up to U+0020.
			chatRoomKey = new String(tailData, 0, 132, "UTF-8").trim();
			unreadChatroomMsgCount = RecordUtil.convertIntEndian(RecordUtil.convertToInt(tailData, 132));
			if (tailData.length >= 140) {
				int infoSize = RecordUtil.convertIntEndian(RecordUtil.convertToInt(tailData, 136));
				// The info text is read only when its declared size fits in the bytes received.
				// Otherwise chatLineUnreadInfo stays empty and the record still counts as parsed.
				if (infoSize > 0 && 140 + infoSize <= tailData.length) {
					String info = new String(tailData, 140, infoSize, "UTF-8").trim();
					chatLineUnreadInfo = CmmStringUtil.parseData(info, "|");
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			logger.info("NSUnreadRecord.rcvRecord()\nmessage: Cmd: " + Cmd + "\nSize: " + Size
					+ "\nException: " + e.getMessage() + "\n");
			return false;
		}
	}
}
