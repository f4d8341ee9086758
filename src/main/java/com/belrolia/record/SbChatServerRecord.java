/*
 * Encodes and decodes a chat-server record that carries an owner id, IP text, port, attendCount,
 * and a room key and chat id of variable length. rcvRecord reads rec.tailData as fixed-width owner
 * id and IP blocks, then four little-endian ints, then the two strings sized by the last two ints.
 * sndRecord writes the same order behind an 8-byte Cmd/Size header and works out both size ints
 * from UTF-8 lengths. Both methods log the fields and ask Util to reconnect the socket server on
 * failure.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

public class SbChatServerRecord extends BaseRecord {	
	private static final Logger logger = Logger.getLogger("");

	public String chatOwnerId;
	public String chatIp;
	public int chatPort;
	public int attendCount;
	public int roomkeySize;
	public int chatIdSize;
	public String roomKey;
	public String chatId;
	
	/**
	 * Returns false when any slice falls outside rec.tailData or a size is negative, and values
	 * parsed before the failure remain.
	 */
	public boolean rcvRecord(BaseRecord rec) {
		boolean ret = true;
		
		// field width padded for alignment
		int  chatIpByteLength = RecordUtil.get4module(102) + 51;
		
		try {
			Cmd = rec.Cmd;
			Size = rec.Size;
			
			// The owner id takes bytes 0 to 50 and the IP block starts at 51 for chatIpByteLength
			// bytes, so the port begins at 51 + chatIpByteLength.
			chatOwnerId = new String(rec.tailData, 0, 51, "UTF-8").trim();
			chatIp = new String(rec.tailData, 51, chatIpByteLength, "UTF-8").trim();
			int tailDataIndex = 51 + chatIpByteLength;
			chatPort = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			attendCount = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			// roomkeySize and chatIdSize are read before the strings they measure, and those
			// strings follow directly.
			roomkeySize = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			chatIdSize = ByteBuffer.wrap(rec.tailData, tailDataIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			tailDataIndex += 4;
			roomKey = new String(rec.tailData, tailDataIndex, roomkeySize, "UTF-8").trim();
			tailDataIndex += roomkeySize;
			chatId = new String(rec.tailData, tailDataIndex, chatIdSize, "UTF-8").trim();
		} catch(Exception e) {
			e.printStackTrace();
			
			String messageForLog = 
					"Cmd: " + Cmd + "\n" +     
	                "chatOwnerId: " + chatOwnerId + "\n" + 
	                "chatIp: " + chatIp + "\n" + 
	                "chatPort: " + chatPort + "\n" + 
	                "attendCount: " + attendCount + "\n" + 
	                "roomkeySize: " + roomkeySize + "\n" + 	            
	                "chatIdSize: " + chatIdSize + "\n" + 
	                "roomKey: " + roomKey + "\n" +
	                "chatId: " + chatId + "\n" +
	    			"Exception: " + e.getMessage() + "\n";
	    		
	    	String callerClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String callerSimpleClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
			String callerMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int callerLineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			
			logger.info(callerSimpleClassName + "." + callerMethodName + "():" + callerLineNumber + "\n" + "message: " + messageForLog); 
	
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
			
			ret = false;
		}
		
		return ret;
	}
	
	@Override
	public boolean sndRecord(DataOutputStream dos) {
		boolean ret = false;
		
		try {
			byte chatOwnerIdByte[] = RecordUtil.stringTobyteArray(chatOwnerId, 51, 0);
			byte chatIpByte[] = RecordUtil.stringTobyteArray(chatIp, 51, 102);
			
			// Counts 8 header bytes, the two fixed blocks and four ints (port, attendCount and the
			// two sizes); tailData's length is added once it is built.
			Size = 8 + 
				chatOwnerIdByte.length + 
				chatIpByte.length +
				4 +
				4 + 
				4 +
				4;
			
			// A null roomKey or chatId makes getBytes throw, which goes to the catch.
			byte roomKeyByte[] = roomKey.getBytes("UTF-8");
			byte chatIdByte[] = chatId.getBytes("UTF-8");
			
			tailData = new byte[roomKeyByte.length + chatIdByte.length];
			
			System.arraycopy(roomKeyByte, 0, tailData, 0, roomKeyByte.length);
			System.arraycopy(chatIdByte, 0, tailData, roomKeyByte.length, chatIdByte.length);
			
			// Sizes are byte counts, not character counts; for example, three characters of three
			// UTF-8 bytes each give roomkeySize 9.
			roomkeySize = roomKeyByte.length;
			chatIdSize = chatIdByte.length;
			
			Size += tailData.length;
			
			//write
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(chatOwnerIdByte);
			dos.write(chatIpByte);
			dos.writeInt(RecordUtil.convertIntEndian(chatPort));
			dos.writeInt(RecordUtil.convertIntEndian(attendCount));
			dos.writeInt(RecordUtil.convertIntEndian(roomkeySize));
			dos.writeInt(RecordUtil.convertIntEndian(chatIdSize));
			dos.write(tailData);
			dos.flush();
			ret = true;
		} catch(Exception e) {
			e.printStackTrace();
			
			String messageForLog = 
					"Cmd: " + Cmd + "\n" +     
	                "chatOwnerId: " + chatOwnerId + "\n" + 
	                "chatIp: " + chatIp + "\n" + 
	                "chatPort: " + chatPort + "\n" + 
	                "attendCount: " + attendCount + "\n" + 
	                "roomkeySize: " + roomkeySize + "\n" + 	            
	                "chatIdSize: " + chatIdSize + "\n" + 
	                "roomKey: " + roomKey + "\n" +
	                "chatId: " + chatId + "\n" +
	    			"Exception: " + e.getMessage() + "\n";
	    		
	    	// Index 2 of the stack skips getStackTrace and this method, so it names sndRecord's
	    	// caller.
	    	String callerClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String callerSimpleClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
			String callerMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int callerLineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			
			logger.info(callerSimpleClassName + "." + callerMethodName + "():" + callerLineNumber + "\n" + "message: " + messageForLog); 
	
			// A failed send asks for a socket reconnect and the method returns false.
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
	
		return ret;
	}
}
