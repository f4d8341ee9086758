/*
 * Encodes and decodes command 4025 records, which carry a message key and sender fields with the
 * subject RETRIVE_MESSAGE. The MessageVO constructor fills the fields for sending, and sndRecord
 * then writes fixed-width text fields, a block of seven ints and the variable-length body, file,
 * name and id sections, with the Size header computed from their lengths. rcvRecord works the
 * other way, on a BaseRecord already read from the socket, using the int block to find each
 * variable section. On any exception either method logs every field, asks Util to reconnect the
 * socket and returns false.
 */
package com.belrolia.record;

import com.belrolia.data.ChatVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

public class NsCancelMsgRecord extends BaseRecord {
	
	private static final Logger logger = Logger.getLogger("");

    /**
     * The size fields are set by rcvRecord from the int block and by sndRecord from the byte
     * arrays it builds, so they describe the last record read or written.
     */
    public int allDestIdSize;
    public String encrypteKey;
    public String gubun;
    public String subject;
    public String sendId;
    public String sendName;
    public String sendDate;
    public String resDate;
    public int resGubun;
    public int resSize;
    public int msgSize;
    public int fileSize;
    public int destNameSize;
    public int destIdSize;
    public String key;
    /**
     * The text sections default to empty strings because sndRecord calls length() on each of them,
     * and a null would throw there and make it return false.
     */
    public String msgBody = "";
    public String msgFile = "";
    public String destNames = "";
    public String allDestIds = "";
    public String destIds = "";
    
    
    public String otp = "";
    private MessageVO msgVo;
    private ChatVO chatVo;
    
    
    /**
     * Used for the receiving side, where rcvRecord fills every field from an incoming record.
     */
    public NsCancelMsgRecord() {
    }
    
