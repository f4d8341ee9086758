/*
 * Reads and writes one fixed-layout handshake record over a data stream. The record has two int
 * header fields, Cmd and Size, each passed through RecordUtil.convertIntEndian, followed by four
 * fixed-width text fields: user id, certificate key, challenge and session. rcvRecord fills the
 * public fields from the stream, and sndRecord writes those same fields back in the same order, so
 * the two must change together if a field is added or resized. Both methods catch their own I/O
 * failures, log the field values tagged with the caller, ask Util.reconnectSocketServer to
 * reconnect, and report the failure by returning false instead of throwing.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

/*
 * 
 * DSAuth 핸드쉐이크
 * 
 */

public class DsHandShakeRecord extends BaseRecord {
	private final static Logger logger = Logger.getLogger("");

	public int serverSize;
	public String userId;
	public String pukCertKey;
	public String challenge;
	public String session;

	
	public DsHandShakeRecord() {	
	}
	
	/**
	 * Consumes exactly 8 header bytes plus 51 + 513 + 33 + ServerSessionLen field bytes; Size is
	 * stored as read but never used to decide how much to consume.
	 */
	@Override
	public boolean rcvRecord(DataInputStream dat) {
		// Starts true and is cleared only in the catch blocks, so a normal return means all four
		// fields were read.
		boolean bresult = true;
		try
		{
			
			int usrIDLen = 51;
			int pukCertKeyLen = 513;
			int cmdChallengeLen = 33;
			// The session width is 33 plus whatever RecordUtil.get4module yields for 630;
			// sndRecord passes the same 33 and 630 to stringTobyteArray for the session field.
			int ServerSessionLen =  33 +  RecordUtil.get4module(630);
			
			byte[] usrIDLenBuf = new byte[usrIDLen];
			byte[] pukCertKeyBuf = new byte[pukCertKeyLen];
			byte[] cmdChallengeBuf = new byte[cmdChallengeLen];
			byte[] ServerSessionBuf = new byte[ServerSessionLen];
			
			// readInt blocks until four bytes arrive and throws EOFException, which is an
			// IOException, if the stream ends first.
			this.Cmd = RecordUtil.convertIntEndian(dat.readInt());
			this.Size = RecordUtil.convertIntEndian(dat.readInt());
			
			// readFully either fills the whole buffer or throws, so a short stream ends in the
			// IOException branch rather than leaving a partly filled field.
			dat.readFully(usrIDLenBuf, 0, usrIDLen);
			RecordUtil.fillZeroByteArray(usrIDLenBuf);
			
			dat.readFully(pukCertKeyBuf, 0, pukCertKeyLen);
			RecordUtil.fillZeroByteArray(pukCertKeyBuf);
			
			dat.readFully(cmdChallengeBuf, 0, cmdChallengeLen);
			RecordUtil.fillZeroByteArray(cmdChallengeBuf);
			
			
			dat.readFully(ServerSessionBuf, 0, ServerSessionLen);
			RecordUtil.fillZeroByteArray(ServerSessionBuf);
			
			// The strings are built only after all four reads succeed, so on failure the fields
			// keep the values they had before this call, and those older values are what the catch
			// blocks log.
			this.userId = new String(usrIDLenBuf, "UTF-8").trim();
			this.pukCertKey = new String(pukCertKeyBuf, "UTF-8").trim(); // \0이 포함되어 있기 때문에 trim으로 처리한다.	
			this.challenge = new String(cmdChallengeBuf, "UTF-8").trim();
			this.session = new String(ServerSessionBuf, "UTF-8").trim(); // \0이 포함되어 있기 때문에 trim으로 처리한다.	

		}	
		catch (SocketTimeoutException ex) {
			// SocketTimeoutException is a subclass of IOException, so this catch must stay before
			// the general one; both branches log and reconnect in the same way.
			ex.printStackTrace();
			String errMessage = "";
			errMessage = errMessage.concat("Cmd: " + Cmd + "\n");
			errMessage = errMessage.concat("userId: " + userId + "\n");
			errMessage = errMessage.concat("pukCertKey: " + pukCertKey + "\n");
			errMessage = errMessage.concat("challenge: " + challenge + "\n");
			errMessage = errMessage.concat("session: " + session + "\n");

			errMessage = errMessage.concat("Exception: " + ex.getMessage() + "\n");

			// Element 2 of the current thread's stack trace is normally the frame that called
			// rcvRecord (0 is getStackTrace and 1 is this method), so the log names the caller.
			String clsNm = Thread.currentThread().getStackTrace()[2].getClassName();
			int ix = clsNm.lastIndexOf(".");

			// Keeps only the simple class name, e.g. a.b.Client becomes Client; if there is no
			// dot, lastIndexOf gives -1 and the whole name is kept.
			clsNm = clsNm.substring(ix + 1, clsNm.length());
			String mthNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int idxLine = Thread.currentThread().getStackTrace()[2].getLineNumber();
			String caller = clsNm + "." + mthNm + "()" + ":" + idxLine;

			logger.info(caller + "\n" + "message: " + errMessage );
			// Reconnection is requested with the tag BaseRecord and the exception message; bresult
			// then turns false so the caller sees the failure.
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
			bresult = false;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			String errMessage = "";
			errMessage = errMessage.concat("Cmd: " + Cmd + "\n");
			errMessage = errMessage.concat("userId: " + userId + "\n");
			errMessage = errMessage.concat("pukCertKey: " + pukCertKey + "\n");
			errMessage = errMessage.concat("challenge: " + challenge + "\n");
			errMessage = errMessage.concat("session: " + session + "\n");

			errMessage = errMessage.concat("Exception: " + e.getMessage() + "\n");

			String clsNm = Thread.currentThread().getStackTrace()[2].getClassName();
			int ix = clsNm.lastIndexOf(".");

			clsNm = clsNm.substring(ix + 1, clsNm.length());
			String mthNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int idxLine = Thread.currentThread().getStackTrace()[2].getLineNumber();
			String caller = clsNm + "." + mthNm + "()" + ":" + idxLine;

			logger.info(caller + "\n" + "message: " + errMessage );
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
			bresult = false;
		}
		return bresult;
	}

