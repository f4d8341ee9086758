/*
 * Exchanges a contacts record made of a user id block followed by an optional buddy XML payload of
 * variable length. rcvRecord reads the header and a block of 51 + RecordUtil.get4module(51) bytes.
 * It then reads whatever Size says remains into tailData, runs it through
 * RecordUtil.fillZeroByteArray, and decodes it as trimmed UTF-8 into buddyXml. sndRecord encodes
 * userId and, when present, buddyXml, sets Size from their lengths, and writes header, id and XML
 * in that order. Failures are logged with Cmd and buddyXml, handed to Util.reconnectSocketServer
 * and reported as false.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class DsContactsRecord extends BaseRecord {

	public String userId;
	public String buddyXml;

	private static final Logger logger = Logger.getLogger("");

	/**
	 * Same chunked exact-length reader as in BaseRecord: at most 8192 bytes per read, and
	 * EOFException if the stream ends first.
	 */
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

	@Override
	public boolean rcvRecord(DataInputStream dis) {	
		try {
			this.Cmd = RecordUtil.convertIntEndian(dis.readInt());
			this.Size = RecordUtil.convertIntEndian(dis.readInt());
	
			int userIdLength = 51 + RecordUtil.get4module(51);
			byte[] userId_b = new byte[userIdLength];
			// The id block is read to advance the stream past it; its bytes are not stored in
			// userId here.
			dis.readFully(userId_b, 0, userId_b.length);
			
			// Only bytes beyond the header and the id block form the payload; if Size is no larger
			// than 8 plus the block length, nothing more is read and buddyXml keeps its previous
			// value.
			if ((8 + userId_b.length) < this.Size) {
				this.tailData = readBytes(dis, this.Size - (8 + userId_b.length));
				RecordUtil.fillZeroByteArray(this.tailData);
				this.buddyXml = new String(this.tailData, "UTF-8").trim();
			}
			
			return true;
		} 
		catch (SocketTimeoutException e) {
			
			e.printStackTrace();
			
			String cmd = "Cmd: " + Cmd + "\n";
			String mbuddyXml = "buddyXml: " + buddyXml + "\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";
			
			String message = cmd + mbuddyXml + exceptionMessage;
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
			String mbuddyXml = "buddyXml: " + buddyXml + "\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";
			
			String message = cmd + mbuddyXml + exceptionMessage;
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
		// Reached only after a handler ran; the success path returns true inside the try.
		return false;
	}

	@Override
	public boolean sndRecord(DataOutputStream dos) {
		byte xml[] = null;
		boolean result = true;

		// Size is computed before the try, so it already reflects the new payload even if writing
		// then fails.
		byte[] userId_b = RecordUtil.stringTobyteArray(this.userId, 51, 51);

		if (this.buddyXml != null) {
			// A null buddyXml sends no payload bytes and leaves Size at 8 plus the id array's
			// length.
			xml = RecordUtil.stringTobyteArray(this.buddyXml, this.buddyXml.length(), 0);
			this.Size = 8 + userId_b.length + xml.length;
		} else {
			this.Size = 8 + userId_b.length;
		}
		try {
			dos.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(this.Size));
			dos.write(userId_b);

			if (this.buddyXml != null) {
				dos.write(xml);
			}
			
			dos.flush();
		} 
		catch (IOException e) {
			
			e.printStackTrace();
			
			String cmd = "Cmd: " + Cmd + "\n";
			String mbuddyXml = "buddyXml: " + buddyXml + "\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";
			
			String message = cmd + mbuddyXml + exceptionMessage;
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String classNameSplit[] = className.split("\\.");
			className = classNameSplit[classNameSplit.length - 1];
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber + "\n" + "message: " + message);
			
			String exceptionSocket = BaseRecord.TAG;
			String exceptionMesaage = e.getMessage();
			
			Util.reconnectSocketServer(exceptionSocket, exceptionMesaage);
			
			result = false;
		}
		
		return result;
	}
}
