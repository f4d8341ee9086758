/*
 * Sends an absence record whose only payload is userId, encoded by RecordUtil.stringTobyteArray
 * with arguments 51 and 51; receiving is inherited unchanged from BaseRecord. Size is set to the 8
 * header bytes plus that array's length before the header is written, so the declared size matches
 * the bytes that follow. Any IOException, including a socket timeout, is logged with Cmd and
 * userId, passed to Util.reconnectSocketServer and reported as false; other exceptions propagate
 * to the caller.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class DsAbsenceRecord extends BaseRecord {
	
	private static final Logger logger = Logger.getLogger("");

	public String userId;

	@Override
	public boolean sndRecord(DataOutputStream dos) 
	{
		boolean result = false;

		try {
			
			byte[] xml_packet = null;
			
			// tailXml and tailData are ignored here, unlike in BaseRecord.sndRecord, so only the
			// userId bytes follow the header.
			xml_packet = RecordUtil.stringTobyteArray(userId, 51, 51);

			this.Size = 8 + xml_packet.length;

			dos.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(this.Size));
			dos.write(xml_packet);
			dos.flush();
			result = true;

		} 
		catch (SocketTimeoutException e) {
			
			e.printStackTrace();
			
			String cmd = "Cmd: " + Cmd + "\n";
			String muserId = "userId: " + userId + "\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";

			String message = cmd + muserId + exceptionMessage;
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String classNameSplit[] = className.split("\\.");
			className = classNameSplit[classNameSplit.length - 1];
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber + "\n" + "message: " + message);

			String exceptionSocket = BaseRecord.TAG;
			String exceptionMesaage = e.getMessage();

			Util.reconnectSocketServer(exceptionSocket, exceptionMesaage);
		}
		catch (IOException e) {
			
			e.printStackTrace();
			
			String cmd = "Cmd: " + Cmd + "\n";
			String muserId = "userId: " + userId + "\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";

			String message = cmd + muserId + exceptionMessage;
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String classNameSplit[] = className.split("\\.");
			className = classNameSplit[classNameSplit.length - 1];
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber + "\n" + "message: " + message);

			String exceptionSocket = BaseRecord.TAG;
			String exceptionMesaage = e.getMessage();

			Util.reconnectSocketServer(exceptionSocket, exceptionMesaage);
		}
		return result;
	}
}
