/*
 * Decodes a BaseRecord whose tail holds a 60-byte id, a little-endian body length and a JSON body
 * into a TranslationRecord and a FileVO built from its url, languages and file name. Only
 * IOException and JsonParseException are caught, and they are printed with no reconnect.
 */
package translate.socket;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.belrolia.data.FileVO;
import com.belrolia.record.BaseRecord;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.translate.model.TranslationRecord;

public class FileTranslateRecord extends BaseRecord {

	private String json;
	private int bodyLength;
	private FileVO fileVo;
	
	private TranslationRecord translateJob = null;

	public FileVO getFileVo() {
		return fileVo;
	}
	
	public TranslationRecord getTranslateJob() {
		return translateJob;
	}

	public void setFileVo(FileVO fileVo) {
		this.fileVo = fileVo;
	}

	public void setJson(String json) {
	}
	
	public void setTranslateJob(TranslationRecord translateJob) {
		this.translateJob = translateJob;
	}

	public boolean rcvRecord(BaseRecord br){
		boolean ret = false;
		
		try{
			
			this.Cmd = br.Cmd;
			this.Size = br.Size;
			
			// 64 is the 60-byte id plus the 4-byte length; a null tailData throws
			// NullPointerException, which is not caught here.
			if (br.tailData.length < 64) {
				throw new IOException("record too short: " + br.tailData.length);
			}
			String job_id = new String(br.tailData,0,60,"UTF-8").trim();
			this.bodyLength = ByteBuffer.wrap(br.tailData,60,4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			// The body must fit after the 64-byte prefix: with a 100-byte tail, bodyLength may be
			// 0 to 36.
			if (this.bodyLength < 0 || this.bodyLength > br.tailData.length - 64) {
				throw new IOException("invalid body length: " + this.bodyLength);
			}

			this.json = new String(br.tailData,64,this.bodyLength,"UTF-8").trim();
			this.setJson(this.json);
			
			// A Gson parse error, or null from empty JSON, is treated as a failed record
			// and returns false.
			this.translateJob = new Gson().fromJson(this.json.toString(), TranslationRecord.class);
			if (this.translateJob == null) {
				throw new IOException("empty record body");
			}
			this.setTranslateJob(this.translateJob);
			
			// Each successful call builds a fresh FileVO, replacing the one from any earlier
			// record.
			fileVo = new FileVO();
			fileVo.setTFilePath(this.translateJob.getUrl());
			fileVo.setSource_lang(this.translateJob.getSourceLang());
			fileVo.setTarget_lang(this.translateJob.getTargetLang());
			fileVo.setFileName(this.translateJob.getFileName());
			this.setFileVo(fileVo);
			
			
			ret = true;
		}catch(IOException | JsonParseException ioe){
			ioe.printStackTrace();
		}
		return ret;
	}
}
