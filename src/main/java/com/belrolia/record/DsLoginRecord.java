/*
 * Reads and writes a login record. It has a two-int header (Cmd, Size), three fixed-width text
 * fields for user id, password and connect address, two int counts (serverSize, ruleSize) and an
 * optional variable-length rule XML tail. On receive, ruleSize sets the tail length; readBytes
 * reads the tail, and the raw bytes are also kept in the inherited tailData. On send, the tail is
 * written whenever ruleXml is non-null. Failures are logged with the password masked and returned
 * as false; only the send path also asks Util.reconnectSocketServer to reconnect.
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

public class DsLoginRecord extends BaseRecord {
	private final static Logger logger = Logger.getLogger("");

	public int serverSize;
	public String connectIp;
	public String userId;
	public String userPass;
	public int ruleSize;
	public String ruleXml;

	public DsLoginRecord() {		
	}

	/**
	 * Reads exactly len bytes in chunks of at most 8192 and grows the output only as data arrives,
	 * so a large length taken from the stream is not allocated in full up front. A negative length
	 * throws IOException, end of stream before len bytes throws EOFException, and len 0 returns an
	 * empty array. Example: with full reads, len 20000 takes three passes of 8192, 8192 and 3616
	 * bytes.
	 */
	private static byte[] readBytes(DataInputStream dat, int len) throws IOException {
		if (len < 0)
			throw new IOException("invalid length: " + len);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			// read may return fewer bytes than requested, so remaining shrinks by n, not by the
			// requested size.
			int n = dat.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	@Override
	public boolean rcvRecord(DataInputStream dat) {
		// Starts false and becomes true only after every read, including the optional tail, has
		// succeeded.
		boolean bresult = false;
		try
		{
			this.Cmd = RecordUtil.convertIntEndian(dat.readInt());
			this.Size = RecordUtil.convertIntEndian(dat.readInt());

			int usrIDLen = 51;
			int usrPassLen = 101;
			// The connect address width is 51 plus get4module(203); sndRecord passes the same 51
			// and 203 for this field.
			int connectIpLen =  51 +  RecordUtil.get4module(203);
			
			byte[] usrIDLenBuf = new byte[usrIDLen];
			byte[] usrPassLenBuf = new byte[usrPassLen];
			byte[] extDidBuf = new byte[connectIpLen];
			
			dat.readFully(usrIDLenBuf, 0, usrIDLen);
			RecordUtil.fillZeroByteArray(usrIDLenBuf);
			
			dat.readFully(usrPassLenBuf, 0, usrPassLen);
			RecordUtil.fillZeroByteArray(usrPassLenBuf);
			
			dat.readFully(extDidBuf, 0, connectIpLen);
			RecordUtil.fillZeroByteArray(extDidBuf);
			
			// The two ints follow the three text fields, and ruleSize decides how many tail bytes
			// are read next.
			serverSize = RecordUtil.convertIntEndian(dat.readInt());
			ruleSize = RecordUtil.convertIntEndian(dat.readInt());
			
			// The strings are set only after all fixed reads succeed, so on failure the fields
			// keep their older values, and those are what the catch blocks log.
			this.userId = new String(usrIDLenBuf, "UTF-8").trim();
			this.userPass = new String(usrPassLenBuf, "UTF-8").trim();
			this.connectIp = new String(extDidBuf, "UTF-8").trim();
			
			// A ruleSize of zero or less skips the tail and leaves ruleXml and tailData as they
			// were before this call.
			if( ruleSize > 0 )
			{
				byte[] ruleXmlLenBuf = readBytes(dat, ruleSize);
				// The raw tail bytes are kept in tailData from BaseRecord before being decoded
				// into ruleXml.
				tailData = ruleXmlLenBuf;
				
				RecordUtil.fillZeroByteArray(tailData);
				
				this.ruleXml = new String(tailData, "UTF-8").trim(); // \0이 포함되어 있기 때문에 trim으로 처리한다.	

			}
			bresult = true;
		}	
		catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			String errMessage = "";
			errMessage = errMessage.concat("Cmd: " + Cmd + "\n");
			errMessage = errMessage.concat("userId: " + userId + "\n");
			// The password itself is never logged: the log shows null when it is unset and ****
			// otherwise.
			errMessage = errMessage.concat("userPass: " + (userPass == null ? null : "****") + "\n");
			errMessage = errMessage.concat("connectIp: " + connectIp + "\n");

			errMessage = errMessage.concat("Exception: " + ex.getMessage() + "\n");

			String clsNm = Thread.currentThread().getStackTrace()[2].getClassName();
			int ix = clsNm.lastIndexOf(".");

			clsNm = clsNm.substring(ix + 1, clsNm.length());
			String mthNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int idxLine = Thread.currentThread().getStackTrace()[2].getLineNumber();
			String caller = clsNm + "." + mthNm + "()" + ":" + idxLine;

			// Unlike sndRecord, this receive path only logs the error and does not request a
			// reconnect.
			logger.info(caller + "\n" + "message: " + errMessage );
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			String errMessage = "";
			errMessage = errMessage.concat("Cmd: " + Cmd + "\n");
			errMessage = errMessage.concat("userId: " + userId + "\n");
			errMessage = errMessage.concat("userPass: " + (userPass == null ? null : "****") + "\n");
			errMessage = errMessage.concat("connectIp: " + connectIp + "\n");

			errMessage = errMessage.concat("Exception: " + e.getMessage() + "\n");

			String clsNm = Thread.currentThread().getStackTrace()[2].getClassName();
			int ix = clsNm.lastIndexOf(".");

			clsNm = clsNm.substring(ix + 1, clsNm.length());
			String mthNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int idxLine = Thread.currentThread().getStackTrace()[2].getLineNumber();
			String caller = clsNm + "." + mthNm + "()" + ":" + idxLine;

			logger.info(caller + "\n" + "message: " + errMessage );
		}
		return bresult;
	}

	/**
	 * Writes the header, the three fixed fields, serverSize, ruleSize and then the optional tail;
	 * it returns true only after the flush, otherwise it logs, reconnects and returns false.
	 */
	@Override
	public boolean sndRecord(DataOutputStream dat) {
		try
		{			
		
			//Header Area
			byte[] usrIDLenBuf = RecordUtil.stringTobyteArray(this.userId, 51, 0);
			byte[] usrPassLenBuf = RecordUtil.stringTobyteArray(this.userPass, 101, 0);
			byte[] extDidBuf = RecordUtil.stringTobyteArray(this.connectIp, 51, 203);


			// The base Size is the 8 header bytes, the three encoded field lengths, and 4 + 4 for
			// serverSize and ruleSize.
			this.Size = usrIDLenBuf.length + 8 + usrPassLenBuf.length + extDidBuf.length + 4 + 4;
			
			byte[] ruleBuf = null;
			// The tail is sent only when ruleXml is non-null, and its encoded length is then added
			// to Size.
			if( this.ruleXml != null ) 
			{
				ruleBuf = RecordUtil.stringTobyteArray(this.ruleXml, ruleXml.length(), 0);
				this.Size = this.Size + ruleBuf.length;
			}	
			// Cmd, Size
			dat.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dat.writeInt(RecordUtil.convertIntEndian(this.Size));
			// user Id Pass
			dat.write(usrIDLenBuf);
			dat.write(usrPassLenBuf);
			dat.write(extDidBuf);
			// serverSize and ruleSize are written from the fields as they currently stand; this
			// method does not derive either of them.
			dat.writeInt(RecordUtil.convertIntEndian(this.serverSize));
			dat.writeInt(RecordUtil.convertIntEndian(this.ruleSize));
			
			// Tail Area ( Rule Xml Area )
			if( ruleBuf != null )
				dat.write(ruleBuf);
			// Pushes the buffered record out before success is reported.
			dat.flush();
			return true;
		}
		catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			String errMessage = "";
			errMessage = errMessage.concat("Cmd: " + Cmd + "\n");
			errMessage = errMessage.concat("userId: " + userId + "\n");
			errMessage = errMessage.concat("userPass: " + (userPass == null ? null : "****") + "\n");
			errMessage = errMessage.concat("connectIp: " + connectIp + "\n");

			errMessage = errMessage.concat("Exception: " + ex.getMessage() + "\n");

			String clsNm = Thread.currentThread().getStackTrace()[2].getClassName();
			int ix = clsNm.lastIndexOf(".");

			clsNm = clsNm.substring(ix + 1, clsNm.length());
			String mthNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int idxLine = Thread.currentThread().getStackTrace()[2].getLineNumber();
			String caller = clsNm + "." + mthNm + "()" + ":" + idxLine;

			logger.info(caller + "\n" + "message: " + errMessage );
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			String errMessage = "";
			errMessage = errMessage.concat("Cmd: " + Cmd + "\n");
			errMessage = errMessage.concat("userId: " + userId + "\n");
			errMessage = errMessage.concat("userPass: " + (userPass == null ? null : "****") + "\n");
			errMessage = errMessage.concat("connectIp: " + connectIp + "\n");

			errMessage = errMessage.concat("Exception: " + e.getMessage() + "\n");

			String clsNm = Thread.currentThread().getStackTrace()[2].getClassName();
			int ix = clsNm.lastIndexOf(".");

			clsNm = clsNm.substring(ix + 1, clsNm.length());
			String mthNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int idxLine = Thread.currentThread().getStackTrace()[2].getLineNumber();
			String caller = clsNm + "." + mthNm + "()" + ":" + idxLine;

			logger.info(caller + "\n" + "message: " + errMessage );
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		return false;
	}
}
