/*
 * Decodes fetch-response packets from a DataInputStream into this record's public fields. Each
 * receive method reads Cmd and Size, then fixed-width header fields, and treats the bytes left up
 * to Size as result data. That tail is decoded into resultData as UTF-8, through CmmStringUtil, or
 * as EUC-KR, depending on encodeUTF and encodePartialUTF; rcvRecordLz4 first LZ4-decompresses it
 * to a stated length. On any IOException a method logs every field through tracelog, calls
 * Util.reconnectSocketServer and returns false, keeping whatever fields were set before the
 * failure. hasData then tells callers whether resultData holds a usable result.
 */
package com.belrolia.record;

import com.ixdetix.LZ4;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

/**
* 조회 응답 레코드 클래스
* 헤더 필드와 결과 데이터를 수신한다.
*/
public class FetchResponseRecord extends BaseRecord {

	/**
	 * 로그 출력용 로거
	 */
	private static final Logger logger = Logger.getLogger("");

	/**
	 * Set by receiveChatLineKeyRecord and by rcvChatUnreadUsers.
	 */
	public String chatLineKey;

	/**
	 * Set only by rcvChatUnreadUsers.
	 */
	public String chatRoomKey;
	public String lineKey;

	public String key;
	public int dbkind;
	public int dmlkind;
	public int rowOrPage;
	public int returnRow;
	/**
	 * Left unchanged by a receive call whose Size leaves no tail bytes, so it can still hold an
	 * earlier packet's result.
	 */
	public String resultData;

	public String userId;
	/**
	 * Byte length of the unread list as sent by the peer; rcvChatUnreadUsers rejects negative
	 * values before allocating.
	 */
	public int unreadCntListSize;
	public String unreadCntList;

	/**
	 * Defaults to true, so encodePartialUTF only takes effect once this is set to false.
	 */
	public boolean encodeUTF = true;

	/**
	 * The two-argument receive overloads overwrite this, and the value stays on the instance for
	 * later calls.
	 */
	public boolean encodePartialUTF = false;

	public FetchResponseRecord() {
	}

	/**
	 * Returns false for null, for an empty string, and for the server's literal "No data." reply,
	 * which is compared after trimming.
	 */
	public boolean hasData() {
		/* 결과 "No data." 일 때도 반환 값 없음으로 표시 */
		if (this.resultData != null && !"".equals(this.resultData) && !"No data.".equals(this.resultData)) {
			return true;
		}
		return false;
	}

	/*
	 * 수신 메서드를 호출한 위치(클래스, 메서드, 줄 번호)와 함께 메시지를 기록한다.
	 */
	private void tracelog(String message) {
		// With the usual stack layout (0 is getStackTrace, 1 is tracelog, 2 is the receive
		// method), element 3 is the receive method's caller. When a two-argument overload was
		// used, that caller is the overload itself.
		String className = Thread.currentThread().getStackTrace()[3].getClassName();
		String simpleName = className.substring(className.lastIndexOf(".") + 1);
		String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
		logger.info(simpleName + "." + methodName + "():" + lineNumber + "\n" + message);
	}

