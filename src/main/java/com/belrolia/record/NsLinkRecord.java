/*
 * Decodes a link record made of ten fixed-width text fields, three little-endian size ints, then
 * url, msg and destId sections whose lengths come from those ints. rcvRecord copies Cmd and Size
 * from an already-read BaseRecord and fills the public fields from its tailData in that order. On
 * any exception it logs every field, asks Util to reconnect the socket and returns false.
 */
package com.belrolia.record;

import com.belrolia.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

public class NsLinkRecord extends BaseRecord {

	private static final Logger logger = Logger.getLogger("");

	public String action; // get, free
	public String key; // get응답일때 메시지키, 요청일때 공백
	public String recvTime; // get응답일때 수신시간
	public String systemName; // 시스템명
	public String sendId;
	public String sendName;
	public String subject; // 호텔명
	public String option; // get응답일때 FREEZE(중지), CONTINUE(재개):이미 중지되었을때, ERROR
	public String destDomain; // 수신자 도메인
	public String destGubun; // XXX, 겟요청할때 special.SPECIAL, 일반:MEMBER, 인터폰:INTERPHONE, 펙스:FAX, 이메일:EMAIL, 팀:TEAM
	public int urlSize; // 약속텍스트 사이즈
	public int msgSize; // 웹에서 사용자가 저장한 메시지의 사이즈
	public int destIdSize; // 사용자 아이디 사이즈
	public String url; // 겟 요청할때 약속 텍스트, 응답시 사용변수는 아니고 웹에서 받은 약속텍스트
	public String msg; // 웹에서 사용자가 저장한 메시지
	public String destId; // 사용자 아이디

	public NsLinkRecord() {
		
	}

	public boolean rcvRecord(BaseRecord obj) {

		boolean isSuccess = true;

		try {

			Cmd = obj.Cmd;
			this.Size = obj.Size;
			// The fixed fields run back to back: key at 51, recvTime at 51+61=112, systemName at
			// 133, sendId at 174, sendName at 225, subject at 326, option at 527, destDomain at
			// 628 and destGubun at 679. trim() strips the NUL padding.
			action = new String(obj.tailData, 0, 51, "UTF-8").trim();
			key = new String(obj.tailData, 51, 61, "UTF-8").trim();
			recvTime = new String(obj.tailData, 112, 21, "UTF-8").trim();
			systemName = new String(obj.tailData, 133, 41, "UTF-8").trim();
			sendId = new String(obj.tailData, 174, 51, "UTF-8").trim();
			sendName = new String(obj.tailData, 225, 101, "UTF-8").trim();
			subject = new String(obj.tailData, 326, 201, "UTF-8").trim();
			option = new String(obj.tailData, 527, 101, "UTF-8").trim();
			destDomain = new String(obj.tailData, 628, 51, "UTF-8").trim();
			destGubun = new String(obj.tailData, 679, 3, "UTF-8").trim();
			// The size ints sit at 684, 688 and 692, so bytes 682 and 683, after the 3-byte
			// destGubun, are not read.
			urlSize = ByteBuffer.wrap(obj.tailData, 684, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			msgSize = ByteBuffer.wrap(obj.tailData, 688, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			destIdSize = ByteBuffer.wrap(obj.tailData, 692, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			// The sections follow the ints from 696, each starting where the last ends. With
			// urlSize 20 and msgSize 30, msg starts at 716 and destId at 746. A negative or
			// oversized length throws into the catch.
			url = new String(obj.tailData, 696, urlSize, "UTF-8").trim();
			msg = new String(obj.tailData, 696 + urlSize, msgSize, "UTF-8").trim();
			destId = new String(obj.tailData, 696 + urlSize + msgSize, destIdSize, "UTF-8").trim();

		} catch (Exception e) {
			// Fields not yet reached when the exception hit keep their earlier values in this log.
			e.printStackTrace();

			// 로그에 상세한 에러 메세지 출력
			String errLog = "";
			errLog = errLog + "Cmd: " + Cmd + "\n";
			errLog = errLog + "action: " + action + "\n";
			errLog = errLog + "key: " + key + "\n";
			errLog = errLog + "recvTime: " + recvTime + "\n";
			errLog = errLog + "systemName: " + systemName + "\n";
			errLog = errLog + "sendId: " + sendId + "\n";
			errLog = errLog + "sendName: " + sendName + "\n";
			errLog = errLog + "subject: " + subject + "\n";
			errLog = errLog + "option: " + option + "\n";
			errLog = errLog + "destDomain: " + destDomain + "\n";
			errLog = errLog + "destGubun: " + destGubun + "\n";
			errLog = errLog + "urlSize: " + urlSize + "\n";
			errLog = errLog + "msgSize: " + msgSize + "\n";
			errLog = errLog + "destIdSize: " + destIdSize + "\n";
			errLog = errLog + "url: " + url + "\n";
			errLog = errLog + "msg: " + msg + "\n";
			errLog = errLog + "destId: " + destId + "\n";
			errLog = errLog + "Exception: " + e.getMessage() + "\n";

			String runClassNm = Thread.currentThread().getStackTrace()[2].getClassName();
			runClassNm = runClassNm.substring(runClassNm.lastIndexOf(".") + 1);
			String runMethodNm = Thread.currentThread().getStackTrace()[2].getMethodName();
			int runLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(runClassNm + "." + runMethodNm + "():" + runLineNum + "\nmessage: " + errLog);
			
			// A malformed link record makes Util.reconnectSocketServer run before false is
			// returned to the caller.
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
			
			isSuccess = false;
		}

		return isSuccess;
	}

}
