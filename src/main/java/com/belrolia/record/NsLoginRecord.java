/*
 * Decodes and encodes one login record made of two ints (state and connect type), a run of
 * fixed-width UTF-8 text fields, and a variable-length device id at the end. Two receive paths
 * fill the same public fields. One slices an already-read tailData buffer at fixed offsets; the
 * other reads the header and each field straight from a DataInputStream. sndRecord works the other
 * way: it turns each field into a byte array, rebuilds Size from those arrays, and writes the
 * header and then the body. On IOException each method logs the fields decoded so far with the
 * caller's class, method and line, calls Util.reconnectSocketServer and returns false.
 */
package com.belrolia.record;

import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

public class NsLoginRecord extends BaseRecord {
	private static final Logger logger = Logger.getLogger("");
	
	/**
	 * state and connectType are 32-bit ints read little-endian. Every text field is trimmed on
	 * receive, which strips leading and trailing characters up to U+0020, NUL padding included.
	 */
	public int state;
	public int connectType;
	public String userId; 
	public String groupCode; 
	public String orgGroupCode1; 
	public String orgGroupCode2; 
	public String orgGroupCode3; 
	public String connectIp; 
	public String connectTime; 
	/**
	 * Stays null when a received record carries no device-id bytes, because both receive paths
	 * assign it only when the computed size is positive.
	 */
	public String deviceId; 
	