	@Override
	public boolean rcvRecord(DataInputStream di) {
		try {

			byte[] userid = new byte[51];
			// The key width depends on RecordUtil.get4module, so every later offset in this packet
			// shifts with that helper's result.
			int keyLen = RecordUtil.get4module(180) + 129;
			byte[] key = new byte[keyLen];
			int index;

			// [packet format]
			this.Cmd = RecordUtil.convertIntEndian(di.readInt());
			this.Size = RecordUtil.convertIntEndian(di.readInt());

			di.readFully(userid, 0, 51);
			RecordUtil.fillZeroByteArray(userid);

			di.readFully(key, 0, keyLen);
			RecordUtil.fillZeroByteArray(key);
			// String.trim strips leading and trailing characters up to U+0020, which includes NUL,
			// so zero padding in the fixed-width field is removed.
			this.userId = new String(userid, "UTF-8").trim() ;
			this.key = new String(key, "UTF-8").trim();

			// CMD, SIZE, USER ID, KEY
			index = 8 + 51 + keyLen;

			int tempBuf;

			tempBuf = RecordUtil.convertIntEndian(di.readInt());
			index += 4;
			dbkind = tempBuf;

			tempBuf = RecordUtil.convertIntEndian(di.readInt());
			index += 4;
			dmlkind = tempBuf;

			tempBuf = RecordUtil.convertIntEndian(di.readInt());
			index += 4;
			rowOrPage = tempBuf;

			tempBuf = RecordUtil.convertIntEndian(di.readInt());
			index += 4;
			returnRow = tempBuf;

			// req value len
			tempBuf = RecordUtil.convertIntEndian(di.readInt());
			// This value only moves the stream past its field; the tail length is taken from Size
			// instead.
			index += 4;

			// After the five ints, index is 79 + keyLen. For example, Size = 79 + keyLen + 10
			// yields a 10-byte tail. If Size is not larger, nothing more is read and tailData and
			// resultData keep their old values.
			if (Size > index) {
				this.tailData = new byte[this.Size - index];
				di.readFully(this.tailData, 0, this.tailData.length);

				// Decoding order: UTF-8 when encodeUTF is set, otherwise CmmStringUtil's
				// conversion when encodePartialUTF is set, otherwise plain EUC-KR.
				if (encodeUTF) {
					this.resultData = new String(this.tailData, "UTF-8").trim();
				} else {
					if (encodePartialUTF) {
						this.resultData = CmmStringUtil.convertEuckrToUtf8(this.tailData);
					} else {
						this.resultData = new String(this.tailData, "euc-kr").trim();
					}
				}
			}

			return true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			tracelog("message: " + "Cmd: " + Cmd + "\n" + "userId: " + userId + "\n" + "key: " + key + "\n" + "chatLineKey: " + chatLineKey + "\n" + "dbkind: " + dbkind + "\n" + "dmlkind: " + dmlkind + "\n" + "rowOrPage: " + rowOrPage + "\n" + "returnRow: " + returnRow + "\n" + "resultData: "
					+ resultData + "\n" + "encodeUTF: " + encodeUTF + "\n" + "encodePartialUTF: " + encodePartialUTF + "\n" + "chatRoomKey: " + chatRoomKey + "\n" + "lineKey: " + lineKey + "\n" + "unreadCntListSize: " + unreadCntListSize + "\n" + "unreadCntList: " + unreadCntList + "\n"
					+ "Exception: " + e.getMessage() + "\n");
			// SocketTimeoutException is a subclass of IOException, so it must be caught first;
			// both branches log the same fields and call the same reconnect.
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		} catch (IOException ie) {
			ie.printStackTrace();
			tracelog("message: " + "Cmd: " + Cmd + "\n" + "userId: " + userId + "\n" + "key: " + key + "\n" + "chatLineKey: " + chatLineKey + "\n" + "dbkind: " + dbkind + "\n" + "dmlkind: " + dmlkind + "\n" + "rowOrPage: " + rowOrPage + "\n" + "returnRow: " + returnRow + "\n" + "resultData: "
					+ resultData + "\n" + "encodeUTF: " + encodeUTF + "\n" + "encodePartialUTF: " + encodePartialUTF + "\n" + "chatRoomKey: " + chatRoomKey + "\n" + "lineKey: " + lineKey + "\n" + "unreadCntListSize: " + unreadCntListSize + "\n" + "unreadCntList: " + unreadCntList + "\n"
					+ "Exception: " + ie.getMessage() + "\n");
			Util.reconnectSocketServer("BaseRecord", ie.getMessage());
		}
		return false;
	}

	/**
	 * Sets encodePartialUTF on the instance, then reads the packet with
	 * rcvRecord(DataInputStream).
	 */
	public boolean rcvRecord(DataInputStream di, boolean partialEncodeUTF) {
		this.encodePartialUTF = partialEncodeUTF;
		return rcvRecord(di);
	}

