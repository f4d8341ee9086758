/*
 * Reads and writes fixed-layout socket records for file transfer, file viewing and encryption-key
 * exchange. Every method uses the same header of three ints (Cmd, then Size, then gubun), each
 * passed through RecordUtil.convertIntEndian, followed by a padded body. The rcv methods fill the
 * fields Cmd, Size, gubun, fileData, fileByte and tailXml from a DataInputStream, and the snd
 * methods write from those fields. The methods come in pairs: rcvRecordForFile and
 * sndRecordForFile carry raw bytes, the viewer pairs send fileData and read back a URL or a status
 * string, and the encrypt-key pair puts the key at offset 8 of the body. On a caught failure every
 * method calls Util.reconnectSocketServer and returns false, and most also log the field values;
 * rcvRecordForViewer also posts an EventBus event to the screen that ActivityStack reports as
 * pending.
 */
package com.belrolia.record;

import com.belrolia.activity.BaseActivity;
import com.belrolia.activity.ChatImageGalleryActivity;
import com.belrolia.activity.ChatViewActivity;
import com.belrolia.activity.ActivityStack;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;

public class FsFileRecord extends BaseRecord {
	/**
	 * TAG is the label passed to Util.reconnectSocketServer from every catch block in this class.
	 */
	private static final String TAG = "FsFileRecord";
	private static final Logger logger = Logger.getLogger("");
	
	/**
	 * This is the third header int, read and written right after Size. Every rcv method overwrites
	 * it except the two viewer readers, which read it and discard it.
	 */
	public int gubun;
	public String fileData;			// 파일명
	public byte[] fileByte = null;	// 바이트 데이터 

	@Override
	public boolean rcvRecord(DataInputStream dis) {
		boolean ret = true;
		try {
			// The header order is fixed: Cmd, then Size, then gubun. Reading these out of order
			// would shift every later byte of the record.
			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());

			gubun = RecordUtil.convertIntEndian(dis.readInt());
			// The body is read as a fixed block of 4096 plus get4module(4096) bytes, whatever the
			// Size just read says, so the amount consumed never depends on Size.
			int tmpSize = RecordUtil.get4module(4096);
			byte[] tmp = new byte[4096 + tmpSize];
			dis.readFully(tmp, 0, tmp.length);
			RecordUtil.fillZeroByteArray(tmp);
			// trim() strips leading and trailing characters up to U+0020, which includes NUL, so
			// padding at the end of the block does not reach fileData.
			fileData = new String(tmp, "UTF-8").trim();

		} catch (Exception e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\ngubun: " + gubun
					+ "\nfileData: " + fileData
					+ "\nfileByte: " + fileByte
					+ "\nException: " + e.getMessage()
					+ "\n";
			// Index 2 of the current thread's stack trace is the caller of this method (index 0 is
			// getStackTrace and index 1 is this method), so the logged class, method and line
			// point at whoever invoked it.
			String classPath = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classPath.substring(classPath.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber
					+ "\nmessage: " + message);
			// Any failure, such as an EOFException from readInt or readFully partway through a
			// record, ends in a reconnect rather than an attempt to realign the stream.
			Util.reconnectSocketServer(TAG, e.getMessage());
			ret = false;
		}

