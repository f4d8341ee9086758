/*
 * Builds and parses chat-line packets for a socket connection. The argument-taking constructors
 * fill the public fields from ChatVO and login data for different cases (a command echo, a plain
 * line, a kind-selected line with optional encryption or a thumbnail, and a line built without
 * login data). Each of them ends in init, which keeps the ChatVO and sets transport and font
 * defaults. sndRecord writes the fields as an 8-byte Cmd/Size header, then fixed-width string
 * blocks and ints, then a tail of three variable-length UTF-8 strings whose lengths travel in the
 * size fields just before it. rcvRecord walks the same layout out of a received record's tailData,
 * reading ints as little-endian, and both methods log every field and ask Util to reconnect the
 * socket server on failure.
 */
package com.belrolia.record;

import android.graphics.Bitmap;

import com.belrolia.data.ChatVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.DateUtil;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.UCACryptlib;
import com.belrolia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

public class SbChatRecord extends BaseRecord {	
	private static final Logger logger = Logger.getLogger("");


	public String roomKey;
	public int roomType;
	public String lineKey;
	public int lineNumber;
	public int unReadCount;
	public String chatSendDate;
	public String chatIp;
	public int chatPort;
	public int fontSize;
	public int fontStyle;
	public int fontColor;
	public String fontName;
	public String sendId;
	public String sendName;
	/**
	 * Holds "NO|" wherever chatData is left unencrypted; otherwise it holds the value
	 * getRuleEncrypt2MethodAndKey returns for the generated OTP.
	 */
	public String encrptyKey;
	public int chatCmd;
	/**
	 * chatKeySize, chatDataSize and destIdSize are recomputed by sndRecord from UTF-8 byte
	 * lengths, so any values set before sending are overwritten.
	 */
	public int chatKeySize;
	public int chatDataSize;
	public int destIdSize;
	public String chatKey;
	public String chatData;
	public String destId;
	/**
	 * Set only when the kind-taking constructor encrypts chatData; failure logs show it as
	 * asterisks, never its value.
	 */
	public String otp;
	
	/**
	 * These kind values pick Cmd and the content handling in the kind-taking constructor.
	 */
	public static final int SBCHATRECORD_KIND_NOMAL		= 0x00;
	public static final int SBCHATRECORD_KIND_ADD_USER	= 0x01;
	public static final int SBCHATRECORD_KIND_DEL_USER	= 0x02;
	public static final int SBCHATRECORD_KIND_FILESEND	= 0x03;
	
	/**
	 * Set by init or setChatVo and returned by getChatVo; also printed in failure logs.
	 */
	private ChatVO chatVo = null;
	
	public SbChatRecord() {
		super();
	}
	
	/**
	 * Builds a 5003 record for a command in cmdVo about the line in chatVo. Send date and chatCmd
	 * come from cmdVo, lineKey is a fresh GMT millisecond stamp instead of the line's key, chatKey
	 * is the temporary server key, the body is empty and destId is the sayer's id. init receives
	 * cmdVo, so getChatVo returns the command, not the line.
	 */
	public SbChatRecord(ChatVO chatVo, ChatVO cmdVo, LoginUserVO loginUserVo, Servers servers) {
		super();
		
		Cmd = 5003;
		
		roomKey = chatVo.getChatMstVO().getChatRoomKey();
		roomType = chatVo.getChatMstVO().getChatRoomType();
		lineKey = DateUtil.getTimeMilisecondGmt();
		lineNumber = chatVo.getChatLineNumber();
		sendId = loginUserVo.getUserId();
		sendName = loginUserVo.getUserName();
		chatSendDate = cmdVo.getChatGmtSendDate();
		encrptyKey = "NO|";
		chatCmd = cmdVo.getChatCmd();
		chatKey = chatVo.getChatTempServerKey();
		chatData = "";
		destId = chatVo.getChatSayId();
		
		init(cmdVo, servers);
	}
	
	/**
	 * Sends chatVo's content unencrypted as a 5003 record, with the sender taken from the
	 * logged-in user and the key taken from the room's server key.
	 */
	public SbChatRecord(ChatVO chatVo, LoginUserVO loginUserVo, Servers servers) {
		super();
		
		Cmd = 5003;
		
		roomKey = chatVo.getChatMstVO().getChatRoomKey();
		roomType = chatVo.getChatMstVO().getChatRoomType();
		lineKey = chatVo.getChatLineKey();
		lineNumber = chatVo.getChatLineNumber();
		sendId = loginUserVo.getUserId();
		sendName = loginUserVo.getUserName();
		chatSendDate = chatVo.getChatGmtSendDate();
		encrptyKey = "NO|";
		chatCmd = chatVo.getChatCmd();
		chatKey = chatVo.getChatMstVO().getChatServerKey();
		chatData = chatVo.getChatContent();
		destId = chatVo.getChatDestId();
		unReadCount = 0;
			
		init(chatVo, servers);
	}
	