	/*
	 * 결과 데이터가 LZ4로 압축된 응답을 수신한다.
	 */
	public boolean rcvRecordLz4(DataInputStream di) {
		try {

			byte[] userid = new byte[51];
			int keyLen = RecordUtil.get4module(180) + 129;
			byte[] key = new byte[keyLen];
			int index;

			// [packet format]
			this.Cmd = RecordUtil.convertIntEndian(di.readInt());
			this.Size = RecordUtil.convertIntEndian(di.readInt());

			di.readFully(userid, 0, 51);
			RecordUtil.fillZeroByteArray(userid);

			di.readFully(key, 0, keyLen);
			RecordUtil.fillZeroByteArray(key);
			this.userId = new String(userid, "UTF-8").trim();
			this.key = new String(key, "UTF-8").trim();

			// CMD, SIZE, USER ID, KEY
			index = 8 + 51 + keyLen;

			int tempBuf;

			tempBuf = RecordUtil.convertIntEndian(di.readInt());
			index += 4;
			dbkind = tempBuf;

			tempBuf = RecordUtil.convertIntEndian(di.readInt());
			index += 4;
			dmlkind = tempBuf;

			tempBuf = RecordUtil.convertIntEndian(di.readInt());
			index += 4;
			rowOrPage = tempBuf;

			tempBuf = RecordUtil.convertIntEndian(di.readInt());
			index += 4;
			returnRow = tempBuf;

			// 압축 해제 후 데이터 길이
			int src_len = RecordUtil.convertIntEndian(di.readInt());
			index += 4;

			// The header layout matches rcvRecord's, so the compressed tail spans Size minus (79 +
			// keyLen) bytes.
			if (Size > index) {
				this.tailData = new byte[this.Size - index];
				di.readFully(this.tailData, 0, this.tailData.length);

				// A negative length would make ByteBuffer.allocate throw IllegalArgumentException,
				// which neither catch handles. Throwing IOException sends it through the logging
				// and reconnect path. The tail has already been consumed at this point.
				if (src_len < 0) {
					throw new IOException("invalid decompressed length: " + src_len);
				}

				byte[] byteRawData = ByteBuffer.allocate(src_len).array(); // 원래크기 메모리 할당
				LZ4 lz4 = new LZ4(); // LZ4 생성자 호출
				// The third argument is the expected decompressed length, so byteRawData is sized
				// to match it exactly.
				lz4.decompress(this.tailData, byteRawData, src_len); // 압축풀기!
				if (encodeUTF) {
					this.resultData = new String(byteRawData, "UTF-8").trim();
				} else {
					if (encodePartialUTF) {
						this.resultData = CmmStringUtil.convertEuckrToUtf8(byteRawData);
					} else {
						this.resultData = new String(byteRawData, "euc-kr").trim();
					}
				}
			}

			return true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			tracelog("message: " + "Cmd: " + Cmd + "\n" + "userId: " + userId + "\n" + "key: " + key + "\n" + "chatLineKey: " + chatLineKey + "\n" + "dbkind: " + dbkind + "\n" + "dmlkind: " + dmlkind + "\n" + "rowOrPage: " + rowOrPage + "\n" + "returnRow: " + returnRow + "\n" + "resultData: "
					+ resultData + "\n" + "encodeUTF: " + encodeUTF + "\n" + "encodePartialUTF: " + encodePartialUTF + "\n" + "chatRoomKey: " + chatRoomKey + "\n" + "lineKey: " + lineKey + "\n" + "unreadCntListSize: " + unreadCntListSize + "\n" + "unreadCntList: " + unreadCntList + "\n" + "Exception: " + e.getMessage() + "\n");
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		} catch (IOException ie) {
			ie.printStackTrace();
			tracelog("message: " + "Cmd: " + Cmd + "\n" + "userId: " + userId + "\n" + "key: " + key + "\n" + "chatLineKey: " + chatLineKey + "\n" + "dbkind: " + dbkind + "\n" + "dmlkind: " + dmlkind + "\n" + "rowOrPage: " + rowOrPage + "\n" + "returnRow: " + returnRow + "\n" + "resultData: "
					+ resultData + "\n" + "encodeUTF: " + encodeUTF + "\n" + "encodePartialUTF: " + encodePartialUTF + "\n" + "chatRoomKey: " + chatRoomKey + "\n" + "lineKey: " + lineKey + "\n" + "unreadCntListSize: " + unreadCntListSize + "\n" + "unreadCntList: " + unreadCntList + "\n"
					+ "Exception: " + ie.getMessage() + "\n");
			Util.reconnectSocketServer("BaseRecord", ie.getMessage());
		}
		return false;
	}

