/*
 * Maps a file-info record between a BaseRecord's tail bytes and named fields, and writes file-info
 * and file-query records to a stream. The receive methods slice tailData at fixed offsets. The
 * send methods write Cmd, Size and fixed-width fields. Any failure is printed, passed with this
 * class's key to Util.reconnectSocketServer, and becomes a false return.
 */
package translate.socket;

import com.belrolia.record.BaseRecord;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

public class FileInfoRecord extends BaseRecord {
	public String fileName;
	public String path;
	public String lang;
	public String outPath;
	public String targetLang;
	public int flags;
	public int length;
	
	private static final String logKey = "c";
	
	static {
		Logger.getLogger("");
	}
	
	public boolean receiveRecordForFileInfo(BaseRecord br){
		boolean ret = false;
		
		// Cleared first, so a record that fails before the lang field leaves lang empty rather
		// than holding the previous record's value.
		lang = "";
		
		try{
			
			this.Cmd = br.Cmd;
			this.Size = br.Size;
			
			// The tail layout is name at 0-59, path at 60-187, lang at 188-195 and flags at
			// 196-199 as a little-endian int, so tailData needs at least 200 bytes; a shorter
			// array throws IndexOutOfBoundsException, which is caught below. trim() also strips
			// NUL padding, since it removes every char up to U+0020.
			this.fileName = new String(br.tailData,0,60,"UTF-8").trim();
			this.path = new String(br.tailData,60,128,"UTF-8").trim();
			this.lang = new String(br.tailData,188,8,"UTF-8").trim();
			this.flags = ByteBuffer.wrap(br.tailData,196,4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	
			// The output-side fields mirror the input ones, so getTargetLang, getOutPath and
			// getLength return lang, path and flags.
			this.targetLang = lang;
			this.outPath = path;
			this.length = flags;
			
			ret = true;
		}catch(Exception e){
			e.printStackTrace();
			Util.reconnectSocketServer(logKey,e.getMessage());
		}
		
		return ret;
	}

	public boolean sendRecordForFileInfo(DataOutputStream dos){
		boolean ret = false;
		
		byte[] mFileName = RecordUtil.stringTobyteArray(this.fileName, 60, 0);
		byte[] mPath = RecordUtil.stringTobyteArray(this.path, 128, 0);
		byte[] mLang = RecordUtil.stringTobyteArray(this.lang, 8, 0);
		// 8 header bytes plus the 60 + 128 + 8 field bytes plus the 4-byte flags int gives 8 + 196
		// + 4 = 208.
		Size=208;
		
		try{
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(mFileName);
			dos.write(mPath);
			dos.write(mLang);
			dos.writeInt(RecordUtil.convertIntEndian(flags));
			dos.flush();
			ret = true;
		}catch(Exception e){
			e.printStackTrace();
			Util.reconnectSocketServer(logKey,e.getMessage());
		}
		return ret;
	}
	
	public boolean sendRecordForFileQuery(DataOutputStream dos){
		boolean ret = false;
		
		byte[] mFileName = RecordUtil.stringTobyteArray(this.fileName, 60, 0);
		byte[] mPath = RecordUtil.stringTobyteArray(this.path, 128, 0);
		byte[] mLang = RecordUtil.stringTobyteArray("", 8, 0);
		// This is the info layout without the flags int, 8 + 196 = 204, and the lang field is sent
		// empty.
		Size=204;
		
		try{
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(mFileName);
			dos.write(mPath);
			dos.write(mLang);
			dos.flush();
			ret = true;
		}catch(Exception e){
			e.printStackTrace();
			Util.reconnectSocketServer(logKey,e.getMessage());
		}
		return ret;
	}


	public int getLength() {
		return length;
	}

	public String getOutPath() {
		return outPath;
	}

	public String getTargetLang() {
		return targetLang;
	}
	
	public boolean receiveRecordForLang(BaseRecord br){
		boolean ret = false;
		
		this.targetLang = "";
		
		try{
			
			this.Cmd = br.Cmd;
			this.Size = br.Size;
			
			this.fileName = new String(br.tailData,0,60,"UTF-8").trim();
			this.path = new String(br.tailData,60,128,"UTF-8").trim();
			this.lang = new String(br.tailData,188,8,"UTF-8").trim();
	
			this.targetLang = this.lang;
			
			ret = true;
		}catch(Exception e){
			e.printStackTrace();
			Util.reconnectSocketServer(logKey,e.getMessage());
		}
		
		return ret;
	}

}
