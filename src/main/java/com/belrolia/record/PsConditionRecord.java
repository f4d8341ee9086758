/*
 * Frames the keep-alive exchange on the presence connection as two header ints, command then total
 * size, followed by optional payload bytes. rcvRecord reads one such frame into the inherited Cmd,
 * Size and tailData fields. sndRecord and sndRecordForCesco build Size from the header plus their
 * payload and write the frame. When any of the three methods catches an exception, it logs the
 * caller's class, method and line and then calls Util.reconnectSocketServer.
 */
package com.belrolia.record;

import com.belrolia.data.LoginUserVO;
import com.belrolia.data.OrgVO;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.apache.log4j.Logger;

/**
 * 서버와 맺은 Presence연결의 유지상태를 위한 레코드(PS;Presence Server)
 */
public class PsConditionRecord extends BaseRecord {

	private static final Logger logger = Logger.getLogger("");
	
	@Override
	public boolean rcvRecord(DataInputStream dis){
		boolean result = false;
		try{
			// Both header ints pass through RecordUtil.convertIntEndian before use, matching the
			// conversion the send methods apply when writing.
			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());
			//데이터가 있을 경우
			if(Size > 8){
				tailData = new byte[Size - 8];
				dis.readFully(tailData, 0,tailData.length);
			}
			result = true;
		}catch(Exception e){
			e.printStackTrace();
			String message = "Cmd: "+Cmd+"\n"+  
							 "tailXml: "+tailXml+"\n"+
							 "Exception: "+e.getMessage()+"\n";
			// Index 2 of the current thread's stack skips getStackTrace and this method, so the
			// log line names the caller.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className+"."+methodName+"():"+lineNum+"\n"+"message: "+message);
			// The result stays false, so the caller sees the failure after the reconnect has been
			// requested.
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		return result;
	}
	
	@Override
	public boolean sndRecord(DataOutputStream dos){
		boolean result = false;
		Cmd = 6007;
		// Size is reset to the bare header on each call so that lengths from an earlier send do
		// not carry over.
		Size = 8;
		byte[] baTailData=null;
		String s=tailXml;
		if(s!=null){
			// Size grows by the byte array's length, not the string's length.
			baTailData=RecordUtil.stringTobyteArray(s,s.length(),0);   
			tailData=baTailData;
			if (tailData != null) {
				Size += tailData.length;
			}
		}
		try{
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			if (tailData != null && tailData.length > 0) {
				dos.write(tailData);
			}
			dos.flush();
			result = true;
		}catch(Exception e){
			e.printStackTrace();
			String message = "Cmd: "+Cmd+"\n"+  
							 "tailXml: "+tailXml+"\n"+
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

	public boolean sndRecordForCesco(DataOutputStream dos){
		boolean result = true;
		Cmd = 6008;
		// The org code comes from the first entry of the login user's org list; if that entry or
		// the user's buddy data is missing, the exception lands in the catch and the method
		// returns false.
		try{
			//조직 코드를 받아온다.
			String orgCode = ((OrgVO)LoginUserVO.sharedInstance().getOrgList().get(0)).getClassId();
			// The user id and org code are requested as fixed-size fields of 51 and 11 bytes; with
			// those lengths and no tailXml, Size comes to 70.
			byte[] baId = RecordUtil.stringTobyteArray(LoginUserVO.sharedInstance().getBuddyVo().getUserId(), 51,0);   
			byte[] baOrgCode = RecordUtil.stringTobyteArray(orgCode, 11, '>');
			
			// Size is taken from the actual array lengths, so it matches the bytes written below.
			Size = 8 + baId.length + baOrgCode.length;
			byte[] baTailData=null;
			String s=tailXml;
			if(s!=null){
				baTailData=RecordUtil.stringTobyteArray(s,s.length(),0);   
				tailData=baTailData;
				if (tailData != null) {
					Size += tailData.length;
				}
			}
			// Field order on the wire is command, size, user id, org code, then the optional
			// payload.
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(baId);
			dos.write(baOrgCode);
			if (tailData != null && tailData.length > 0) {
				dos.write(tailData);
			}
			dos.flush();
		}catch(Exception e){
			e.printStackTrace();
			// Unlike the other two methods, result starts true here and is cleared only when an
			// exception is caught.
			result = false;
			String message = "Cmd: "+Cmd+"\n"+  
							 "tailXml: "+tailXml+"\n"+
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
