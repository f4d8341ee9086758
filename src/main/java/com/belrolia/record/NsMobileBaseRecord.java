/*
 * Sends a common NS request carrying a user ID, a connection type and a device ID. sndRecord
 * computes Size from the encoded lengths first, then writes the header, the user ID field, two
 * ints and the device ID bytes, and returns true after a flush. On a socket timeout or other I/O
 * error it logs the caller's location, requests a socket-server reconnect and returns false.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

/**
 * NS 공통 요청 정보
 * 
 */
public class NsMobileBaseRecord extends BaseRecord{
	
	private static final Logger logger = Logger.getLogger("");
	
	public String userId;   // 사용자 아이디
	public int connectType; // 접속 타입
	/**
	 * Byte length of the encoded deviceId. It is recomputed on every send, so any preset value is
	 * overwritten.
	 */
	public int dataSize;    
	public String deviceId; // 디바이스 ID 정보

	@Override
	public boolean sndRecord(DataOutputStream dataOutputStream) {
		
		try {
			// The user ID is requested as a 51-byte field.
			byte[] userIdArry = RecordUtil.stringTobyteArray(userId, 51, 51);
			
			// Size counts the 8 header bytes and the two ints. For example, a 51-byte user ID and
			// a 36-byte device ID give 51 + 8 + 4 + 4 + 36 = 103.
			Size = userIdArry.length + 8 + 4 + 4;
			
			// deviceId must not be null: length() would throw a NullPointerException, and neither
			// catch block handles it.
			byte[] strArry = RecordUtil.stringTobyteArray(deviceId, deviceId.length(), 0);
			dataSize = strArry.length;
			
			Size += dataSize;
			
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(Cmd));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(Size));
			dataOutputStream.write(userIdArry);
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(connectType));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(dataSize));
			dataOutputStream.write(strArry);
			
			dataOutputStream.flush();
			return true;
			
		} catch (SocketTimeoutException se) {
			se.printStackTrace();

			String s = "Cmd: " + Cmd + "\n" //
					+ "userId: " + userId + "\n" //
					+ "connectType: " + connectType + "\n" //
					+ "dataSize: " + dataSize + "\n" //
					+ "deviceId: " + deviceId + "\n" //
					+ "Exception: " + se.getMessage() + "\n";

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String simpleClassname = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(simpleClassname + "." + methodName + "():" + lineNumber + "\n" //
					+ "message: " + s);

			Util.reconnectSocketServer("BaseRecord", se.getMessage());
		} catch (IOException i) {
			i.printStackTrace();

			String s = "Cmd: " + Cmd + "\n" //
					+ "userId: " + userId + "\n" //
					+ "connectType: " + connectType + "\n" //
					+ "dataSize: " + dataSize + "\n" //
					+ "deviceId: " + deviceId + "\n" //
					+ "Exception: " + i.getMessage() + "\n";

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String simpleClassname = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(simpleClassname + "." + methodName + "():" + lineNumber + "\n" //
					+ "message: " + s);

			Util.reconnectSocketServer("BaseRecord", i.getMessage());
		}
		
		return false;
		
	}

}
