/*
 * Builds and parses an NS message record sent over a socket. The record has a command header,
 * fixed-width text fields, a block of seven little-endian counts, and then variable-length
 * sections whose sizes those counts give. The two constructors prepare an outgoing record either
 * from a message (command 4011, CONFIRM) or from a chat file transfer (command 4045, FILE), and
 * both encrypt the content with a fresh one-time value. sndRecord lays the fields out and writes
 * them, and rcvRecord fills the same fields from a received BaseRecord's tailData at matching
 * offsets. On failure, either method logs every field with the OTP masked, asks Util to reconnect,
 * and returns false.
 */
package com.belrolia.record;

import com.belrolia.data.ChatVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.UCACryptlib;
import com.belrolia.util.Util;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * NS 메시지 요청 정보
 * 
 */

public class NsMessageRecord extends BaseRecord {

	private static final Logger logger = Logger.getLogger("");

	/**
	 * Holds the one-time value wrapped by the user's encryption rule; it travels as a 129-byte
	 * field.
	 */
	public String encrypteKey; // 암호화 키
	public String key; // 메시지 키
	public String gubun; // 메시지 구분 (FILE, CONFIRM)
	public String subject; // 제목
	public String sendId; // 발신자 아이디
	public String sendName; // 발신자 명
	public String sendDate; // 발신 날짜
	public String resDate;
	/**
	 * Only rcvRecord sets resSize. sndRecord sends whatever value it holds, and since neither
	 * constructor assigns it, that is 0 unless a caller sets it.
	 */
	public int resSize; // JSON 수신인, 파일 정보 길이
	public int resGubun; // 수신 구분
	public int msgSize; // 메시지 내용 길이
	public int fileSize; // 첨부파일 길이
	public int destNameSize; // 수신인 길이
	public int allDestIdSize; // 수신인 아이디 전체 길이
	public int destIdSize; // 수신 인원 중 본인을 뺀 아이디 길이
	public String resBody = ""; // 수신인, 파일 정보
	/**
	 * Raw bytes of the resSize section, kept alongside the decoded resBody. Only rcvRecord sets
	 * it, and only when resSize is positive; otherwise it stays null.
	 */
	public byte[] resBodyBinary; // 수신인, 파일 정보
	public String msgBody = ""; // 메시지 내용 (암호화됨)
	public String msgFile = ""; // 첨부파일
	public String destNames = ""; // 수신자 명
	public String allDestIds = ""; // 수신자 아이디
	public String destIds = ""; // 수신자 아이디 중 본인을 뺀 아이디
	/**
	 * Generated once per outgoing record. Both encrypteKey and msgBody depend on it, and failure
	 * logs print it as ***.
	 */
	public String otp = "";

	/**
	 * Set only by the chat file-transfer constructor, so it is null for plain message records.
	 */
	private ChatVO chatVo;
	private MessageVO msgVo;

	public NsMessageRecord() {
	}

	/* 파일 전송 */
	public NsMessageRecord(ChatVO chatVo, LoginUserVO user) {
		// Delegation runs the full message setup first (command 4011, CONFIRM, encryption). The
		// two assignments below must come after it to turn the record into a file transfer.
		this(chatVo.getMsgVo(), user);

		Cmd = 4045;
		gubun = "FILE";
		this.chatVo = chatVo;
	}

	/* 메시지 전달 */
	public NsMessageRecord(MessageVO msgVO, LoginUserVO user) {

		Cmd = 4011;
		// A new OTP is made per record. It must exist before the next line and the body
		// encryption, because both of them use this same value.
		otp = UCACryptlib.makeOTP();
		encrypteKey = user.getRuleEncrypt2MethodAndKey(otp);
		key = msgVO.getKey();
		gubun = "CONFIRM";
		subject = msgVO.getSubject();
		sendId = msgVO.getSenderId();
		sendName = msgVO.getSenderName();
		sendDate = msgVO.getSendDate();
		resDate = msgVO.getResDate();
		// Group messages are sent with receive type 3; every other message uses 1.
		resGubun = msgVO.isGroupMessage() ? 3 : 1;
		msgBody = UCACryptlib.ucaEncrypt(user.getRuleEncrypt2Method(), msgVO.getContent(), otp);
		msgFile = msgVO.getFiles();
		destNames = msgVO.makeReceiveNames();
		// The message's explicit receiver IDs are used when present. Only when that string is
		// empty are the IDs built with makeReceiveIds.
		destIds = (msgVO.getRecieveIds().isEmpty()) ? msgVO.makeReceiveIds() : msgVO.getRecieveIds();

		this.msgVo = msgVO; // 메시지 데이터
	}