		return ret;
	}
	
	@Override
	public boolean sndRecord(DataOutputStream dos) {
		boolean ret = true;
		byte[] to = null;
		
		try {
			
			// fileData becomes the fixed body through stringTobyteArray(fileData, 4096, 4096),
			// with the same arguments the viewer senders use.
			to = RecordUtil.stringTobyteArray(fileData, 4096, 4096);			
			// This record always sends 0 in the Size header, and rcvRecord does not use Size to
			// size its read.
			Size = 0;

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.writeInt(RecordUtil.convertIntEndian(gubun));
			dos.write(to);
			
			dos.flush();
	
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\ngubun: " + gubun
					+ "\nfileData: " + fileData
					+ "\nfileByte: " + fileByte
					+ "\nException: " + e.getMessage()
					+ "\n";
			String classPath = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classPath.substring(classPath.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber
					+ "\nmessage: " + message);
			Util.reconnectSocketServer(TAG, e.getMessage());
			ret = false;
		} catch (Exception e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\ngubun: " + gubun
					+ "\nfileData: " + fileData
					+ "\nfileByte: " + fileByte
					+ "\nException: " + e.getMessage()
					+ "\n";
			String classPath = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classPath.substring(classPath.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber
					+ "\nmessage: " + message);
			Util.reconnectSocketServer(TAG, e.getMessage());
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Reads a raw chunk: the header, then exactly 4096 bytes into tailData, of which only the
	 * first Size bytes are the payload.
	 */
	public boolean rcvRecordForFile(DataInputStream dis) {
		boolean ret = true;
		
		try {
			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());

			gubun = RecordUtil.convertIntEndian(dis.readInt());
			tailData = new byte[4096];
			dis.readFully(tailData, 0, tailData.length);
			
			// Size must lie in 0..4096. It is checked before the copy, so arraycopy cannot run
			// past tailData and new byte[Size] never gets a negative length.
			if (Size < 0 || Size > tailData.length) {
				throw new IOException("invalid record size: " + Size);
			}
			
			// For Size 1000, fileByte is a new 1000-byte copy of tailData[0..999], and Size 0
			// gives an empty array. For Size 4096, fileByte is tailData itself, so a change to one
			// shows in the other.
			if (Size != tailData.length) {
				fileByte = new byte[Size];
				System.arraycopy(tailData, 0, fileByte, 0, fileByte.length);	
			} else {
				fileByte = tailData;
			}

		} catch (Exception e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\ngubun: " + gubun
					+ "\nfileData: " + fileData
					+ "\nfileByte: " + fileByte
					+ "\nException: " + e.getMessage()
					+ "\n";
			String classPath = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classPath.substring(classPath.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber
					+ "\nmessage: " + message);
			Util.reconnectSocketServer(TAG, e.getMessage());
			ret = false;		
		}
		
		return ret;
	}
	
	/**
	 * Sends data as the payload: Size is data.length, and data is copied to offset 0 of the block
	 * from stringTobyteArray. For example, 1000 bytes fill positions 0..999, and the rest keep
	 * what stringTobyteArray put there.
	 */
	public boolean sndRecordForFile(DataOutputStream dos, byte[] data) {
		boolean ret = true;
		byte[] to = null;
		
		try {
			
			Size = data.length;
			to = RecordUtil.stringTobyteArray("", 4096, 4096);			
			// If data is longer than the block, arraycopy throws IndexOutOfBoundsException; a null
			// data throws earlier at data.length. Both end in the catch, which reconnects and
			// returns false.
			System.arraycopy(data, 0, to, 0, data.length);			
			
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.writeInt(RecordUtil.convertIntEndian(gubun));
			dos.write(to);
			
			dos.flush();
	
		} catch (Exception e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\ngubun: " + gubun
					+ "\nfileData: " + fileData
					+ "\nfileByte: " + fileByte
					+ "\nException: " + e.getMessage()
					+ "\n";
			String classPath = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classPath.substring(classPath.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber
					+ "\nmessage: " + message);
			Util.reconnectSocketServer(TAG, e.getMessage());
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Receives a viewer reply whose body is a URL string and passes it, with the fileData this
	 * record already holds, to the screen that ActivityStack reports as pending.
	 */
	public boolean rcvRecordForViewer(DataInputStream dis) {
		boolean ret = false;
		
		try {
			// 헤더 값은 읽기만 하고 필드에 저장하지 않음
			RecordUtil.convertIntEndian(dis.readInt());
			RecordUtil.convertIntEndian(dis.readInt());
	
			RecordUtil.convertIntEndian(dis.readInt());
			int tmpSize = RecordUtil.get4module(4096);
			byte[] tmp = new byte[4096 + tmpSize];
			dis.readFully(tmp, 0, tmp.length);
			RecordUtil.fillZeroByteArray(tmp);		
			// Like the other readers, this one trims, so trailing spaces or blanks left after the
			// zero fill are stripped from the URL.
			String viewUrl = new String(tmp,"UTF-8").trim();
			
			// The branches are tested in order, and only the first match posts an event. If the
			// pending object is none of the three types, nothing is posted but the method still
			// returns true. The field names differ per event; for example, GalleryEvent gets the
			// URL in name and fileData in path.
			if (ActivityStack.getInstance().peekPendingEvent() instanceof ChatViewActivity) {
				ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(38);
				event.viewUrl = viewUrl;
				// fileData is not read from the stream; it is whatever value this record held
				// before the call.
				event.fileData = fileData;
				EventBus.getDefault().post(event);
			} else if(ActivityStack.getInstance().peekPendingEvent() instanceof BaseActivity){
				BaseActivity.FileActionEvent event = new BaseActivity.FileActionEvent(2);
				event.requestUrl = viewUrl;
				event.fileName = fileData;
				EventBus.getDefault().post(event);
			} else if(ActivityStack.getInstance().peekPendingEvent() instanceof ChatImageGalleryActivity) {
				ChatImageGalleryActivity.GalleryEvent event = new ChatImageGalleryActivity.GalleryEvent(2);
				event.name = viewUrl;
				event.path = fileData;
				EventBus.getDefault().post(event);
			}
			
			String viewUrlLog = "rcvRecordForViewer: devuser01 viewUrl = " + viewUrl;
			String fileDataLog = "rcvRecordForViewer: devuser01 fileData = " + fileData;
			String lastObjectLog = "rcvRecordForViewer: devuser01 getLastObject = " + ActivityStack.getInstance().peekPendingEvent();
			// ret becomes true only after the body was read and the dispatch ran. On an exception
			// the catch reconnects and false is returned.
			ret = true;	
			
		} catch (Exception e) {
			e.printStackTrace();
			Util.reconnectSocketServer(TAG, e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * Reads a status reply of the form code|text and returns true only for the exact text
	 * 100|delete_success.
	 */
	public boolean rcvRecordForViewerDelete(DataInputStream dis) {
		boolean ret = false;
		
		try {
			// 헤더 값은 읽기만 하고 필드에 저장하지 않음
			RecordUtil.convertIntEndian(dis.readInt());
			RecordUtil.convertIntEndian(dis.readInt());
	
			RecordUtil.convertIntEndian(dis.readInt());
			int tmpSize = RecordUtil.get4module(4096);
			byte[] tmp = new byte[4096 + tmpSize];
			dis.readFully(tmp, 0, tmp.length);
			RecordUtil.fillZeroByteArray(tmp);		
			String result = new String(tmp,"UTF-8").trim();
			String resultA = null;
			String resultB = null;

			int nReturnVal = -1;
			
			if(result != null){				
				String value[];	
				// A reply without '|', including an empty one, splits into a single element, so
				// value[1] throws and the catch turns that into a reconnect and false.
				value = result.split("\\|");
				resultA = "rcvRecordForViewer result 1 : " + value[0];
				resultB = "rcvRecordForViewer result 2 : " + value[1];				
				// The switch compares the whole trimmed string. Codes 101 to 104 set nReturnVal to
				// 1 through 4, and any other text leaves it at -1; all of these return false.
				switch(result){
					case "100|delete_success" : 
						nReturnVal = 0;
						break;
						
					case "101|cache_does_not_exist" : 
						nReturnVal = 1;
						break;
						
					case "102|delete_fail" : 
						nReturnVal = 2;
						break;
						
					case "103|viewer_file_does_not_exist" : 
						nReturnVal = 3;
						break;
						
					case "104|error" : 
						nReturnVal = 4;
						break;
						
					default :
						break;
				}
				
				if(nReturnVal == 0){
					ret = true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Util.reconnectSocketServer(TAG, e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * Sends fileData as a viewer request, in the same 4096-sized body that sndRecord uses.
	 */
	public boolean sndRecordForViewer(DataOutputStream dos) {
		boolean ret = false;
		byte[] to = null;
		
		try {
			to = RecordUtil.stringTobyteArray(fileData, 4096, 4096);			
			Size = to.length;

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			// The Size header is the constant 4096, not the Size field that was just set from
			// to.length.
			dos.writeInt(RecordUtil.convertIntEndian(4096));
			dos.writeInt(RecordUtil.convertIntEndian(gubun));
			dos.write(to);
			
			dos.flush();
			ret = true;	

		} catch (SocketTimeoutException e) {
			Util.reconnectSocketServer(TAG, e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Util.reconnectSocketServer(TAG, e.getMessage());
			e.printStackTrace();
		}
		
		return ret;
	}
	public boolean sndRecordForViewerDelete(DataOutputStream dos) {
		boolean ret = false;
		byte[] to = null;
		
		try {
			to = RecordUtil.stringTobyteArray(fileData, 4096, 4096);			
			Size = to.length;

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(4096));
			dos.writeInt(RecordUtil.convertIntEndian(gubun));
			dos.write(to);
			
			dos.flush();
			ret = true;	

		} catch (SocketTimeoutException e) {
			Util.reconnectSocketServer(TAG, e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Util.reconnectSocketServer(TAG, e.getMessage());
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Puts the encoded key at offset 8 of a padded 4096-sized block, leaving bytes 0..7 as
	 * stringTobyteArray("", 4096, 4096) produced them.
	 */
	public boolean sndRecordEncryptKey(DataOutputStream dos, String encryptKey) {
		boolean ret = true;
		byte[] encryptKeyByte = null;
		byte[] to = null;
		
		try {
			encryptKeyByte = RecordUtil.stringTobyteArray(encryptKey, 128, 0);			
			// Size counts 8 + 4 + the key bytes; for example, a key that encodes to 128 bytes
			// gives 140.
			Size = 8 + 4 + encryptKeyByte.length;
			to = RecordUtil.stringTobyteArray("", 4096, 4096);
			// The block must be at least 8 bytes longer than the key, or arraycopy throws and the
			// catch reconnects.
			System.arraycopy(encryptKeyByte, 0, to, 8, encryptKeyByte.length);			

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.writeInt(RecordUtil.convertIntEndian(gubun));
			dos.write(to);
			
			dos.flush();
	
		} catch (Exception e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\ngubun: " + gubun
					+ "\nfileData: " + fileData
					+ "\nfileByte: " + fileByte
					+ "\nException: " + e.getMessage()
					+ "\n";
			String classPath = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classPath.substring(classPath.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber
					+ "\nmessage: " + message);
			Util.reconnectSocketServer(TAG, e.getMessage());
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Reads a 4096-byte body and keeps all of it as text in tailXml. When Size is positive, it
	 * also decodes Size bytes starting at offset 8 into fileData.
	 */
	public boolean rcvRecordEncryptKey(DataInputStream dis) {
		boolean ret = true;
		try {
			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());

			gubun = RecordUtil.convertIntEndian(dis.readInt());
			byte[] tmp = new byte[4096];
			dis.readFully(tmp, 0, tmp.length);
			RecordUtil.fillZeroByteArray(tmp);
			tailXml = new String(tmp, "UTF-8").trim();

			if (Size > 0) {
				// Size may be at most 4096 - 8 = 4088, the bytes left after offset 8; for example,
				// Size 100 takes tmp[8..107]. A Size of 0 or less leaves fileData unchanged.
				if (Size > tmp.length - 8) {
					throw new IOException("invalid record size: " + Size);
				}
				byte[] getBytes = new byte[Size];
				// The copy reads tmp after fillZeroByteArray has run on it, so fileData sees the
				// same bytes that went into tailXml.
				System.arraycopy(tmp, 8, getBytes, 0, getBytes.length);
				
				fileData = new String(getBytes, "UTF-8").trim(); 
			};
			
		} catch (Exception e) {
			e.printStackTrace();
			String message = "Cmd: " + Cmd
					+ "\ngubun: " + gubun
					+ "\nfileData: " + fileData
					+ "\nfileByte: " + fileByte
					+ "\nException: " + e.getMessage()
					+ "\n";
			String classPath = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classPath.substring(classPath.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber
					+ "\nmessage: " + message);
			Util.reconnectSocketServer(TAG, e.getMessage());
			ret = false;
			
		}
		return ret;
	}

}
