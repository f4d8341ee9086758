/*
 * Encodes and decodes two kinds of message-keyword records over data streams. The change record is
 * a fixed 128-byte message holding a user id, two flag fields, a keyword, a color and a request
 * result. The request record holds a user id followed by a length-prefixed JSON body. Each receive
 * method fills the public fields and then copies userId, and for the request record the JSON, into
 * the Result fields that the getters return. Every method catches its own I/O errors, prints the
 * trace, asks Util.reconnectSocketServer to reconnect and returns false.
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

public class DsMessageKeywordRecord extends BaseRecord {
	
	private final static Logger logger = Logger.getLogger("");
	public String userId;
	public String alertGubun;
	public String saveGubun;
	public String keyword;
	public String color;
	public String requestResult;
	/**
	 * Only the receive methods set ResultUserId and ResultJson, and these are what the getters
	 * expose; resultJson and resultJsonSize hold the JSON as last decoded or about to be sent.
	 */
	public String ResultUserId;
	public String ResultJson;
	public String resultJson;
	public int resultJsonSize;
	
	public String getRequestResult() {
		return requestResult;
	}
	
	public String getResultJson() {
		return ResultJson;
	}

	public String getResultUserId() {
		return ResultUserId;
	}

	/**
	 * Reads an exact byte count in chunks of up to 8192, as in DsLoginRecord: IOException for a
	 * negative length, EOFException if the stream ends early.
	 */
	private static byte[] readBytes(DataInputStream dat, int len) throws IOException {
		if (len < 0)
			throw new IOException("invalid length: " + len);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = dat.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	
	/**
	 * Reads 8 header bytes, then 60 + 4 + 4 + 40 + 8 + 4 = 120 field bytes. Size is stored but not
	 * checked. ResultJson is left unchanged, so it keeps whatever an earlier request record set.
	 */
	public boolean rcvChangeMessageKeywordsRecord(DataInputStream dat) {
		boolean bresult = false;
		try
		{
			this.Cmd = RecordUtil.convertIntEndian(dat.readInt());
			this.Size = RecordUtil.convertIntEndian(dat.readInt());

			
			int userIdLen = 60;
			int alertGubunLen = 4;
			int saveGubunLen = 4;
			int keywordLen = 40;
			int colorLen = 8;
			int requestResultLen = 4;
			
			
			byte[] userIDBuf = new byte[userIdLen];
			byte[] alertGubunBuf = new byte[alertGubunLen];
			byte[] saveGubunBuf = new byte[saveGubunLen];
			byte[] keywordBuf = new byte[keywordLen];
			byte[] colorBuf = new byte[colorLen];
			byte[] requestResultBuf = new byte[requestResultLen];

			
			
			dat.readFully(userIDBuf, 0, userIdLen);
			RecordUtil.fillZeroByteArray(userIDBuf);
			// Each field is assigned as soon as its own read succeeds, so a failure midway leaves
			// the earlier fields updated and the later ones unchanged from before.
			this.userId = new String(userIDBuf, "UTF-8").trim(); 
			
			dat.readFully(alertGubunBuf, 0, alertGubunLen);
			RecordUtil.fillZeroByteArray(alertGubunBuf);
			this.alertGubun = new String(alertGubunBuf, "UTF-8").trim(); 
			
			dat.readFully(saveGubunBuf, 0, saveGubunLen);
			RecordUtil.fillZeroByteArray(saveGubunBuf);
			this.saveGubun = new String(saveGubunBuf, "UTF-8").trim(); 
			
			dat.readFully(keywordBuf, 0, keywordLen);
			RecordUtil.fillZeroByteArray(keywordBuf);
			this.keyword = new String(keywordBuf, "UTF-8").trim(); 
			
			dat.readFully(colorBuf, 0, colorLen);
			RecordUtil.fillZeroByteArray(colorBuf);
			this.color = new String(colorBuf, "UTF-8").trim(); 
			
			dat.readFully(requestResultBuf, 0, requestResultLen);
			RecordUtil.fillZeroByteArray(requestResultBuf);
			this.requestResult = new String(requestResultBuf, "UTF-8").trim(); 

			// ResultUserId is copied only on success, after all six fields have been read.
			this.ResultUserId = this.userId;
			bresult = true;
		}	
		catch (SocketTimeoutException ex) {
			// Timeouts and other I/O errors take the same path here: the trace is printed, a
			// reconnect is requested, and the method returns false.
			ex.printStackTrace();
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
	
		}
		return bresult;
	}
	
	/**
	 * Reads the header, a 60-byte user id, a 4-byte JSON length and then that many JSON bytes.
	 */
	public boolean rcvRequestMessageKeywordsRecord(DataInputStream dat) {
		boolean bresult = false;
		try
		{
			this.Cmd = RecordUtil.convertIntEndian(dat.readInt());
			this.Size = RecordUtil.convertIntEndian(dat.readInt());

			int userIdLen = 60;
			
			byte[] userIDBuf = new byte[userIdLen];
			
			
			dat.readFully(userIDBuf, 0, userIdLen);
			RecordUtil.fillZeroByteArray(userIDBuf);
			this.userId = new String(userIDBuf, "UTF-8").trim(); 
			
			// readBytes rejects a negative length with an IOException, which lands in the catch
			// below; a length of zero yields an empty string.
			this.resultJsonSize = RecordUtil.convertIntEndian(dat.readInt());
			byte[] resultJsonBuf = readBytes(dat, resultJsonSize);
			RecordUtil.fillZeroByteArray(resultJsonBuf);

		
			this.resultJson = new String(resultJsonBuf, "UTF-8").trim();
			

			this.ResultUserId = this.userId;
			// Both result fields are set together, and only once the whole body has been read.
			this.ResultJson = this.resultJson;
			bresult = true;
		}	
		catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
	
		}
		return bresult;
	}
	
	/**
	 * Sends the same layout that rcvChangeMessageKeywordsRecord reads, in the same field order.
	 */
	public boolean sndChangeMessageKeywordsRecord(DataOutputStream dat) {
		boolean bresult = false;
		try
		{
		
			byte[] userIdBuf = RecordUtil.stringTobyteArray(this.userId, 60, 0);
			byte[] alertGubunBuf = RecordUtil.stringTobyteArray(this.alertGubun, 4, 0);
			byte[] saveGubunBuf = RecordUtil.stringTobyteArray(this.saveGubun, 4, 0);
			byte[] keywordBuf = RecordUtil.stringTobyteArray(this.keyword, 40, 0);
			byte[] colorBuf = RecordUtil.stringTobyteArray(this.color, 8, 0);
			byte[] requestResultBuf = RecordUtil.stringTobyteArray(this.requestResult, 4, 0);
		
			// 8 header bytes plus 60 + 4 + 4 + 40 + 8 + 4 = 120 field bytes gives 128, which
			// matches the bytes written only while each buffer has its requested width.
			this.Size =128;
				
			// Cmd, Size
			dat.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dat.writeInt(RecordUtil.convertIntEndian(this.Size));
			
			dat.write(userIdBuf);
			dat.write(alertGubunBuf);
			dat.write(saveGubunBuf);
			dat.write(keywordBuf);
			dat.write(colorBuf);
			dat.write(requestResultBuf);
			
			dat.flush();
			bresult = true;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		return bresult;
	}
	
	/**
	 * Writes the user id, then the JSON byte count, then the JSON bytes, in the order
	 * rcvRequestMessageKeywordsRecord reads them.
	 */
	public boolean sndRequestMessageKeywordsRecord(DataOutputStream dat) {
		boolean bresult = false;
		try
		{
			//Header Area
			byte[] userIdBuf = RecordUtil.stringTobyteArray(this.userId, 60, 0);
			// resultJson must be non-null here; it is encoded as UTF-8, and resultJsonSize is set
			// to the encoded byte count that is written.
			byte[] resultJsonBuf = this.resultJson.getBytes("UTF-8");
			// For a JSON body of 100 encoded bytes, resultJsonSize is 100 and Size becomes 172.
			this.resultJsonSize = resultJsonBuf.length;
		
			// header 8 + userId 60 + resultJsonSize 4
			this.Size =resultJsonBuf.length + 72;
			
			// Cmd, Size
			dat.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dat.writeInt(RecordUtil.convertIntEndian(this.Size));
			dat.write(userIdBuf);
			// The length prefix goes through convertIntEndian like the header ints, matching how
			// the receiver decodes it.
			dat.writeInt(RecordUtil.convertIntEndian(resultJsonSize));
			dat.write(resultJsonBuf);
		
			
			// Pushes the buffered record out before bresult is set to true.
			dat.flush();
			bresult = true;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		return bresult;
	}
	
}
