/*
 * Exchanges file-translation records over data streams. The translate send and receive share one
 * layout: an 8-byte cmd/size header followed by nine fixed-width string fields. A history reply
 * adds a length-prefixed JSON array, and the file-translate send ends with a zero result code. The
 * receive methods fill the public fields and then derive resultPath, fileVo or historyList from
 * them; the send methods encode the current fields and compute size with the header included.
 * Failures are printed, reported with this class's key through Util.reconnectSocketServer, and
 * returned as false.
 */
package translate.socket;

import com.google.gson.Gson;
import com.belrolia.data.FileVO;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.translate.model.TranslationStatus;

public class TranslateRecord {

	public int cmd;
	public int size;
	public String fileName;
	public String filePath;
	public String status;
	public String docPath;
	public String tFilePath;
	public String sourceLang;
	public String targetLang;
	public String sourceFileName;
	public String result;
	public String resultJson;
	public int jsonLength;
	/**
	 * Null until a history reply's JSON parses as an array; each call that parses replaces it with
	 * a new list.
	 */
	public List<TranslationStatus> historyList = null;
	private String resultPath;
	private FileVO fileVo;
	
	private static final String logKey = "a";
	
	/**
	 * Supplies exactly the three strings that sendRecordForFileTranslate encodes; the other string
	 * fields stay null and cmd stays 0 unless assigned.
	 */
	public TranslateRecord(String fileName, String filePath, String tFilePath) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.tFilePath = tFilePath;
	}
	
	public TranslateRecord(String fileName, String filePath, String status, String docPath, String tFilePath
			, String sourceLang, String targetLang, String sourceFileName, String result) {
		
		this.fileName = fileName;
		this.filePath = filePath;
		this.status = status;
		this.docPath = docPath;
		this.tFilePath = tFilePath;
		this.sourceLang = sourceLang;
		this.targetLang = targetLang;
		this.sourceFileName = sourceFileName;
		this.result = result;
	}

	public String getResultPath() {
		return resultPath;
	}


	public FileVO getFileVo() {
		return fileVo;
	}


	/**
	 * Mirrors the field order of sendRecordForTranslate, so the two must change together.
	 */
	public boolean receiveRecordForTranslate(DataInputStream dis) {
		boolean ret = false;
		try {
			// In wire order the field widths total 600 bytes after the header: 60 + 128 + 4 + 128
			// + 128 + 8 + 8 + 128 + 8. Each readFully blocks until its whole field arrives and
			// throws EOFException if the stream ends first.
			byte[] fileName = new byte[60];
			byte[] filePath = new byte[128];
			byte[] status = new byte[4];
			byte[] docPath = new byte[128];
			byte[] tFilePath = new byte[128];
			byte[] sourceLang = new byte[8];
			byte[] targetLang = new byte[8];
			byte[] sourceFileName = new byte[128];
			byte[] result = new byte[8];
			
			// cmd and size header are read but not kept
			RecordUtil.convertIntEndian(dis.readInt());
			RecordUtil.convertIntEndian(dis.readInt());
			dis.readFully(fileName, 0, fileName.length);
			RecordUtil.fillZeroByteArray(fileName);
			this.fileName = new String(fileName, "UTF-8").trim();
			dis.readFully(filePath, 0, filePath.length);
			RecordUtil.fillZeroByteArray(filePath);
			this.filePath = new String(filePath, "UTF-8").trim();
			dis.readFully(status, 0, status.length);
			RecordUtil.fillZeroByteArray(status);
			this.status = new String(status, "UTF-8").trim();
			dis.readFully(docPath, 0, docPath.length);
			RecordUtil.fillZeroByteArray(docPath);
			this.docPath = new String(docPath, "UTF-8").trim();
			dis.readFully(tFilePath, 0, tFilePath.length);
			RecordUtil.fillZeroByteArray(tFilePath);
			this.tFilePath = new String(tFilePath, "UTF-8").trim();
			dis.readFully(sourceLang, 0, sourceLang.length);
			RecordUtil.fillZeroByteArray(sourceLang);
			this.sourceLang = new String(sourceLang, "UTF-8").trim();
			dis.readFully(targetLang, 0, targetLang.length);
			RecordUtil.fillZeroByteArray(targetLang);
			this.targetLang = new String(targetLang, "UTF-8").trim();
			dis.readFully(sourceFileName, 0, sourceFileName.length);
			RecordUtil.fillZeroByteArray(sourceFileName);
			this.sourceFileName = new String(sourceFileName, "UTF-8").trim();
			dis.readFully(result, 0, result.length);
			RecordUtil.fillZeroByteArray(result);
			this.result = new String(result, "UTF-8").trim();
			
			String msg = "receiveRecordForTranslate: result = " + this.result;
			// The 8-byte result field is kept as resultPath, and fileVo is rebuilt from tFilePath
			// and the two languages.
			this.setResultPath(this.result);
			
			this.fileVo = new FileVO();
			this.fileVo.setTFilePath(this.tFilePath);
			this.fileVo.setSource_lang(this.sourceLang);
			this.fileVo.setTarget_lang(this.targetLang);
			this.setFileVo(this.fileVo);
			ret = true;
		} catch(Exception e) {
			e.printStackTrace();
			Util.reconnectSocketServer(logKey,e.getMessage()); 
		}

		return ret;
	}
	
	
	public boolean receiveRecordForTranslateHistory(DataInputStream dis) {
		boolean ret = false;
		try {
			byte[] fileName = new byte[60];
			byte[] filePath = new byte[128];
			byte[] tFilePath = new byte[128];

			// cmd and size header are read but not kept
			RecordUtil.convertIntEndian(dis.readInt());
			RecordUtil.convertIntEndian(dis.readInt());
			dis.readFully(fileName, 0, fileName.length);
			RecordUtil.fillZeroByteArray(fileName);
			this.fileName = new String(fileName, "UTF-8").trim();
			dis.readFully(filePath, 0, filePath.length);
			RecordUtil.fillZeroByteArray(filePath);
			this.filePath = new String(filePath, "UTF-8").trim();
			dis.readFully(tFilePath, 0, tFilePath.length);
			RecordUtil.fillZeroByteArray(tFilePath);
			this.tFilePath = new String(tFilePath, "UTF-8").trim();
			jsonLength = RecordUtil.convertIntEndian(dis.readInt());
			byte[] result_json = readBytes(dis, jsonLength);
			RecordUtil.fillZeroByteArray(result_json);
			this.resultJson = new String(result_json, "UTF-8").trim();
			String msg = "receiveRecordForTranslateHistory: result_json = " + this.resultJson;
			
			try {
				// Each array element is turned back into text and mapped by Gson to a
				// TranslationStatus, keeping array order.
				JSONArray jsonArray = new JSONArray(resultJson);
				historyList = new ArrayList<TranslationStatus>();
				Gson gson = new Gson();
				for(int i= 0; i < jsonArray.length(); i++) {
					TranslationStatus job = gson.fromJson(jsonArray.get(i).toString(), TranslationStatus.class);
					historyList.add(job);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = true;
		} catch(Exception e) {
			e.printStackTrace();
			Util.reconnectSocketServer(logKey,e.getMessage()); 
		}

		return ret;
	}

	// Send Record
	public boolean sendRecordForTranslate(DataOutputStream dos) {
		boolean result = false;
		try {
			
			byte[] mfileName = RecordUtil.stringTobyteArray(this.fileName, 60, 0);
			byte[] mfilePath = RecordUtil.stringTobyteArray(this.filePath, 128, 0);
			byte[] mstatus = RecordUtil.stringTobyteArray(this.status, 4, 0);
			byte[] mdocPath =  RecordUtil.stringTobyteArray(this.docPath, 128, 0);
			byte[] mtFilePath =  RecordUtil.stringTobyteArray(this.tFilePath, 128, 0);
			byte[] msourceLang = RecordUtil.stringTobyteArray(this.sourceLang, 8, 0);
			byte[] mtargetLang = RecordUtil.stringTobyteArray(this.targetLang, 8, 0);
			byte[] mSourceFileName = RecordUtil.stringTobyteArray(this.sourceFileName, 128, 0);
			byte[] mResult = RecordUtil.stringTobyteArray(this.result, 8, 600);
			
			// 8 bytes for the cmd and size header
			this.size = mfileName.length + 8
					+ mfilePath.length  
					+ mstatus.length
					+ mdocPath.length 
					+ mtFilePath.length
					+ msourceLang.length 
					+ mtargetLang.length
					+ mSourceFileName.length
					+ mResult.length;

			// If every field comes back at its requested width, size is 8 + 600 = 608, header
			// included.
			dos.writeInt(RecordUtil.convertIntEndian(this.cmd));
			dos.writeInt(RecordUtil.convertIntEndian(this.size));
			dos.write(mfileName);
			dos.write(mfilePath);
			dos.write(mstatus);
			dos.write(mdocPath);
			dos.write(mtFilePath);
			dos.write(msourceLang);
			dos.write(mtargetLang);
			dos.write(mSourceFileName);
			dos.write(mResult);
			dos.flush();
			result = true;
		} catch(SocketTimeoutException ste){
			Util.reconnectSocketServer(logKey,ste.getMessage());
			ste.printStackTrace();
		} catch (Exception e) {
			Util.reconnectSocketServer(logKey,e.getMessage());
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public boolean sendRecordForFileTranslate(DataOutputStream dos) {
		boolean result = false;
		try {
			
			byte[] mfileName = RecordUtil.stringTobyteArray(this.fileName, 60, 0);
			byte[] mfilePath = RecordUtil.stringTobyteArray(this.filePath, 128, 0);
			byte[] mtFilePath =  RecordUtil.stringTobyteArray(this.tFilePath, 128, 316);
			// Used only for its 4-byte length in size; the result code bytes actually sent come
			// from writeInt(0) below.
			byte[] mResultCode = new byte[4];
			
			
			/*
			 * typedef struct FILE_INFO
			 * {
					 char file_name[60];
					 char work_dir[128];
					 char out_dir[128];
					 int  result_code
			 * }
			 * */
			
			
			// 8 bytes for the cmd and size header
			this.size = mfileName.length + 8
					+ mfilePath.length  
					+ mtFilePath.length
					+ mResultCode.length;

			// At the requested widths, size is 8 + 60 + 128 + 128 + 4 = 328.
			dos.writeInt(RecordUtil.convertIntEndian(this.cmd));
			dos.writeInt(RecordUtil.convertIntEndian(this.size));
			dos.write(mfileName);
			dos.write(mfilePath);
			dos.write(mtFilePath);
			// Zero reads the same in either byte order, so this int needs no endian conversion.
			dos.writeInt(0);
			dos.flush();
			result = true;
		} catch(SocketTimeoutException ste){
			Util.reconnectSocketServer(logKey,ste.getMessage());
			ste.printStackTrace();
		} catch (Exception e) {
			Util.reconnectSocketServer(logKey,e.getMessage());
			e.printStackTrace();
		}
		
		return result;
	}


	public void setResultPath(String resultPath) {
		this.resultPath = resultPath;
		
	}


	public void setFileVo(FileVO fileVo) {
		this.fileVo = fileVo;
	}

	/**
	 * Works like the reader in TextTranslateRecord: up to 8192 bytes per read, EOFException if the
	 * stream ends early, IOException for a negative length, and a starting capacity capped at
	 * 8192. A length of 10000 from a stream that delivers full chunks takes reads of 8192 and
	 * 1808.
	 */
	private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
		if (length < 0) {
			throw new IOException("invalid length: " + length);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buf = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}
}
