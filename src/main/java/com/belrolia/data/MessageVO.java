/*
 * Holds one message: its sender, subject, content, dates, three recipient lists (TO, CC, BCC) and
 * an attachment list. Each constructor fills it from a different source: a chat entry, a key/value
 * map, a network record whose body is decrypted, an XML node, a stored row, an offline row, or
 * another message being replied to or forwarded. Recipients and attachments arrive as delimited
 * strings. init() expands them into the lists, and makeSendMessageInfo turns the lists back into
 * strings before a send. makeContentImage splits a little-endian binary payload into image files,
 * then posts an event so the detail screen can show them. Fourteen-character timestamps get "000"
 * appended so they carry milliseconds.
 */
package com.belrolia.data;

import android.content.Context;

import com.belrolia.activity.MessageDetailFragment;
import com.belrolia.db.MessageDataObject;
import com.belrolia.db.OfflineMessageDataObject;
import com.belrolia.record.NsMessageRecord;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.DateUtil;
import com.belrolia.util.FileUtil;
import com.belrolia.util.UCACryptlib;
import com.belrolia.util.XmlParser;
import com.belrolia.util.urls.UCLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Node;

/**
 * Mutable and unsynchronized; getRecieveList and getFileList hand out the live lists, so callers
 * that edit them change this object directly.
 */
public class MessageVO {
	private static final String TAG = MessageVO.class.getSimpleName();

	/**
	 * Values stored in kind. makeReadState treats MESSAGE_KIND_SEND as always read, and the record
	 * constructor picks between send and recv by comparing the sender with the logged-in user.
	 */
	public final static String MESSAGE_KIND_SEND = "send";	//보낸쪽지
	public final static String MESSAGE_KIND_RECIEVE = "recv";	//받은쪽지
	public final static String MESSAGE_KIND_UNREAD = "unread";	//안읽은쪽지
	public final static String MESSAGE_KIND_SCHEDULED = "res";	//예약
	public final static String MESSAGE_KIND_BL = "block";		//차단
	public final static String MESSAGE_KIND_IM = "important";		//중요

	/**
	 * Values written into readState by makeReadState.
	 */
	public final static int MESSAGE_STATE_NEW = 0;
	public final static int MESSAGE_STATE_READ = 1;

	/**
	 * When resGubun equals MESSAGE_RESGUBUN_ALL, makeRecieverListFormRecievers keeps only the
	 * first TO recipient.
	 */
	public final static int MESSAGE_RESGUBUN_NORMAL = 1;			//즉시보내기
	public final static int MESSAGE_RESGUBUN_ALL = 3;				//예약

	/**
	 * Receiver kind codes that select a list in getRecieveList, getRecieverCount, getBuddy and
	 * makeRecieveNamesForList; any other value yields null, 0 or "".
	 */
	public final static int MESSAGE_RECEIVER_TO = 1;				//TO
	public final static int MESSAGE_RECEIVER_CC = 2;				//CC
	public final static int MESSAGE_RECEIVER_BCC = 3;				//BCC

	private int resGubun;				//예약구분
	private int readState;
	/**
	 * Boxed, so it stays null for the map, XML and database constructors, which never set it.
	 */
	private Boolean sendMyDevice;		//내단말에 같은아이디로 보냈는지 여부 (수신확인된 문자)
	private String gubun;				//가변일경우가 있다.
	private String subject;
	private String content;
	private String contentTxt;
	/**
	 * Besides the reservation time, makeContent checks this field for ".jpg" or ".gif" to decide
	 * whether to skip decryption.
	 */
	private String resDate = "";				//예약시간
	private String recvDate = "";
	private String readDate = "";
	private String regDate;
	/**
	 * When positive, the record constructor copies the record's resBodyBinary into msgBinary2.
	 */
	private int resSize;

	private String senderId;

	private boolean isOffline = false;
	private ArrayList<BuddyVO> recieveList = new ArrayList<BuddyVO>();
	private ArrayList<BuddyVO> recieveCCList = new ArrayList<BuddyVO>();
	private ArrayList<BuddyVO> recieveBCCList = new ArrayList<BuddyVO>();

	/**
	 * Filled by makeFileListfromFiles, addFile, or the chat constructor. The file getters filter
	 * it by getTFilePath or getIsServerFIle.
	 */
	private ArrayList<FileVO> fileList = new ArrayList<FileVO>();

	private String kind;
	/**
	 * Set only by the copy constructor; values 1 and 2 also stop the original's attachments from
	 * being copied.
	 */
	private int sendType = 0;
	// 3,4: Fwd(전달), 그 외: Re(답장)

	private String senderName;
	private String key;
	private ChatVO chatVo;
	/**
	 * Raw bytes decoded from the base64 msg_binary field, or taken from the record's
	 * resBodyBinary.
	 */
	private byte[] msgBinary2;
	private String encrypteKey;
	/**
	 * makeFileListfromFiles reads it in groups of 4 or 5 '|' fields, and makeSendMessageInfo
	 * overwrites it with the getFileForRecord layout.
	 */
	private String files = "";	//@!"file_nm_original|file_size|file_kind|file_config_path|file_nm_server|\rfile_nm_original|file_size|file_kind|file_config_path|file_nm_server||"
	/**
	 * '\r' separates the TO, CC and BCC sections, '|' separates ids within a section, and
	 * recieveNames uses ',' between names.
	 */
	private String recieveIds;
	private String recieveNames;
	private NsMessageRecord record;
	/**
	 * Stays null until makeContentImage writes files; FileUtil.binaryToFile returns the list it
	 * extends.
	 */
	private ArrayList<String> bFilePathList;
	/**
	 * isEmpty is true only after the no-argument constructor. isMessage tells init whether file
	 * entries use the 4-field or the 5-field layout.
	 */
	public boolean isEmpty = false;
	public boolean isMessage = false;

	private String sendDate;

	/**
	 * content holds the chat's server key rather than text. recieveList must be filled with every
	 * chat member except the speaker before makeRecieversListChat flattens it into recieveIds and
	 * recieveNames.
	 */
	public MessageVO(ChatVO data) {

		setSubject("");
		content = data.getChatMstVO().getChatServerKey();
		contentTxt = "";
		kind = MESSAGE_KIND_SEND;
		makeKey();
		senderId = data.getChatSayId();
		senderName = data.getChatSayName();
		resDate = DateUtil.getTimeGmt();
		sendDate = DateUtil.getTimeGmt();
		recieveList = new ArrayList<BuddyVO>();
		recieveCCList = new ArrayList<BuddyVO>();
		recieveBCCList = new ArrayList<BuddyVO>();

		recieveList.addAll(data.getChatMstVO().getBuddyExceptLoginUser(data.getChatSayId()));
		fileList.add(data.getFileVo());

		makeRecieversListChat(false);
		sendMyDevice = Boolean.valueOf(true);
		isEmpty = false;
	}

