/*
 * Builds and parses two kinds of fixed-width confirmation records. SendEntryConfirm writes a
 * 60-byte user id and three 8-byte fields, and rcvEntryConfirmResult reads them from tailData at
 * matching offsets. sndRecord and rcvRecord carry key, gubun, recvId, sendId and sendDate. Each
 * method returns false on any exception after calling Util.reconnectSocketServer, and rcvRecord
 * also logs the partly decoded fields with the caller's location.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;

import org.apache.log4j.Logger;

public class NsMessageConfirmRecord extends BaseRecord {
	private static final Logger logger = Logger.getLogger("");
	
	/**
	 * Fields start as empty strings, so sending or logging before any receive never sees null.
	 */
	public String user_id = ""; 
	public String sendRecvOpt = ""; 
	public String msgType = ""; 
	public String changeEvent = ""; 
	public String key = ""; 
	public String gubun = ""; 
	public String recvId = ""; 
	public String sendId = "";
	public String sendDate = "";
	
	public boolean SendEntryConfirm (DataOutputStream sockOut) {		
		boolean eRetVal = true; 
	
		// Widths are 60, 8, 8 and 8. The third arguments 60 and 84 are passed to stringTobyteArray
		// as given.
		byte[] userIdData = RecordUtil.stringTobyteArray(this.user_id, 60, 60);
		byte[] msgOptData = RecordUtil.stringTobyteArray(this.sendRecvOpt, 8, 0);
		byte[] msgTypeData = RecordUtil.stringTobyteArray(this.msgType, 8, 0); 
		byte[] changeEventData = RecordUtil.stringTobyteArray(this.changeEvent, 8, 84); 
	
		String userIdMsg = "SendEntryConfirm baUserId: " + new String(userIdData); 
		String msgOptMsg = "SendEntryConfirm baSendRecvOpt: " + new String(msgOptData); 
		String msgTypeMsg = "SendEntryConfirm baMsgType: " + new String(msgTypeData); 
		String changeEventMsg = "SendEntryConfirm baChangeEvent: " + new String(changeEventData); 
			
		// Fixed at 92: 8 bytes for Cmd and Size plus the 84-byte body. Unlike sndRecord, this is
		// not derived from the array lengths.
		this.Size = (4 * 2 + 60 + 8 + 8 + 8);
			
		try {
			sockOut.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			sockOut.writeInt(RecordUtil.convertIntEndian(this.Size));
			sockOut.write(userIdData);
			sockOut.write(msgOptData);
			sockOut.write(msgTypeData);
			sockOut.write(changeEventData);
			sockOut.flush();
		} catch (Exception e) {
			// Any Exception, including a write failure on sockOut, ends here.
			eRetVal = false;
			e.printStackTrace();
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
	
		return eRetVal;
	}
	
	public boolean rcvEntryConfirmResult (BaseRecord baseRecord) {
		boolean retVal = false;
		
		try {
			this.Cmd = baseRecord.Cmd;
			this.Size = baseRecord.Size;
			// Offsets 0, 60, 68 and 76 mirror SendEntryConfirm's layout. retVal becomes true only
			// after all four fields decode, so a tailData shorter than 84 bytes returns false.
			this.user_id = new String(baseRecord.tailData, 0, 60, "UTF-8").trim();
			this.sendRecvOpt = new String(baseRecord.tailData, 60, 8, "UTF-8").trim(); 
			this.msgType = new String(baseRecord.tailData, 68, 8, "UTF-8").trim(); 
			this.changeEvent = new String(baseRecord.tailData, 76, 8, "UTF-8").trim(); 
			
			retVal = true;
		} catch (Exception e) {
			e.printStackTrace();
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		
		return retVal;
	}
	
	public boolean rcvRecord(BaseRecord bRecord) {
		boolean eRetVal = true;

		try {
			// The date slot is 16 bytes plus get4module(200), read from offset 184 after
			// 71+11+51+51 bytes of text.
			int dateSize = 16 + RecordUtil.get4module(200);
		
			this.Cmd = bRecord.Cmd; 
			this.Size = bRecord.Size; 
			this.key = new String(bRecord.tailData, 0, 71, "UTF-8").trim(); 
			this.gubun = new String(bRecord.tailData, 71, 11, "UTF-8").trim(); 
			this.recvId = new String(bRecord.tailData, 82, 51, "UTF-8").trim(); 
			this.sendId = new String(bRecord.tailData, 133, 51, "UTF-8").trim();
			// tailData must hold at least 184 + dateSize bytes; otherwise the exception is caught
			// and false is returned.
			this.sendDate = new String(bRecord.tailData, 184, dateSize, "UTF-8").trim();
		} catch (Exception e) {
			eRetVal = false;
			e.printStackTrace();
			
			String eMsg = "Cmd: " + this.Cmd + "\n" +
					"key: " + this.key + "\n" +	
					"gubun: " + this.gubun + "\n" +	
					"recvId: " + this.recvId + "\n" +	
					"sendId: " + this.sendId + "\n" +	
					"sendDate: " + this.sendDate + "\n" +	
					"Exception: " + e.getMessage() + "\n";
			// Frame 2 is the caller of rcvRecord, as frames 0 and 1 are getStackTrace and this
			// method.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();			
			logger.info(className + "." + methodName + "():" + lineNumber + "\n" + "message: " + eMsg);
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
	
		return eRetVal;
	}
	
	@Override
	public boolean sndRecord(DataOutputStream sockOut) {
		boolean eRetVal = false; 
	
		try {
			byte[] keyData = RecordUtil.stringTobyteArray(this.key, 71, 0);
			byte[] gubunData = RecordUtil.stringTobyteArray(this.gubun, 11, 0);
			byte[] recvIdData = RecordUtil.stringTobyteArray(this.recvId, 51, 0);
			byte[] sendIdData = RecordUtil.stringTobyteArray(this.sendId, 51, 0);
			// sendDate uses width 16 with 200 as the third argument, the same number rcvRecord
			// passes to get4module.
			byte[] sendDateData = RecordUtil.stringTobyteArray(this.sendDate, 16, 200);
			
			// Size is 8 for Cmd and Size plus the summed array lengths, so it tracks whatever
			// widths the conversions produce.
			this.Size = (4 * 2 + keyData.length + gubunData.length + recvIdData.length + sendIdData.length
					+ sendDateData.length);
	
			sockOut.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			sockOut.writeInt(RecordUtil.convertIntEndian(this.Size));
			sockOut.write(keyData);
			sockOut.write(gubunData);
			sockOut.write(recvIdData);
			sockOut.write(sendIdData);
			sockOut.write(sendDateData);
			sockOut.flush();
			
			// Set only after flush succeeds, so any earlier failure leaves false.
			eRetVal = true;
		} catch (Exception e) {
			eRetVal = false;
			e.printStackTrace();
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		
		return eRetVal;
	}
	
	
}
