/*
 * Sends a text-translation request and reads the reply over data streams. The layout is an 8-byte
 * cmd/size header, name (60), category (8), language code (8) and result code (8), then two length
 * ints, then the source and translated text bytes. The constructor fills the request fields, and
 * sendRecordForTextTranslate writes them with an empty translated field.
 * receiveRecordForTextTranslate reads the reply and fills resultText and resultLang. Failures are
 * printed, reported with this class's key through Util.reconnectSocketServer, and returned as
 * false.
 */
package translate.socket;

import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class TextTranslateRecord {

	public int cmd;
	public int size;
	public String name;
	public String category;
	public String langCode;
	public String sourceText;
	public String translated;
	public int sourceLength;
	public int translatedLength;
	public String resultLang = "";
	public String resultText = "";
	
	private static final String logKey = "b";
	
	/**
	 * cmd is not set here; it stays 0 unless the caller assigns the public field before sending.
	 */
	public TextTranslateRecord(String name, String category, String langCode, String sourceText) {		
		this.name = name;
		this.category = category;
		this.langCode = langCode;
		this.sourceText = sourceText;
	}
	
	public String getResultText() {
		return resultText;
	}
	
	public String getResultLang() {
		return resultLang;
	}


	public boolean receiveRecordForTextTranslate(DataInputStream dis) {
		
		// Only resultText is reset on each call; resultLang keeps its earlier value (empty on a
		// new object) when the reply carries no language code.
		resultText = "";
		boolean result = false;
		try {
			byte[] name = new byte[60];
			byte[] category = new byte[8];
			byte[] langCode = new byte[8];
			byte[] resultCode = new byte[8];
			
			// cmd and size header are read but not kept
			RecordUtil.convertIntEndian(dis.readInt());
			RecordUtil.convertIntEndian(dis.readInt());
			dis.readFully(name, 0, name.length);
			RecordUtil.fillZeroByteArray(name);
			this.name = new String(name, "UTF-8").trim();
			dis.readFully(category, 0, category.length);
			RecordUtil.fillZeroByteArray(category);
			this.category = new String(category, "UTF-8").trim();
			dis.readFully(langCode, 0, langCode.length);
			RecordUtil.fillZeroByteArray(langCode);
			this.langCode = new String(langCode, "UTF-8").trim();
			dis.readFully(resultCode, 0, resultCode.length);
			RecordUtil.fillZeroByteArray(resultCode);
			String results = new String(resultCode, "UTF-8").trim();
			
			// Both lengths come from the stream and drive readBytes; a negative value makes
			// readBytes throw, which ends in a false return.
			sourceLength = RecordUtil.convertIntEndian(dis.readInt());
			translatedLength = RecordUtil.convertIntEndian(dis.readInt());
			
			byte[] source = readBytes(dis, sourceLength);
			RecordUtil.fillZeroByteArray(source);
			sourceText = new String(source, "UTF-8").trim();
			
			byte[] translated = readBytes(dis, translatedLength);
			RecordUtil.fillZeroByteArray(translated);
			this.translated = new String(translated, "UTF-8").trim();
			
			// An empty translation leaves resultText as the empty string set at the start.
			if(!CmmStringUtil.nullCheck(this.translated, "").isEmpty()) {
				this.resultText = this.translated;
			}
			if(!CmmStringUtil.nullCheck(this.langCode, "").isEmpty()) {
				this.resultLang = this.langCode;
			}
			result = true;
		} catch(Exception e) {
			e.printStackTrace();
			Util.reconnectSocketServer(logKey,e.getMessage()); 
		}

		return result;
	}

	
	public boolean sendRecordForTextTranslate(DataOutputStream dos) {
		boolean result = false;
		try {
			byte[] mname = RecordUtil.stringTobyteArray(this.name, 60, 0);
			byte[] mcategory = RecordUtil.stringTobyteArray(this.category, 8, 0);
			byte[] mlangCode = RecordUtil.stringTobyteArray(this.langCode, 8, 0);
			byte[] resultCode = RecordUtil.stringTobyteArray("", 8, 0); 
			// A null sourceText throws NullPointerException here, before anything is written, so
			// the method returns false.
			byte[] mSourceText = RecordUtil.stringTobyteArray(this.sourceText, this.sourceText.length(), 0);
			byte[] mTranslatedText = RecordUtil.stringTobyteArray("", 8, 0);

			
			// fixed fields, header and both length ints take 100 bytes, the empty translated text 8
			this.size = mSourceText.length + 100 + 8;

			// The announced size counts the header itself, so a 5-byte source array gives 5 + 100
			// + 8 = 113.
			dos.writeInt(RecordUtil.convertIntEndian(this.cmd));
			dos.writeInt(RecordUtil.convertIntEndian(this.size));
			dos.write(mname);
			dos.write(mcategory);
			dos.write(mlangCode);
			dos.write(resultCode);
			dos.writeInt(RecordUtil.convertIntEndian(mSourceText.length));
			dos.writeInt(RecordUtil.convertIntEndian(mTranslatedText.length));
			dos.write(mSourceText);
			dos.write(mTranslatedText);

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

	/**
	 * Reads exactly length bytes in chunks of up to 8192, because read may return fewer bytes than
	 * asked; if the stream ends first it throws EOFException. The starting capacity is capped at
	 * 8192, so a large announced length allocates nothing up front. For example, 20000 takes at
	 * least three reads (8192, 8192, 3616), and 0 returns an empty array.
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