	/**
	 * Integer.parseInt throws NumberFormatException when msg_res_gubun is missing or not numeric,
	 * so the map must carry that key.
	 */
	public MessageVO(Data data) {
		recieveList = new ArrayList<BuddyVO>();
		recieveCCList = new ArrayList<BuddyVO>();
		recieveBCCList = new ArrayList<BuddyVO>();

		key = data.get("msg_key");
		gubun = CmmStringUtil.nullCheck(data.get("msg_gubun"), "");
		kind = data.get("msg_kind");
		subject = data.get("msg_subject");
		senderId = data.get("msg_send_id");
		senderName = data.get("msg_send_name");
		sendDate = data.get("msg_send_date");
		// Only an exact 14-character value is padded to 17; any other length is stored unchanged.
		if (sendDate != null) {
			if (sendDate.length() == 14)
				sendDate = sendDate + "000";	// yyyyMMddHHmmss 형식이면 밀리초(000)를 붙인다
		}
		resGubun = Integer.parseInt(data.get("msg_res_gubun"));
		recvDate = data.get("msg_recv_date");
		if (recvDate != null) {
			if (recvDate.length() == 14)
				recvDate = recvDate + "000";	// yyyyMMddHHmmss 형식이면 밀리초(000)를 붙인다
		}
		readDate = CmmStringUtil.nullCheck(data.get("msg_read_date"), "");
		recieveIds = data.get("msg_recv_ids");
		recieveNames = data.get("msg_recv_names");
		files = CmmStringUtil.nullCheck(data.get("msg_file_list"), "");
		content = data.get("msg_content");
		contentTxt = data.get("msg_srh_content");
		isEmpty = false;
		isMessage = true;
	}

	/**
	 * kind comes from the caller, not the map. msg_res_gubun defaults to "1", so a missing value
	 * means immediate send, and most missing strings become "".
	 */
	public MessageVO(HashMap<String, String> data, String aMessageKind) {
		recieveList = new ArrayList<BuddyVO>();
		recieveCCList = new ArrayList<BuddyVO>();
		recieveBCCList = new ArrayList<BuddyVO>();

		key = data.get("msg_key");
		gubun = CmmStringUtil.nullCheck(data.get("msg_gubun"),"");
		kind = aMessageKind;
		subject = CmmStringUtil.nullCheck(data.get("msg_subject"), "");
		senderId = CmmStringUtil.nullCheck(data.get("msg_send_id"), "");
		senderName = CmmStringUtil.nullCheck(data.get("msg_send_name"), "");
		String tmpReadDate = CmmStringUtil.nullCheck(data.get("msg_read_date"), "");
		// A read date that is empty or starts with ten zeros is stored as empty, so makeReadState
		// later counts the message as unread unless it is a sent one.
		if(!"".equals(tmpReadDate) && !tmpReadDate.startsWith("0000000000")){
			readDate = tmpReadDate;
		}else{
			readDate = "";
		}

		String sendDate = CmmStringUtil.nullCheck(data.get("msg_send_date"), "");
		sendDate = sendDate.replace("\r","");
		// A date that arrives repeated twice is halved, for example "1234512345" becomes "12345";
		// the result then serves as both send and receive date.
		sendDate = removeDuplicates(sendDate);

		recvDate = sendDate;
		this.sendDate = sendDate;
		if(this.sendDate != null){
			if(this.sendDate.length() == 14)
				this.sendDate = this.sendDate + "000";	// yyyyMMddHHmmss 형식이면 밀리초(000)를 붙인다
		}

		if(recvDate != null){
			if(recvDate.length() == 14)
				recvDate = recvDate + "000";	// yyyyMMddHHmmss 형식이면 밀리초(000)를 붙인다
		}


		resGubun = Integer.parseInt(CmmStringUtil.nullCheck(data.get("msg_res_gubun"), "1"));

		recieveIds = CmmStringUtil.nullCheck(data.get("msg_recv_ids"), "");
		recieveNames = CmmStringUtil.nullCheck(data.get("msg_recv_name"), "");

		files = CmmStringUtil.nullCheck(data.get("msg_file_list"), "");

		resDate = CmmStringUtil.nullCheck(data.get("msg_res_date"), "");

		// content is filled only when this server flag is on; otherwise it stays null.
		if (Servers.sharedInstance().isSAMSUNG) {
			content = CmmStringUtil.nullCheck(data.get("msg_content"), "");
		}
		contentTxt = "";
		isEmpty = false;
		isMessage = true;

		String sMsgBinary = CmmStringUtil.nullCheck(data.get("msg_binary"), "");	//이미지 데이터
		if(!sMsgBinary.isEmpty()) {
			msgBinary2 = UCACryptlib.decodeBase64(sMsgBinary, 1);
		}
	}

	/**
	 * resDate is assigned before makeContent on purpose, because makeContent reads resDate to
	 * choose between copying and decrypting the body. contentTxt is then derived from the
	 * decrypted HTML.
	 */
	public MessageVO(NsMessageRecord recordVO, LoginUserVO loginVO) {
		recieveList = new ArrayList<BuddyVO>();
		recieveCCList = new ArrayList<BuddyVO>();
		recieveBCCList = new ArrayList<BuddyVO>();
		this.encrypteKey = recordVO.encrypteKey;
		this.key = recordVO.key;
		this.gubun = recordVO.gubun;

		this.senderId = recordVO.sendId;
		this.senderName = recordVO.sendName;
		this.sendDate = recordVO.sendDate;
		if(this.sendDate != null){
			if(this.sendDate.length() == 14)
				this.sendDate = recordVO.sendDate + "000";	// yyyyMMddHHmmss 형식이면 밀리초(000)를 붙인다
		}
		this.subject = recordVO.subject;
		this.resDate = recordVO.resDate;
		this.resGubun = recordVO.resGubun;
		makeContent(recordVO.encrypteKey, recordVO.msgBody, loginVO);
		this.contentTxt = CmmStringUtil.getHTMLtoText(this.content);
		this.recieveIds = recordVO.allDestIds;
		this.recieveNames = recordVO.destNames;
		this.files = recordVO.msgFile;
		this.resSize = recordVO.resSize;
		// The binary body is taken only when resSize is positive; otherwise msgBinary2 stays null.
		if(resSize > 0){
			String resBody = recordVO.resBody;
			this.msgBinary2 = recordVO.resBodyBinary;
		}

		this.sendMyDevice = false;
		isEmpty = false;
		// A record with Cmd 4045 is flagged as not a message, and its content may be rebuilt
		// below.
		isMessage = recordVO.Cmd == 4045 ? false : true;

		// If the content splits on '|' into fewer than three parts, it is rebuilt as "first
		// part|login user id|sender id|"; for example "x" becomes "x|me|snd|" for login id "me"
		// and sender "snd".
		if (recordVO.Cmd == 4045) {
			String[] messageContent = CmmStringUtil.parseData(content, "|");
			if (messageContent != null && messageContent.length < 3) {
				if (messageContent != null) {
					content = messageContent[0] + "|" + loginVO.getUserId() + "|" + this.senderId + "|";
				}
			}
		}

		// A message counts as sent when the login user is the sender. It is switched back to
		// received whenever recieveIds contains the sender id as text, which covers a message sent
		// to oneself.
		kind = senderId.equals(loginVO.getUserId()) ? MESSAGE_KIND_SEND : MESSAGE_KIND_RECIEVE;
		if(recieveIds.contains(senderId))
			kind = MESSAGE_KIND_RECIEVE;
	}