	public ChatVO getChatVo() {
		return chatVo;
	}

	public MessageVO getMsgVo() {
		return msgVo;
	}

	/**
	 * Decodes a record whose header the caller already read into base. tailData holds the fixed
	 * fields at byte offsets 0, 129, 200, 211, 412, 463, 564 and 580, with widths 129, 71, 11,
	 * 201, 51, 101 and 16, matching what sndRecord writes. Fields parsed before an exception keep
	 * their new values, and the method then returns false.
	 */
	public boolean rcvRecord(BaseRecord base) {
		boolean bresult = true;

		try {
			// The resDate width is not fixed: it is 16 plus what RecordUtil.get4module returns for
			// 596. Every later offset shifts with it.
			final int offsetResDate = 16 + RecordUtil.get4module(596);
			Cmd = base.Cmd;
			Size = base.Size;
			encrypteKey = new String(base.tailData, 0, 129, "UTF-8").trim();
			key = new String(base.tailData, 129, 71, "UTF-8").trim();
			gubun = new String(base.tailData, 200, 11, "UTF-8").trim();
			subject = new String(base.tailData, 211, 201, "UTF-8").trim();
			sendId = new String(base.tailData, 412, 51, "UTF-8").trim();
			sendName = new String(base.tailData, 463, 101, "UTF-8").trim();
			sendDate = new String(base.tailData, 564, 16, "UTF-8").trim();
			resDate = new String(base.tailData, 580, offsetResDate, "UTF-8").trim();
			// Seven little-endian ints follow resDate, 28 bytes in all, in this order: resGubun,
			// resSize, msgSize, fileSize, destNameSize, allDestIdSize, destIdSize.
			int offset = 580 + offsetResDate;
			resGubun = ByteBuffer.wrap(base.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			offset += 4;
			resSize = ByteBuffer.wrap(base.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			offset += 4;
			msgSize = ByteBuffer.wrap(base.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			offset += 4;
			fileSize = ByteBuffer.wrap(base.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			offset += 4;
			destNameSize = ByteBuffer.wrap(base.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			offset += 4;
			allDestIdSize = ByteBuffer.wrap(base.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			offset += 4;
			destIdSize = ByteBuffer.wrap(base.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			offset += 4;
			// When resSize is 0 or negative, the receiver section is skipped, so resBody keeps its
			// previous value and resBodyBinary is untouched. Unlike the other sections, it is
			// decoded with the platform default charset.
			if (resSize > 0) {
				resBody = new String(base.tailData, offset, resSize).trim();
				resBodyBinary = Arrays.copyOfRange(base.tailData, offset, resSize + offset);
				resBody = new String(Arrays.copyOfRange(base.tailData, offset, resSize + offset)).trim();

				offset += resSize;
			}
			// The remaining sections are read back to back using the sizes above. For example,
			// with resSize 0 and msgSize 40, msgBody spans 40 bytes starting at offset 580 +
			// offsetResDate + 28. A size that runs past tailData throws and ends in the failure
			// path.
			msgBody = new String(base.tailData, offset, msgSize, "UTF-8").trim();
			offset += msgSize;
			msgFile = new String(base.tailData, offset, fileSize, "UTF-8").trim();
			offset += fileSize;
			destNames = new String(base.tailData, offset, destNameSize, "UTF-8").trim();
			offset += destNameSize;
			allDestIds = new String(base.tailData, offset, allDestIdSize, "UTF-8").trim();
			offset += allDestIdSize;
			destIds = new String(base.tailData, offset, destIdSize, "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();

			String s = "Cmd: " + Cmd + "\n" //
					+ "encrypteKey: " + encrypteKey + "\n" //
					+ "key: " + key + "\n" //
					+ "gubun: " + gubun + "\n" //
					+ "subject: " + subject + "\n" //
					+ "sendId: " + sendId + "\n" //
					+ "sendName: " + sendName + "\n" //
					+ "sendDate: " + sendDate + "\n" //
					+ "resDate: " + resDate + "\n" //
					+ "resGubun: " + resGubun + "\n" //
					+ "resSize: " + resSize + "\n" //
					+ "msgSize: " + msgSize + "\n" //
					+ "fileSize: " + fileSize + "\n" //
					+ "destNameSize: " + destNameSize + "\n" //
					+ "allDestIdSize: " + allDestIdSize + "\n" //
					+ "destIdSize: " + destIdSize + "\n" //
					+ "msgBody: " + msgBody + "\n" //
					+ "msgFile: " + msgFile + "\n" //
					+ "destNames: " + destNames + "\n" //
					+ "allDestIds: " + allDestIds + "\n" //
					+ "destIds: " + destIds + "\n" //
					+ "otp: ***\n" //
					+ "msgVo: " + msgVo + "\n" //
					+ "chatVo: " + chatVo + "\n" //
					+ "Exception: " + e.getMessage() + "\n";

			// Index 2 skips getStackTrace and this method, so the log names the caller's class,
			// method and line.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String simpleClassname = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(simpleClassname + "." + methodName + "():" + lineNumber + "\n" //
					+ "message: " + s);

			// The failure path also requests a socket-server reconnect before the method returns
			// false.
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
			bresult = false;
		}

		return bresult;
	}

	public void setMsgVo(MessageVO msgVo) {
		this.msgVo = msgVo;
	}

	
	
	
	
	/**
	 * Pads the fixed fields to the widths rcvRecord reads, then writes the seven counts and the
	 * variable sections as one tailData block. Returns true once the stream is flushed, or false
	 * after logging and reconnecting on any exception.
	 */
	@Override
	public boolean sndRecord(DataOutputStream dataOutputStream) {
		boolean bresult = true;

		try {
			byte[] encrypteKeyArry = RecordUtil.stringTobyteArray(encrypteKey, 129, 0);
			byte[] keyArry = RecordUtil.stringTobyteArray(key, 71, 0);
			byte[] gubunArry = RecordUtil.stringTobyteArray(gubun, 11, 0);
			byte[] subjectArry = RecordUtil.stringTobyteArray(subject, 201, 0);
			byte[] sendIdArry = RecordUtil.stringTobyteArray(sendId, 51, 0);
			byte[] sendNameArry = RecordUtil.stringTobyteArray(sendName, 101, 0);
			byte[] sendDateArry = RecordUtil.stringTobyteArray(sendDate, 16, 0);
			byte[] resDateArry = RecordUtil.stringTobyteArray(resDate, 16, 596);
			// The variable sections are sized from each string's char length as passed to
			// stringTobyteArray. The counts written later come from the resulting arrays, not from
			// those lengths.
			byte[] msgBodyArry = RecordUtil.stringTobyteArray(msgBody, msgBody.length(), 0);
			byte[] msgFileArry = RecordUtil.stringTobyteArray(msgFile, msgFile.length(), 0);

			byte[] destNamesArry = RecordUtil.stringTobyteArray(destNames, destNames.length(), 0);
			byte[] allDestIdsArry = RecordUtil.stringTobyteArray(destIds, destIds.length(), 0);
			byte[] destIdsArry = RecordUtil.stringTobyteArray(destIds, destIds.length(), 0);
			
			// tailData is rebuilt on every call. Its sections are copied in the order message,
			// files, names, all IDs, IDs, which is the order rcvRecord reads them.
			tailData = new byte[msgBodyArry.length + msgFileArry.length + destNamesArry.length + destIdsArry.length + destIdsArry.length];

			System.arraycopy(msgBodyArry, 0, tailData, 0, msgBodyArry.length);
			System.arraycopy(msgFileArry, 0, tailData, msgBodyArry.length, msgFileArry.length);
			System.arraycopy(destNamesArry, 0, tailData, msgBodyArry.length + msgFileArry.length, destNamesArry.length);
			System.arraycopy(allDestIdsArry, 0, tailData, msgBodyArry.length + msgFileArry.length + destNamesArry.length, allDestIdsArry.length);
			System.arraycopy(destIdsArry, 0, tailData, msgBodyArry.length + msgFileArry.length + destNamesArry.length + allDestIdsArry.length, destIdsArry.length);
			
			// The counts are taken from the arrays just built, so they describe tailData exactly
			// as it is sent.
			msgSize = msgBodyArry.length;
			fileSize = msgFileArry.length;
			destNameSize = destNamesArry.length;
			allDestIdSize = allDestIdsArry.length;
			destIdSize = destIdsArry.length;
			// Size covers the whole record, including the 8 header bytes. If each fixed field
			// comes back at its requested width, those fields total 580 bytes. For example, a
			// 16-byte resDate and a 100-byte tailData give 580 + 8 + 16 + 28 + 100 = 732.
			Size = encrypteKeyArry.length + 8 + keyArry.length + gubunArry.length + subjectArry.length
					+ sendIdArry.length + sendNameArry.length + sendDateArry.length + resDateArry.length + 4 + 4 + 4 + 4 + 4 + 4 + 4 + tailData.length;
			// Each int passes through RecordUtil.convertIntEndian before writeInt, which itself
			// writes big-endian. The header ints Cmd and Size go out first.
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(Cmd));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(Size));
			dataOutputStream.write(encrypteKeyArry);
			dataOutputStream.write(keyArry);
			dataOutputStream.write(gubunArry);
			dataOutputStream.write(subjectArry);
			dataOutputStream.write(sendIdArry);
			dataOutputStream.write(sendNameArry);
			dataOutputStream.write(sendDateArry);
			// An empty resDate array writes nothing, so the counts follow sendDate directly; Size
			// already counted that array as 0.
			if (resDateArry.length > 0) {
				dataOutputStream.write(resDateArry);
			}
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(resGubun));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(resSize));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(msgSize));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(fileSize));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(destNameSize));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(allDestIdSize));
			dataOutputStream.writeInt(RecordUtil.convertIntEndian(destIdSize));
			if (tailData != null && tailData.length > 0) {
				dataOutputStream.write(tailData);
			}
			
			dataOutputStream.flush();
			
		} catch (Exception e) {
			bresult = false;
			e.printStackTrace();

			String s = "Cmd: " + Cmd + "\n" //
					+ "encrypteKey: " + encrypteKey + "\n" //
					+ "key: " + key + "\n" //
					+ "gubun: " + gubun + "\n" //
					+ "subject: " + subject + "\n" //
					+ "sendId: " + sendId + "\n" //
					+ "sendName: " + sendName + "\n" //
					+ "sendDate: " + sendDate + "\n" //
					+ "resDate: " + resDate + "\n" //
					+ "resGubun: " + resGubun + "\n" //
					+ "resSize: " + resSize + "\n" //
					+ "msgSize: " + msgSize + "\n" //
					+ "fileSize: " + fileSize + "\n" //
					+ "destNameSize: " + destNameSize + "\n" //
					+ "allDestIdSize: " + allDestIdSize + "\n" //
					+ "destIdSize: " + destIdSize + "\n" //
					+ "msgBody: " + msgBody + "\n" //
					+ "msgFile: " + msgFile + "\n" //
					+ "destNames: " + destNames + "\n" //
					+ "allDestIds: " + allDestIds + "\n" //
					+ "destIds: " + destIds + "\n" //
					+ "otp: ***\n" //
					+ "msgVo: " + msgVo + "\n" //
					+ "chatVo: " + chatVo + "\n" //
					+ "Exception: " + e.getMessage() + "\n";

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String simpleClassname = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(simpleClassname + "." + methodName + "():" + lineNumber + "\n" //
					+ "message: " + s);

			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}

		return bresult;
	}
	
	
	
	
}
