/*
 * Sends and receives NS state records. rcvRecord takes a header already read into a BaseRecord,
 * reads the rest of the record from the stream, and keeps it as trimmed UTF-8 text in tailXml. It
 * does not fill serverSeq, state, connectType, userId or sendId; sndRecord writes those fields in
 * a fixed layout. Receive errors post event 105 to PresentationTask, send errors request a
 * socket-server reconnect, and both paths return false.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import app.filetransfer.PresentationTask;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

/**
 * NS STATE 정보 
 * 
 */
public class NsStateRecord extends BaseRecord{
	
	private static final Logger logger = Logger.getLogger("");
	
	public int serverSeq;   // 서버 시퀀스
	public int state;       // 상태값
	public int connectType; // 접속 타입
	public String userId;   // 사용자 아이디
	public String sendId;   // 발신자 아이디
	
	/**
	 * Size counts the 8 header bytes already consumed, so exactly Size - 8 more bytes are read. A
	 * stream that ends early throws EOFException, which is handled by the IOException branch.
	 */
	public boolean rcvRecord(DataInputStream dataInputStream, BaseRecord base) {
		
		try {
			Cmd = base.Cmd;
			Size = base.Size;
			
			// Rejecting a Size below 8 keeps the read length non-negative. A Size of exactly 8
			// yields an empty tailData and an empty tailXml.
			if (Size < 8) {
				throw new IOException("invalid record size: " + Size);
			}
			
			// 데이타가 올 때까지 block상태로 대기시킨다.
			// 데이타를 받게 되면, BUFF에 데이타를 저장한다.
			tailData = readBytes(dataInputStream, Size - 8);
			
			// read시 문자열 데이타의 염려되는 부분에 zero로 채운다.
			RecordUtil.fillZeroByteArray(tailData);
			
			// byte array를 string으로 변환
			tailXml = new String(tailData, "UTF-8").trim();
			
			return true;
			
		} catch (java.net.SocketTimeoutException se) {
			se.printStackTrace();

			String s = "Cmd: " + Cmd + "\n" //
					+ "serverSeq: " + serverSeq + "\n" //
					+ "state: " + state + "\n" //
					+ "connectType: " + connectType + "\n" //
					+ "userId: " + userId + "\n" //
					+ "sendId: " + sendId + "\n" //
					+ "Exception: " + se.getMessage() + "\n";

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String simpleClassname = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(simpleClassname + "." + methodName + "():" + lineNumber + "\n" //
					+ "message: " + s);
			
			se.printStackTrace();
			
			String errorMessage = "receive socket error with message = " + se.getMessage();
					
			// Both timeouts and other I/O failures on receive post event 105; unlike sndRecord,
			// nothing here reconnects.
			PresentationTask.getInstance().postEvent(new PresentationTask.Event(105));
			
			
		} catch (IOException i) {
			i.printStackTrace();
			

			String s = "Cmd: " + Cmd + "\n" //
					+ "serverSeq: " + serverSeq + "\n" //
					+ "state: " + state + "\n" //
					+ "connectType: " + connectType + "\n" //
					+ "userId: " + userId + "\n" //
					+ "sendId: " + sendId + "\n" //
					+ "Exception: " + i.getMessage() + "\n";

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String simpleClassname = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(simpleClassname + "." + methodName + "():" + lineNumber + "\n" //
					+ "message: " + s);
			
			String errorMessage = "receive socket error with message = " + i.getMessage();
			
			PresentationTask.getInstance().postEvent(new PresentationTask.Event(105));
			
		}
		
		// This line is reached only after a catch block runs; success returns true inside the try.
		return false;
		
		
	}
	
	/**
	 * Reads exactly length bytes in chunks of at most 8192, looping because read may return fewer
	 * bytes than asked. For example, length 20000 takes at least three reads: 8192, 8192 and 3616.
	 * Length 0 returns an empty array without reading, and end of stream before length bytes
	 * throws EOFException.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		byte[] buf = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	/**
	 * Writes five ints, then the two ID fields. Size is 20 for Cmd, Size, serverSeq, state and
	 * connectType, plus both ID arrays; for example, 20 + 51 + 51 = 122 if each ID comes back at
	 * 51 bytes.
	 */
	@Override
	public boolean sndRecord(DataOutputStream dataOutputStream) {
		
		try {
			byte[] userIdArry = RecordUtil.stringTobyteArray(userId, 51, 0);
			byte[] sendIdArry = RecordUtil.stringTobyteArray(sendId, 51, 102);
			
			Size = 20
					+ userIdArry.length 
					+ sendIdArry.length;
			
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(Cmd));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(Size));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(serverSeq));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(state));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(connectType));
			dataOutputStream.write(userIdArry);
			dataOutputStream.write(sendIdArry);

			dataOutputStream.flush();
			return true;
			
			
		} catch (SocketTimeoutException se) {
			se.printStackTrace();

			String s = "Cmd: " + Cmd + "\n" //
					+ "serverSeq: " + serverSeq + "\n" //
					+ "state: " + state + "\n" //
					+ "connectType: " + connectType + "\n" //
					+ "userId: " + userId + "\n" //
					+ "sendId: " + sendId + "\n" //
					+ "Exception: " + se.getMessage() + "\n";

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String simpleClassname = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(simpleClassname + "." + methodName + "():" + lineNumber + "\n" //
					+ "message: " + s);
			se.printStackTrace();

			Util.reconnectSocketServer("BaseRecord", se.getMessage());
		} catch (IOException i) {
			i.printStackTrace();

			String s = "Cmd: " + Cmd + "\n" //
					+ "serverSeq: " + serverSeq + "\n" //
					+ "state: " + state + "\n" //
					+ "connectType: " + connectType + "\n" //
					+ "userId: " + userId + "\n" //
					+ "sendId: " + sendId + "\n" //
					+ "Exception: " + i.getMessage() + "\n";

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String simpleClassname = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(simpleClassname + "." + methodName + "():" + lineNumber + "\n" //
					+ "message: " + s);
			i.printStackTrace();
			
			Util.reconnectSocketServer("BaseRecord", i.getMessage());
		}
		
		// This line is reached only after a catch block runs; a successful send returns true
		// inside the try.
		return false;
		
	}

}
