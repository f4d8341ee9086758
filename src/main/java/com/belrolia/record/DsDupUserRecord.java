/*
 * Parses a duplicate-user record: a user id block of 51 + RecordUtil.get4module(51) bytes followed
 * by an optional payload, stored in tailXml as trimmed UTF-8. The BaseRecord overload takes a
 * record already filled by BaseRecord.rcvRecord and slices its tailData, so it reads nothing from
 * a stream. The DataInputStream override reads the header, the id block and the payload itself.
 * Failures are logged with Cmd and userId, passed to Util.reconnectSocketServer and returned as
 * false.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class DsDupUserRecord extends BaseRecord {

	String userId;

	private static final Logger logger = Logger.getLogger("");

	private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
		byte chunk[] = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Overloads rather than overrides rcvRecord: the argument's tailData holds Size − 8 bytes, the
	 * first userid_offset of which are the id and the rest the payload. A null tailData or one
	 * shorter than the id block throws NullPointerException or IndexOutOfBoundsException, which
	 * this method does not catch.
	 */
	public boolean rcvRecord(BaseRecord a_dsu_record) {
		
		int userid_offset = 51;
		try {
			this.Cmd = a_dsu_record.Cmd;
			this.Size = a_dsu_record.Size;

			userid_offset += RecordUtil.get4module(51);
			this.userId = new String(a_dsu_record.tailData, 0, userid_offset, "UTF-8").trim();
			
			int offset = userid_offset;
			// Because tailData has Size − 8 bytes, this is exactly what follows the id; when Size
			// is at or below 8 plus the block, tailXml is left unchanged.
			int length = this.Size - (8 + userid_offset);

			if (length > 0) {
				this.tailXml = new String(a_dsu_record.tailData, offset, length, "UTF-8").trim();
			}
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
			
			return false;
		}
		return true;
	}

	@Override
	public boolean rcvRecord(DataInputStream dis) {	
		try {
			this.Cmd = RecordUtil.convertIntEndian(dis.readInt());
			this.Size = RecordUtil.convertIntEndian(dis.readInt());

			byte cmd_buffer[] = null;
			
			// Same id block width as in the overload above, so both paths agree on where the
			// payload starts.
			int userid_mod = 51 + RecordUtil.get4module(51);
			cmd_buffer = new byte[userid_mod];

			int offset = 8 + userid_mod;
			// The id block is read only to move the stream past it; userId is not set on this
			// path.
			dis.readFully(cmd_buffer, 0, cmd_buffer.length);
			
			// offset counts the header plus the id block, so a Size equal to offset means no
			// payload, and tailData and tailXml stay as they were.
			if (this.Size > offset) {
				this.tailData = readBytes(dis, this.Size - offset);
				this.tailXml = new String(this.tailData, "UTF-8").trim();
			}
			
			return true;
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
		// Reached only after one of the handlers has run.
		return false;
	}

}
