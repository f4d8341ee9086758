/*
 * Sends a handshake record: the header, then fixed-width blocks for userId, pukCertKey, challenge
 * and session, then ipinfo sized to its own length. Each field goes through
 * RecordUtil.stringTobyteArray, Size becomes 8 plus all the array lengths, and the blocks are
 * written in the same order they are summed. Receiving is inherited from BaseRecord. An
 * IOException is logged with every field value, handed to Util.reconnectSocketServer and turned
 * into false.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class DsHandShakeOTPRecord extends BaseRecord {

	public String userId;
	public String pukCertKey;
	public String challenge;
	public String session;
	public String ipinfo;
	public int serverSize;

	private static final Logger logger = Logger.getLogger("");

	@Override
	public boolean sndRecord(DataOutputStream dos) {
		try {
			byte cuid[] = RecordUtil.stringTobyteArray(this.userId, 51, 0);
			byte puk[] = RecordUtil.stringTobyteArray(this.pukCertKey, 512 + 1, 0);
			byte cha[] = RecordUtil.stringTobyteArray(this.challenge, 32 + 1, 0);
			byte session[] = RecordUtil.stringTobyteArray(this.session, 32 + 1, 630);
			// ipinfo.length() is called directly, so a null ipinfo throws NullPointerException,
			// which is not caught here and propagates to the caller.
			byte ipinfo[] = RecordUtil.stringTobyteArray(this.ipinfo, this.ipinfo.length(), 0);

			// If each fixed block has the width it asks for, Size is 8 + 51 + 513 + 33 + 33 = 638
			// plus the ipinfo bytes.
			this.Size = 8 + cuid.length + puk.length + cha.length + session.length + ipinfo.length;

			dos.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(this.Size));
			dos.write(cuid);
			dos.write(puk);
			dos.write(cha);
			dos.write(session);
			dos.write(ipinfo);
			// flush pushes the whole record out before success is reported.
			dos.flush();
			
			return true;
		}
		catch (SocketTimeoutException e) {
			
			e.printStackTrace();
			
			String cmd = "Cmd: " + Cmd + "\n";
			String muserId = "userId: " + userId + "\n";
			String mpukCertKey = "pukCertKey: " + pukCertKey + "\n";
			String mchallenge = "challenge: " + challenge + "\n";
			String msession = "session: " + session + "\n";
			String mipinfo = "ipinfo: " + ipinfo + "\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";
			
			String message = cmd + muserId + mpukCertKey + mchallenge + msession + mipinfo + exceptionMessage;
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
			String mpukCertKey = "pukCertKey: " + pukCertKey + "\n";
			String mchallenge = "challenge: " + challenge + "\n";
			String msession = "session: " + session + "\n";
			String mipinfo = "ipinfo: " + ipinfo + "\n";
			String exceptionMessage = "Exception: " + e.getMessage() + "\n";
			
			String message = cmd + muserId + mpukCertKey + mchallenge + msession + mipinfo + exceptionMessage;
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
}