	/**
	 * Sets Cmd from kind: 5003 for normal and file send, 5010 for add or delete user, and any
	 * other kind leaves Cmd as it was. chatData then comes from the first branch below that
	 * matches. The sender comes from the chat line itself, and the login data only supplies the
	 * encryption rule.
	 */
	public SbChatRecord(ChatVO chatVo, LoginUserVO loginUserVo, Servers servers, int kind) {
		super();
		
		switch(kind) {
		case SBCHATRECORD_KIND_NOMAL:
		case SBCHATRECORD_KIND_FILESEND:
			Cmd = 5003;
			break;
		case SBCHATRECORD_KIND_ADD_USER:
		case SBCHATRECORD_KIND_DEL_USER:
			Cmd = 5010;
			break;
		}
		
		roomKey = chatVo.getChatMstVO().getChatRoomKey();
		roomType = chatVo.getChatMstVO().getChatRoomType();
		lineKey = chatVo.getChatLineKey();
		lineNumber = chatVo.getChatLineNumber();
		sendId = chatVo.getChatSayId();
		sendName = chatVo.getChatSayName();
		chatSendDate = chatVo.getChatGmtSendDate();
		
		// Commands 15101 to 15106 are tested before kind, so they are encrypted for any kind. For
		// example, kind FILESEND with chatCmd 15103 takes this branch and no thumbnail is
		// attached. A fresh OTP is turned into encrptyKey by the login user's rule and is also the
		// key passed to ucaEncrypt.
		if(chatVo.getChatCmd() >= 15101 && chatVo.getChatCmd() <= 15106) {
			otp = UCACryptlib.makeOTP();
			encrptyKey = loginUserVo.getRuleEncrypt2MethodAndKey(otp);
			chatData = UCACryptlib.ucaEncrypt(loginUserVo.getRuleEncrypt2Method(), chatVo.getChatContent(), otp);
		} else if(chatVo.getChatCmd() == 15779) {
			chatData = chatVo.getChatContent();
		} else if(kind == SBCHATRECORD_KIND_NOMAL) {
			// Normal kind with any other command is encrypted the same way as the 15101 to 15106
			// range.
			otp = UCACryptlib.makeOTP();
			encrptyKey = loginUserVo.getRuleEncrypt2MethodAndKey(otp);
			chatData = UCACryptlib.ucaEncrypt(loginUserVo.getRuleEncrypt2Method(), chatVo.getChatContent(), otp);
		} else if(kind == SBCHATRECORD_KIND_ADD_USER || kind == SBCHATRECORD_KIND_DEL_USER) {
			encrptyKey = "NO|";
			chatData = chatVo.getChatContent();
		} else if(kind == SBCHATRECORD_KIND_FILESEND) {
			encrptyKey = "NO|";
			
			// A live thumbnail is JPEG-compressed at quality 100, turned into a string by
			// byteArrayToHexString and appended to the content after a carriage return. It is also
			// cached on chatVo as thumbString, so a later record for the same line can reuse it
			// without the bitmap. A compression failure is only printed and leaves chatData unset.
			if(chatVo.getThumnailBmp() != null) {			
				try {
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					chatVo.getThumnailBmp().compress(Bitmap.CompressFormat.JPEG, 100, bao);
					String base64 = CmmStringUtil.byteArrayToHexString(bao.toByteArray());
					if(base64 != null) {
						chatData = chatVo.getChatContent() + '\r' + base64;
						chatVo.setThumbString(base64);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if(chatVo.getThumbString() != null) {
					chatData = chatVo.getChatContent() + '\r' + chatVo.getThumbString();
				}
			}

			// chatData starts null in this constructor, so with no bitmap, no cached string or a
			// failed conversion, the plain content is sent.
			if(chatData == null) chatData = chatVo.getChatContent();
		}
		
		chatKey = chatVo.getChatMstVO().getChatServerKey();
		chatCmd = chatVo.getChatCmd();
		destId = chatVo.getChatDestId();
		fontName = chatVo.getChatFontName();
			
		// init runs before unReadCount is read from chatVo; in the other order, init would reset
		// the count to 0.
		init(chatVo, servers);
		
		unReadCount = chatVo.getChatLineUnreadCount();
	}
	
	/**
	 * Same as the login-user constructor, except that the sender id and name come from the chat
	 * line itself.
	 */
	public SbChatRecord(ChatVO chatVo, Servers servers) {
		super();
		
		Cmd = 5003;
		
		roomKey = chatVo.getChatMstVO().getChatRoomKey();
		roomType = chatVo.getChatMstVO().getChatRoomType();
		lineKey = chatVo.getChatLineKey();
		lineNumber = chatVo.getChatLineNumber();
		sendId = chatVo.getChatSayId();
		sendName = chatVo.getChatSayName();
		chatSendDate = chatVo.getChatGmtSendDate();
		encrptyKey = "NO|";
		chatCmd = chatVo.getChatCmd();
		chatKey = chatVo.getChatMstVO().getChatServerKey();
		chatData = chatVo.getChatContent();
		destId = chatVo.getChatDestId();
		unReadCount = 0;
		
		init(chatVo, servers);
	}

	/**
	 * Keeps the ChatVO for getChatVo and sets the fields that no constructor takes from input:
	 * chatIp is the fixed text MOBILE, chatPort comes from servers.sbPort, font size is 9 with
	 * style and colour 0, and unReadCount is 0.
	 */
	private void init(ChatVO chatVo, Servers servers) {
		this.chatVo = chatVo;
		
		chatIp = "MOBILE";
		chatPort = servers.sbPort;
		fontSize = 9;
		fontStyle = 0;
		fontColor = 0;
		unReadCount = 0;
	}
	
	public ChatVO getChatVo() {
		return chatVo;
	}
	
	@Override
	public boolean sndRecord(DataOutputStream dos) {
		boolean ret = false;
		
		// The fixed-width blocks are built before Size is summed, because Size depends on their
		// array lengths.
		byte roomKeyByte[] = RecordUtil.stringTobyteArray(roomKey, 129, 129);
		byte lineKeyByte[] = RecordUtil.stringTobyteArray(lineKey, 129, 129);
		byte chatSendDateByte[] = RecordUtil.stringTobyteArray(chatSendDate, 21, 0);
		byte chatIpByte[] = RecordUtil.stringTobyteArray(chatIp, 51, 0);
		byte fontNameByte[] = RecordUtil.stringTobyteArray(fontName, 101, 101);
		byte sendIdByte[] = RecordUtil.stringTobyteArray(sendId, 51, 0);
		byte sendNameByte[] = RecordUtil.stringTobyteArray(sendName, 101, 0);
		byte encrptyKeyByte[] = RecordUtil.stringTobyteArray(encrptyKey, 129, 281);
		
		// Size counts every byte written, header included: 8 for the Cmd and Size ints, each fixed
		// block, eleven 4-byte ints, and then tailData added below. Any field added to the write
		// sequence must be added here too.
		Size = 8 + 
			roomKeyByte.length +
			4 +
			lineKeyByte.length +
			4 +
			4 +
			chatSendDateByte.length + 
			chatIpByte.length +
			4 +
			4 +
			4 +
			4 +
			fontNameByte.length +
			sendIdByte.length +
			sendNameByte.length +
			encrptyKeyByte.length +
			4 +
			4 +
			4 +
			4;
		
		try {			
			// A null chatKey, chatData or destId makes getBytes throw, which goes to the catch and
			// returns false.
			byte chatKeyByte[] = chatKey.getBytes("UTF-8");
			byte chatDataByte[] = chatData.getBytes("UTF-8");
			byte destIdByte[] = destId.getBytes("UTF-8");
			
			// tailData holds chatKey, chatData and destId back to back with no separators, and the
			// reader splits it by the three size ints. For example, sizes 5, 12 and 4 mean offsets
			// 0, 5 and 17.
			tailData = new byte[chatKeyByte.length + chatDataByte.length + destIdByte.length];
			
			System.arraycopy(chatKeyByte, 0, tailData, 0, chatKeyByte.length);
			System.arraycopy(chatDataByte, 0, tailData, chatKeyByte.length, chatDataByte.length);
			System.arraycopy(destIdByte, 0, tailData, chatKeyByte.length + chatDataByte.length, destIdByte.length);
			
			chatKeySize = chatKeyByte.length;
			chatDataSize = chatDataByte.length;
			destIdSize = destIdByte.length;
			
			if(tailData != null) Size += tailData.length;
			
			// write
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			// The field order must match rcvRecord's reads. Ints pass through convertIntEndian
			// before DataOutputStream's big-endian writeInt, and rcvRecord reads these fields as
			// little-endian.
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(roomKeyByte);
			dos.writeInt(RecordUtil.convertIntEndian(roomType));
			dos.write(lineKeyByte);
			dos.writeInt(RecordUtil.convertIntEndian(lineNumber));
			dos.writeInt(RecordUtil.convertIntEndian(unReadCount));
			dos.write(chatSendDateByte);
			dos.write(chatIpByte);
			dos.writeInt(RecordUtil.convertIntEndian(chatPort));
			dos.writeInt(RecordUtil.convertIntEndian(fontSize));
			dos.writeInt(RecordUtil.convertIntEndian(fontStyle));
			dos.writeInt(RecordUtil.convertIntEndian(fontColor));
			dos.write(fontNameByte);			
			dos.write(sendIdByte);
			dos.write(sendNameByte);
			dos.write(encrptyKeyByte);
			dos.writeInt(RecordUtil.convertIntEndian(chatCmd));
			dos.writeInt(RecordUtil.convertIntEndian(chatKeySize));
			dos.writeInt(RecordUtil.convertIntEndian(chatDataSize));
			dos.writeInt(RecordUtil.convertIntEndian(destIdSize));
			
			// If all three tail strings are empty, nothing follows the size ints and each size is
			// 0.
			if(tailData != null && tailData.length > 0) dos.write(tailData);
			
			dos.flush();
			
			ret = true;
		} catch(Exception e) {
			e.printStackTrace();
			
			// Dumps every field for diagnosis, and the OTP is replaced by asterisks when present.
			String messageForLog = 
					"Cmd: " + Cmd + "\n" +     
	                "roomKey: " + roomKey + "\n" + 
	                "roomType: " + roomType + "\n" + 
	                "lineKey: " + lineKey + "\n" + 
	                "lineNumber: " + lineNumber + "\n" + 
	                "unReadCount: " + unReadCount + "\n" + 
	                "chatSendDate: " + chatSendDate + "\n" +	                
	                "chatIp: " + chatIp + "\n" + 
	                "chatPort: " + chatPort + "\n" + 
	                "sendId: " + sendId + "\n" + 
	                "sendName: " + sendName + "\n" + 
	                "encrptyKey: " + encrptyKey + "\n" + 
	                "chatCmd: " + chatCmd + "\n" + 
	                "chatKeySize: " + chatKeySize + "\n" + 
	                "chatDataSize: " + chatDataSize + "\n" + 
	                "destIdSize: " + destIdSize + "\n" +
	                "fontSize: " + fontSize + "\n" + 
                	"fontStyle: " + fontStyle + "\n" + 
	                "fontColor: " + fontColor + "\n" + 	            
	                "fontName: " + fontName + "\n" + 
	                "chatKey: " + chatKey + "\n" + 
	                "chatData: " + chatData + "\n" + 
	                "destId: " + destId + "\n" +
	                "otp: " + (otp != null ? "****" : null) + "\n" +
	                "chatVo: " + chatVo + "\n" +
	    			"Exception: " + e.getMessage() + "\n";
	    		
	    	// Index 2 of the current stack skips getStackTrace and sndRecord itself, so it names
	    	// the code that called sndRecord.
	    	String callerClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String callerSimpleClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
			String callerMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int callerLineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			
			logger.info(callerSimpleClassName + "." + callerMethodName + "():" + callerLineNumber + "\n" + "message: " + messageForLog); 
	
			// A failed send also triggers a socket reconnect, in addition to the false return.
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		
		return ret;
	}

	/**
	 * Fills this record from a received one. Cmd and Size are copied, and rec.tailData, which
	 * begins at the roomKey block, is read in sndRecord's field order with a running offset.
	 * Returns false if a read runs past the buffer or a size field is negative, and fields read
	 * before the failure keep their new values.
	 */
	public boolean rcvRecord(BaseRecord rec) {
		boolean ret = true;
		
		// field widths padded for alignment
		int  roomKeyByteLength	= RecordUtil.get4module(129) + 129;
		int  lineKeyByteLength	= RecordUtil.get4module(129) + 129;
		int  fontNameByteLength	= RecordUtil.get4module(101) + 101;
		int  encrptyKeyByteLength= RecordUtil.get4module(281) + 129;
		
		try {
			Cmd = rec.Cmd;
			Size = rec.Size;
			
			// String.trim strips leading and trailing characters up to U+0020, so NUL padding and
			// spaces are removed from each fixed-width block.
			roomKey = new String(rec.tailData, 0, roomKeyByteLength, "UTF-8").trim();
			int tailDataIndex = roomKeyByteLength;
			
			// Each int is decoded little-endian from the 4 bytes at the current offset, and a
			// slice past the end of the buffer throws.
			roomType = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			lineKey = new String(rec.tailData, tailDataIndex, lineKeyByteLength, "UTF-8").trim();
			tailDataIndex += lineKeyByteLength;
			
			lineNumber = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			unReadCount = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			chatSendDate = new String(rec.tailData, tailDataIndex, 21, "UTF-8").trim();
			// An empty send date is replaced with the current GMT time from DateUtil.
			if(chatSendDate.length() == 0) chatSendDate = DateUtil.getTimeGmt();
			tailDataIndex += 21;
			
			chatIp = new String(rec.tailData, tailDataIndex, 51, "UTF-8").trim();
			tailDataIndex += 51;
			
			chatPort = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			fontSize = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			fontStyle = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			fontColor = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			fontName = new String(rec.tailData, tailDataIndex, fontNameByteLength, "UTF-8").trim();
			tailDataIndex += fontNameByteLength;
			
			sendId = new String(rec.tailData, tailDataIndex, 51, "UTF-8").trim();
			tailDataIndex += 51;
			
			sendName = new String(rec.tailData, tailDataIndex, 101, "UTF-8").trim();
			tailDataIndex += 101;
			
			encrptyKey = new String(rec.tailData, tailDataIndex, encrptyKeyByteLength, "UTF-8").trim();
			tailDataIndex += encrptyKeyByteLength;
			
			chatCmd = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			chatKeySize = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			chatDataSize = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			destIdSize = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			
			// The three variable-length strings use the size ints just read, in the order chatKey,
			// chatData, destId, matching sndRecord's tail.
			chatKey = new String(rec.tailData, tailDataIndex, chatKeySize, "UTF-8").trim();
			tailDataIndex += chatKeySize;
			
			chatData = new String(rec.tailData, tailDataIndex, chatDataSize, "UTF-8").trim();
			tailDataIndex += chatDataSize;
			
			destId = new String(rec.tailData, tailDataIndex, destIdSize, "UTF-8").trim();
		} catch(Exception e) {
			e.printStackTrace();
			
			String messageForLog = 
					"Cmd: " + Cmd + "\n" +     
	                "roomKey: " + roomKey + "\n" + 
	                "roomType: " + roomType + "\n" + 
	                "lineKey: " + lineKey + "\n" + 
	                "lineNumber: " + lineNumber + "\n" + 
	                "unReadCount: " + unReadCount + "\n" + 
	                "chatSendDate: " + chatSendDate + "\n" +	                
	                "chatIp: " + chatIp + "\n" + 
	                "chatPort: " + chatPort + "\n" + 
	                "sendId: " + sendId + "\n" + 
	                "sendName: " + sendName + "\n" + 
	                "encrptyKey: " + encrptyKey + "\n" + 
	                "chatCmd: " + chatCmd + "\n" + 
	                "chatKeySize: " + chatKeySize + "\n" + 
	                "chatDataSize: " + chatDataSize + "\n" + 
	                "destIdSize: " + destIdSize + "\n" +
	                "fontSize: " + fontSize + "\n" + 
                	"fontStyle: " + fontStyle + "\n" + 
	                "fontColor: " + fontColor + "\n" + 	            
	                "fontName: " + fontName + "\n" + 
	                "chatKey: " + chatKey + "\n" + 
	                "chatData: " + chatData + "\n" + 
	                "destId: " + destId + "\n" +
	                "otp: " + (otp != null ? "****" : null) + "\n" +
	                "chatVo: " + chatVo + "\n" +
	    			"Exception: " + e.getMessage() + "\n";
	    		
	    	String callerClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String callerSimpleClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
			String callerMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int callerLineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			
			logger.info(callerSimpleClassName + "." + callerMethodName + "():" + callerLineNumber + "\n" + "message: " + messageForLog); 
	
			// A parse failure also triggers a socket reconnect, besides returning false.
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
			
			ret = false;
		}
		
		return ret;
	}

	public void setChatVo(ChatVO chatVo) {
		this.chatVo = chatVo;
	}
}
