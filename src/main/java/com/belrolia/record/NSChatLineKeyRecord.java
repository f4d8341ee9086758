/*
 * Carries a chat room key and a chat line key after a Cmd/Size header. rcvRecord does not read the
 * stream: it takes a BaseRecord whose header and tailData were already received and decodes the
 * two keys from fixed 129-byte slices of that buffer. sendRecord writes the header and both
 * encoded keys straight to the stream. On a caught IOException either method logs the field
 * values, calls Util.reconnectSocketServer and returns false.
 */
package com.belrolia.record;

import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

/**
 * 채팅방 키와 채팅 라인 키를 주고받는 레코드
 */
public class NSChatLineKeyRecord extends BaseRecord {
	
	private static final Logger logger = Logger.getLogger("");
	
	public String chatRoomKey;
	public String chatLineKey;
	public ChatMstVO chatMstVO;
	public ChatVO chatVO;
	public String resultData;
	
	public boolean encodeUTF = true;
	public boolean encodePartialUTF = false;

	/**
	 * Copies Cmd and Size from an already-received record and, if tailData is present, decodes
	 * chatRoomKey from bytes 0..128 and chatLineKey from bytes 129..257. tailData must therefore
	 * hold at least 258 bytes.
	 */
	public boolean rcvRecord(BaseRecord copy) {
		boolean ret = true;
		
		try {
			this.Cmd = copy.Cmd;
			this.Size = copy.Size;
			
			// A null tailData returns false without logging or reconnecting, unlike the catch
			// below.
			if (copy.tailData == null) {
				ret = false;
			} else {
				chatRoomKey = new String(copy.tailData, 0, 129, "UTF-8").trim();
				chatLineKey = new String(copy.tailData, 129, 129, "UTF-8").trim();
			}
		} catch (IOException e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\nchatRoomKey: " + chatRoomKey
					+ "\nchatLineKey: " + chatLineKey					
					+ "\nchatMstVO: " + chatMstVO
					+ "\nresultData: " + resultData
					+ "\nencodeUTF: " + encodeUTF
					+ "\nencodePartialUTF: " + encodePartialUTF
					+ "\nException: " + e.getMessage()
					+ "\n";
			String classPath = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classPath.substring(classPath.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber
					+ "\nmessage: " + message);
			ret = false;
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		
		return ret;
	}

	/**
	 * Unlike FsFileRecord, this header has only Cmd and Size, with no gubun int, and both keys
	 * follow it directly.
	 */
	public boolean sendRecord(DataOutputStream dos) {
		boolean ret = true;
		
		try {
			byte[] chatRoomKeyBytes = RecordUtil.stringTobyteArray(chatRoomKey, 129, 0);
			byte[] chatLineKeyBytes = RecordUtil.stringTobyteArray(chatLineKey, 129, 258);			
			
			// Size counts the 8 header bytes plus both key arrays; for example, 8 + 129 + 129 =
			// 266 if each key encodes to 129 bytes.
			Size = 8 + chatRoomKeyBytes.length + chatLineKeyBytes.length; 
			
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(chatRoomKeyBytes);
			dos.write(chatLineKeyBytes);			
			
			dos.flush();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\nchatRoomKey: " + chatRoomKey
					+ "\nchatLineKey: " + chatLineKey					
					+ "\nchatMstVO: " + chatMstVO
					+ "\nresultData: " + resultData
					+ "\nencodeUTF: " + encodeUTF
					+ "\nencodePartialUTF: " + encodePartialUTF
					+ "\nException: " + e.getMessage()
					+ "\n";
			String classPath = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classPath.substring(classPath.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber
					+ "\nmessage: " + message);
			ret = false;
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\nchatRoomKey: " + chatRoomKey
					+ "\nchatLineKey: " + chatLineKey					
					+ "\nchatMstVO: " + chatMstVO
					+ "\nresultData: " + resultData
					+ "\nencodeUTF: " + encodeUTF
					+ "\nencodePartialUTF: " + encodePartialUTF
					+ "\nException: " + e.getMessage()
					+ "\n";
			String classPath = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classPath.substring(classPath.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber
					+ "\nmessage: " + message);
			ret = false;
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		
		return ret;
	}
}