	/**
	 * Returns true only after all six writes and the flush have finished; any IOException is
	 * logged, a reconnect is requested, and control falls through to the final return false.
	 */
	@Override
	public boolean sndRecord(DataOutputStream dat) {
		try
		{			
			byte[] usrIDLenBuf = RecordUtil.stringTobyteArray(this.userId, 51, 0);
			byte[] pukCertKeyBuf = RecordUtil.stringTobyteArray(this.pukCertKey, 513, 0);
			byte[] cmdChallengeBuf = RecordUtil.stringTobyteArray(this.challenge, 33, 0);
			byte[] ServerSessionBuf = RecordUtil.stringTobyteArray(this.session, 33, 630);


			// Size counts the 8 header bytes plus the lengths of the four buffers that
			// stringTobyteArray actually returned, not the widths passed to it.
			this.Size = usrIDLenBuf.length + 8 + pukCertKeyBuf.length + cmdChallengeBuf.length + ServerSessionBuf.length;

			// The write order mirrors rcvRecord: Cmd, Size, user id, certificate key, challenge,
			// session.
			dat.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dat.writeInt(RecordUtil.convertIntEndian(this.Size));
			dat.write(usrIDLenBuf);
			dat.write(pukCertKeyBuf);
			dat.write(cmdChallengeBuf);
			dat.write(ServerSessionBuf);

			// Pushes any buffered bytes out before success is reported.
			dat.flush();
			return true;
		}
		catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			String errMessage = "";
			errMessage = errMessage.concat("Cmd: " + Cmd + "\n");
			errMessage = errMessage.concat("userId: " + userId + "\n");
			errMessage = errMessage.concat("pukCertKey: " + pukCertKey + "\n");
			errMessage = errMessage.concat("challenge: " + challenge + "\n");
			errMessage = errMessage.concat("session: " + session + "\n");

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
			errMessage = errMessage.concat("pukCertKey: " + pukCertKey + "\n");
			errMessage = errMessage.concat("challenge: " + challenge + "\n");
			errMessage = errMessage.concat("session: " + session + "\n");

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
