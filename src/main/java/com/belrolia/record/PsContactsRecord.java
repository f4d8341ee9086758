/*
 * Asks the server for a member's details by sending the member id, then reads the reply back as
 * text. sndRecord writes the current Cmd, a size covering the header plus the id bytes, and the id
 * itself. rcvRecord reads the header, decodes the payload as UTF-8 into userInfoXml, and passes it
 * through UCARC4.decryptRC4 when it carries the marker. Both methods report an I/O failure by
 * returning false after logging and requesting a reconnect through Util.reconnectSocketServer.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.UCARC4;
import com.belrolia.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

/**
 * 회원 아이디를 보내고 회원 정보를 받는 레코드
 */
public class PsContactsRecord extends BaseRecord {
	
	private static final Logger logger = Logger.getLogger("");
	
	/**
	 * 회원의 아이디
	 */
	public String userId;
	
	/**
	 *  회원 정보
	 */
	public String userInfoXml;
	
	@Override
	public boolean rcvRecord(DataInputStream dis){
		// result starts true and is cleared only in the catch blocks, so a frame with no payload
		// still counts as success and leaves userInfoXml unchanged.
		boolean result = true;
		try{
			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());

			// Size counts the 8-byte header, so a Size of 40 reads 32 payload bytes.
			if(Size > 8){
				tailData = new byte[Size - 8];
				dis.readFully(tailData, 0,tailData.length);
				// trim strips leading and trailing characters at or below space, including zero
				// padding bytes, before the marker check.
				userInfoXml = new String(tailData, "UTF-8").trim();
				//"OTS"로 시작하면 ARC4로 암호화된 문장이므로 복호화한다.
				if(userInfoXml.startsWith("OTS")){
					// Characters 4 to 10 are passed as the key and everything from index 11 on as
					// the data, so character 3 is skipped; the reply must be at least 11
					// characters long for these substrings.
					userInfoXml = UCARC4.decryptRC4(userInfoXml.substring(4, 11), userInfoXml.substring(11, userInfoXml.length()));
				}
			}
		}catch(SocketTimeoutException e){
			// This handler comes before the IOException one because SocketTimeoutException is its
			// subclass; in the reverse order the second catch would not compile.
			e.printStackTrace();
			result = false;
			String message = "Cmd: "+Cmd+"\n"+  
							 "userId: "+userId+"\n"+
							 "userInfoXml: "+userInfoXml+"\n"+
							 "Exception: "+e.getMessage()+"\n";
			// Stack index 2 names the caller of this method rather than this method itself.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className+"."+methodName+"():"+lineNum+"\n"+"message: "+message);
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}catch(IOException e){
			e.printStackTrace();
			result = false;
			String message = "Cmd: "+Cmd+"\n"+  
							 "userId: "+userId+"\n"+
							 "userInfoXml: "+userInfoXml+"\n"+
							 "Exception: "+e.getMessage()+"\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className+"."+methodName+"():"+lineNum+"\n"+"message: "+message);
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		return result;
	}
	
	@Override
	public boolean sndRecord(DataOutputStream dos){
		boolean result = true;
		try{
			// userId must be non-null, since its length sizes the conversion; Size uses the
			// resulting array length, so "abc" converted to 3 bytes gives a Size of 11.
			byte[] baUserid = RecordUtil.stringTobyteArray(userId, userId.length(), 0);
			Size = baUserid.length + 8;
			// Cmd is not assigned in this class, so whatever value the field already holds is
			// sent, and the caller sets it before sending.
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(baUserid);
			dos.flush();
		}catch(SocketTimeoutException e){
			e.printStackTrace();
			// A failed write or flush returns false once the reconnect has been requested.
			result = false;
			String message = "Cmd: "+Cmd+"\n"+  
							 "userId: "+userId+"\n"+
							 "userInfoXml: "+userInfoXml+"\n"+
							 "Exception: "+e.getMessage()+"\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className+"."+methodName+"():"+lineNum+"\n"+"message: "+message);
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}catch(IOException e){
			e.printStackTrace();
			result = false;
			String message = "Cmd: "+Cmd+"\n"+  
							 "userId: "+userId+"\n"+
							 "userInfoXml: "+userInfoXml+"\n"+
							 "Exception: "+e.getMessage()+"\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className+"."+methodName+"():"+lineNum+"\n"+"message: "+message);
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		return result;
	}
}
