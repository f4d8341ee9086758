/*
 * Reads and writes one device-upgrade frame on a socket stream. Every frame is three ints passed
 * through RecordUtil.convertIntEndian (command, total size, payload length) followed by the
 * payload bytes. rcvRecord fills Cmd, Size, serverSize and serverInfoXml from the stream via
 * readBytes. sndRecord and sndUpgradeInfoRecord build a payload from the public id fields, set
 * Size and serverSize, then write the frame. I/O failures are logged with the caller's location
 * and reported as false; rcvRecord and sndRecord also call Util.reconnectSocketServer.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class DsUpgradeRecord extends BaseRecord {
	private static final Logger logger = Logger.getLogger("");
	/**
	 * Only the send methods read userId, deviceId and dsIpaddress; in sndRecord a null one is
	 * concatenated as the text null.
	 */
	public String userId;
	public String deviceId;
	public String dsIpaddress;
	/**
	 * Set only by rcvRecord; left unchanged when the received payload length is zero or less.
	 */
	public String serverInfoXml;
	/**
	 * The third header int on receive; on send, the encoded payload length.
	 */
	public int serverSize;
	
	@Override
	public boolean rcvRecord(DataInputStream inpStream) {
		try{
			Cmd      = RecordUtil.convertIntEndian(inpStream.readInt());
			Size     = RecordUtil.convertIntEndian(inpStream.readInt());
			serverSize  = RecordUtil.convertIntEndian(inpStream.readInt());
			// A zero or negative length skips the payload, so tailData and serverInfoXml keep
			// their previous values.
			if(serverSize > 0){
				// readBytes loops until exactly serverSize bytes arrive, so a payload split across
				// several socket reads is still read whole.
				tailData = readBytes(inpStream, serverSize);
				RecordUtil.fillZeroByteArray(tailData);
				// trim strips leading and trailing characters up to U+0020, including any '\0'
				// bytes at the ends.
				serverInfoXml = new String(tailData, "UTF-8").trim();
			}
			
			return true;			
		} catch (java.net.SocketTimeoutException se) {
			se.printStackTrace();
			String errMsg = "Cmd: " + 			Cmd + "\n"
			+"userId: " +		userId + "\n"
			+"deviceId: " +		deviceId + "\n"
			+"dsIpaddress: " +		dsIpaddress + "\n"
			+"serverInfoXml: " +		serverInfoXml + "\n"
			+ "Exception: "			+ se.getMessage() +"\n";
			
			// Stack index 0 is getStackTrace and 1 is this method, so index 2 logs the caller's
			// class, method and line.
			String javaName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			String className = javaName.substring( javaName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + line + "\n" + "message: " + errMsg);
			
			Util.reconnectSocketServer("BaseRecord", se.getMessage());
			return false;
			
		} catch (IOException e) {
			e.printStackTrace();
			String errMsg = "Cmd: " + 			Cmd + "\n"
			+"userId: " +		userId + "\n"
			+"deviceId: " +		deviceId + "\n"
			+"dsIpaddress: " +		dsIpaddress + "\n"
			+"serverInfoXml: " +		serverInfoXml + "\n"
			+ "Exception: "			+ e.getMessage() +"\n";
			
			String javaName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			String className = javaName.substring( javaName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + line + "\n" + "message: " + errMsg);
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
			
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			String errMsg = "Cmd: " + 			Cmd + "\n"
			+"userId: " +		userId + "\n"
			+"deviceId: " +		deviceId + "\n"
			+"dsIpaddress: " +		dsIpaddress + "\n"
			+"serverInfoXml: " +		serverInfoXml + "\n"
			+ "Exception: "			+ e.getMessage() +"\n";
			
			String javaName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			String className = javaName.substring( javaName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + line + "\n" + "message: " + errMsg);
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
			
			return false;
		}
	}
	
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		// The chunk is at most 8192 bytes: length 20000 is read as 8192, 8192 and 3616 bytes, or
		// in more passes if read returns fewer.
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			// End of stream before length bytes arrive throws EOFException, which sends rcvRecord
			// to its IOException branch.
			if (n < 0) {
				throw new EOFException();
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}
	
	@Override
	public boolean sndRecord(DataOutputStream outStream) {	
		boolean retValue = true;
		String dsInfo;
		byte[] tempData;
		
		try{
			// Payload is userId, CR, deviceId, three CRs, then dsIpaddress: "u1", "d1" and "ip"
			// give a 10-character string.
			dsInfo =
				userId + '\r' +
				deviceId + '\r' +
				'\r' +
				'\r' +
				dsIpaddress;
			
			tempData = RecordUtil.stringTobyteArray(dsInfo,dsInfo.length(), 0);
			
			// 12 covers the three 4-byte header ints, so if tempData is 10 bytes, Size is 22 and
			// serverSize is 10.
			Size = 12 + tempData.length;
			serverSize = tempData.length;
			
			// The header is written in the order rcvRecord reads it; flush pushes the frame out at
			// once.
			outStream.writeInt(RecordUtil.convertIntEndian(Cmd));
			outStream.writeInt(RecordUtil.convertIntEndian(Size));
			outStream.writeInt(RecordUtil.convertIntEndian(serverSize));
			outStream.write(tempData);			

			outStream.flush();
		}catch (IOException e) {
			retValue = false;
			e.printStackTrace();
			String errMsg = "Cmd: " + 			Cmd + "\n"
			+"userId: " +		userId + "\n"
			+"deviceId: " +		deviceId + "\n"
			+"dsIpaddress: " +		dsIpaddress + "\n"
			+"serverInfoXml: " +		serverInfoXml + "\n"
			+ "Exception: "			+ e.getMessage() +"\n";
			
			String javaName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			String className = javaName.substring( javaName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + line + "\n" + "message: " + errMsg);
		
			// Unlike sndUpgradeInfoRecord, a failed send here also requests a reconnection.
			Util.reconnectSocketServer("BaseRecord", e.getMessage());		
		}		
		return retValue;
	}
	
	/**
	 * Sends a frame whose payload is userId alone, with the same 12-plus-payload size rule as
	 * sndRecord. userId must not be null, since the NullPointerException from userId.length() is
	 * caught by neither handler. Failures are logged and returned as false without a reconnection
	 * request.
	 */
	public boolean sndUpgradeInfoRecord(DataOutputStream outStream) {	
		byte[] tempData;
		
		try{
			tempData = RecordUtil.stringTobyteArray(userId,userId.length(), 0);
			Size = 12 + tempData.length;
			serverSize = tempData.length;
			
			outStream.writeInt(RecordUtil.convertIntEndian(Cmd));
			outStream.writeInt(RecordUtil.convertIntEndian(Size));
			outStream.writeInt(RecordUtil.convertIntEndian(serverSize));
			outStream.write(tempData);			

			outStream.flush();
		}catch (java.net.SocketTimeoutException se) {
			se.printStackTrace();
			
			String errMsg = "Cmd: " + 			Cmd + "\n"
			+"userId: " +		userId + "\n"
			+"deviceId: " +		deviceId + "\n"
			+"dsIpaddress: " +		dsIpaddress + "\n"
			+"serverInfoXml: " +		serverInfoXml + "\n"
			+ "Exception: "			+ se.getMessage() +"\n";
			
			String javaName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			String className = javaName.substring( javaName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + line + "\n" + "message: " + errMsg);
			
			return false;
		}catch(IOException e) {
			e.printStackTrace();
			
			String errMsg = "Cmd: " + 			Cmd + "\n"
			+"userId: " +		userId + "\n"
			+"deviceId: " +		deviceId + "\n"
			+"dsIpaddress: " +		dsIpaddress + "\n"
			+"serverInfoXml: " +		serverInfoXml + "\n"
			+ "Exception: "			+ e.getMessage() +"\n";
			
			String javaName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			String className = javaName.substring( javaName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + line + "\n" + "message: " + errMsg);
			
			return false;
		}		
		return true;
	}
}