	@SuppressWarnings("null")
	public boolean rcvRecord(BaseRecord bRecord) {		
		boolean eRetVal = true;
		
		try {
			this.Cmd = bRecord.Cmd;
			this.Size = bRecord.Size;
			// tailData starts at state, since Cmd and Size were already decoded into bRecord.
			this.state = ByteBuffer.wrap(bRecord.tailData, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			this.connectType = ByteBuffer.wrap(bRecord.tailData, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			// Offsets follow the layout 4+4, userId 51, groupCode 21, three 11-byte org codes,
			// connectIp 51 and connectTime 15, so the fixed part ends at byte 179.
			this.userId = new String(bRecord.tailData, 8, 51, "UTF-8").trim();
			this.groupCode = new String(bRecord.tailData, 59, 21, "UTF-8").trim();
			this.orgGroupCode1 = new String(bRecord.tailData, 80, 11, "UTF-8").trim();
			this.orgGroupCode2 = new String(bRecord.tailData, 91, 11, "UTF-8").trim();
			this.orgGroupCode3 = new String(bRecord.tailData, 102, 11, "UTF-8").trim();
			this.connectIp = new String(bRecord.tailData, 113, 51, "UTF-8").trim();
			this.connectTime = new String(bRecord.tailData, 164, 15, "UTF-8").trim();
			
			// the device id takes whatever follows the fixed-size part of the record
			int iDeviceIdSize = this.Size - (4 * 4 + 15 + 51 + 11 + 11 + 11 + 21 + 51);
			// The subtracted 187 is 16 bytes for four ints plus 171 text bytes, so Size counts Cmd
			// and Size as well. For example, Size 200 gives 13 device-id bytes. The cap stops a
			// shorter buffer being overrun: a 185-byte tailData limits it to 6.
			iDeviceIdSize = Math.min(iDeviceIdSize, bRecord.tailData.length - 179);
			// Zero or negative leaves deviceId as it was.
			if (iDeviceIdSize > 0) {
				this.deviceId = new String(bRecord.tailData, 179, iDeviceIdSize, "UTF-8").trim(); 
			}
		} catch (IOException e) {
			// Only IOException is caught here, which covers the charset check in new String. An
			// index error from a tailData shorter than 179 bytes propagates to the caller instead.
			eRetVal = false;
			e.printStackTrace();
			
			String eMsg = "Cmd: " + this.Cmd + "\n" +
					"userId: " + this.userId + "\n" +
					"groupCode: " + this.groupCode + "\n" +
					"orgGroupCode1: " + this.orgGroupCode1 + "\n" +
					"orgGroupCode2: " + this.orgGroupCode2 + "\n" +
					"orgGroupCode3: " + this.orgGroupCode3 + "\n" +
					"connectIp: " + this.connectIp + "\n" +
					"connectTime: " + this.connectTime + "\n" +
					"deviceId: " + this.deviceId + "\n" +
					"Exception: " + e.getMessage() + "\n";
			// Frame 0 is getStackTrace and frame 1 is this method, so frame 2 names the code that
			// called rcvRecord.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();			
			logger.info(className + "." + methodName + "():" +  lineNumber + "\n" + "message: " + eMsg);
	
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		
		return eRetVal;
	}
	
	@Override
	public boolean rcvRecord(DataInputStream inputStream) {		
		boolean eRetVal = true; 
	
		byte[] tmpData2 = new byte[51];	
		byte[] tmpData3 = new byte[21];	
		byte[] tmpData4 = new byte[11];
		byte[] tmpData5 = new byte[11];
		byte[] tmpData6 = new byte[11];
		byte[] tmpData7 = new byte[51];	
		// The connect-time slot is 15 bytes plus whatever RecordUtil.get4module(171) returns. Only
		// the first 15 bytes become text, but the whole slot is consumed.
		int iConnectTimeSize = 15 + RecordUtil.get4module(171);
		byte[] tmpData8 =  new byte[iConnectTimeSize];

		try { 
			// readInt reads big-endian, so each int goes through convertIntEndian; the buffer
			// overload reads the same ints little-endian.
			this.Cmd = RecordUtil.convertIntEndian(inputStream.readInt()); 
			this.Size = RecordUtil.convertIntEndian(inputStream.readInt()); 
			this.state = RecordUtil.convertIntEndian(inputStream.readInt()); 
			this.connectType = RecordUtil.convertIntEndian(inputStream.readInt());
			// readFully blocks until every byte arrives or throws EOFException, an IOException, so
			// a truncated record ends in the catch below.
			inputStream.readFully(tmpData2, 0, 51);
			RecordUtil.fillZeroByteArray(tmpData2);
			this.userId = new String(tmpData2, "UTF-8").trim();
			
			inputStream.readFully(tmpData3, 0, 21);
			RecordUtil.fillZeroByteArray(tmpData3);
			this.groupCode = new String(tmpData3, "UTF-8").trim();
			
			inputStream.readFully(tmpData4, 0, 11);
			RecordUtil.fillZeroByteArray(tmpData4);
			this.orgGroupCode1 = new String(tmpData4, "UTF-8").trim();
			
			inputStream.readFully(tmpData5, 0, 11);
			RecordUtil.fillZeroByteArray(tmpData5);
			this.orgGroupCode2 = new String(tmpData5, "UTF-8").trim();
			
			inputStream.readFully(tmpData6, 0, 11);
			RecordUtil.fillZeroByteArray(tmpData6);
			this.orgGroupCode3 = new String(tmpData6, "UTF-8").trim();
	
			inputStream.readFully(tmpData7, 0, 51);
			RecordUtil.fillZeroByteArray(tmpData7);
			this.connectIp = new String(tmpData7, "UTF-8").trim();
			
			inputStream.readFully(tmpData8, 0, iConnectTimeSize);
			RecordUtil.fillZeroByteArray(tmpData8);
			this.connectTime = new String(tmpData8, 0, 15, "UTF-8").trim();
			
			// the device id takes whatever follows the fixed-size part of the record
			int iDeviceIdSize = this.Size - (4 * 4 + iConnectTimeSize + 51 + 11 + 11 + 11 + 21 + 51);
			// Unlike the buffer overload, this subtraction uses iConnectTimeSize, so the device id
			// starts after the whole connect-time slot. Reading exactly this many bytes leaves the
			// stream at the next record.
			if (iDeviceIdSize > 0) {
				byte[] tmpData9 = new byte[iDeviceIdSize];
				inputStream.readFully(tmpData9, 0, iDeviceIdSize);
				this.deviceId = new String(tmpData9, "UTF-8").trim();
			}
	
		} catch (IOException e) {
			eRetVal = false;
			e.printStackTrace();
			
			String eMsg = "Cmd: " + this.Cmd + "\n" +
					"userId: " + this.userId + "\n" +
					"groupCode: " + this.groupCode + "\n" +
					"orgGroupCode1: " + this.orgGroupCode1 + "\n" +
					"orgGroupCode2: " + this.orgGroupCode2 + "\n" +
					"orgGroupCode3: " + this.orgGroupCode3 + "\n" +
					"connectIp: " + this.connectIp + "\n" +
					"connectTime: " + this.connectTime + "\n" +
					"deviceId: " + this.deviceId + "\n" +
					"Exception: " + e.getMessage() + "\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();			
			logger.info(className + "." + methodName + "():" +  lineNumber + "\n" + "message: " + eMsg);
	
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
	
		return eRetVal;
	}
	
	@Override
	public boolean sndRecord(DataOutputStream dataOutputStream) {
		boolean eRetVal = true; 

		byte[] userIdData;
		byte[] groupCodeData; 
		byte[] orgGroupCode1Data; 
		byte[] orgGroupCode2Data; 
		byte[] orgGroupCode3Data; 
		byte[] connectIpData; 
		byte[] connectTimeData; 
		byte[] deviceIdData; 
		
		try {
			// Each text field is converted with its fixed width and a third argument of 0.
			// connectTime alone gets 171, the same number the receive side passes to get4module.
			userIdData = RecordUtil.stringTobyteArray(this.userId, 51, 0);
			groupCodeData = RecordUtil.stringTobyteArray(this.groupCode, 21, 0);
			orgGroupCode1Data = RecordUtil.stringTobyteArray(this.orgGroupCode1, 11, 0);
			orgGroupCode2Data = RecordUtil.stringTobyteArray(this.orgGroupCode2, 11, 0);
			orgGroupCode3Data = RecordUtil.stringTobyteArray(this.orgGroupCode3, 11, 0);
			connectIpData = RecordUtil.stringTobyteArray(this.connectIp, 51, 0);
			connectTimeData = RecordUtil.stringTobyteArray(this.connectTime, 15, 171);
			// The width is the device id's character count, with null treated as an empty string.
			deviceIdData = RecordUtil.stringTobyteArray(this.deviceId, CmmStringUtil.nullCheck(this.deviceId, "").length(), 0);
			// Size is rebuilt from the actual array lengths plus 16 for the four ints, so the
			// header matches the bytes written below whatever widths the conversions return.
			this.Size = (4 * 4 + userIdData.length + groupCodeData.length + orgGroupCode1Data.length
					+ orgGroupCode2Data.length + orgGroupCode3Data.length + connectIpData.length
					+ connectTimeData.length + deviceIdData.length);
			
			// Write order must match the stream reader: Cmd, Size, state, connectType, then the
			// text fields in the same sequence.
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(this.Size));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(this.state));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(this.connectType));
			dataOutputStream.write(userIdData);
			dataOutputStream.write(groupCodeData);
			dataOutputStream.write(orgGroupCode1Data); 
			dataOutputStream.write(orgGroupCode2Data); 
			dataOutputStream.write(orgGroupCode3Data); 
			dataOutputStream.write(connectIpData); 
			dataOutputStream.write(connectTimeData); 		
			dataOutputStream.write(deviceIdData); 
			// Flushing pushes the whole record out before the method reports success.
			dataOutputStream.flush();
					
		} catch (SocketTimeoutException ste) {
			// SocketTimeoutException is a subclass of IOException, so it must be caught first.
			// Both branches log the same fields and make the same reconnect call.
			eRetVal = false;
			ste.printStackTrace();
			
			String eMsg = "Cmd: " + this.Cmd + "\n" +
					"userId: " + this.userId + "\n" +
					"groupCode: " + this.groupCode + "\n" +
					"orgGroupCode1: " + this.orgGroupCode1 + "\n" +
					"orgGroupCode2: " + this.orgGroupCode2 + "\n" +
					"orgGroupCode3: " + this.orgGroupCode3 + "\n" +
					"connectIp: " + this.connectIp + "\n" +
					"connectTime: " + this.connectTime + "\n" +
					"deviceId: " + this.deviceId + "\n" +
					"Exception: " + ste.getMessage() + "\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName(); 
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();			
			logger.info(className + "." + methodName + "():" +  lineNumber + "\n" + "message: " + eMsg);
			
			Util.reconnectSocketServer("BaseRecord", ste.getMessage());
		}catch (IOException e) {
			eRetVal = false;
			e.printStackTrace();
			
			String eMsg = "Cmd: " + this.Cmd + "\n" +
					"userId: " + this.userId + "\n" +
					"groupCode: " + this.groupCode + "\n" +
					"orgGroupCode1: " + this.orgGroupCode1 + "\n" +
					"orgGroupCode2: " + this.orgGroupCode2 + "\n" +
					"orgGroupCode3: " + this.orgGroupCode3 + "\n" +
					"connectIp: " + this.connectIp + "\n" +
					"connectTime: " + this.connectTime + "\n" +
					"deviceId: " + this.deviceId + "\n" +
					"Exception: " + e.getMessage() + "\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName(); 
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();			
			logger.info(className + "." + methodName + "():" +  lineNumber + "\n" + "message: " + eMsg);
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		
		return eRetVal;	
	}
	
}
