/*
 * Builds a note-message delete request. getKeys joins the keys of a MessageVO list with '|'.
 * sendDeleteRecord writes userId, gubun, period, the byte length of the keys field and the keys
 * themselves after a Cmd/Size header, and reconnects through Util.reconnectSocketServer on an
 * IOException.
 */
package com.belrolia.record;

import com.belrolia.data.MessageVO;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * 쪽지 기능 
 */
public class NSNoteMessageRecord extends BaseRecord {

	private static final Logger logger = Logger.getLogger("");

	public String userId;
	
	public String gubun;
	public int period;
	
	public int keySize;
	public String keys;

	/**
	 * For keys a, b and c this returns "a|b|c": each key gets a trailing '|' and the last one is
	 * cut off. An empty list returns "".
	 */
	public String getKeys(ArrayList<MessageVO> data) {
		StringBuffer sb = new StringBuffer();
		for (MessageVO vo : data) {
			sb.append(vo.getKey()).append("|");
		}
		
		
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		
		return sb.toString();
	}

	/**
	 * The wire order is Cmd, Size, userId bytes, gubun bytes, period, keySize, then the key bytes.
	 * keySize is recomputed here from the encoded keys, replacing any earlier value.
	 */
	public boolean sendDeleteRecord(DataOutputStream dos) {
		boolean ret = true;
		
		try {
			byte[] userIdBytes = RecordUtil.stringTobyteArray(userId, 51, 0);
			byte[] gubunBytes = RecordUtil.stringTobyteArray(gubun, 11, 62);
			
			// If userId and gubun encode to 51 and 11 bytes, Size is 8 + 51 + 11 + 4 + 4 = 78. If
			// keys "a|b" then encodes to 3 bytes, Size becomes 81.
			Size = 8 + userIdBytes.length + gubunBytes.length + 4 + 4;
			
			// keys must be set before this call, because keys.length() is read to size the
			// encoding; its character count is what gets passed.
			byte[] dataXMLBytes = RecordUtil.stringTobyteArray(keys, keys.length(), 0);
			this.keySize = dataXMLBytes.length;
			Size += dataXMLBytes.length;
			
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(userIdBytes);
			dos.write(gubunBytes);
			dos.writeInt(RecordUtil.convertIntEndian(period));
			dos.writeInt(RecordUtil.convertIntEndian(keySize));
			dos.write(dataXMLBytes);
			dos.flush();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\nuserId: " + userId
					+ "\ngubun: " + gubun
					+ "\nperiod: " + period					
					+ "\nkeySize: " + keySize
					+ "\nkeys: " + keys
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
			ret = false;
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		
		return ret;
	}
}