    public NsCancelMsgRecord(MessageVO aMsgVo, LoginUserVO aLoginUserVo) {

        // 4025 is the command code written as the first header int, so the receiver can tell this
        // record from others.
        this.Cmd = 4025;

        this.encrypteKey = "";      // MAC 암호화 키
        this.key = aMsgVo.getKey();      // 메시지 구분 번호
        this.gubun = "";        	// 일반:GENARAL, 채팅:CHATTING, 재실:LOCATION, 대지기능:NOTE, 문자열쪽지기능:MEMO
        this.subject = "RETRIVE_MESSAGE";
        this.sendId = aMsgVo.getSenderId();
        this.sendName = aMsgVo.getSenderName();    // 보내는이 이름
        this.sendDate = aMsgVo.getSendDate();        // 보낸 시간
        this.resDate = "";     // 예약 시간
        this.resGubun = 1;         // 예약 구분 - 예약 안함 : 0, 일회성:1, 매일:2, 주간:3, 월간:4
        this.resSize = 0;
        this.msgBody = "";
        this.msgFile = "";
        this.destNames = "";
        // If the VO holds no receive ids, it builds them with makeReceiveIds(), so destIds is
        // filled for the record either way.
        this.destIds = aMsgVo.getRecieveIds().isEmpty() ? aMsgVo.makeReceiveIds() : aMsgVo.getRecieveIds();
	}
    
	
    public boolean rcvRecord( BaseRecord obj ) {
		
		boolean rtn = true;
		
		// offset is RecordUtil.get4module(596) plus 16 and is used twice: as the byte width of
		// resDate at 580 and as the distance from 580 to the int block. The width sndRecord
		// produces for resDate has to equal it.
		try {
			
			// 예약시간 필드 길이
			int offset = RecordUtil.get4module(596) + 16;
			Cmd = obj.Cmd;
			this.Size = obj.Size;
			// The fixed text fields sit back to back: key starts at 0+129=129, gubun at
			// 129+71=200, subject at 211, sendId at 412, sendName at 463, sendDate at 564 and
			// resDate at 564+16=580. trim() strips NUL padding and spaces.
			encrypteKey = new String(obj.tailData, 0, 129, "UTF-8").trim();
			key = new String(obj.tailData, 129, 71, "UTF-8").trim();
			gubun = new String(obj.tailData, 200, 11, "UTF-8").trim();
			subject = new String(obj.tailData, 211, 201, "UTF-8").trim();
			sendId = new String(obj.tailData, 412, 51, "UTF-8").trim();
			sendName = new String(obj.tailData, 463, 101, "UTF-8").trim();
			sendDate = new String(obj.tailData, 564, 16, "UTF-8").trim();
			resDate = new String(obj.tailData, 580, offset, "UTF-8").trim();
			// Seven little-endian ints follow resDate at 580+offset, each 4 bytes after the last,
			// so the block ends at 580+offset+28.
			resGubun = ByteBuffer.wrap(obj.tailData, 580 + offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			resSize = ByteBuffer.wrap(obj.tailData, 580 + offset + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			msgSize = ByteBuffer.wrap(obj.tailData, 580 + offset + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			fileSize = ByteBuffer.wrap(obj.tailData, 580 + offset + 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			destNameSize = ByteBuffer.wrap(obj.tailData, 580 + offset + 16, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			allDestIdSize = ByteBuffer.wrap(obj.tailData, 580 + offset + 20, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			destIdSize = ByteBuffer.wrap(obj.tailData, 580 + offset + 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			// The variable sections start at the end of the int block plus resSize, and those
			// resSize bytes are skipped rather than kept. Each section starts where the one before
			// it ends; with resSize 0 and msgSize 10, msgFile begins 10 bytes after msgBody. A
			// negative or too-large size throws, and the catch handles it.
			msgBody = new String(obj.tailData, 580 + offset + 24 + 4 + resSize, msgSize, "UTF-8").trim();
			msgFile = new String(obj.tailData, 580 + offset + 24 + 4 + resSize + msgSize, fileSize, "UTF-8").trim();
			destNames = new String(obj.tailData, 580 + offset + 24 + 4 + resSize + msgSize + fileSize, destNameSize, "UTF-8").trim();
			allDestIds = new String(obj.tailData, 580 + offset + 24 + 4 + resSize + msgSize + fileSize + destNameSize, allDestIdSize, "UTF-8").trim();
			destIds = new String(obj.tailData, 580 + offset + 24 + 4 + resSize + msgSize + fileSize + destNameSize + allDestIdSize, destIdSize, "UTF-8").trim();
			
		} catch (Exception e) {
			// The log shows each field as it stood when the exception hit, so fields after the
			// failing read still hold their earlier values.
			e.printStackTrace();
			
			// 로그에 상세한 에러 메세지 출력
			String errLog = "";
			errLog = errLog + "Cmd: " + Cmd + "\n";
			errLog = errLog + "encrypteKey: " + encrypteKey + "\n";
			errLog = errLog + "key: " + key + "\n";
			errLog = errLog + "gubun: " + gubun + "\n";
			errLog = errLog + "subject: " + subject + "\n";
			errLog = errLog + "sendId: " + sendId + "\n";
			errLog = errLog + "sendName: " + sendName + "\n";
			errLog = errLog + "sendDate: " + sendDate + "\n";
			errLog = errLog + "resDate: " + resDate + "\n";
			errLog = errLog + "resGubun: " + resGubun + "\n";
			errLog = errLog + "resSize: " + resSize + "\n";
			errLog = errLog + "msgSize: " + msgSize + "\n";
			errLog = errLog + "fileSize: " + fileSize + "\n";
			errLog = errLog + "destNameSize: " + destNameSize + "\n";
			errLog = errLog + "allDestIdSize: " + allDestIdSize + "\n";
			errLog = errLog + "destIdSize: " + destIdSize + "\n";
			errLog = errLog + "msgBody: " + msgBody + "\n";
			errLog = errLog + "msgFile: " + msgFile + "\n";
			errLog = errLog + "destNames: " + destNames + "\n";
			errLog = errLog + "allDestIds: " + allDestIds + "\n";
			errLog = errLog + "destIds: " + destIds + "\n";
			
			errLog = errLog + "otp: " + otp + "\n";
			
			errLog = errLog + "msgVo: " + msgVo + "\n";
			errLog = errLog + "chatVo: " + chatVo + "\n";
			
			errLog = errLog + "Exception: " + e.getMessage() + "\n";
 
			// Stack index 2 skips getStackTrace and this method, so the log names the class,
			// method and line that called rcvRecord.
			String runClassNm = Thread.currentThread().getStackTrace()[2].getClassName();
			runClassNm = runClassNm.substring(runClassNm.lastIndexOf(".") + 1);
			String runMethodNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int runLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(runClassNm + "." + runMethodNm + "():" + runLineNum + "\nmessage: " + errLog);
			
			// Any parse failure is handed to Util.reconnectSocketServer before false is returned,
			// so a bad record also resets the connection.
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
			
			rtn = false;			
		} 
		
		return rtn;

    }
    
    @Override
    public boolean sndRecord( DataOutputStream output ) {
    	
    	boolean isSuccess = true;
    	
    	try {
    		
    		// The widths match the offsets rcvRecord reads: 129, 71, 11, 201, 51, 101 and 16.
    		byte[] encrypteKey1 = RecordUtil.stringTobyteArray(encrypteKey, 129, 0);//암호화키 129
    		byte[] key1 = RecordUtil.stringTobyteArray(key, 71, 0);//71
    		byte[] gubun1 = RecordUtil.stringTobyteArray(gubun, 11, 0);//11
    		byte[] subject1 = RecordUtil.stringTobyteArray(subject, 201, 0);//201
    		byte[] sendId1 = RecordUtil.stringTobyteArray(sendId, 51, 0);//51
    		byte[] sendName1 = RecordUtil.stringTobyteArray(sendName, 101, 0);//101
    		byte[] sendDate1 = RecordUtil.stringTobyteArray(sendDate, 16, 0);//발송시간16
    		// resDate is built with a third argument of 596. Its resulting length is counted in
    		// Size and written as it is, and rcvRecord reads this field as offset bytes, so the
    		// two have to agree.
    		byte[] resDate1 = RecordUtil.stringTobyteArray(resDate, 16, 596);//예약시간612   	
     		// The variable sections are sized by String.length() of each value.
     		byte[] msgBody1 = RecordUtil.stringTobyteArray(msgBody, msgBody.length(), 0);
     		byte[] msgFile1 = RecordUtil.stringTobyteArray(msgFile, msgFile.length(), 0);
     		byte[] destNames1 = RecordUtil.stringTobyteArray(destNames, destNames.length(), 0);
     		byte[] destIds1 = RecordUtil.stringTobyteArray(destIds, destIds.length(), 0);
     		byte[] allDestIds = RecordUtil.stringTobyteArray(destIds, destIds.length(), 0);
     		
     		// tailData joins the five arrays in the order rcvRecord reads them (body, file, names,
     		// then two id sections), and sndRecord builds both id sections from destIds.
     		tailData = new byte[msgBody1.length + msgFile1.length + destNames1.length + destIds1.length + allDestIds.length];
     		System.arraycopy(msgBody1, 0, tailData, 0, msgBody1.length);
     		System.arraycopy(msgFile1, 0, tailData, msgBody1.length, msgFile1.length);
     		System.arraycopy(destNames1, 0, tailData, msgBody1.length + msgFile1.length, destNames1.length);
     		System.arraycopy(destIds1, 0, tailData, msgBody1.length + msgFile1.length + destNames1.length, destIds1.length);
     		System.arraycopy(allDestIds, 0, tailData, msgBody1.length + msgFile1.length + destNames1.length + destIds1.length, allDestIds.length);
     		
     		// The sizes are taken from the arrays just built, so the int block describes exactly
     		// the bytes in tailData.
     		msgSize = msgBody1.length;
     		fileSize = msgFile1.length;
     		destNameSize = destNames1.length;
     		allDestIdSize = destIds1.length;
     		destIdSize = allDestIds.length;
     		
     		// The +8 counts the Cmd and Size header ints, the seven 4s count the int block, and
     		// the rest are the fixed fields plus tailData, so Size covers the whole record.
     		Size = ((encrypteKey1.length + 8) + (key1.length + 0) + (gubun1.length + 0) + (subject1.length + 0) + (sendId1.length + 0) + (sendName1.length + 0) + (sendDate1.length + 0) + resDate1.length + 4 + 4 + 4 + 4 + 4 + 4 + 4 + tailData.length);

    		//헤더작성
    		output.writeInt(RecordUtil.convertIntEndian(Cmd));//메시지 구분 코드
    		output.writeInt(RecordUtil.convertIntEndian(Size));//Size
    		output.write(encrypteKey1);              		
    		output.write(key1);
    		output.write(gubun1);
    		output.write(subject1);
    		output.write(sendId1);
    		output.write(sendName1);
    		output.write(sendDate1);
    		// An empty resDate array is skipped, which matches the zero-length contribution it
    		// makes to Size.
    		if(resDate1.length > 0) {
    			output.write(resDate1);
    		}

    		// Each int goes through RecordUtil.convertIntEndian before DataOutputStream.writeInt,
    		// which on its own writes big-endian. rcvRecord reads these ints as little-endian.
    		output.writeInt(RecordUtil.convertIntEndian(resGubun));//예약구분
    		output.writeInt(RecordUtil.convertIntEndian(resSize));//요일별예약사이즈
    		output.writeInt(RecordUtil.convertIntEndian(msgSize));//msgSize
    		output.writeInt(RecordUtil.convertIntEndian(fileSize));//fileSize
    		output.writeInt(RecordUtil.convertIntEndian(destNameSize));//destNameSize
    		output.writeInt(RecordUtil.convertIntEndian(allDestIdSize));//allDestIdSize
    		output.writeInt(RecordUtil.convertIntEndian(destIdSize));//destIdSize
    		//msg, file, name, id
    		if(tailData != null && tailData.length > 0)
    			output.write(tailData);
    		

    		// Flushes so the whole record leaves the buffer together. It is reached only if every
    		// write above succeeded.
    		output.flush();

		} catch (Exception e) {
			// Same logging and reconnect as rcvRecord. A failure during the writes may leave a
			// partial record on the stream.
			e.printStackTrace();

			// 로그에 상세한 에러 메세지 출력
			String errLog = "";
			errLog = errLog + "Cmd: " + Cmd + "\n";
			errLog = errLog + "encrypteKey: " + encrypteKey + "\n";
			errLog = errLog + "key: " + key + "\n";
			errLog = errLog + "gubun: " + gubun + "\n";
			errLog = errLog + "subject: " + subject + "\n";
			errLog = errLog + "sendId: " + sendId + "\n";
			errLog = errLog + "sendName: " + sendName + "\n";
			errLog = errLog + "sendDate: " + sendDate + "\n";
			errLog = errLog + "resDate: " + resDate + "\n";
			errLog = errLog + "resGubun: " + resGubun + "\n";
			errLog = errLog + "resSize: " + resSize + "\n";
			errLog = errLog + "msgSize: " + msgSize + "\n";
			errLog = errLog + "fileSize: " + fileSize + "\n";
			errLog = errLog + "destNameSize: " + destNameSize + "\n";
			errLog = errLog + "allDestIdSize: " + allDestIdSize + "\n";
			errLog = errLog + "destIdSize: " + destIdSize + "\n";
			errLog = errLog + "msgBody: " + msgBody + "\n";
			errLog = errLog + "msgFile: " + msgFile + "\n";
			errLog = errLog + "destNames: " + destNames + "\n";
			errLog = errLog + "allDestIds: " + allDestIds + "\n";
			errLog = errLog + "destIds: " + destIds + "\n";
			
			errLog = errLog + "otp: " + otp + "\n";
			
			errLog = errLog + "msgVo: " + msgVo + "\n";
			errLog = errLog + "chatVo: " + chatVo + "\n";
			
			errLog = errLog + "Exception: " + e.getMessage() + "\n";

			String runClassNm = Thread.currentThread().getStackTrace()[2].getClassName();
			runClassNm = runClassNm.substring(runClassNm.lastIndexOf(".") + 1);
			String runMethodNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int runLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(runClassNm + "." + runMethodNm + "():" + runLineNum + "\nmessage: " + errLog);

			Util.reconnectSocketServer("BaseRecord", e.getMessage());
			
			isSuccess = false;
		}
    	
    	return isSuccess;
    }
	
}
