/*
 * Frames a record on a DataInputStream or DataOutputStream as two ints, Cmd and Size, each passed
 * through RecordUtil.convertIntEndian, followed by Size − 8 bytes of payload held in tailData.
 * rcvRecord fills Cmd, Size and tailData from the stream. sndRecord rebuilds tailData from tailXml
 * when that is set, recomputes Size, then writes the header and the payload. Subclasses override
 * one or both methods with their own field layouts. On failure both methods log, call
 * Util.reconnectSocketServer and return false instead of throwing.
 */
package com.belrolia.record;

import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class BaseRecord {

	public static final String TAG = "BaseRecord";
	public int Cmd					;				//  4
	public int Size					;				//  4
	public String tailXml		;		// - 가변 size만큼?
	/**
	 * Payload after the 8-byte header: rcvRecord fills it, and sndRecord replaces it from tailXml
	 * whenever tailXml is non-null.
	 */
	public byte tailData[] = null;
	
	private static final Logger logger = Logger.getLogger("");

	/**
	 * Reads exactly length bytes in chunks of at most 8192, so the buffer grows with the bytes
	 * that actually arrive instead of being allocated from the declared length up front; 20000
	 * bytes come in as reads of up to 8192, 8192 and 3616. If the stream ends early, EOFException
	 * is thrown, and length 0 returns an empty array.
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

    public boolean rcvRecord(DataInputStream dis) {
    	
    	boolean result = false;
    	try {    		

    		Cmd = RecordUtil.convertIntEndian(dis.readInt());
    		Size = RecordUtil.convertIntEndian(dis.readInt());

    		// Size counts the header itself, so only values above 8 carry a payload: Size 108
    		// reads 100 bytes, while Size 8 or less leaves tailData as it was.
    		if(Size > 8) {
    			tailData = readBytes(dis, Size - 8);
    		}

            result = true;
		} 
    	catch(Exception e) {
    		
    		e.printStackTrace();
    		 
    		String cmd = "Cmd: " + Cmd + "\n";
    		String mTailData = "tailXml: " + tailXml + "\n";
    		String exceptionMessage = "Exception: " + e.getMessage() + "\n";
            
            String message = cmd + mTailData + exceptionMessage;
            // Index 2 skips getStackTrace and this method, so the logged class, method and line
            // are those of the caller.
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
    		String classNameSplit[] = className.split("\\.");
            className = classNameSplit[classNameSplit.length-1];
       		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
       		int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
       		logger.info(className + "." + methodName + "():" + lineNumber + "\n" + "message: " + message);
            
			String exceptionSocket = TAG;
			String exceptionMesaage = e.getMessage();
			
			Util.reconnectSocketServer(exceptionSocket, exceptionMesaage);
    	}
    	
        return result;
    }

	public boolean sndRecord(DataOutputStream dos) {
		
		boolean result = false;
		
		// Size is recomputed on each send from tailXml; with a null tailXml any existing tailData
		// goes out and is counted.
		Size = 8;
		
		if(tailXml != null) {
			tailData = RecordUtil.stringTobyteArray(tailXml, tailXml.length(), 0);
		}
		if(tailData != null)
			Size += tailData.length;
		
		try {
			// The header is written in the same order and with the same conversion that rcvRecord
			// uses to read it.
			dos.writeInt( RecordUtil.convertIntEndian(Cmd) );
			dos.writeInt( RecordUtil.convertIntEndian(Size) );
			if(tailData != null && tailData.length > 0)
				dos.write( tailData );
			dos.flush();
			
			result = true;
		}
		catch (Exception e) {
    		
			e.printStackTrace();
    		 
    		String cmd = "Cmd: " + Cmd + "\n";
    		String mTailData = "tailXml: " + tailXml + "\n";
    		String exceptionMessage = "Exception: " + e.getMessage() + "\n";
            
            String message = cmd + mTailData + exceptionMessage;
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
    		String classNameSplit[] = className.split("\\.");
            className = classNameSplit[classNameSplit.length-1];
       		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
       		int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
       		logger.info(className + "." + methodName + "():" + lineNumber + "\n" + "message: " + message);
            
			String exceptionSocket = TAG;
			String exceptionMesaage = e.getMessage();
			
			Util.reconnectSocketServer(exceptionSocket, exceptionMesaage);
		}
        return result;
	}
}
