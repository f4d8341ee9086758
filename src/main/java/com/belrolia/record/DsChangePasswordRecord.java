/*
 * Carries a user id and a password in fixed-width blocks after the shared 8-byte header. rcvRecord
 * reads 51 id bytes and 101 password bytes with readFully, runs each through
 * RecordUtil.fillZeroByteArray, and decodes only the id into userId as trimmed UTF-8. sndRecord
 * encodes userId, userPass and an 11-wide reserved block, sets Size to their total plus 8, and
 * writes them in that order. Both methods log failures with the password shown as "****", call
 * Util.reconnectSocketServer and return false.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class DsChangePasswordRecord extends BaseRecord {

	public String userId;
	public String userPass;
	
	private static final Logger logger = Logger.getLogger("");

	@Override
	public boolean rcvRecord(DataInputStream dis) {
		try {

			// The block widths are fixed, so Size is read to consume the header but is not used to
			// decide how many bytes to read.
			this.Cmd = RecordUtil.convertIntEndian(dis.readInt());
			this.Size = RecordUtil.convertIntEndian(dis.readInt());

			byte buffer_id[] = new byte[51];
			byte buffer_pass[] = new byte[101];

			// readFully blocks until all 51 bytes arrive or throws EOFException, which is an
			// IOException, so a short stream ends up in the handler below.
			dis.readFully(buffer_id, 0, buffer_id.length);
			RecordUtil.fillZeroByteArray(buffer_id);

			dis.readFully(buffer_pass, 0, buffer_pass.length);
			RecordUtil.fillZeroByteArray(buffer_pass);

			// trim strips every leading and trailing char at or below U+0020, NUL included, so
			// padding around the id is removed.
			this.userId = new String(buffer_id, "UTF-8").trim();

			return true;
		}
		catch (SocketTimeoutException e) {

			e.printStackTrace();
			
			String cmd = "Cmd: " + Cmd + "\n";
			String muserId = "userId: " + userId + "\n";
			// The password is replaced by a fixed mask, so its value does not appear in the log
			// line.
			String muserPass = "userPass: ****\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";
			
			String message = cmd + muserId + muserPass + exceptionMessage;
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
			String muserPass = "userPass: ****\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";
			
			String message = cmd + muserId + muserPass + exceptionMessage;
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
		// Reached only after one of the handlers has run; the success path returns true inside the
		// try.
		return false;
	}

	@Override
	public boolean sndRecord(DataOutputStream dos) {
		try {
			// The field order id, password, reserved sets the wire layout; with arrays of 51, 101
			// and 11 bytes, Size = 8 + 51 + 101 + 11 = 171.
			byte id[] = RecordUtil.stringTobyteArray(this.userId, 51, 0);
			byte pass[] = RecordUtil.stringTobyteArray(this.userPass, 101, 0);
			byte reserved[] = RecordUtil.stringTobyteArray("", 11, 0);
			
			this.Size = 8 + id.length + pass.length + reserved.length;

			dos.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(this.Size));
			dos.write(id);
			dos.write(pass);
			dos.write(reserved);
			dos.flush();

			return true;
		}
		catch (SocketTimeoutException e) {
			
			e.printStackTrace();
			
			String cmd = "Cmd: " + Cmd + "\n";
			String muserId = "userId: " + userId + "\n";
			String muserPass = "userPass: ****\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";
			
			String message = cmd + muserId + muserPass + exceptionMessage;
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
			String muserPass = "userPass: ****\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";
			
			String message = cmd + muserId + muserPass + exceptionMessage;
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
		// Returned only when an IOException was handled.
		return false;
	}
}