	/**
	 * Follows the map constructor, except that no '\r' is stripped from the date and content is
	 * always left null.
	 */
	public MessageVO(Node node, XmlParser xmlParser, String aMessageKind) {
		recieveList = new ArrayList<BuddyVO>();
		recieveCCList = new ArrayList<BuddyVO>();
		recieveBCCList = new ArrayList<BuddyVO>();

		key = xmlParser.readCDATA(node, "msg_key");
		gubun = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_gubun"),"");
		kind = aMessageKind;
		subject = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_subject"), "");
		senderId = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_send_id"), "");
		senderName = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_send_name"), "");
		String tmpReadDate = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_read_date"), "");
		if(!"".equals(tmpReadDate) && !tmpReadDate.startsWith("0000000000")){
			readDate = tmpReadDate;
		}else{
			readDate = "";
		}

		// This local shadows the field; both fields are assigned from it, and each is padded
		// separately afterwards.
		String recvDate = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_send_date"), "");
		recvDate = removeDuplicates(recvDate);

		this.recvDate = recvDate;
		sendDate = recvDate;
		if(sendDate != null){
			if(sendDate.length() == 14)
				sendDate = sendDate + "000";	// yyyyMMddHHmmss 형식이면 밀리초(000)를 붙인다
		}

		if(this.recvDate != null){
			if(this.recvDate.length() == 14)
				this.recvDate = this.recvDate + "000";	// yyyyMMddHHmmss 형식이면 밀리초(000)를 붙인다
		}


		resGubun = Integer.parseInt(CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_res_gubun"), "1"));

		recieveIds = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_recv_ids"), "");
		recieveNames = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_recv_name"), "");

		files = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_file_list"), "");

		content = null;
		contentTxt = "";
		isEmpty = false;
		isMessage = true;

		String sMsgBinary = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "msg_binary"), "");	//이미지 데이터
		if(!sMsgBinary.isEmpty()) {
			msgBinary2 = UCACryptlib.decodeBase64(sMsgBinary, 1);
		}

	}	

	/**
	 * Unlike the other constructors, a receive date longer than 14 characters is cut to its first
	 * 14 rather than padded.
	 */
	public MessageVO(MessageDataObject data) {
		recieveList = new ArrayList<BuddyVO>();
		recieveCCList = new ArrayList<BuddyVO>();
		recieveBCCList = new ArrayList<BuddyVO>();

		key = data.getKey();
		gubun = data.getGubun();
		kind = data.getKind();
		subject = data.getSubject();
		senderId = data.getSenderId();
		senderName = data.getSenderName();
		sendDate = data.getSendDate();
		resGubun = data.getResGubun();
		recvDate = String.valueOf(data.getRecvDate());
		if (recvDate.length() > 14) {
			setRecvDate(recvDate.substring(0, 14));
		}
		readDate = data.getReadDate();
		recieveIds = data.getRecieveIds();
		recieveNames = data.getRecieveNames();
		files = data.getFiles();
		content = data.getContent();
		isEmpty = false;
		isMessage = true;
	}

	/**
	 * The stored file string holds local paths separated by '\r'. Each path becomes a FileVO
	 * through addFile, which drops repeated paths. A path that fails to load is logged and
	 * skipped, so the remaining files are still added.
	 */
	public MessageVO(OfflineMessageDataObject data) {
		recieveList = new ArrayList<BuddyVO>();
		recieveCCList = new ArrayList<BuddyVO>();
		recieveBCCList = new ArrayList<BuddyVO>();

		key = data.getKey();
		gubun = data.getGubun();
		kind = data.getKind();
		subject = data.getSubject();
		senderId = data.getSenderId();
		senderName = data.getSenderName();
		sendDate = data.getSendDate();
		resGubun = data.getResGubun();
		recvDate = data.getRecvDate();
		readDate = data.getReadDate();
		recieveIds = data.getRecieveIds();
		recieveNames = data.getRecieveNames();
		content = data.getContent();
		isEmpty = false;
		isMessage = true;

		String fileListStr = data.getFiles();
		if (fileListStr != null) {
			String[] fileNames = fileListStr.split("\r");
			for (String fileName : fileNames) {
				if (fileName.length() > 0) {
					try {
						File origFile = new File(fileName);
						FileVO aFileVO = new FileVO(origFile);
						addFile(aFileVO);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Copies only the subject, with a "Fwd : " or "Re : " prefix, and, for send types other than 1
	 * and 2, the attachments, parsed as 4-field groups. Recipients, content and key are left empty
	 * for the caller to fill.
	 */
	public MessageVO(MessageVO fromMSG,  int aSendType) { //sendType 에 따라 fwd, reply, forward 가 결정
		recieveList = new ArrayList<BuddyVO>();
		recieveCCList = new ArrayList<BuddyVO>();
		recieveBCCList = new ArrayList<BuddyVO>();
		sendType = aSendType;
		subject = aSendType == 3 || aSendType == 4 ? "Fwd : " + fromMSG.getSubject() : "Re : " + fromMSG.getSubject();
		if (sendType != 1 && sendType != 2) {
			files = fromMSG.getFiles();
			makeFileListfromFiles(true);
		}
		sendMyDevice = true;
		isEmpty = false;
	}

	/**
	 * The only constructor that sets isEmpty; recieveIds and recieveNames stay null, so init()
	 * needs them set first.
	 */
	public MessageVO() {
		recieveList = new ArrayList<BuddyVO>();
		recieveCCList = new ArrayList<BuddyVO>();
		recieveBCCList = new ArrayList<BuddyVO>();
		sendMyDevice = true;
		isEmpty = true;
	}

	/**
	 * Returns the first half when the two halves match, otherwise the input. For "12312", dupCnt
	 * is 2, and "12" differs from "312", so the input comes back; an empty string returns "".
	 */
	private String removeDuplicates(String str) {
		// 검사할 문자열의 길이를 구합니다.
		int strLength = str.length();
		// 문자열의 길이를 2로 나눠 중복된 횟수를 구합니다.
		int dupCnt = strLength / 2;
		// 문자열을 중복된 횟수만큼 잘라 임시변수에 담아둡니다.
		String tempLeft = str.substring(0, dupCnt);
		// 문자열을 중복된 횟수만큼 잘라 임시변수에 담아둡니다.
		String tempRight = str.substring(dupCnt);
		// 문자열 전후가 다르도록 중복된 문자가 없다면 원본을 리턴합니다.
		if (!tempLeft.equals(tempRight)) return str;
		// 문자열 전후가 중복된다면 해당 문자열을 절반으로 잘라 리턴합니다.
		return tempLeft;
	}

	/**
	 * Refuses a second file with the same path. A file whose path is null never matches an entry,
	 * so it is always appended.
	 */
	public boolean addFile(FileVO aFileVO) {
		boolean isSuccess = false;
		int index = getIndexOfFile(aFileVO.getFilePath());
		if (index < 0) {
			fileList.add(aFileVO);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Duplicates are checked by user id within the chosen list only, so one buddy can sit in both
	 * TO and CC. An unknown kind gives a null list, and the add throws NullPointerException.
	 */
	public boolean addReciever(int kind, BuddyVO aBuddyVO, boolean isUpdate) {
		int index = 0;
		boolean isSuccess = false;
		ArrayList<BuddyVO> tmpList = getRecieveList(kind);

		index = getIndexOfReciever(kind, aBuddyVO.getUserId());
		if (index < 0) {
			tmpList.add(aBuddyVO);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Returns true if at least one buddy was added. The index lookup sees the list as it grows, so
	 * repeats inside the incoming list are also dropped.
	 */
	public boolean addRecievers(int kind, ArrayList<BuddyVO> list, boolean isUpdate) {
		int recieversSize = 0;
		boolean isSuccess = false;
		if (list == null) {
			return isSuccess;
		}
		recieversSize = list.size();
		ArrayList<BuddyVO> tmpList = getRecieveList(kind);
		for (int i = 0; i < recieversSize; i++) {
			BuddyVO buddyVO = list.get(i);
			int index = getIndexOfReciever(kind, buddyVO.getUserId());
			if (index < 0) {
				tmpList.add(buddyVO);
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	public boolean existInReceiverList(int type, BuddyVO buddyVO) {
		return getIndexOfReciever(type, buddyVO.getUserId()) > -1;
	}

	/**
	 * Returns null for index -1 or an unknown kind; an index past the end throws
	 * IndexOutOfBoundsException.
	 */
	public BuddyVO getBuddy(int kind, int index) {
		BuddyVO tmpVO = null;
		if (index > -1) {
			ArrayList<BuddyVO> tmpList = null;
			if (kind == MessageVO.MESSAGE_RECEIVER_TO) {
				tmpList = recieveList;
			} else if (kind == MessageVO.MESSAGE_RECEIVER_CC) {
				tmpList = recieveCCList;
			} else if (kind == MessageVO.MESSAGE_RECEIVER_BCC) {
				tmpList = recieveBCCList;
			} else {
				return null;
			}
			tmpVO = tmpList.get(index);
		}
		return tmpVO;
	}

	/**
	 * An id that is not present gives index -1, which getBuddy turns into null.
	 */
	public BuddyVO getBuddy(int kind, String id) {
		BuddyVO tmpVO = null;
		int index = getIndexOfReciever(kind, id);
		tmpVO = getBuddy(kind, index);
		return tmpVO;
	}

	public ChatVO getChatVo() {
		return chatVo;
	}

	public String getContent() {return content;}

	public String getContentTxt() {
		return contentTxt;
	}

	public String getEncrypteKey() {
		return encrypteKey;
	}

	/**
	 * Counts only entries whose getTFilePath is null; getFileNameForDisplay and getFileSize apply
	 * the same filter.
	 */
	public int getFileCount() {
		int result = 0;
		int fileListSize = fileList.size();
		for (int i = 0; i < fileListSize; i++) {
			BaseFileVO bVO = fileList.get(i);
			if (bVO.getTFilePath() == null) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Emits five fields per file: "name|size|SAVE_SERVER|ip;port|serverName|". It returns null as
	 * soon as any file lacks a server-side name, and "" for an empty list.
	 */
	public String getFileForChat(Servers aServerIn) {
		StringBuffer tmpStrBuff = new StringBuffer();
		for (FileVO aFileVO : fileList) {
			if (aFileVO.getFileNameServer() != null && aFileVO.getFileNameServer().length() != 0) {
				tmpStrBuff.append(aFileVO.getFileName() + "|"
						+ aFileVO.getFileSize() + "|"
						+ "SAVE_SERVER" + "|"
						+ aServerIn.fsPubIp + ";" + aServerIn.fsPort + "|"
						+ aFileVO.getFileNameServer() + "|");
			} else {
				return null;
			}
		}
		return tmpStrBuff.toString();
	}

	/**
	 * Emits four fields per file, "ip;port|name|size|serverName|", a different order from
	 * getFileForChat. makeSendMessageInfo stores this output in files.
	 */
	public String getFileForRecord(Servers aServerIn) {
		StringBuffer tmpStrBuff = new StringBuffer();
		for (FileVO aFileVO : fileList) {
			tmpStrBuff.append(aServerIn.fsPubIp + ";" + aServerIn.fsPort + "|"
					+ aFileVO.getFileName() + "|"
					+ aFileVO.getFileSize() + "|"
					+ aFileVO.getFileNameServer() + "|");
		}
		return tmpStrBuff.toString();
	}

	public ArrayList<FileVO> getFileList() {
		return fileList;
	}

	/**
	 * Separators depend on the position in the whole list. If entry 0 is filtered out and entry 1
	 * is kept, the result starts with ",".
	 */
	public String getFileNameForDisplay() {
		int fileListSize = fileList.size();
		String tmpStr = "";
		for (int i = 0; i < fileListSize; i++) {
			BaseFileVO bVO = fileList.get(i);
			if (bVO.getTFilePath() == null) {
				if (i != 0) {
					tmpStr += ",";
				}
				tmpStr += fileList.get(i).getFileName();
			}
		}
		return tmpStr;
	}

	public long getFileSize() {
		int fileListSize = fileList.size();
		long tmpFileSize = 0;
		for (int i = 0; i < fileListSize; i++) {
			BaseFileVO bVO = fileList.get(i);
			if (bVO.getTFilePath() == null) {
				tmpFileSize += bVO.getFileSize();
			}
		}
		return tmpFileSize;
	}

	public String getFiles() {
		return files;
	}

	public String getGubun() {
		return gubun;
	}

	/**
	 * Returns the first entry whose non-null path equals aFilePath, or -1 when none does.
	 */
	public int getIndexOfFile(String aFilePath) {
		int index = -1;
		int fileListSize = fileList.size();
		for (int i = 0; i < fileListSize; i++) {
			FileVO fileVO = fileList.get(i);
			if (fileVO.getFilePath() == null) {
				continue;
			} else if (fileVO.getFilePath().equals(aFilePath)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * An unknown kind gives a count of 0, so the loop never runs and -1 is returned.
	 */
	public int getIndexOfReciever(int kind, String id) {
		int index = -1;
		int size = getRecieverCount(kind);
		ArrayList<BuddyVO> tmpList = getRecieveList(kind);
		for (int i = 0; i < size; i++) {
			BuddyVO buddy = tmpList.get(i);
			if (buddy.getUserId().equals(id)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public String getKey() {
		return key;
	}

	public String getKind() {
		return kind;
	}

	/**
	 * "Local" means not flagged as a server file; haveToSendFile relies on this count to decide
	 * whether an upload is needed.
	 */
	private int getLocalFileCount() {
		int rtn = 0;
		int fSize = this.fileList.size();
		for (int i = 0; i < fSize; i++) {
			if (!this.fileList.get(i).getIsServerFIle()) {
				rtn++;
			}
		}
		return rtn;
	}

	public ArrayList<FileVO> getLocalFileList() {
		ArrayList<FileVO> rtnList = new ArrayList<FileVO>();
		int fSize = this.fileList.size();
		for (int i = 0; i < fSize; i++) {
			FileVO vo = this.fileList.get(i);
			if (!vo.getIsServerFIle()) {
				rtnList.add(vo);
			}
		}
		return rtnList;
	}

	public long getLocalFileSize() {
		long sum = 0;
		int fSize = this.fileList.size();
		for (int i = 0; i < fSize; i++) {
			FileVO vo = this.fileList.get(i);
			if (!vo.getIsServerFIle()) {
				sum += vo.getFileSize();
			}
		}
		return sum;
	}

	public byte[] getMsgBinary2() {
		return msgBinary2;
	}

	public boolean getOffline() {
		return isOffline;
	}

	public String getReadDate() {
		return readDate;
	}

	public int getReadState() {
		return readState;
	}

	public String getRecieveIds() {
		return recieveIds;
	}

	/**
	 * Returns the live list, or null for an unknown kind; callers such as addReciever and
	 * removeAllReceiver do not check for null.
	 */
	public ArrayList<BuddyVO> getRecieveList(int kind) {
		ArrayList<BuddyVO> tmpList = null;
		if (kind == MessageVO.MESSAGE_RECEIVER_TO) {
			tmpList = recieveList;
		} else if (kind == MessageVO.MESSAGE_RECEIVER_CC) {
			tmpList = recieveCCList;
		} else if (kind == MessageVO.MESSAGE_RECEIVER_BCC) {
			tmpList = recieveBCCList;
		}
		return tmpList;
	}

	public String getRecieveNames() {
		return recieveNames;
	}

	public int getRecieverCount(int kind) {
		ArrayList<BuddyVO> tmpList = null;
		if (kind == MessageVO.MESSAGE_RECEIVER_TO) {
			tmpList = recieveList;
		} else if (kind == MessageVO.MESSAGE_RECEIVER_CC) {
			tmpList = recieveCCList;
		} else if (kind == MessageVO.MESSAGE_RECEIVER_BCC) {
			tmpList = recieveBCCList;
		} else {
			return 0;
		}
		return tmpList.size();
	}

	public NsMessageRecord getRecord() {
		return record;
	}

	public String getRecvDate() {
		return recvDate;
	}

	public String getRegDate() {
		return regDate;
	}

	public String getResDate() {
		return resDate;
	}

	public int getResGubun() {
		return resGubun;
	}

	public String getSendDate() {
		return sendDate;
	}

	public Boolean getSendMyDevice() {
		return sendMyDevice;
	}

	public int getSendType() {
		return sendType;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSubject() {
		return subject;
	}

	public ArrayList<String> getbFilePathList() {
		return bFilePathList;
	}

	public boolean haveToSendFile() {
		return this.getLocalFileCount() > 0;
	}

	/**
	 * The order is recipients from the id strings, then read state, then files. Nothing is cleared
	 * first, so a second call appends every recipient and file again. recieveIds, recieveNames,
	 * kind and files must be non-null.
	 */
	public void init() {
		makeRecieverListFormRecievers();
		makeReadState();
		makeFileListfromFiles(isMessage);	//isMessage = true 는 서버에서 내려온 메세지는 fullpath를 붙여줌 false는 OutBox에 있는 메세지
	}

	/**
	 * True when any TO recipient reports getBuddyFrom() == 8; CC and BCC are not examined.
	 */
	public boolean isGroupMessage() {
		boolean isGroup = false;
		if (recieveList != null) {
			for (BuddyVO vo : recieveList) {
				if (vo.getBuddyFrom() == 8) {
					isGroup = true;
					break;
				}
			}
		}
		return isGroup;
	}

	/**
	 * Uses the same layout as makeReceiveIds. With TO a,b, no CC and BCC c, the result is
	 * "a|b\r\rc": the empty CC section keeps BCC in third place, and no trailing '\r' is added
	 * when only CC is present.
	 */
	public String makeCWallReceiveIds() {
		int listSize = recieveList.size();
		StringBuffer tmpStrBuffer = new StringBuffer();
		int i;
		for (i = 0; i < listSize; i++) {
			BuddyVO buddyVO = recieveList.get(i);
			if (i != 0) {
				tmpStrBuffer.append("|");
			}
			tmpStrBuffer.append(buddyVO.getUserId());
		}

		int listCCSize = recieveCCList.size();
		int listBCCSize = recieveBCCList.size();
		if (listCCSize > 0 || listBCCSize > 0) {
			tmpStrBuffer.append("\r");
			for (i = 0; i < listCCSize; i++) {
				BuddyVO buddyVO = recieveCCList.get(i);
				if (i != 0) {
					tmpStrBuffer.append("|");
				}
				tmpStrBuffer.append(buddyVO.getUserId());
			}
			if (listBCCSize > 0) {
				tmpStrBuffer.append("\r");
				for (i = 0; i < listBCCSize; i++) {
					BuddyVO buddyVO = recieveBCCList.get(i);
					if (i != 0) {
						tmpStrBuffer.append("|");
					}
					tmpStrBuffer.append(buddyVO.getUserId());
				}
			}
		}
		return tmpStrBuffer.toString();
	}

	/**
	 * Content is copied as-is when resDate is ".jpg" or ".gif"; otherwise it is decrypted with the
	 * given key and the login user's session.
	 */
	public void makeContent(String norKey, String norContent, LoginUserVO aLoginVO) {
		if (resDate != null && (resDate.equals(".jpg") || resDate.equals(".gif"))) {
			content = norContent;
		} else {
			content = UCACryptlib.ucaDecrypt(norKey, norContent, aLoginVO.getUSession());
		}
	}

	/**
	 * Expects a 207-byte header (a count read from the first 4 of 5 bytes, then a 101-byte program
	 * code and a 101-byte version), a body, and then readCount 528-byte attachment records at the
	 * end. Each record's start and end positions index into the whole array. Any exception is
	 * printed and stops the remaining records, yet the event is still posted whenever data is
	 * non-null.
	 */
	public void makeContentImage(Context context, byte[] data) { // msg binary 데이터를 파싱하여 이미지들로 변환
		if(data != null) {
			if (data.length > 0) {
				try {
					UCLog.e(TAG, "makeContentImage: data.length = " + data.length);

					int offset = 0;
					// [HEADER]
					// 이미지 갯수 (5바이트 영역)
					int readCount = ByteBuffer.wrap(data, offset, 5)
							.order(ByteOrder.LITTLE_ENDIAN)
							.getInt();
					UCLog.d(TAG, "makeContentImage: [Image File Header] readCount = " + readCount);
					offset += 5;

					// 프로그램 코드
					String program_code = new String(data, offset, 101, StandardCharsets.UTF_8).trim();
					UCLog.d(TAG, "makeContentImage: [Image File Header] program_code = " + program_code);
					offset += 101;

					//	버전
					String version = new String(data, offset, 101, StandardCharsets.UTF_8).trim();
					UCLog.d(TAG, "makeContentImage: [Image File Header] version = " + version);
					offset += 101;
					// -----------------------------
					// [BODY]
					// 이미지
					int contentsLen = data.length - offset - (readCount * (4+256+256+4+4+4));
					byte[] contents = new byte[contentsLen];
					offset += contentsLen;

					// [ATTACHMENT FILE]
					// 파일 2개 이상 붙일 경우 다음 자료 반복 성립
					for(int i = 0; i < readCount; i++) {
						// 순번
						int seq = ByteBuffer.wrap(data, offset, Integer.BYTES)
								.order(ByteOrder.LITTLE_ENDIAN)
								.getInt();
						UCLog.d(TAG, "makeContentImage: [Image File Attach] seq = " + seq);
						offset += Integer.BYTES;

						// file 파일명
						String filename = fileNameOnly(new String(data, offset, 256, StandardCharsets.UTF_8).trim());
						UCLog.d(TAG, "makeContentImage: [Image File Attach] filename = " + filename);
						offset += 256;

						// folder 폴더명
						String folder = new String(data, offset, 256, StandardCharsets.UTF_8).trim();
						UCLog.d(TAG, "makeContentImage: [Image File Attach] folder = " + folder);
						offset += 256;

						// file_size 파일크기
						int file_size = ByteBuffer.wrap(data, offset, Integer.BYTES)
								.order(ByteOrder.LITTLE_ENDIAN)
								.getInt();
						UCLog.d(TAG, "makeContentImage: [Image File Attach] fileSize = " + file_size);
						offset += Integer.BYTES;

						// start_pos 시작위치
						int start_pos = ByteBuffer.wrap(data, offset, Integer.BYTES)
								.order(ByteOrder.LITTLE_ENDIAN)
								.getInt();
						UCLog.d(TAG, "makeContentImage: [Image File Attach] start_pos = " + start_pos);
						offset += Integer.BYTES;

						//	end_pos 끝 위치
						int end_pos = ByteBuffer.wrap(data, offset, Integer.BYTES)
								.order(ByteOrder.LITTLE_ENDIAN)
								.getInt();
						UCLog.d(TAG, "makeContentImage: [Image File Attach] end_pos = " + end_pos);
						offset += Integer.BYTES;

						if (filename.isEmpty()) {
							continue;
						}
						// start와 end pos를 이용해 바이트파일 만들고, file path 입력
						bFilePathList = FileUtil.binaryToFile(context, Arrays.copyOfRange(data, start_pos, end_pos), filename, bFilePathList);
						UCLog.d(TAG, "makeContentImage: binaryToFileList = " + bFilePathList.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				UCLog.i(TAG, "makeContentImage: msgBinary is null");
			}
			// 이미지를 사용할 화면을 위해서 이벤트 등록
			EventBus.getDefault().post(new MessageDetailFragment.MessageEvent(1));
		}
	}

	/**
	 * For example, "a/b/c.png" gives "c.png", and ".." gives "".
	 */
	private static String fileNameOnly(String name) {
		String base = new File(name).getName();
		return ".".equals(base) || "..".equals(base) ? "" : base;
	}

	/**
	 * Groups the '|' fields four at a time for server messages and five at a time otherwise, and a
	 * trailing partial group is dropped: 9 fields in groups of 4 give 2 files. A group whose first
	 * field is empty is skipped, and a group that throws is logged and skipped.
	 */
	public void makeFileListfromFiles(boolean isRealPath) {
		if (files.equals("")) {
			return;
		}
		String[] message_files = CmmStringUtil.parseData(files, "|");

		if (message_files != null) {
			int unit = 4;
			if (isRealPath) {
				unit = 4;
			} else {
				unit = 5;
			}

			int fileCount = message_files.length / unit;
			for (int i = 0; i < fileCount; i++) {
				if (message_files[i * unit].equals("")) {
					continue;
				}

				FileVO tmpFileVO;
				try {
					if (isRealPath) {
						tmpFileVO = new FileVO(message_files[i * unit], message_files[i * unit + 1], message_files[i * unit + 2],
								message_files[i * unit + 3]);
					} else {
						// The 5-field layout feeds fields 3, 0, 1 and 4 to FileVO, in that order.
						tmpFileVO = new FileVO(message_files[i * unit + 3], message_files[i * unit], message_files[i * unit + 1],
								message_files[i * unit + 4]);
					}
					fileList.add(tmpFileVO);
					// The FileVO is already in fileList, so these settings change the listed
					// entry. Under these two server flags, every file starts deselected. Otherwise
					// only files with getChatFileKind() 0 are preselected, and each file gets a
					// path in the default download folder built from its bare name.
					if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
						tmpFileVO.setIsSelected(false);
					} else {
						if (tmpFileVO.getChatFileKind() == 0) {
							tmpFileVO.setIsSelected(true);
						} else {
							tmpFileVO.setIsSelected(false);
						}
						tmpFileVO.setFilePath(CmmAndUtil.getDefaultDownDir() + fileNameOnly(tmpFileVO.getFileName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} // 파일의 갯수만큼 파일vo 만듬

		}
	}

	/**
	 * Both key makers overwrite key; makeSendMessageInfo picks one according to the login rule.
	 */
	public void makeKey() {
		key = CmmAndUtil.idMake();
	}

	public void makeKeyWithoutate() {
		key = CmmAndUtil.idMakeWithoutDate();
	}

	/**
	 * Sent messages are always read; others are read only when readDate is non-empty. A null kind
	 * throws NullPointerException.
	 */
	public void makeReadState() {
		if (kind.equals(MESSAGE_KIND_SEND)
				|| !CmmStringUtil.nullCheck(readDate, "").equals("")) {
			readState = MESSAGE_STATE_READ;
		} else {
			readState = MESSAGE_STATE_NEW;
		}
	}

	/**
	 * Joins TO ids with '|', then adds '\r' and the CC ids when CC or BCC is non-empty, then '\r'
	 * and the BCC ids when BCC is non-empty.
	 */
	public String makeReceiveIds() {
		int listSize = recieveList.size();
		StringBuffer tmpStrBuffer = new StringBuffer();
		int i;
		for (i = 0; i < listSize; i++) {
			BuddyVO buddyVO = recieveList.get(i);
			if (i != 0) {
				tmpStrBuffer.append("|");
			}
			tmpStrBuffer.append(buddyVO.getUserId());
		}

		int listCCSize = recieveCCList.size();
		int listBCCSize = recieveBCCList.size();
		if (listCCSize > 0 || listBCCSize > 0) {
			tmpStrBuffer.append("\r");
			for (i = 0; i < listCCSize; i++) {
				BuddyVO buddyVO = recieveCCList.get(i);
				if (i != 0) {
					tmpStrBuffer.append("|");
				}
				tmpStrBuffer.append(buddyVO.getUserId());
			}
			if (listBCCSize > 0) {
				tmpStrBuffer.append("\r");
				for (i = 0; i < listBCCSize; i++) {
					BuddyVO buddyVO = recieveBCCList.get(i);
					if (i != 0) {
						tmpStrBuffer.append("|");
					}
					tmpStrBuffer.append(buddyVO.getUserId());
				}
			}
		}
		return tmpStrBuffer.toString();
	}

	/**
	 * Same sectioning as makeReceiveIds, but with user names joined by ','. This matches the ','
	 * split in makeRecieverListFormRecievers.
	 */
	public String makeReceiveNames() {
		int listSize = recieveList.size();
		StringBuffer tmpStrBuffer = new StringBuffer();
		int i;
		for (i = 0; i < listSize; i++) {
			BuddyVO buddyVO = recieveList.get(i);
			if (i != 0) {
				tmpStrBuffer.append(",");
			}
			tmpStrBuffer.append(buddyVO.getUserName());
		}

		int listCCSize = recieveCCList.size();
		int listBCCSize = recieveBCCList.size();
		if (listCCSize > 0 || listBCCSize > 0) {
			tmpStrBuffer.append("\r");
			listCCSize = recieveCCList.size();
			for (i = 0; i < listCCSize; i++) {
				BuddyVO buddyVO = recieveCCList.get(i);
				if (i != 0) {
					tmpStrBuffer.append(",");
				}
				tmpStrBuffer.append(buddyVO.getUserName());
			}
			if (listBCCSize > 0) {
				tmpStrBuffer.append("\r");
				listBCCSize = recieveBCCList.size();
				for (i = 0; i < listBCCSize; i++) {
					BuddyVO buddyVO = recieveBCCList.get(i);
					if (i != 0) {
						tmpStrBuffer.append(",");
					}
					tmpStrBuffer.append(buddyVO.getUserName());
				}
			}
		}
		return tmpStrBuffer.toString();
	}

	/**
	 * Joins with ", " for display; an empty list or an unknown kind returns "".
	 */
	public String makeRecieveNamesForList(int kind) {
		ArrayList<BuddyVO> tmpList = null;
		StringBuffer tmpStrBuff = new StringBuffer();
		if (kind == MessageVO.MESSAGE_RECEIVER_TO) {
			tmpList = recieveList;
		} else if (kind == MessageVO.MESSAGE_RECEIVER_CC) {
			tmpList = recieveCCList;
		} else if (kind == MessageVO.MESSAGE_RECEIVER_BCC) {
			tmpList = recieveBCCList;
		}
		int count = 0;
		if (tmpList == null || tmpList.size() == 0) {
			return "";
		} else {
			for (BuddyVO vo : tmpList) {
				if (count != 0) {
					tmpStrBuff.append(", ");
				}
				tmpStrBuff.append(vo.getUserName());
				count++;
			}
		}
		return tmpStrBuff.toString();
	}

	/**
	 * Section 0 fills TO, section 1 fills CC only if both strings have it, and section 2 fills
	 * BCC. Names pair with ids by position, and a missing name becomes "". String.split drops
	 * trailing empty sections, so "a|\r\r" yields only the TO section. Every buddy is built with
	 * source code 9.
	 */
	public void makeRecieverListFormRecievers() {
		String[] tmpIds = recieveIds.split("\r");
		String[] tmpNames = recieveNames.split("\r");
		if (tmpIds.length > 0){
			String tmpId[] = CmmStringUtil.parseData(tmpIds[0], "|");
			String tmpName[] = CmmStringUtil.parseData(tmpNames[0], ",");
			if (tmpId != null)
			{
				// For a reserved-for-all message, only the first id is kept, and both strings are
				// rewritten to that single recipient, "id|" and its name.
				if (getResGubun() == MESSAGE_RESGUBUN_ALL)
				{
					BuddyVO tmpVO = new BuddyVO(tmpId[0], tmpName[0], 9);
					tmpVO.setMsgReceiverKind(MessageVO.MESSAGE_RECEIVER_TO);
					recieveList.add(tmpVO);
					recieveIds = tmpVO.getUserId() + "|";
					recieveNames = tmpVO.getUserName();
				}
				else
				{
					int tmpIdLength = tmpId.length;
					for (int i = 0; i < tmpIdLength; i++) {
						if (!CmmStringUtil.nullCheck(tmpId[i], "").equals("")) {
							String sTempName = "";
							if (tmpName != null && tmpName.length > i) sTempName = tmpName[i]; 
							BuddyVO aBuddyVO = new BuddyVO(tmpId[i], sTempName, 9);
							aBuddyVO.setMsgReceiverKind(MessageVO.MESSAGE_RECEIVER_TO);
							recieveList.add(aBuddyVO);
						}
					}
				}
			}
		}
		if (tmpIds.length>1 && tmpNames.length>1){
			String tmpId[] = CmmStringUtil.parseData(tmpIds[1], "|");
			String tmpName[] = CmmStringUtil.parseData(tmpNames[1], ",");
			if (tmpId != null)
			{
				int tmpIdLength = tmpId.length;
				for (int i=0; i<tmpIdLength; i++)
				{
					if(!CmmStringUtil.nullCheck(tmpId[i], "").equals(""))
					{
						String sTempName = "";
						if (tmpName != null && tmpName.length > i) sTempName = tmpName[i];
						BuddyVO aBuddyVO = new BuddyVO(tmpId[i], sTempName, 9);
						aBuddyVO.setMsgReceiverKind(MessageVO.MESSAGE_RECEIVER_CC);
						recieveCCList.add(aBuddyVO);
					}
				} // 한개 라인
			}
		}

		if (tmpIds.length>2){
			// When the names string lacks a third section, tmpNames[2] throws; the exception is
			// printed and BCC stays empty.
			try {
				String tmpId[] = CmmStringUtil.parseData(tmpIds[2], "|");
				String tmpName[] = CmmStringUtil.parseData(tmpNames[2], ",");
				if (tmpId != null) {
					int tmpIdLength = tmpId.length;
					for (int i = 0; i < tmpIdLength; i++) {
						if (!CmmStringUtil.nullCheck(tmpId[i], "").equals("")) {
							String sTempName = "";
							if (tmpName != null && tmpName.length > i) sTempName = tmpName[i];
							BuddyVO aBuddyVO = new BuddyVO(tmpId[i], sTempName, 9);
							aBuddyVO.setMsgReceiverKind(MessageVO.MESSAGE_RECEIVER_BCC);
							recieveBCCList.add(aBuddyVO);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads only the TO list and overwrites both strings. Buddies "a" and "b" named "A" and "B"
	 * give ids "a|b|", with a trailing '|', and names "A,B", or "A<d1>,B<d2>" when isWithDid adds
	 * each getUserDid().
	 */
	public void makeRecieversListChat(boolean isWithDid) {
		int listSize = recieveList.size();
		StringBuffer tmpIds = new StringBuffer();
		StringBuffer tmpNames = new StringBuffer();
		for (int i = 0; i < listSize; i++) {
			BuddyVO buddyVO = recieveList.get(i);
			if (i != 0) {
				tmpNames.append(",");
			}
			tmpIds.append(buddyVO.getUserId() + "|");
			if (isWithDid) {
				tmpNames.append(buddyVO.getUserName() + "<" + buddyVO.getUserDid() + ">");
			} else {
				tmpNames.append(buddyVO.getUserName());
			}
		}
		recieveIds = tmpIds.toString();
		recieveNames = tmpNames.toString();
	}
	

	/**
	 * Recipient and file lists must be final before this call, because files, recieveNames and
	 * recieveIds are regenerated from them. The send date is the reservation time when one is set,
	 * otherwise now, so resDate must not be null.
	 */
	public void makeSendMessageInfo(LoginUserVO aLoginUserVO) {
		if(aLoginUserVO.getRuleComp39DbSupportUTF()) {
			makeKey();
		}
		else {
			makeKeyWithoutate();
		}

		setSendDate(!resDate.equals("") ? resDate : DateUtil.getTimeGmt());
		setKind(MessageVO.MESSAGE_KIND_SEND);
		setSenderId(aLoginUserVO.getUserId());
		setSenderName(aLoginUserVO.getUserName());
		setRegDate(DateUtil.getTimeGmt());

		setFiles(getFileForRecord(Servers.sharedInstance()));
		setRecieveNames(makeReceiveNames());
		setRecieveIds(makeReceiveIds());
	} 

	public void removeAllFiles() {
		fileList.clear();
	}

	public void removeAllReceiver(int kind) {
		ArrayList<BuddyVO> tmpList = getRecieveList(kind);
		tmpList.clear();
	}

	/**
	 * After a removal, i and fileSize step back so the element that shifted into slot i is still
	 * checked.
	 */
	public void removeFileDeselect() {
		int fileSize = fileList.size();
		for (int i = 0; i < fileSize; i++) {
			FileVO aFileVO = fileList.get(i);
			if (aFileVO.getIsSelected() == false) {
				fileList.remove(aFileVO);
				i -= 1;
				fileSize -= 1;
			}
		}
	}

	/**
	 * Removes by user id within the chosen list; returns false when the id is not there.
	 */
	public boolean removeReciever(int kind, BuddyVO aBuddyVO, boolean isUpdate) {
		boolean isSuccess = false;
		int index = 0;
		index = getIndexOfReciever(kind, aBuddyVO.getUserId());
		ArrayList<BuddyVO> tmpList = getRecieveList(kind);
		if (index > -1) {
			tmpList.remove(index);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Uses the same step-back as removeFileDeselect so that no buddy is skipped after a removal.
	 */
	public void removeRecieverDeselect(int kind, boolean isUpdate) {
		int size = getRecieverCount(kind);
		ArrayList<BuddyVO> recieverList = getRecieveList(kind);
		for (int i = 0; i < size; i++) {
			BuddyVO aBuddyVO = recieverList.get(i);
			if (aBuddyVO.getIsSelected() == false) {
				recieverList.remove(aBuddyVO);
				i -= 1;
				size -= 1;
			}
		}
	}

	public void setChatVo(ChatVO chatVo) {
		this.chatVo = chatVo;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public void setContentTxt(String contentTxt) {
		this.contentTxt = contentTxt;
	}

	public void setEncrypteKey(String encrypteKey) {
		this.encrypteKey = encrypteKey;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public void setGubun(String gubun) {
		this.gubun = gubun;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setMsgBinary2(byte[] msgBinary2) {
		this.msgBinary2 = msgBinary2;
	}

	public void setOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}

	public void setReadDate(String aReadDate) {
		readDate = aReadDate;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	/**
	 * Replaces the TO list outright, even with null, whereas setRecieveList(kind, list) ignores
	 * null or empty lists.
	 */
	public void setReceiveList(ArrayList<BuddyVO> list) {
		this.recieveList = list;
	}

	public void setRecieveIds(String aMsg_recv_ids) {
		recieveIds = aMsg_recv_ids;
	}

	/**
	 * A null or empty list leaves the current list unchanged, so this cannot clear recipients;
	 * removeAllReceiver does that.
	 */
	public void setRecieveList(int kind, ArrayList<BuddyVO> list) { //최대 3개의 BuddyVO 리스트를 셋 하기 위해서.
		if (list == null || list.size() == 0) {
			return;
		}
		if (kind == MessageVO.MESSAGE_RECEIVER_TO) {
			recieveList = list;
		} else if (kind == MessageVO.MESSAGE_RECEIVER_CC) {
			recieveCCList = list;
		} else if (kind == MessageVO.MESSAGE_RECEIVER_BCC) {
			recieveBCCList = list;
		}
	}

	public void setRecieveNames(String aMsg_recv_name) {
		recieveNames = aMsg_recv_name;
	}

	public void setRecord(NsMessageRecord record) {
		this.record = record;
	}

	public void setRecvDate(String aMsg_recv_date) {
		recvDate = aMsg_recv_date;
	}

	public void setRegDate(String aRegDate) {
		regDate = aRegDate;
	}

	public void setResDate(String resDate) {
		this.resDate = resDate;
	}

	public void setResGubun(int msg_res_gubun) {
		this.resGubun = msg_res_gubun;
	}

	public void setSendDate(String msg_send_date) {
		this.sendDate = msg_send_date;
	}

	public void setSendMyDevice(Boolean sendMyDevice) {
		this.sendMyDevice = sendMyDevice;
	}

	public void setSenderId(String msg_send_id) {
		this.senderId = msg_send_id;
	}

	public void setSenderName(String msg_send_name) {
		this.senderName = msg_send_name;
	}

	public void setSubject(String msg_subject) {
		this.subject = msg_subject;
	}

	public void setbFilePathList(ArrayList<String> bFilePathList) {
		this.bFilePathList = bFilePathList;
	}
}
