/*
 * Reads a contacts reply whose payload is LZ4-compressed, decompresses it into UTF-8 XML in
 * userInfoXml, and decrypts it when it starts with OTS. The header carries Cmd, Size and the
 * decompressed length, each passed through RecordUtil.convertIntEndian.
 */
package com.belrolia.record;

import com.ixdetix.LZ4;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.UCARC4;
import com.belrolia.util.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

public class PsLz4ContactsRecord extends PsContactsRecord {
	private static final Logger logger = Logger.getLogger("");

	/** LZ4 Decompress를 위해 사용되는 멤버변수 */
	private int decompressLength = 0;

	/**
	 * Consumes the header, then Size minus 12 compressed bytes. For Size 112 and decompressLength
	 * 400, 100 bytes are read into tailData and expanded into a 400-byte buffer. When Size is 12
	 * or less, only the header is read and userInfoXml is left unchanged. Any I/O failure requests
	 * a reconnect and returns false, but only timeouts are logged with the field values.
	 */
	@Override
	public boolean rcvRecord(DataInputStream dis) {
		boolean result = true;
		try {
			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());
			decompressLength = RecordUtil.convertIntEndian(dis.readInt());
			if (Size > 12) {
				// structure header is 12 byte, so a payload follows only when Size exceeds it.
				int length = Size - 12;
				tailData = ByteBuffer.allocate(length).array();
				// readFully blocks until all the bytes arrive or throws EOFException, which the
				// IOException handler catches, so a partial block is never decompressed.
				dis.readFully(tailData, 0, length);
				byte[] decompressData = ByteBuffer.allocate(decompressLength).array();
				LZ4 lz4 = new LZ4();
				lz4.decompress(tailData, decompressData, decompressLength);
				userInfoXml = new String(decompressData, "UTF-8");
				userInfoXml = userInfoXml.trim();
				if (userInfoXml.startsWith("OTS")) {
					String key = userInfoXml.substring(4, 11);
					userInfoXml = UCARC4.decryptRC4(key, userInfoXml.substring(11, userInfoXml.length()));
				}
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			String msg = "Cmd: " + Cmd;
			msg += "\nuserId: " + userId;
			msg += "\nSize: " + Size;
			msg += "\ndecompressLength: " + decompressLength;
			msg += "\nException: " + e.getMessage() + "\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + msg);
			Util.reconnectSocketServer(BaseRecord.class.getSimpleName(), e.getMessage());
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			Util.reconnectSocketServer(BaseRecord.class.getSimpleName(), e.getMessage());
			result = false;
		}
		return result;
	}

}
