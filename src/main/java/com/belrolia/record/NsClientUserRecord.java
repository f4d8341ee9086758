/*
 * Encodes and decodes a record that holds a login user id as a 51-byte text field, followed by
 * optional trailing text kept in tailXml. rcvRecord copies Cmd and Size from an already-read
 * BaseRecord and slices its tailData. sndRecord writes the Cmd and Size ints, the id field and the
 * tail, with Size counting all of them. On an exception either method logs its state, asks Util to
 * reconnect and returns false.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;

import org.apache.log4j.Logger;

public class NsClientUserRecord extends BaseRecord {

	private static final Logger logger = Logger.getLogger("");

	public String userId; 	// 로그인ID

	public NsClientUserRecord() {
		
	}

	public boolean rcvRecord(BaseRecord obj) {

		boolean isSuccess = true;

		try {

			Cmd = obj.Cmd;
			this.Size = obj.Size;
			this.userId = new String(obj.tailData, 0, 51, "UTF-8").trim();
			// Size counts the 8 bytes of the Cmd and Size ints plus the 51-byte id, and tailData
			// starts after the header. Size 159 therefore leaves 100 tail bytes starting at offset
			// 51. When the remainder is zero or negative, tailXml is left unchanged.
			int tailDataSize = this.Size - (8 + 51);
			if(tailDataSize > 0)
				this.tailXml = new String(obj.tailData, 51, tailDataSize, "UTF-8").trim();

		} catch (Exception e) {
			e.printStackTrace();
			
			// 로그에 상세한 에러 메세지 출력
			String errLog = "";
			errLog = errLog + "Cmd: " + Cmd + "\n";
			errLog = errLog + "userId: " + userId + "\n";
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

	@Override
	public boolean sndRecord(DataOutputStream output) {
	
		// Starts false and turns true only once flush returns, so any exception in the writes
		// leaves it false.
		boolean isSuccess = false;

		// Size begins as the id bytes plus 8 for the two header ints.
		byte[] body = RecordUtil.stringTobyteArray(this.userId, 51, 51);

		this.Size = body.length + 8;
		
		// The tail is sized by tailXml.length(), so tailXml has to be set before sndRecord is
		// called.
		this.tailData = RecordUtil.stringTobyteArray(this.tailXml, tailXml.length(), 0);
		
		if(this.tailData != null) {
			this.Size = this.Size + this.tailData.length;
		}

		try {
			// 헤더 작성
			output.writeInt(RecordUtil.convertIntEndian(this.Cmd));// 메시지 구분 코드
			output.writeInt(RecordUtil.convertIntEndian(this.Size));
			
			// 바디 작성
			output.write(body);

			// The id and tail follow the header directly, in the order rcvRecord slices them.
			output.write(this.tailData);
			
			output.flush();
			
			isSuccess = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// 로그에 상세한 에러 메세지 출력
			String errLog = "";
			errLog = errLog + "Cmd: " + Cmd + "\n";
			errLog = errLog + "userId: " + userId + "\n";
			errLog = errLog + "Exception: " + e.getMessage() + "\n";

			String runClassNm = Thread.currentThread().getStackTrace()[2].getClassName();
			runClassNm = runClassNm.substring(runClassNm.lastIndexOf(".") + 1);
			String runMethodNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int runLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(runClassNm + "." + runMethodNm + "():" + runLineNum + "\nmessage: " + errLog);
			
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}

		return isSuccess;
	}
	
}
