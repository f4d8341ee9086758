/*
 * Decodes an incoming record naming a room type, a room key, a sender and an optional destination
 * id. rcvRecord copies Cmd and Size from an already-read BaseRecord, reads two little-endian ints,
 * then the fixed text fields, then destIdLen bytes of destination id. On any exception it logs the
 * fields, asks Util to reconnect the socket and returns false.
 */
package com.belrolia.record;

import com.belrolia.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

public class NsFreezeRecord extends BaseRecord {

	private static final Logger logger = Logger.getLogger("");
	
	public int roomType; // 1:confing, 2:경보방송, 3:notify, 4:team
	public String roomKey;
	public String sendId;
	public String destId;

	public NsFreezeRecord() {
		
	}
	
	public boolean rcvRecord(BaseRecord obj) {

		boolean isSuccess = true;

		try {
			Cmd = obj.Cmd;
			this.Size = obj.Size;
			roomType = ByteBuffer.wrap(obj.tailData, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			// The id length comes second, before the text. roomKey spans 8 to 8+129=137, sendId
			// spans 137 to 188, and destId starts at 188.
			int destIdLen = ByteBuffer.wrap(obj.tailData, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			roomKey = new String(obj.tailData, 8, 129, "UTF-8").trim();
			sendId = new String(obj.tailData, 137, 51, "UTF-8").trim();
			
			// With a length of zero or less, destId keeps its previous value, which is null on a
			// fresh instance.
			if(destIdLen > 0) {
				this.destId = new String(obj.tailData, 188, destIdLen, "UTF-8").trim();
			}
			
		} catch (Exception e) {
			// The log shows whatever fields were parsed before the failure.
			e.printStackTrace();
			
			// 로그에 상세한 에러 메세지 출력
			String errLog = "";
			errLog = errLog + "Cmd: " + Cmd + "\n";
			errLog = errLog + "roomKey: " + roomKey + "\n";
			errLog = errLog + "roomType: " + roomType + "\n";
			errLog = errLog + "sendId: " + sendId + "\n";
			errLog = errLog + "destId: " + destId + "\n";
			errLog = errLog + "Exception: " + e.getMessage() + "\n";
			
			String runClassNm = Thread.currentThread().getStackTrace()[2].getClassName();
			runClassNm = runClassNm.substring(runClassNm.lastIndexOf(".") + 1);
			String runMethodNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int runLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(runClassNm + "." + runMethodNm + "():" + runLineNum + "\nmessage: " + errLog);
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
			
			isSuccess = false;
		}

		return isSuccess;
	}
	
}