	/**
	 * Same as the rcvRecord overload, but for the LZ4 variant: the flag is stored before decoding.
	 */
	public boolean rcvRecordLz4(DataInputStream di, boolean partialEncodeUTF) {
		this.encodePartialUTF = partialEncodeUTF;
		return rcvRecordLz4(di);

	}

	/**
	 * Reads a shorter packet: Cmd, Size and a 129-byte chat line key, followed directly by the
	 * result data.
	 */
	public boolean receiveChatLineKeyRecord(DataInputStream di) {
		try {

			byte[] chatLineKey = new byte[129];

			// [packet format]
			this.Cmd = RecordUtil.convertIntEndian(di.readInt());
			this.Size = RecordUtil.convertIntEndian(di.readInt());

			di.readFully(chatLineKey, 0, 129);
			RecordUtil.fillZeroByteArray(chatLineKey);
			this.chatLineKey = new String(chatLineKey, "UTF-8").trim() ;

			// CMD, SIZE, CHATLINE KEY 이후가 결과 데이터
			if (Size > 137) {
				tailData = new byte[this.Size - 137];
				di.readFully(this.tailData, 0, tailData.length);

				if (encodeUTF) {
					this.resultData = new String(this.tailData, "UTF-8").trim();
				} else {
					if (encodePartialUTF) {
						this.resultData = CmmStringUtil.convertEuckrToUtf8(this.tailData);
					} else {
						this.resultData = new String(this.tailData, "euc-kr").trim();
					}
				}
			}
			return true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			tracelog("message: " + "Cmd: " + Cmd + "\n" + "userId: " + userId + "\n" + "key: " + key + "\n" + "chatLineKey: " + chatLineKey + "\n" + "dbkind: " + dbkind + "\n" + "dmlkind: " + dmlkind + "\n" + "rowOrPage: " + rowOrPage + "\n" + "returnRow: " + returnRow + "\n" + "resultData: "
					+ resultData + "\n" + "encodeUTF: " + encodeUTF + "\n" + "encodePartialUTF: " + encodePartialUTF + "\n" + "chatRoomKey: " + chatRoomKey + "\n" + "lineKey: " + lineKey + "\n" + "unreadCntListSize: " + unreadCntListSize + "\n" + "unreadCntList: " + unreadCntList + "\n" + "Exception: " + e.getMessage() + "\n");
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		} catch (IOException ie) {
			ie.printStackTrace();
			tracelog("message: " + "Cmd: " + Cmd + "\n" + "userId: " + userId + "\n" + "key: " + key + "\n" + "chatLineKey: " + chatLineKey + "\n" + "dbkind: " + dbkind + "\n" + "dmlkind: " + dmlkind + "\n" + "rowOrPage: " + rowOrPage + "\n" + "returnRow: " + returnRow + "\n" + "resultData: "
					+ resultData + "\n" + "encodeUTF: " + encodeUTF + "\n" + "encodePartialUTF: " + encodePartialUTF + "\n" + "chatRoomKey: " + chatRoomKey + "\n" + "lineKey: " + lineKey + "\n" + "unreadCntListSize: " + unreadCntListSize + "\n" + "unreadCntList: " + unreadCntList + "\n"
					+ "Exception: " + ie.getMessage() + "\n");
			Util.reconnectSocketServer("BaseRecord", ie.getMessage());
		}
		return false;
	}

	/**
	 * Reads a 129-byte chat room key, a chat line key whose width comes from get4module(258), a
	 * length-prefixed unread list, and an optional tail of result data.
	 */
	public boolean rcvChatUnreadUsers(DataInputStream di) {
		try {

			byte[] chatKey;
			byte[] chatLine;
			byte[] unreadCnt;

			chatKey = new byte[129];

			// 문자열 모듈로 처리
			int keyLen = RecordUtil.get4module(258) + 129;
			chatLine = new byte[keyLen];

			// [packet format]
			this.Cmd = RecordUtil.convertIntEndian(di.readInt());
			this.Size = RecordUtil.convertIntEndian(di.readInt());

			di.readFully(chatKey, 0, 129);
			RecordUtil.fillZeroByteArray(chatKey);

			di.readFully(chatLine, 0, keyLen);
			RecordUtil.fillZeroByteArray(chatLine);

			// read data len
			this.unreadCntListSize = RecordUtil.convertIntEndian(di.readInt());

			// The check must come before the allocation: new byte[] with a negative size throws
			// NegativeArraySizeException, which is not an IOException and would escape both catch
			// blocks.
			if (this.unreadCntListSize < 0) {
				throw new IOException("invalid unread list length: " + this.unreadCntListSize);
			}

			unreadCnt = new byte[this.unreadCntListSize];

			// The unread list is read whatever Size says, so the stream always advances past it.
			di.readFully(unreadCnt, 0, this.unreadCntListSize);
			this.chatRoomKey = new String(chatKey, "UTF-8").trim() ;
			this.chatLineKey = new String(chatLine, "UTF-8").trim() ;
			this.unreadCntList = new String(unreadCnt, "UTF-8").trim() ;

			// CMD, SIZE, CHATROOM KEY, CHATLINE KEY, 데이터 길이, 읽지 않은 사용자 목록
			int chatlineOffset = 137 + keyLen + 4 + unreadCntListSize;

			if (Size > chatlineOffset) {
				tailData = new byte[this.Size - chatlineOffset];

				di.readFully(this.tailData, 0, tailData.length);

				if (encodeUTF) {
					this.resultData = new String(this.tailData, "UTF-8").trim();
				} else {
					if (encodePartialUTF) {
						this.resultData = CmmStringUtil.convertEuckrToUtf8(this.tailData);
					} else {
						this.resultData = new String(this.tailData, "euc-kr").trim();
					}
				}
			}

			return true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			tracelog("message: " + "Cmd: " + Cmd + "\n" + "userId: " + userId + "\n" + "key: " + key + "\n" + "chatLineKey: " + chatLineKey + "\n" + "dbkind: " + dbkind + "\n" + "dmlkind: " + dmlkind + "\n" + "rowOrPage: " + rowOrPage + "\n" + "returnRow: " + returnRow + "\n" + "resultData: "
					+ resultData + "\n" + "encodeUTF: " + encodeUTF + "\n" + "encodePartialUTF: " + encodePartialUTF + "\n" + "chatRoomKey: " + chatRoomKey + "\n" + "lineKey: " + lineKey + "\n" + "unreadCntListSize: " + unreadCntListSize + "\n" + "unreadCntList: " + unreadCntList + "\n" + "Exception: " + e.getMessage() + "\n");
			// Any failure after the header reads leaves chatRoomKey and chatLineKey from the
			// previous packet, because they are assigned only after the unread list has been read.
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		} catch (IOException ie) {
			ie.printStackTrace();
			tracelog("message: " + "Cmd: " + Cmd + "\n" + "userId: " + userId + "\n" + "key: " + key + "\n" + "chatLineKey: " + chatLineKey + "\n" + "dbkind: " + dbkind + "\n" + "dmlkind: " + dmlkind + "\n" + "rowOrPage: " + rowOrPage + "\n" + "returnRow: " + returnRow + "\n" + "resultData: "
					+ resultData + "\n" + "encodeUTF: " + encodeUTF + "\n" + "encodePartialUTF: " + encodePartialUTF + "\n" + "chatRoomKey: " + chatRoomKey + "\n" + "lineKey: " + lineKey + "\n" + "unreadCntListSize: " + unreadCntListSize + "\n" + "unreadCntList: " + unreadCntList + "\n"
					+ "Exception: " + ie.getMessage() + "\n");
			Util.reconnectSocketServer("BaseRecord", ie.getMessage());
		}
		return false;
	}

}
