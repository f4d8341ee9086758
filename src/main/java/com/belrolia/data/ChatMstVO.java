package com.belrolia.data;

import android.content.Context;

import com.belrolia.uca.R;
import com.belrolia.util.BuddyUtil;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.DateUtil;
import com.belrolia.util.UCACryptlib;
import com.belrolia.util.XmlParser;

import app.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.w3c.dom.Node;

public class ChatMstVO {
	
	public final static int CHATROOMTYPE_1TO1 = 1;
	
	public final static int CHATROOMTYPE_1TON = 2;
	
	public final static int CHATROOMTYPE_ACCIDENT = 3;
	
	public final static int CHATROOMTYPE_NOTIFICATION = 4;

	private final static String TAG = "ChatMstVO";
	
	private String chatOwnerId = "";			// 방 주인 id
	
	private String chatRoomKey = "";			// 방 Key 
	private int chatRoomType = CHATROOMTYPE_1TO1;			// Chat 방 구분
	
	private String chatState = "";				// Chat 방 상태

	private String chatLocalKey = "";			// 로컬용 room id
	private String chatServerKey = "";			// 서버용 room id
	
	/**
	 * Volatile only makes writes visible to other threads. The increment in getChatNewLineNumber
	 * is not atomic.
	 */
	public volatile int chatLineNumber = 0;	// 채팅 대화 라인 번호 중 가장 큰값
	
	private String chatLastLineKey = "";		// 마지막 라인 key

	private int readMinLineNumber = 0;			// 읽음 처리를 위해 사용하는 라인넘버
	
	public int notReadCount = 0;									// 안읽음 카운트
	
	public int chatLineType = 0;	//해당 라인의 입력형태
	
	
	/**
	 * -1 means no page has been fetched; every constructor resets it.
	 */
	private int fetchMaxPageNo = -1;							// 최대값 =-1
	private ArrayList<ChatVO> chatDataList;		// 총 데이터 리스트 
	private ArrayList<BuddyVO> chatBuddyList;	// 채팅짝 데이터 리스트
	private Chats chatInfo;									// 방 전체 정보

	private int rowCount = 0;

	private String chatSubject = "";			// 채팅 제목
	
	private String chatStartDate = "";			// 채팅 시작 시간 GMT
	
	private String chatEndDate = "";				// 채팅 종료 시간 GMT

	private String chatGmtLastDate = "";		// 마지막 채팅 시간(GMT)
	private String chatLocalLastDate = "";	// 마지막 채팅 시간(로컬)

	private String newestDBChatDate = null;		// DB 최신 chat 시간
	private String oldestDBChatDate = null;		// DB 최초 chat 시간

	private String newestReceiveChatDate = null;// receive받은 최신 chat 시간
	private String oldestReceiveChatDate = null;// receive받은 최초 chat 시간

	private String sendserverYn = "N";			// 서버 전송 여부 flag

	private volatile boolean sendFirstChat = true; // chat방에서 최초 내 채팅인지 여부

	private String entryUserIds = "";			// entryUserIds

	private String entryUserNames = "";			// entryUserNames

	private String create_chat_room = "";		// chat 방 생성 시간


	private boolean checked = false;	// 선택 여부
	private ChatVO sendAddUserChatVO;	// 사용자 추가 전송 시 보관하는 ChatVO
	public ChatVO backupLastChat;
	
	public ChatMstVO(Chats _chat, ChatVO _chatvo, LoginUserVO _loginUser) {
		
		initialize(_chat);

		chatOwnerId = _loginUser.getUserId();
		chatRoomKey = _chatvo.getChatTempRoomKey();
		chatServerKey = _chatvo.getChatTempServerKey();
		chatLocalKey = CmmAndUtil.idMake();
		if (_chatvo.getchatGubun() == 0) {
			chatSubject = _chatvo.getChatContent();
		}
		chatStartDate = _chatvo.getChatGmtSendDate().toString();
		setChatGmtLastDate(_chatvo.getChatGmtSendDate().toString());
		chatRoomType = _chatvo.getChatTempRoomType();
		create_chat_room = DateUtil.getTimeGmt();
		totalChatCount = 0;
		fetchMaxPageNo = -1;
	}
	
	public ChatMstVO(Chats _chat, Data _cData) {
		
		initialize(_chat);

		chatLocalKey = _cData.get("chat_lkey");
		chatRoomKey = _cData.get("chat_room_key");
		chatServerKey = _cData.get("chat_server_key");
		chatOwnerId = _cData.get("chat_owner_id");
		chatSubject = _cData.get("chat_subject");
		chatStartDate = _cData.get("chat_start_date");
		setChatGmtLastDate(_cData.get("chat_last_date"));
		entryUserIds = _cData.get("chat_entry_ids");
		totalChatCount = 0;
		fetchMaxPageNo = -1;
	}
	
	public ChatMstVO(Chats _chat, LoginUserVO _loginUser, HashMap<String, String> _cData) {
		
		initialize(_chat);

		chatLocalKey = CmmAndUtil.idMake();
		chatRoomKey = CmmStringUtil.nullCheck(_cData.get("room_key"), ""); 
		// A missing room_type falls back to the 1:1 type. A value that is present but not numeric
		// throws NumberFormatException out of the constructor.
		chatRoomType = Integer.parseInt(CmmStringUtil.nullCheck(_cData.get("room_type"), CHATROOMTYPE_1TO1+""));
		chatState = CmmStringUtil.nullCheck(_cData.get("chat_state"), ""); 
		chatLastLineKey = CmmStringUtil.nullCheck(_cData.get("last_line_key"), "");

		//채팅 타입에 따른 제목 처리.
		String cctype = CmmStringUtil.nullCheck(_cData.get("chat_type"), "");
		// Any chat_type that starts with "S" gets 1007 unless it is exactly "SA" or "SC". The
		// subject is still decrypted from the content for these types.
		if (cctype.startsWith("S"))
		{
			chatLineType = 1007;
			if      (cctype.equals("SA"))  chatLineType = 1005;
			else if (cctype.equals("SC"))  chatLineType = 1006;
			chatSubject = UCACryptlib.ucaDecrypt(CmmStringUtil.nullCheck(_cData.get("chat_encrypt_key"), ""), CmmStringUtil.nullCheck(_cData.get("chat_contents"), ""), _loginUser.getUSession());
		}
		else if (cctype.startsWith("V"))
		{
			chatLineType = 10010;
			if      (cctype.equals("VA"))  chatLineType = 1008;
			else if (cctype.equals("VC"))  chatLineType = 1009;
			else if (cctype.equals("VM"))  chatLineType = 12;
			chatSubject = UCACryptlib.ucaDecrypt(CmmStringUtil.nullCheck(_cData.get("chat_encrypt_key"), ""), CmmStringUtil.nullCheck(_cData.get("chat_contents"), ""), _loginUser.getUSession());
		}
			else if (cctype.equals("D"))	//전체삭제
			{
				chatLineType = 10011;
				chatSubject = "";
			}
			else if (cctype.equals("P"))	//설문시작
			{
				chatLineType = 7;
				chatSubject = "";
			}
			else if (cctype.equals("PD"))	//설문삭제
			{
				chatLineType = 8;
				chatSubject = "";
			}
			else if (cctype.equals("PE"))	//설문종료
			{
				chatLineType = 9;
				chatSubject = "";
			}
			else 
			{
				String chatContent = CmmStringUtil.nullCheck(_cData.get("chat_contents"), "");
				chatSubject = UCACryptlib.ucaDecrypt(CmmStringUtil.nullCheck(_cData.get("chat_encrypt_key"), ""), chatContent, _loginUser.getUSession());		// 채팅 방 제목 복호화
			}

		// The last-line date doubles as the start date, because this source gives no separate
		// start time.
		String CTime = CmmStringUtil.nullCheck(_cData.get("line_num_date"), "");
		setChatGmtLastDate(CTime);
		chatStartDate = chatGmtLastDate;

		entryUserIds = CmmStringUtil.nullCheck(_cData.get("chat_entry_ids"), "");		// 대화 멤버 Id값

		entryUserNames = CmmStringUtil.nullCheck(_cData.get("chat_entry_names"), "");		// 대화 멤버 name값

		// Integer.parseInt throws on a non-numeric max_line_number or unread_count. Only a missing
		// value becomes "0".
		chatLineNumber = Integer.parseInt(CmmStringUtil.nullCheck(_cData.get("max_line_number"), "0"));
		notReadCount = Integer.parseInt(CmmStringUtil.nullCheck(_cData.get("unread_count"), "0"));
		// The server can report a negative unread count. It is clamped so badges never go below
		// zero.
		if (notReadCount < 0) notReadCount = 0;	//음수 값은 0으로 보정한다.
		
		String chatfontname = CmmStringUtil.nullCheck(_cData.get("chat_font_name"), "");
		
		create_chat_room = CmmStringUtil.nullCheck(_cData.get("create_room_date"),"");
		
		chatOwnerId = CmmStringUtil.nullCheck(_cData.get("chat_room_owner"), "");
		String strSendId = CmmStringUtil.nullCheck(_cData.get("chat_send_id"), "");
		// If no owner is supplied, the logged-in user becomes the owner, so the owner id is never
		// left empty.
		if (chatOwnerId == null || chatOwnerId.length() == 0) chatOwnerId = _loginUser.getUserId();
		
		// Repairs malformed 1:1 entry id strings, and only while the isAekyung flag is on.
		if (Servers.sharedInstance().isAekyung && getChatRoomType() == CHATROOMTYPE_1TO1)
		{
			if (entryUserIds != null && entryUserIds.length() > 0)
			{
				String[] aIds = CmmStringUtil.parseData(entryUserIds, "|");
				if (aIds != null && aIds.length >= 2)
				{
					//1:1인데 두 id가 같고 보낸 사람이 내가 아닌 경우 보낸 사람과 나로 구성한다.
					if (aIds[0].equals(aIds[1]) && strSendId != null && strSendId.equals(_loginUser.buddyVo.getUserId()) == false)
					{
						entryUserIds = strSendId + "|" + _loginUser.buddyVo.getUserId();
					}
					else
					{
						// Catches a second id that arrived concatenated with mine. For example,
						// "a|ame" becomes "a|me" when my id is "me".
						String tmpStr = aIds[0] + _loginUser.buddyVo.getUserId();
						String tmpStr2 = _loginUser.buddyVo.getUserId() + _loginUser.buddyVo.getUserId();
						if (aIds[1].equals(tmpStr) || aIds[1].equals(tmpStr2))	//두번째 id가 붙어서 들어온 경우 바로잡는다.
						{
							entryUserIds = aIds[0] + "|" + _loginUser.buddyVo.getUserId();
						}
					}
				}
				else if (aIds != null && aIds.length == 1)
				{
					// A single id that is my own, sent by someone else, is expanded to
					// "sender|me".
					if (aIds[0].equals(_loginUser.buddyVo.getUserId()) && strSendId != null && strSendId.equals(_loginUser.buddyVo.getUserId()) == false)
					{
						entryUserIds = strSendId + "|" + _loginUser.buddyVo.getUserId();
					}
				}
			}
		}

		// Notification subjects are fields joined by U+0014. Field 0 becomes the displayed names
		// and field 1 becomes the subject, but only when field 1 is non-empty after trimming.
		if (getChatRoomType() == CHATROOMTYPE_NOTIFICATION)
		{
			String apps[] = chatSubject.split(String.format("%c", '\u0014'));
			if (apps != null && apps.length > 1)
			{
				try
				{
					entryUserNames = apps[0].trim();
					String tmpStr = apps[1].trim();
					if (tmpStr != null && tmpStr.length() > 0) chatSubject = tmpStr;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// The server key is the room key, then "|", then the raw entry id string. It is built
		// after the entry id correction above, so any rewritten pair is what ends up in the key.
		chatServerKey =  new StringBuffer().append(chatRoomKey).append("|").append(entryUserIds).toString();
		
		// An empty subject whose font name starts with EMOTICON and has at least three
		// CR-separated parts shows the font string itself as the subject.
		if (chatSubject.length() == 0 && chatfontname != null && chatfontname.startsWith("EMOTICON"))
		{
			String[] sValues = CmmStringUtil.parseData(chatfontname, "\r");
			if (sValues != null && sValues.length > 2)
			{
				chatSubject = chatfontname; 
			}
		}
		
		// Reading starts one past the highest known line. For example, max_line_number "42" gives
		// 43, so nothing already present is treated as newly read.
		readMinLineNumber = chatLineNumber + 1;	// 최대 라인 번호 + 1로 설정
		totalChatCount = 0;
		fetchMaxPageNo = -1;
	}
	
	public ChatMstVO(Chats _chat, LoginUserVO _loginUser, Node _node, XmlParser _parser) {
		
		initialize(_chat);

		chatLocalKey = CmmAndUtil.idMake();
		chatRoomKey = CmmStringUtil.nullCheck(_parser.readCDATA(_node, "room_key"), ""); 
		chatRoomType = Integer.parseInt(CmmStringUtil.nullCheck(_parser.readCDATA(_node, "room_type"), CHATROOMTYPE_1TO1+""));
		chatState = CmmStringUtil.nullCheck(_parser.readCDATA(_node, "chat_state"), ""); 
		chatOwnerId = CmmStringUtil.nullCheck(_parser.readCDATA(_node, "chat_room_owner"), "");
		chatLastLineKey = CmmStringUtil.nullCheck(_parser.readCDATA(_node, "last_line_key"), "");
		String chatContent = CmmStringUtil.nullCheck(_parser.readCDATA(_node, "chat_contents"), "");
		chatSubject = UCACryptlib.ucaDecrypt(CmmStringUtil.nullCheck(_parser.readCDATA(_node, "chat_encrypt_key"), ""), chatContent, _loginUser.getUSession());		// 채팅 방 제목 복호화
		String CTime = CmmStringUtil.nullCheck(_parser.readCDATA(_node, "line_num_date"), "");
		setChatGmtLastDate(CTime);
		chatStartDate = chatGmtLastDate;

		entryUserIds = CmmStringUtil.nullCheck(_parser.readCDATA(_node, "chat_entry_ids"), "");		// 대화 멤버 Id값
		
		// Same layout as the map-based constructor: room key, "|", then the entry ids exactly as
		// received.
		chatServerKey =  new StringBuffer().append(chatRoomKey).append("|").append(entryUserIds).toString();
		
		chatLineNumber = Integer.parseInt(CmmStringUtil.nullCheck(_parser.readCDATA(_node, "max_line_number"), "0"));
		// Same rule as the map constructor: the read start is the highest line number plus one.
		readMinLineNumber = chatLineNumber + 1;	// 최대 라인 번호 + 1로 설정
		totalChatCount = 0;
		fetchMaxPageNo = -1;
	}
	
	public ChatMstVO(Chats _chat, ArrayList<BuddyVO> _chatbuddys, LoginUserVO _loginUser){
		
		initialize(_chat);
		
		ArrayList<BuddyVO> chatBuddy = new ArrayList<BuddyVO>();
		chatBuddy.addAll(_chatbuddys);
		
		if (chatBuddy.indexOf(_loginUser.getBuddyVo()) < 0) chatBuddy.add(_loginUser.getBuddyVo());

		// Members are sorted before the room key is hashed, so the same set of members gives the
		// same key in whatever order they were passed.
		Collections.sort(chatBuddy, new BuddyVO.BuddyVOChatComparator());
		
		// The type starts at 1:1 from its field initializer, so this always recomputes it. Two
		// members, including me, make a 1:1 room; three or more make a 1:N room.
		if (chatRoomType != CHATROOMTYPE_1TON)
		{
			chatRoomType = chatBuddy.size() < 3 ? CHATROOMTYPE_1TO1 : CHATROOMTYPE_1TON;
		}
		
		StringBuffer sBuffer = new StringBuffer();
		for(BuddyVO buddy : chatBuddy) {
			
			if (sBuffer.length() > 0) sBuffer.append("|");
			
			sBuffer.append(buddy.getUserId());
		}
		
		// 나 혼자만 있는 방
		if (_chatbuddys.size() == 1 && _chatbuddys.get(0) == _loginUser.getBuddyVo())
		{
			sBuffer.append("|");
			sBuffer.append(_loginUser.getBuddyVo().getUserId());
			chatRoomType = CHATROOMTYPE_1TO1;
		}
		
		// A 1:N key includes the current milliseconds, so repeated rooms with the same members get
		// different keys. A 1:1 key depends only on the sorted ids.
		if (chatRoomType == CHATROOMTYPE_1TON)
		{
			sBuffer.append("|");	
			sBuffer.append(DateUtil.getTimeMilisecondGmt()); // 밀리세컨드 포함해서 만든다.		
		}
		
		chatRoomKey = UCACryptlib.encodeSha1Hash(sBuffer.toString());		// room id 생성
		
		sBuffer.setLength(0);
		
		// The server key is the room key, then each sorted member id followed by "|", so it ends
		// with a trailing "|". For example, "K|a|b|".
		sBuffer.append(chatRoomKey);
		sBuffer.append("|");	
			
		for(BuddyVO buddy : chatBuddy) {
			
			sBuffer.append(buddy.getUserId());		
			sBuffer.append("|");			
		}

		chatServerKey = sBuffer.toString();//server Key 생성
		chatLocalKey = CmmAndUtil.idMake();
		chatOwnerId = _loginUser.getUserId();
		chatStartDate = DateUtil.getTimeGmt();
		create_chat_room = DateUtil.getTimeGmt();
		
		chatSubject = "";
		totalChatCount = 0;
		fetchMaxPageNo = -1;
		
	}
	
	private void initialize(Chats _chat)
	{
		chatBuddyList = new ArrayList<BuddyVO>();
		chatInfo = _chat;
	}
	
	private void makeRoomType()
	{
		// Only rooms that are not already 1:N or notification are reclassified by member count, so
		// a 1:N room never drops back to 1:1.
		if (this.chatRoomType != CHATROOMTYPE_1TON && this.chatRoomType != CHATROOMTYPE_NOTIFICATION)
		{
			this.chatRoomType = this.chatBuddyList.size() < 3 ? CHATROOMTYPE_1TO1 : CHATROOMTYPE_1TON;
		}
	}
	
	public void addBuddy(LoginUserVO _loginUser, BuddyVO _buddy, boolean _sort) {

		ArrayList<BuddyVO> buddyList = new ArrayList<BuddyVO>();
		buddyList.add(_buddy);
		addBuddy(_loginUser, buddyList, _sort);
	}
	
	/**
	 * Members are de-duplicated by user id. Sorting, the name refresh and the type update run only
	 * when something was added and _sort is true, so with _sort false the list stays in arrival
	 * order.
	 */
	synchronized public void addBuddy(LoginUserVO _loginUser, ArrayList<BuddyVO> _buddys, boolean _sort) {
		
		boolean doAdd = false;
		
		int size = _buddys.size();
		for(int i = 0; i < size; i++)
		{
			BuddyVO ovo = _buddys.get(i);
			int cIndex = getIndexOfBuddy(ovo);
			if (cIndex < 0)
			{
				chatBuddyList.add(ovo);
				doAdd = true;
			}
			
		}
		
		if (doAdd && _sort == true)
		{
			Collections.sort(chatBuddyList, new BuddyVO.BuddyVOChatComparator());

			getDestNameForChat(_loginUser.getUserId());
			
			makeRoomType();
		}
	}
	
	public boolean addChat(ChatVO cvo) {
		
		// Returns false until createChatDataList or another call has created the list. A chat is
		// never added to a room whose lines are not loaded.
		if (chatDataList == null) return false;
		
		boolean isExist = false;
		// Duplicates are detected by line key with a linear scan, so the cost grows with the
		// number of loaded lines.
		for(ChatVO tmpcvo : chatDataList) {
			if (cvo.getChatLineKey().equals(tmpcvo.getChatLineKey())) {
				isExist = true;
				break;
			}
		}
		
		if (isExist == false) {
			
			chatDataList.add(cvo);
			
			return true;
			
		}
		else {
			
			return false;
		}
	}
	
	//Chat데이터 모두 추가...
	public ArrayList<ChatVO> addChatList(ArrayList<ChatVO> _chats) {
		
		// Null is returned, not an empty list, when either list is missing; callers must tell that
		// apart from "nothing new". Lines already present only get their read and unread counts
		// refreshed.
		if (chatDataList == null || _chats == null) return null;
		
		ArrayList<ChatVO> newChats = new ArrayList<ChatVO>();
		
		for(ChatVO cr : _chats) {
			
			boolean isFind = false;
			for(ChatVO tmpcvo : chatDataList) {
				
				if (cr.getChatLineKey().equals(tmpcvo.getChatLineKey())) {
					
					tmpcvo.setChatLineReadCount(cr.getChatLineReadCount());
					tmpcvo.setChatLineUnreadCount(cr.getChatLineUnreadCount());
					
					isFind = true;
					break;
				}
			}
			
			if (isFind == false) {
				chatDataList.add(cr);
				newChats.add(cr);
				
			}
		}
		
		return newChats;
	}
	
	public ArrayList<ChatVO> addNewChat(ChatVO cvo) {
		
		if (chatDataList == null) {
			chatDataList = new ArrayList<ChatVO>();
		}
		
		chatDataList.add(cvo);
		
		return chatDataList;
	}
	
	public void addNotReadCount(int _plusNumber, boolean makeBadge) {	
		notReadCount = notReadCount + _plusNumber;
		chatInfo.addNotReadChat(_plusNumber, makeBadge);
	}
	public int getNotReadCount() {
		return notReadCount;
	}
	
	private int totalChatCount;
	public void addTotalChatCount(int _totalChatCount)
	{
		totalChatCount = totalChatCount + _totalChatCount;
	}

	public void checkChatRoomTitleByChat(String _cContent) {
		try
		{
			// 채팅방 이름, 정보
			String[] strDatas = CmmStringUtil.parseData(_cContent, "\r");
			//두번째 항목이 채팅방 타이틀이면 설정한다.
			if(strDatas != null && strDatas.length > 1 && strDatas[1] != null && strDatas[1].startsWith("BELROLIA_CHAT_ROOM_TITLE")) {
				setEntryUserNames(strDatas[1]);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean checkLastChatForDeletedChat(String _chatLineKey)
	{
		if (chatLastLineKey.equals(_chatLineKey))
		{
			return true;
		}
		return false;
	}
	
	public boolean checkLeakChatRoom()		// 누락 방인지 체크
	{
		if(Servers.sharedInstance().isDaesang != true)
			return false;
		
		// create_chat_room 컬럼을 체크 
		if(create_chat_room == null || create_chat_room.length() == 0 || create_chat_room.equals("null")) {
			if(getChatRoomType() != CHATROOMTYPE_1TO1)
				return true;
			else
				return false;
		}
		
		return false;
	}
	
	/**
	 * Skipped entirely when the isHanta flag is on. Only kinds 0, 6 and 12 written by other users
	 * with a positive read count are marked. The read count is set to 0 in place, so a second call
	 * on the same list adds nothing.
	 */
	public ArrayList<String> checkReadOk(ArrayList<ChatVO> _list, ArrayList<ChatVO> _theReadLineKeys) {
		
		ArrayList<String> chatLineKeys = new ArrayList<String>();	// 대화 읽음 처리를 도와주기 위한 리스트
		if (Servers.sharedInstance().isHanta) return chatLineKeys;
		
		String myUserId = LoginUserVO.sharedInstance().loginID;
		for(ChatVO cvo : _list) {
			
			if(cvo.getchatGubun() == 0 || cvo.getchatGubun() == 6 || cvo.getchatGubun() == 12)		//채팅, 전체삭제, 화상회의
			{
				if(cvo.getChatSayId().equals(myUserId) == false && cvo.getChatLineReadCount() > 0)	// 내가 쓴 글이 아니면서 readCount 가 0보다 클 경우에 read check 한다.
				{
					cvo.setChatLineReadCount(0);	// 읽은 처리를 위해 readCount를 0으로 초기화
					chatLineKeys.add(cvo.getChatLineKey());
					_theReadLineKeys.add(cvo);
				}
			}
			
		}
		
		return chatLineKeys;
	}
	
	/**
	 * Content holds "|"-separated line keys; an empty content stands for the line's own key. When
	 * no lines are loaded, the number of keys is returned unchanged. Otherwise only lines whose
	 * count actually went from positive to 0 are counted.
	 */
	public int checkReadOkFromMe(ChatVO _cvoFromMe, ArrayList<ChatVO> theReadResult) {
		
		String multiLineKeys = _cvoFromMe.getChatContent();
		String[] multiLineKeyStrings;
		if (multiLineKeys == null || multiLineKeys.length() == 0)
		{
			multiLineKeyStrings = new String[]{_cvoFromMe.getChatLineKey()};
		}
		else
		{
			multiLineKeyStrings = CmmStringUtil.parseData(multiLineKeys, "|");
		}
		int readcount = multiLineKeyStrings.length;
		
		if (chatDataList == null) return readcount;
		
		readcount = 0;
		for(String multiLineKey : multiLineKeyStrings)
		{
			// Scans from newest to oldest and does not stop at the first match. Duplicate keys are
			// all reset.
			for(int index = chatDataList.size() - 1; index >= 0;index--)
			{				
				// line key가 동일한 라인의 readCount를 0으로 초기화
				ChatVO cvo = chatDataList.get(index);
				if(cvo.getChatLineKey().equals(multiLineKey) && cvo.getChatLineReadCount() > 0 )		//이미 0이면 처리하지 않는다.
				{					
					cvo.setChatLineReadCount(0);
					theReadResult.add(cvo);
					++readcount;
				}		
			}
		}
		
		return readcount;
	}
	
	public boolean checkSendAddUserChatVO(ChatVO _chatvo) {
		
		if( sendAddUserChatVO == null ) return false;
		
		// The stored send date is compared with the incoming line key. This is how the pending
		// add-user line is recognised when it comes back.
		if( sendAddUserChatVO.getChatGmtSendDate().equals(_chatvo.getChatLineKey()) ) return true;
		else return false;
	}
	
	/**
	 * With an empty content this always returns 1, even if the line is not loaded. With a key list
	 * it returns the number of keys, not the number found.
	 */
	public int clearUnreadCount(ChatVO _cvoFromOthers, ArrayList<ChatVO> _theReadResult) {
		
		String multiLineKeys = _cvoFromOthers.getChatContent();
		String[] multiLineKeyStrings;
		if (multiLineKeys == null || multiLineKeys.length() == 0)
		{
			String cvoLineKey = _cvoFromOthers.getChatLineKey();
			
			if(chatDataList != null) {
			for(int index = chatDataList.size() - 1; index >= 0;index--)
			{
				
				// line key가 동일한 라인을 결과에 추가한다.
				ChatVO cvo = (ChatVO)chatDataList.get(index);
				if(cvo.getChatLineKey().equals(cvoLineKey))
				{
					cvo.decreaseChatLineUnreadCount();
					_theReadResult.add(cvo);
					break;
				}
			}
			}
			
			return 1;
		}
		
		multiLineKeyStrings = CmmStringUtil.parseData(multiLineKeys, "|");
		int readcount = multiLineKeyStrings.length;

		if(chatDataList != null) {
		for(String multiLineKey : multiLineKeyStrings)
		{
			for(int index = chatDataList.size() - 1; index >= 0;index--)
			{
				
				ChatVO cr = (ChatVO)chatDataList.get(index);
				if(cr.getChatLineKey().equals(multiLineKey)) {
					cr.decreaseChatLineUnreadCount();
					_theReadResult.add(cr);
					break;
				}
			}
		}
		}
		return readcount;
	}
	
	public boolean compareBuddy(ArrayList<BuddyVO> _buddyList)
	{
		int listSize = chatBuddyList.size();
		int currSize = _buddyList.size();
		// An empty incoming list never counts as the same, even against an empty room.
		boolean isSame = listSize == currSize && currSize > 0;

		for(int i = 0; isSame && i < currSize; i++)
		{
			BuddyVO bvo = _buddyList.get(i);
			if (getIndexOfBuddy(bvo) < 0) return false;
			isSame = true;
		}
		
		return isSame;
	}
	
	public boolean compareBuddy(String[] buddyIds)
	{
		int listSize = chatBuddyList.size();
		// The first array element is skipped. Only elements from index 1 on are member ids, so the
		// length minus 1 must equal the member count.
		int currSize = buddyIds.length - 1;
		boolean isSame = listSize == currSize;
		
		String[] buddyexists = new String[listSize];
		
		if (isSame)
		{
			for(int i = 0;i < listSize; i++)
			{
				for(int j = 1; j < buddyIds.length; j++)
				{
					if (buddyIds[j] == null) continue;
					if (chatBuddyList.get(i).getUserId().equals(buddyIds[j]))
					{
						buddyexists[i] = "Y";
						break;
					}
				}
			}
			
			for(int i = 0; i < listSize; i++)
			{
				if (CmmStringUtil.nullCheck(buddyexists[i], "N").equals("N")) return false;
			}
			
			isSame = true;
		}
		
		return isSame;
	}
	
	public boolean compareBuddy2(ArrayList<BuddyVO> _buddyList)
	{
		int listSize = chatBuddyList.size();
		int currSize = _buddyList.size();
		boolean isSame = listSize == currSize;

		for(int i = 0; isSame && i < currSize; i++)
		{
			// Compares by position and by reference. The same members in a different order, or
			// equal copies, count as different.
			if (_buddyList.get(i) != chatBuddyList.get(i))
			{
				isSame = false;
				break;
			}
		}
		
		return isSame;
	}
	
	public void createChatDataList() {
		
		if (chatDataList == null) {
			chatDataList = new ArrayList<ChatVO>();
		}
	}
	
	public ChatVO createDeleteChatVO(ChatVO _chatvo) {
		
		ChatVO cvo = new ChatVO(this);
		try
		{
			cvo.setChatCmd(15040);											// 채팅 삭제 전송
			cvo.setChatDestId(_chatvo.getChatDestId());						// destid 구성
			cvo.setChatSayId(_chatvo.getChatSayId());						// 채팅 당사자 
			cvo.setChatSayName(_chatvo.getChatSayName());					// 채팅 당사자 name
			cvo.setChatSayUserKind(_chatvo.getChatSayUserKind());					// 채팅 당사자 kind
			cvo.setChatContent("");									// 채팅 내용
			cvo.setChatGmtSendDate(_chatvo.getChatGmtSendDate());					// 채팅 보내는 날짜
			cvo.setChatGmtRecvDate(_chatvo.getChatGmtRecvDate());					// 채팅 받은 날짜
			cvo.setChatGmtReadDate(_chatvo.getChatGmtReadDate());					// 채팅 읽은 날짜
			cvo.setTransState("0");									// 전송상태
			cvo.setChatTempRoomKey(_chatvo.getChatTempRoomKey());		// 방 Key
			cvo.setChatLineNumber(_chatvo.getChatLineNumber());		// 삭제될 Line Number
			cvo.setChatLineKey(_chatvo.getChatLineKey());			//삭제될 Line Key
			cvo.setChatLineReadCount(_chatvo.getChatLineReadCount());				// 읽음 카운트
			cvo.setChatLineUnreadCount(_chatvo.getChatLineUnreadCount());				// 안읽음 카운트
			cvo.setChatFontName(_chatvo.getChatFontName());	// 채팅 폰트
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return cvo;														// delete 채팅 paket return
	}
	
	//로드한 목록에 기존 목록의 같은 시간 이후 대화를 합쳐서 돌려준다.
	public ArrayList<ChatVO> createLoadChatList(ArrayList<ChatVO> _loadData) {
		
		try {
			
			if (chatDataList != null) {
				
				if (_loadData == null || _loadData.size() == 0) return chatDataList;
				
				ChatVO lvo = _loadData.get(_loadData.size() - 1);
				
				// Long.parseLong throws on a non-numeric receive time. The catch then leaves the
				// previous list in place.
				long lChatDate = Long.parseLong(lvo.getChatGmtRecvDate());
				
				for(ChatVO cvo : chatDataList) {
					
					// str이 null 이거나 lenth 가 0이면 continue
					if(cvo.getChatGmtRecvDate() == null || cvo.getChatGmtRecvDate().length() == 0) continue;
					
					long sChatDate = Long.parseLong(cvo.getChatGmtRecvDate());
					
					// 로드한 마지막 대화보다 늦거나 같은 대화를 추가한다.
					if(sChatDate >= lChatDate) {
						
						// 마지막 대화와 같은 lkey면 추가하지 않는다.
						boolean isFind = false;
						
						if (lvo.getChatLineKey().equals(cvo.getChatLineKey())) isFind = true;
							
						if(!isFind) _loadData.add(cvo);
					}
				}
				
			}
			
			chatDataList = _loadData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return chatDataList;
	}
	
	/**
	 * The notification content has eleven fields joined by U+0014. Field 0 is the system name,
	 * field 1 the subject, and field 10 the message. updateChatSubjectAndDate reads fields 0, 1
	 * and 10 back, so the field order must not change.
	 */
	public ChatVO createNotiChatVO(LoginUserVO _loginUser, AlertVO _vo) {
		
		ChatVO cvo = new ChatVO(this);
		try
		{
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(_vo.getSystemName() != null ? _vo.getSystemName() : "");
			sBuffer.append('\u0014');
			sBuffer.append(_vo.getSubject() != null ? _vo.getSubject() : "");
			sBuffer.append('\u0014');
			sBuffer.append(_vo.getUrl() != null ? _vo.getUrl() : "");
			sBuffer.append('\u0014');
			sBuffer.append(_vo.getOption() != null ? _vo.getOption() : "");
			sBuffer.append('\u0014');
			sBuffer.append("3");
			sBuffer.append('\u0014');
			sBuffer.append(_vo.getSystemName() != null ? _vo.getSystemName() : "");
			sBuffer.append('\u0014');
			sBuffer.append("");
			sBuffer.append('\u0014');
			sBuffer.append("");
			sBuffer.append('\u0014');
			sBuffer.append("");
			sBuffer.append('\u0014');
			sBuffer.append(_vo.getUrl() != null ? _vo.getUrl() : "");
			sBuffer.append('\u0014');
			sBuffer.append(_vo.getMsg());

			cvo.setChatCmd(0);
			// When the room has a BELROLIA_CHAT_ROOM_TITLE name, the title follows the user id after
			// CR. Otherwise the login user's name does.
			cvo.setChatDestId(getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE") ? _loginUser.getUserId() + "\r" + getEntryUserNames() : _loginUser.getUserId() + "\r" + _loginUser.getUserName());
			cvo.setChatSayId(_vo.getSendId());
			cvo.setChatSayName(_vo.getSendName());
			cvo.setChatSayUserKind(1);
			cvo.setChatContent(sBuffer.toString());
			cvo.setChatGmtSendDate(DateUtil.getTimeGmt());
			cvo.setChatGmtReadDate(DateUtil.getTimeGmt());
			cvo.setTransState("0");
			cvo.setChatTempRoomKey(getChatRoomKey());
			cvo.setChatLineNumber(getChatNewLineNumber());
			cvo.setChatLineKey(_vo.getKey());
			// The unread count is set to 1 so the line shows as unread.
			cvo.setChatLineUnreadCount(1);	//안읽음 표시를 위해 1로 설정
			cvo.setChatFontName("LINKTALK");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return cvo;
	}
	
	public ChatVO createPollChatVO(LoginUserVO _loginUser, ChatVO _chatList){
				
		// The ChatVO passed in is changed in place and returned, not copied.
		ChatVO cvo = _chatList;
		
		String sender = "createPollChatVO -> sender -> " + _chatList.getChatSayId();
		
		if(_chatList.getChatCmd() == 15108)
		{
			_chatList.setChatGubun(7);
		}
		else if(_chatList.getChatCmd() == 15109)
		{
			_chatList.setChatGubun(8);
			
		}
		else if(_chatList.getChatCmd() == 15110)
		{
			_chatList.setChatGubun(9);
		}
		
		try{
			
			// Only the first chat sent from this room object gets command 15030. The flag is
			// cleared right away, so later sends use 0. This check-then-clear on a volatile flag
			// is not atomic.
			if (getSendFirstChat()) {
				
				cvo.setChatCmd(15030);
				setSendFirstChat(false);
				
			}
			else {
				
				cvo.setChatCmd(0);					// 채팅 데이터 전송
			}
			
			String log1 = "createSendChatVO -> getChatCmd -> " + cvo.getChatCmd();
			
			cvo.setChatDestId(getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE") ? makeDestIdForNormalWithTitle(getEntryUserNames(), true) : makeDestIdForNormal(true));
			String log2 = "createPollChatVO -> getChatSayId -> " + cvo.getChatSayId();
			
			String loginUserId = "login user id -> " + _loginUser.getUserId();
			
			if( cvo.getChatSayId().equals(_loginUser.getUserId()) ){
				
				cvo.setChatSayUserKind(1);	// 채팅 사용자의 종류
			}

			else{
				cvo.setChatSayUserKind(0);	// 채팅 사용자의 종류
			}
			
			if (cvo.getBuddyVo() == null)
			{
				BuddyVO buddyVo = getBuddy(cvo.getChatSayId());
				cvo.setBuddyVo(buddyVo);
			}
			
			cvo.setChatGmtSendDate(DateUtil.getTimeGmtMiliSecond());		// 채팅 보내는 날짜(millisecond at gmt) 
		
			cvo.setChatGmtRecvDate(DateUtil.getTimeGmtMiliSecond());		// 채팅 받는 날짜(millisecond at gmt)
			cvo.setChatGmtReadDate(DateUtil.getTimeGmt());		// 채팅 읽은 날짜
			
			cvo.setChatTempRoomKey(getChatRoomKey());	// 채팅 방 번호
			
			//새 라인 번호를 발번한 뒤 key를 생성해야 한다.
			cvo.setChatLineNumber(getChatNewLineNumber());
			// The line number must be issued before the key is generated, because it is part of
			// the hashed input. Swapping these two lines would hash the previous line number.
			cvo.setChatLineKey( generaterChatLineKey(cvo.getChatLineNumber()) );
			String Key = "createPollChatVO -> line key -> " + cvo.getChatLineKey();

			cvo.setChatLineReadCount(1);		// 채팅 읽음 카운트
			cvo.setChatLineUnreadCount(0);		// 채팅 안읽음 카운트
			int getunread = cvo.getChatLineUnreadCount();
			String unread = "createPollChatVO -> UnreadCount -> " + getunread;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return cvo;
	}
	
	public ChatVO createRemoteControlChatVO(LoginUserVO _loginUser, int _chatType, String _url){
		
		ChatVO cvo = new ChatVO(this);
		try{
			
			cvo.setChatGubun(10);											// 원격제어
			
			cvo.setChatDestId(getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE") ? makeDestIdForNormalWithTitle(getEntryUserNames(), true) : makeDestIdForNormal(true));

			cvo.setChatSayId(_loginUser.getUserId());						// 채팅 당사자 
			cvo.setChatSayName(_loginUser.getUserName());					// 채팅 당사자 name
			cvo.setChatSayUserKind(1);					// 채팅 당사자 kind
			cvo.setChatGmtSendDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 보내는 날짜
			cvo.setChatGmtRecvDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 받은 날짜
			cvo.setChatGmtReadDate(DateUtil.getTimeGmt());					// 채팅 읽은 날짜
			cvo.setTransState("0");									// 전송상태
			cvo.setChatTempRoomKey(getChatRoomKey());		// 방 Key
			cvo.setChatLineNumber(getChatNewLineNumber());// 새 Line Number
			cvo.setChatContent(LoginUserVO.sharedInstance().getRuleRemoteControlServerURL() + "|" + LoginUserVO.sharedInstance().getRuleRemoteControlServerPort());
			cvo.setChatLineReadCount(1);				// 읽음 카운트
			cvo.setChatLineUnreadCount(0);				// 안읽음 카운트
			cvo.setChatCmd(_chatType);
			CollectionUtil.initChatVO(cvo);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return cvo;

	}
	
	public ChatVO createSendChatVO(LoginUserVO _loginUser, String _cContent, String _emoticonCode) {
		
		ChatVO cvo = new ChatVO(this);		
		
		String log2 = "ChatMstVO-> createSendChatVO -> msg = " + _cContent;
			
			try{
				
				if(getSendFirstChat()) {
				
					cvo.setChatCmd(15030);
					setSendFirstChat(false);
					
				}
				else {
					
					cvo.setChatCmd(0);					// 채팅 데이터 전송
				}
				
				cvo.setChatDestId(getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE") ? makeDestIdForNormalWithTitle(getEntryUserNames(), true) : makeDestIdForNormal(true));
				
				if( _loginUser.isRuleComp60CWallFilterSearch()) {
					cvo.setChatCWallDestId(makeDestIdForNormalForKyobo(_loginUser.getUserId()));
				}

				cvo.setChatSayId(_loginUser.getUserId());						// 채팅 당사자 
				cvo.setChatSayName(_loginUser.getUserName());					// 채팅 당사자 name
				cvo.setChatSayUserKind(1);					// 채팅 당사자 kind
				// Newlines are turned into CR before sending.
				cvo.setChatContent(CmmStringUtil.replace(_cContent,'\n','\r'));							// 채팅 내용
				cvo.setChatGmtSendDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 보내는 날짜(millisecond at gmt) 
				cvo.setChatGmtRecvDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 받은 날짜(millisecond at gmt)
				cvo.setChatGmtReadDate(DateUtil.getTimeGmt());					// 채팅 읽은 날짜
				
				cvo.setTransState("0");									// 전송상태
				cvo.setChatTempRoomKey(getChatRoomKey());				// 방 Key
				
				cvo.setChatLineNumber(getChatNewLineNumber());
				cvo.setChatLineReadCount(1);							// 읽음 카운트
				// Unread is the member count minus 1, the sender. A room with no loaded members
				// gives -1.
				cvo.setChatLineUnreadCount(getChatBuddyList().size() - 1);							// 안읽음 카운트
				
				if (_emoticonCode != null)
				{
					// Slashes in the emoticon code become CR after an "EMOTICON" prefix. Room
					// subjects are later shown from this font name when it has at least three
					// CR-separated parts.
					cvo.setChatFontName("EMOTICON\r" + _emoticonCode.replace('/', '\r'));
				}
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
		return cvo;
	}
	
	public ChatVO createSendChatVOFromChatVO(LoginUserVO _loginUser, ChatVO _chatvo) {
		
		ChatVO cvo = new ChatVO(this);		

		try{
			
			// File lines choose the command by the secured flag and never use or clear the
			// first-chat flag.
			if (_chatvo.getFileVo() != null)
			{
				if (_chatvo.isSecuredFile())
				{
					cvo.setChatCmd(15095);
				}
				else
				{
					cvo.setChatCmd(15035);
				}
			}
			else
			{
				if(getSendFirstChat()) {
					cvo.setChatCmd(15030);
					setSendFirstChat(false);
				}
				else {					
					cvo.setChatCmd(0);					// 채팅 데이터 전송
				}
			}
			
			cvo.setChatDestId(getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE") ? makeDestIdForNormalWithTitle(getEntryUserNames(), true) : makeDestIdForNormal(true));
			
			cvo.setChatSayId(_loginUser.getUserId());						// 채팅 당사자 
			cvo.setChatSayName(_loginUser.getUserName());					// 채팅 당사자 name
			cvo.setChatSayUserKind(1);					// 채팅 당사자 kind
			cvo.setChatContent(_chatvo.getChatContent());							// 채팅 내용
			cvo.setChatContentInf(_chatvo.getChatContentInf());											// 설명 메시지
			cvo.setChatContentKind(_chatvo.getChatContentKind());											// 내용 종류
			cvo.setChatGmtSendDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 보내는 날짜(millisecond at gmt) 
			cvo.setChatGmtRecvDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 받은 날짜(millisecond at gmt)
			cvo.setChatGmtReadDate(DateUtil.getTimeGmt());					// 채팅 읽은 날짜
			
			cvo.setTransState("0");									// 전송상태
			cvo.setChatTempRoomKey(getChatRoomKey());		// 방 Key
			
			cvo.setChatLineNumber(getChatNewLineNumber());
			
			cvo.setChatLineReadCount(1);				// 읽음 카운트
			cvo.setChatLineUnreadCount(getChatBuddyList().size() - 1);				// 안읽음 카운트
			cvo.setChatFontName(_chatvo.getChatFontName());	// 채팅 폰트, emoticon 구분자
			cvo.setSecuredFile(_chatvo.isSecuredFile());
			
			// file 설정
			if( _chatvo.getFileVo() != null )
			{
				cvo.setFileTransState(2);
				if (_chatvo.getFileNameo() != null) cvo.setFileNameo(_chatvo.getFileNameo());
				if (_chatvo.getFileNamer() != null) cvo.setFileNamer(_chatvo.getFileNamer());
				cvo.setFileVo(_chatvo.getFileVo());
				if (_chatvo.getThumbString() != null) cvo.setThumbString(_chatvo.getThumbString());
				if (_chatvo.getThumnailBmp() != null) cvo.setThumnailBmp(_chatvo.getThumnailBmp());
				MessageVO messageVo = new MessageVO(cvo);
				cvo.setMsgVo(messageVo);
				
				// The MessageVO must be attached to the ChatVO before its file list is built from
				// it.
				messageVo.setFiles(messageVo.getFileForChat(Servers.sharedInstance()));
				cvo.setFiles(messageVo.getFiles());
			}
	
		}
		
		catch(Exception e){
			e.printStackTrace();
		}

		return cvo;
	}
	
	//화상회의 개설 채팅을 만든다.
	public ChatVO createVideoMeetingChatVO(LoginUserVO _loginUser, String _key, String _password){
				
		ChatVO cvo = new ChatVO(this);
		
		try{
			cvo.setChatCmd(15779);
			cvo.setChatGubun(12);
			
			cvo.setChatDestId(getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE") ? makeDestIdForNormalWithTitle(getEntryUserNames(), true) : makeDestIdForNormal(true));
			
			String log1 = "createVideoMeetingChatVO -> getChatSayId -> " + cvo.getChatSayId();
			
			String loginUserId = "login user id -> " + _loginUser.getUserId();
			cvo.setChatSayId(_loginUser.getUserId());						// 채팅 당사자 
			cvo.setChatSayUserKind(1);					// 채팅 당사자 kind
			cvo.setChatSayName(_loginUser.getUserName());
			
			cvo.setChatGmtSendDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 보내는 날짜(millisecond at gmt) 
			cvo.setChatGmtRecvDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 받은 날짜(millisecond at gmt)
			cvo.setChatGmtReadDate(DateUtil.getTimeGmt());					// 채팅 읽은 날짜
			
			cvo.setChatTempRoomKey(getChatRoomKey());		// 방 Key
			
			//새 라인 번호를 발번한 뒤 key를 생성해야 한다.
			cvo.setChatLineNumber(getChatNewLineNumber());
			cvo.setChatLineKey( generaterChatLineKey(cvo.getChatLineNumber()) );

			cvo.setChatLineReadCount(1);				// 읽음 카운트
			cvo.setChatLineUnreadCount(getChatBuddyList().size() - 1);				// 안읽음 카운트
			int getunread = cvo.getChatLineUnreadCount();
			
			//content는 json으로 넣는다.
			//예. {"is_conference":"true", "title":"7월 7일 화상회의", "key":"..."}
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("is_conference", "true");
			jsonObj.put("key", _key);
			// The key named "title" carries the password argument.
			jsonObj.put("title", _password);
			
			cvo.setChatContent(jsonObj.toString());
			
			String content = "createVideoMeetingChatVO: jsonObject = " + jsonObj.toString();
			
			String unread = "createPollChatVO -> UnreadCount -> " + getunread;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return cvo;
	}
	
	public ChatVO createZoomMeetingChatVO(LoginUserVO _loginUser, String _cStartUrl, String _cJoinUrl, String _cPassword){
				
		ChatVO cvo = new ChatVO(this);
		
		try{
			cvo.setChatCmd(15779);
			cvo.setChatGubun(12);
			
			cvo.setChatDestId(getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE") ? makeDestIdForNormalWithTitle(getEntryUserNames(), true) : makeDestIdForNormal(true));
			
			cvo.setChatSayId(_loginUser.getUserId());						// 채팅 당사자 
			cvo.setChatSayUserKind(1);					// 채팅 당사자 kind
			cvo.setChatSayName(_loginUser.getUserName());
			
			cvo.setChatGmtSendDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 보내는 날짜(millisecond at gmt) 
			cvo.setChatGmtRecvDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 받은 날짜(millisecond at gmt)
			cvo.setChatGmtReadDate(DateUtil.getTimeGmt());					// 채팅 읽은 날짜
			
			cvo.setChatTempRoomKey(getChatRoomKey());		// 방 Key
			
			//새 라인 번호를 발번한 뒤 key를 생성해야 한다.
			cvo.setChatLineNumber(getChatNewLineNumber());
			cvo.setChatLineKey( generaterChatLineKey(cvo.getChatLineNumber()) );

			cvo.setChatLineReadCount(1);				// 읽음 카운트
			cvo.setChatLineUnreadCount(getChatBuddyList().size() - 1);				// 안읽음 카운트
			
			//content는 json으로 넣는다.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("is_conference", "true");
			jsonObj.put("type", "ZOOM");
			jsonObj.put("start_url", _cStartUrl);
			jsonObj.put("join_url", _cJoinUrl);
			// As in the built-in meeting line, "title" holds the password argument.
			jsonObj.put("title", _cPassword);
			
			cvo.setChatContent(jsonObj.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return cvo;
	}
	
	public ChatVO createVoiceChatVO(LoginUserVO _loginUser, int _chatType, String _cContent){
				
		ChatVO cvo = new ChatVO(this);
		// initChatVO runs before the fields below are set, so these values override anything it
		// set.
		CollectionUtil.initChatVO(cvo);
		
		try{
			cvo.setChatGubun(5);
			
			cvo.setChatDestId(getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE") ? makeDestIdForNormalWithTitle(getEntryUserNames(), true) : makeDestIdForNormal(true));
			
			String log1 = "\uc54c\ub9bc \uba54\uc2dc\uc9c0 1: " + getEntryUserNames();
			
			String log2 = "\uc54c\ub9bc \uba54\uc2dc\uc9c0 2: " + makeDestIdForNormalWithTitle(getEntryUserNames(), true);
			
			cvo.setChatSayId(_loginUser.getUserId());						// 채팅 당사자 
			cvo.setChatSayName(_loginUser.getUserName());
			cvo.setChatSayUserKind(1);					// 채팅 당사자 kind
			
			cvo.setChatGmtSendDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 보내는 날짜(millisecond at gmt) 
			cvo.setChatGmtRecvDate(DateUtil.getTimeGmtMiliSecond());					// 채팅 받은 날짜(millisecond at gmt)
			cvo.setChatGmtReadDate(DateUtil.getTimeGmt());					// 채팅 읽은 날짜
			cvo.setTransState("0");				// 0: 정상 
			cvo.setChatTempRoomKey(getChatRoomKey());		// 방 Key
			
			cvo.setChatLineNumber(getChatNewLineNumber());

			cvo.setChatLineReadCount(1);				// 읽음 카운트
			cvo.setChatLineUnreadCount(0);				// 안읽음 카운트

			// Each supported chat type sets its own command, content and content kind. An unknown
			// type leaves the command and content unset.
			switch(_chatType)
			{
				case 1005:
					cvo.setChatCmd(15101);
					cvo.setChatContent("91774");
					cvo.setChatContentKind(1005);
					break;
				case 1006:
					cvo.setChatCmd(15102);
					cvo.setChatContent(_cContent == null ? "" : _cContent);
					cvo.setChatContentKind(1006);
					break;
				case 1007:
					cvo.setChatCmd(15103);
					cvo.setChatContent("91775");
					cvo.setChatContentKind(1007);
					break;
				case 1008:
					cvo.setChatCmd(15104);
					cvo.setChatContent("91780");
					cvo.setChatContentKind(1008);
					break;
				case 1009:
					cvo.setChatCmd(15105);
					cvo.setChatContent(_cContent == null ? "" : _cContent);
					cvo.setChatContentKind(1009);
					break;
				case 10012:
					cvo.setChatCmd(15104);
					cvo.setChatContent("91781");
					cvo.setChatContentKind(10012);
					break;
				case 10013:
					cvo.setChatCmd(15105);
					cvo.setChatContent(_cContent == null ? "" : _cContent);
					cvo.setChatContentKind(10013);
					break;
				case 10010:
					cvo.setChatCmd(15106);
					cvo.setChatContent("91775");
					cvo.setChatContentKind(10010);
					break;
				default:
					break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return cvo;
	}
	
	public void deleteNotReadCount(int _minusNumber){
		// The count is clamped at 0 here, but the full amount is still passed on to chatInfo.
		notReadCount = notReadCount - _minusNumber;
		
		if (notReadCount < 0) notReadCount = 0;
		
		chatInfo.deleteNotReadChat(_minusNumber);
	}
	
	public ChatVO findChat(String lineKey) {
		
		if (lineKey != null && chatDataList != null)
		{
			// Searches from the newest line backward, so the latest line with a duplicate key
			// wins.
			for(int index = chatDataList.size() - 1;index >= 0;index--)
			{
				ChatVO cvo = chatDataList.get(index);
				if (cvo.getChatLineKey().equals(lineKey))
				{
					return cvo;
				}
			}
		}
		return null;
	}
	
	public boolean findChat(ChatVO _chatvo) {
		
		if( chatDataList == null) return false;
		
		for(ChatVO tChatVO : chatDataList ){
				
				if(_chatvo.getChatLineKey().equals(tChatVO.getChatLineKey())) return true;
			
		}
		return false;
		
	}
	
	/**
	 * Hashes the current GMT milliseconds, then the line number, then every member id in list
	 * order. Two calls in the same millisecond with the same number and members give the same key.
	 * Reordering the member list changes the key.
	 */
	public String generaterChatLineKey(int lineNumber)
	{
		StringBuffer sBuffer = new StringBuffer();
		// Uses the millisecond form so that two lines built within the same second still differ.
		sBuffer.append(DateUtil.getTimeMilisecondGmt());//밀리세컨드를 넣어야 한다 !!!!!
		sBuffer.append(""+lineNumber);
		
		for(BuddyVO user : chatBuddyList) {
			sBuffer.append(user.getUserId());
		}
		
		// Returns the SHA-1 hash of the concatenated input.
		return UCACryptlib.encodeSha1Hash(sBuffer.toString());
	}
	
	public BuddyVO getBuddy(String userId)
	{
		int index = getIndexOfBuddy(userId);
		if (index > -1)
		{
			return (BuddyVO)chatBuddyList.get(index);
		}
		return null;
	}
	
	public ArrayList<BuddyVO> getBuddyExceptLoginUser(String loginId)
	{
		ArrayList<BuddyVO> list = new ArrayList<BuddyVO>();
		
		for(BuddyVO bvo : chatBuddyList)
		{
			if (!bvo.getUserId().equals(loginId))
			{
				list.add(bvo);
			}
		}
		
		return list;
	}
	
	
	

	public ArrayList<BuddyVO> getChatBuddyList() {
		return chatBuddyList;
	}
	
	public int getChatBuddyListSize() {
		return chatBuddyList.size();
	}
	
	/**
	 * Throws while the list is null, either before loading or after resetChatChatList.
	 */
	public int getChatChatListSize() {
		return chatDataList.size();
	}
	
	public ArrayList<ChatVO> getChatDataList() {
		return chatDataList;
	}
	
	public String getChatEndDate() {
		return chatEndDate;
	}
	
	public String getChatGmtLastDate() {
		return chatGmtLastDate;
	}

	public String getChatLastLineKey() {
		return chatLastLineKey;
	}
	
	public int getChatLineNumber() {
		return chatLineNumber;
	}

	public int getChatLineType()
	{
		return chatLineType;
	}

	public String getChatLocalKey() {
		return chatLocalKey;
	}
	
	public String getChatLocalLastDate() {
		return chatLocalLastDate;
	}
	
	/**
	 * 새 채팅 라인 번호를 발번
	 */
	public int getChatNewLineNumber()
	{
		// Increments before returning, so the first number issued to a room whose maximum is 0 is
		// 1. Every create*ChatVO call consumes one number, even if a later step in that builder
		// throws.
		++chatLineNumber;
		return chatLineNumber;
	}
	
	public String getChatOwnerId() {
		return chatOwnerId;
	}

	public String getChatRoomKey() {
		return chatRoomKey;
	}

	public int getChatRoomType() {
		return chatRoomType;
	}
	
	public String getChatServerKey() {
		return chatServerKey;
	}

	public String getChatStartDate() {
		return chatStartDate;
	}

	public String getChatState() {

		return chatState;
	}

	public String getChatSubject() {
		
		return chatSubject;
		
	}

	public boolean getChecked() {
		
		return checked;
	}
	
	/**
	 * Joins ids with "|" in the current list order, without sorting.
	 */
	public String getDestIdForDB() {
		
		int size = chatBuddyList.size();
		
		String destid = "";
		
		for(int i = 0; i < size; i++) {
			
			if (destid.equals("") == false) {
				
				destid = destid + "|";
			}
			
			destid = destid + chatBuddyList.get(i).getUserId();
		}
		
		return destid;
	}
	
	/**
	 * 방 멤버 이름을 모두 '|' 뒤에 붙여 준다.
	 * @return : 멤버 이름들
	 */
	public String getDestName() {
		
		if (chatBuddyList == null) return "";
		
		int size = chatBuddyList.size();
		String destName = "";
		for(int i = 0; i < size; i++) {

			// Every name, including the last, is followed by "|".
			destName = destName + chatBuddyList.get(i).getUserName() + "|";
		}
		return destName;
	}
	
	
	/**
	 * Notification rooms and rooms with one member or fewer are left untouched. Otherwise the ids
	 * and names of everyone except me are rebuilt, comma-separated. A BELROLIA_CHAT_ROOM_TITLE name
	 * is kept as it is. Returns the room's entryUserNames.
	 */
	public String getDestNameForChat(String _loginId) {
		
		if (getChatRoomType() == CHATROOMTYPE_NOTIFICATION) return entryUserNames;
		if (chatBuddyList == null) return entryUserNames;
		
		int size = chatBuddyList.size();
		
		if (size > 1) {
			entryUserIds = "";
			for(int i = 0; i < size; i++) {
				
				if (_loginId.equals(chatBuddyList.get(i).getUserId()) == false) {
					
					if (entryUserIds.equals("") == false) {
						entryUserIds = entryUserIds + ",";
					}
					
					entryUserIds = entryUserIds +  chatBuddyList.get(i).getUserId();
				}
			}
			
			if (!entryUserNames.startsWith("BELROLIA_CHAT_ROOM_TITLE")) {
				entryUserNames = "";
				for(int i = 0; i < size; i++) {
					
					if (_loginId.equals(chatBuddyList.get(i).getUserId()) == false) {
							
						if (entryUserNames.equals("") == false) {
							entryUserNames = entryUserNames + ",";
						}
						
						entryUserNames = entryUserNames +  chatBuddyList.get(i).getUserName();
					}
				}
			}
		}
		return entryUserNames;
	}
	
	public String getDestNameForDB() {
		
		int size = chatBuddyList.size();
		
		String destName = "";
		
		for(int i = 0; i < size; i++) {
			
			if (destName.equals("") == false) {
				
				destName = destName + ",";
			}
			
			destName = destName + chatBuddyList.get(i).getUserName();
		}
		
		return destName;
	}
	
	public String getEntryUserIds() {
		return entryUserIds;
	}
	
	public String getEntryUserNames() {
		return entryUserNames;
	}
	
	public int getFetchMaxPageNo() {
		return fetchMaxPageNo;
	}
	
	public int getIndexOfBuddy(BuddyVO _bvo ) {
		
		return getIndexOfBuddy(_bvo.getUserId());
	}
	
	public int getIndexOfBuddy(String userId) {
		int size = chatBuddyList.size();
		for(int i = 0;i < size; i++) {
			if (userId.equals(chatBuddyList.get(i).getUserId())) return i; 
		}
		
		return -1;
	}
	
	public ChatVO getNewChatVO( ) {
		
		return new ChatVO(this);
	}
	
	public String getNewestDBChatDate() {

		return newestDBChatDate;
	}
	
	public String getNewestReceiveChatDate() {

		return newestReceiveChatDate;
	}
	
	
	public String getOldestDBChatDate() {

		return oldestDBChatDate;
	}
	
	public String getOldestReceiveChatDate() {

		return oldestReceiveChatDate;
	}
	
	public int getReadMinLineNumber() {
		
		return readMinLineNumber;
	}
	
	public int getReadMinLineNumberStart() {
		
		return chatLineNumber + 1;		// 이 룸의 최대값 + 1 을 리턴함
	}
	
	public int getRowCount() {
		return rowCount;
	}
	
	public boolean getSendFirstChat() {
		
		return sendFirstChat;
	}
	
	public String getSendserverYn() {
		
		return sendserverYn;
	}
	
	public int getTotalChatCount()
	{
		return totalChatCount;
	}
	
	/**
	 * True as soon as one member passes BuddyUtil.getCanChat; an empty room is false.
	 */
	public boolean getValidChat(LoginUserVO lovo) {
		
		int size = chatBuddyList.size();
		
		boolean isValid = false;
		for(int i = 0; i < size; i++) {
			
			if (BuddyUtil.getCanChat(lovo, chatBuddyList.get(i))) {
				
				isValid = true;
				break;
			}
		}
		
		return isValid;
	}

	/**
	 * With one member, false only when that member is someone else in state 0 or 9. With more
	 * members, true on the first member who is not me and not in state 0 or 9. Any exception
	 * yields false.
	 */
	public boolean hasOnlineChatUser() {

		boolean hasOnline = false;
		
		try{
			int max = getChatBuddyList().size();
			String loginId =  LoginUserVO.sharedInstance().getBuddyVo().getUserId();

			if(max == 1 ) {

				BuddyVO buddy = getChatBuddyList().get(0);
				if(!loginId.equals(buddy.getUserId()) && (buddy.getUserState() == 0 || buddy.getUserState() == 9)) {
					return false;
				}else{
					return true;
				}
			}else {

				for (BuddyVO buddy : getChatBuddyList()) {

					if( loginId.equals(buddy.getUserId()) || buddy.getUserState() == 0 || buddy.getUserState() == 9) {

					}else{
						return true;
					}

				}
			}

		}catch (Exception e) {

			e.printStackTrace();
		}
		
		return hasOnline;
	}

	/**
	 * True only for a 1:1 room whose single member is the given id.
	 */
	public boolean isOnlyMyChatRoom(String myId){
		
		if (getChatRoomType() == CHATROOMTYPE_1TON) return false;
		if (chatBuddyList == null) return false;
		
		return getChatRoomType() == CHATROOMTYPE_1TO1 && chatBuddyList.size() == 1 && myId.equals(chatBuddyList.get(0).getUserId());
	}
	
	/**
	 * Missing lines are inserted at the same position they have in the given list. This keeps
	 * older pages in order at the front, assuming the given list is in order.
	 */
	public ArrayList<ChatVO> insertPreviousChatList(ArrayList<ChatVO> _chats) {
		
		if (chatDataList == null || _chats == null) return null;
		
		ArrayList<ChatVO> addedChats = new ArrayList<ChatVO>();
		
		int index = 0;
		for(ChatVO cr : _chats) {
			
			boolean isFind = false;
			for(ChatVO tmpcvo : chatDataList) {
				
				if (cr.getChatLineKey().equals(tmpcvo.getChatLineKey())) {
					
					tmpcvo.setChatLineReadCount(cr.getChatLineReadCount());
					tmpcvo.setChatLineUnreadCount(cr.getChatLineUnreadCount());

					isFind = true;
					break;
				}
			}
			
			if (isFind == false) {
				
				chatDataList.add(index, cr);
				addedChats.add(cr);
			}
			
			index++;
		}
		
		return addedChats;
	}
	
	public ChatVO makeAddUserChatVO1TON(ArrayList<BuddyVO> _cMagicBuddys, LoginUserVO _loginUser) {


		ChatVO tChatVO = getNewChatVO();
		
		
		 tChatVO.setChatCmd(15001);
		 tChatVO.setChatSayId(_loginUser.getUserId());
		 tChatVO.setChatSayName(_loginUser.getUserName());
		 tChatVO.setChatGmtSendDate(DateUtil.getTimeGmt());
		 tChatVO.setChatContentInf("");
		 tChatVO.setTransState("0");									
		 tChatVO.setChatDestId(makeDestIdNewBuddy(_cMagicBuddys));
		 // content 에는 기존 멤버와 신규멤버가 모두 들어간다.
		 tChatVO.setChatContent(makeChatContentForAddUser(_cMagicBuddys));
		
		return tChatVO;
	}
	
	public ChatVO makeAddUserChatVOIntoNRoom(ArrayList<BuddyVO> newBuddys, LoginUserVO _loginUser, ChatMstVO chatMstVO ) {
		
		ChatVO tChatVO = getNewChatVO();
		 tChatVO.setChatCmd(15001);
		 tChatVO.setChatSayId(_loginUser.getUserId());
		 tChatVO.setChatSayName(_loginUser.getUserName());
		 tChatVO.setChatGmtSendDate(DateUtil.getTimeGmt());
		 tChatVO.setChatContentInf("");
		 tChatVO.setTransState("0");	
		 
		 String chatContent;
		 if (chatMstVO.getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE"))
		 {
			tChatVO.setChatDestId(makeDestIdNewBuddyWithTitle(newBuddys, chatMstVO.getEntryUserNames())); 
			chatContent = makeChatContentForAddUserWithTitle(newBuddys, chatMstVO.getEntryUserNames());
		 }
		 else
		 {

			 tChatVO.setChatDestId(makeDestIdNewBuddy(newBuddys));
			 chatContent = makeChatContentForAddUser(newBuddys);
		 }
		// content 에는 기존 멤버와 신규멤버가 모두 들어간다.
		 tChatVO.setChatContent(chatContent);
		
		return tChatVO;
	}

	/**
	 * Returns "ids\rnames\raddedIds". The ids are the sorted union joined by "|", and the names
	 * are joined by ",". The last part holds only the ids not already in the room. For example,
	 * members a and b adding c gives "a|b|c\rA,B,C\rc".
	 */
	public String makeChatContentForAddUser(ArrayList<BuddyVO> _cMagicBuddys) {
		
		ArrayList<BuddyVO> tBuddyList = new ArrayList<BuddyVO>();
		ArrayList<BuddyVO> addBuddyList = new ArrayList<BuddyVO>();

		tBuddyList.addAll(chatBuddyList);
		for(BuddyVO tBuddy : _cMagicBuddys) {

			boolean isFind = false;
			for(BuddyVO cBuddy : chatBuddyList) {

				if (tBuddy.getUserId().equals(cBuddy.getUserId())) {

					isFind = true;
					break;
				}
			}
			
			// 기존 채팅방에 없는 사람만 추가 한다.
			if (isFind == false) {

				tBuddyList.add(tBuddy);
				addBuddyList.add(tBuddy);
			}
		}
		
		Collections.sort(tBuddyList, new BuddyVO.BuddyVOChatComparator());
		
		StringBuffer destIds = new StringBuffer();
		StringBuffer destNames = new StringBuffer();
		
		for(BuddyVO buddy : tBuddyList) {
			
			if (destIds.length() > 0) {
				destIds.append("|"); 
				destNames.append(","); 
			}
			
			destIds.append(buddy.getUserId());
			destNames.append(buddy.getUserName());
		}
		
		StringBuffer addIds = new StringBuffer();
		for(BuddyVO buddy : addBuddyList) {
			if (addIds.length() > 0) {
				addIds.append("|"); 
			}
			addIds.append(buddy.getUserId());
		}
		
		return destIds.append("\r").append(destNames.toString()).append("\r").append(addIds.toString()).toString();
	}
	
	/**
	 * Same layout as makeChatContentForAddUser, except the title replaces the name list.
	 */
	public String makeChatContentForAddUserWithTitle(ArrayList<BuddyVO> _cMagicBuddys, String title) {
		
		ArrayList<BuddyVO> tBuddyList = new ArrayList<BuddyVO>();
		ArrayList<BuddyVO> addBuddyList = new ArrayList<BuddyVO>();

		tBuddyList.addAll(chatBuddyList);
		for(BuddyVO tBuddy : _cMagicBuddys) {

			boolean isFind = false;
			for(BuddyVO cBuddy : chatBuddyList) {

				if (tBuddy.getUserId().equals(cBuddy.getUserId())) {

					isFind = true;
					break;
				}
			}
			
			// 기존 채팅방에 없는 사람만 추가 한다.
			if (isFind == false) {

				tBuddyList.add(tBuddy);
				addBuddyList.add(tBuddy);
			}
		}
		
		Collections.sort(tBuddyList, new BuddyVO.BuddyVOChatComparator());
		
		StringBuffer destIds = new StringBuffer();
		
		for(BuddyVO buddy : tBuddyList) {
			
			if (destIds.length() > 0) {
				destIds.append("|"); 
			}
			
			destIds.append(buddy.getUserId());
		}
		
		StringBuffer addIds = new StringBuffer();
		for(BuddyVO buddy : addBuddyList) {
			if (addIds.length() > 0) {
				addIds.append("|"); 
			}
			addIds.append(buddy.getUserId());
		}
		
		return destIds.append("\r").append(title).append("\r").append(addIds.toString()).toString();
	}
	
	/**
	 * The deleted member is left out of both the id and name lists. Result: "ids\rnames".
	 */
	public String makeChatContentForDelUser(String deleteBuddyId) {

		ArrayList<BuddyVO> tempBuddyList = new ArrayList<BuddyVO>();		
		tempBuddyList.addAll(chatBuddyList);
		
		Collections.sort(tempBuddyList, new BuddyVO.BuddyVOChatComparator());
		
		StringBuffer destIds = new StringBuffer();
		StringBuffer destNames = new StringBuffer();

		for(BuddyVO buddy : tempBuddyList) {

			if (buddy.getUserId().equals(deleteBuddyId)) continue;
			
			if (destIds.length() > 0) {
				
				destIds.append("|"); 
				destNames.append(","); 
			}
			
			destIds.append(buddy.getUserId());
			destNames.append(buddy.getUserName());
		}

		return destIds.append("\r").append(destNames.toString()).toString();
	}
	
	/**
	 * The ids keep every member, including the removed one. Only the names leave that member out.
	 */
	public String makeChatContentForDelUser11(BuddyVO buddy) {

		ArrayList<BuddyVO> tempBuddyList = new ArrayList<BuddyVO>();		
		tempBuddyList.addAll(chatBuddyList);
		
		Collections.sort(tempBuddyList, new BuddyVO.BuddyVOChatComparator());
		
		StringBuffer destIds = new StringBuffer();

		for(BuddyVO cBuddy : tempBuddyList) {
			
			if (destIds.length() > 0) destIds.append("|"); 
			destIds.append(cBuddy.getUserId());
		}

		StringBuffer destNames = new StringBuffer();

		for(BuddyVO cBuddy : tempBuddyList) {

			if (cBuddy.getUserId().equals(buddy.getUserId())) continue;
			
			if (destNames.length() > 0) {
				
				destNames.append(","); 
			}
			
			destNames.append(cBuddy.getUserName());
		}

		return destIds.append("\r").append(destNames.toString()).toString();
	}
	
	public String makeChatContentForDelUserWithTitle(String deleteBuddyId, String title) {

		ArrayList<BuddyVO> tempBuddyList = new ArrayList<BuddyVO>();		
		tempBuddyList.addAll(chatBuddyList);
		
		Collections.sort(tempBuddyList, new BuddyVO.BuddyVOChatComparator());
		
		StringBuffer destIds = new StringBuffer();

		for(BuddyVO buddy : tempBuddyList) {

			if (buddy.getUserId().equals(deleteBuddyId)) continue;
			
			if (destIds.length() > 0) {
				
				destIds.append("|"); 
			}
			
			destIds.append(buddy.getUserId());
		}

		return destIds.append("\r").append(title).toString();
	}
	
	public String makeChatDestIdForDelUser(String deleteBuddyId) {

		ArrayList<BuddyVO> tempBuddyList = new ArrayList<BuddyVO>();
		tempBuddyList.addAll(chatBuddyList);
		
		Collections.sort(tempBuddyList, new BuddyVO.BuddyVOChatComparator());
		
		StringBuffer destIds = new StringBuffer();
		StringBuffer destNames = new StringBuffer();

		for(BuddyVO buddy : tempBuddyList) {
			
			if (destIds.length() > 0) {
				
				destIds.append("|"); 
				destNames.append(","); 
			}
			
			destIds.append(buddy.getUserId());
			destNames.append(buddy.getUserName());
		}

		return destIds.append("\r").append(destNames.toString()).toString();
	}
	
	public String makeChatDestIdForDelUser11(BuddyVO cBuddy) {

		StringBuffer destIds = new StringBuffer();
		destIds.append(cBuddy.getUserId());
		destIds.append("\r");
		destIds.append(cBuddy.getUserName());

		return destIds.toString();
	}
	
	/**
	 * Members are sorted into a copy, so the room list order is untouched. With the flag on, "\r"
	 * and the comma-joined names follow the ids.
	 */
	public String makeDestIdForNormal(boolean isFromUserIdIncluded) {
		
		ArrayList<BuddyVO> tempBuddyList = new ArrayList<BuddyVO>();
		tempBuddyList.addAll(chatBuddyList);
		
		Collections.sort(tempBuddyList, new BuddyVO.BuddyVOChatComparator());
		
		StringBuffer destIds = new StringBuffer();
		StringBuffer destNames = new StringBuffer();
		
		for(BuddyVO buddy : tempBuddyList) {
			
			if (destIds.length() > 0) {
				
				destIds.append("|"); 
				destNames.append(","); 
			}
			
			destIds.append(buddy.getUserId());
			destNames.append(buddy.getUserName());
		}
		
		if(isFromUserIdIncluded) {
			destIds.append("\r");
			destIds.append(destNames.toString());
		}
		
		return destIds.toString();
	}
	
	/**
	 * Returns only the ids, without names and without the given user.
	 */
	public String makeDestIdForNormalForKyobo(String _userId) {
		
		ArrayList<BuddyVO> tempBuddyList = new ArrayList<BuddyVO>();
		tempBuddyList.addAll(chatBuddyList);
		
		Collections.sort(tempBuddyList, new BuddyVO.BuddyVOChatComparator());
		
		StringBuffer destIds = new StringBuffer();
		StringBuffer destNames = new StringBuffer();
		
		for(BuddyVO buddy : tempBuddyList) {
			
			if( buddy.getUserId().equals(_userId) ) continue;
			
			if (destIds.length() > 0) {
				
				destIds.append("|"); 
				destNames.append(","); 
			}
			
			destIds.append(buddy.getUserId());
			destNames.append(buddy.getUserName());
		}
		
		return destIds.toString();
	}
	
	public String makeDestIdForNormalLast(BuddyVO cBuddy) {

		StringBuffer destIds = new StringBuffer();
		destIds.append(cBuddy.getUserId());
		destIds.append("\r");
		destIds.append(cBuddy.getUserName());

		return destIds.toString();
	}
	
	/**
	 * Uses the unsorted room order, unlike the other builders.
	 */
	public String makeDestIdForNormalLastWithTitle(String title) {

		StringBuffer destIds = new StringBuffer();
		for(BuddyVO buddy : chatBuddyList) {
			
			if (destIds.length() > 0) destIds.append("|");
			destIds.append(buddy.getUserId());
		}
		destIds.append("\r");
		destIds.append(title);

		return destIds.toString();
	}
	
	public String makeDestIdForNormalWithMe(BuddyVO meBuddyVO, boolean isFromUserIdIncluded) {

		ArrayList<BuddyVO> tempBuddyList = new ArrayList<BuddyVO>();
		tempBuddyList.addAll(chatBuddyList);
		Collections.sort(tempBuddyList, new BuddyVO.BuddyVOChatComparator());
		
		StringBuffer destIds = new StringBuffer();
		StringBuffer destNames = new StringBuffer();
		
		boolean isMeBuddy = false;
		
		// 목록에 내가 없으면 마지막에 나를 추가한다.
		for(BuddyVO tmpBuddy : tempBuddyList) {
			
			if (tmpBuddy.getUserId().equals(meBuddyVO.getUserId())) isMeBuddy = true;
			
			if (destIds.length() > 0) {
				
				destIds.append("|"); 
				destNames.append(","); 
			}
			
			destIds.append(tmpBuddy.getUserId());
			destNames.append(tmpBuddy.getUserName());
		}
		
		if (isMeBuddy == false) {
			
			destIds.append("|"); 
			destIds.append(meBuddyVO.getUserId());
			destNames.append(","); 
			destNames.append(meBuddyVO.getUserName());
		}
		
		if(isFromUserIdIncluded) {

			destIds.append("\r");
			destIds.append(destNames.toString());
		}
		
		return destIds.toString();
	}
	
	public String makeDestIdForNormalWithTitle(String title, boolean isFromUserIdIncluded) {
		ArrayList<BuddyVO> tempBuddyList = new ArrayList<BuddyVO>();
		tempBuddyList.addAll(chatBuddyList);
		
		Collections.sort(tempBuddyList, new BuddyVO.BuddyVOChatComparator());
		
		StringBuffer destIds = new StringBuffer();
		StringBuffer destNames = new StringBuffer();
		
		for(BuddyVO buddy : tempBuddyList) {
			
			if (destIds.length() > 0) {
				
				destIds.append("|"); 
				destNames.append(","); 
			}
			
			destIds.append(buddy.getUserId());
			destNames.append(buddy.getUserName());
		}
		
		if(isFromUserIdIncluded) {
			destIds.append("\r");
			destIds.append(title);
		}
		
		return destIds.toString();
	}
	
	/**
	 * 기존멤버와 요청한 새 멤버를 합쳐서 DestId를 구성한다.
	 */
	public String makeDestIdNewBuddy(ArrayList<BuddyVO> requestMagicBuddys)
	{
		ArrayList<BuddyVO> newBuddyList = new ArrayList<BuddyVO>();
		newBuddyList.addAll(chatBuddyList);
		
		for(BuddyVO tmpBuddy : requestMagicBuddys) {

			boolean isFind = false;
			for(BuddyVO curBuddy : chatBuddyList) {
				
				if (curBuddy.getUserId().equals(tmpBuddy.getUserId())) {

					isFind = true;
					break;
				}
			}
			
			// 기존 채팅방에 없는 사람만 추가 한다.
			if (isFind == false) {

				newBuddyList.add(tmpBuddy);
			}
		}
		
		Collections.sort(newBuddyList, new BuddyVO.BuddyVOChatComparator());

		StringBuffer destIds = new StringBuffer();
		StringBuffer destNames = new StringBuffer();
		
		for(BuddyVO cBuddyVO : newBuddyList) {
			
			if (destIds.length() > 0) {
				
				destIds.append("|"); 
				destNames.append(","); 
			}
			
			destIds.append(cBuddyVO.getUserId());
			destNames.append(cBuddyVO.getUserName());
		}
		
		destIds.append("\r");
		destIds.append(destNames.toString());
		
		return destIds.toString();
	}
	
	public String makeDestIdNewBuddyWithTitle(ArrayList<BuddyVO> requestMagicBuddys, String title)
	{
		ArrayList<BuddyVO> newBuddyList = new ArrayList<BuddyVO>();
		newBuddyList.addAll(chatBuddyList);
		
		for(BuddyVO tmpBuddy : requestMagicBuddys) {

			boolean isFind = false;
			for(BuddyVO curBuddy : chatBuddyList) {
				
				if (curBuddy.getUserId().equals(tmpBuddy.getUserId())) {

					isFind = true;
					break;
				}
			}
			
			// 기존 채팅방에 없는 사람만 추가 한다.
			if (isFind == false) {

				newBuddyList.add(tmpBuddy);
			}
		}
		
		Collections.sort(newBuddyList, new BuddyVO.BuddyVOChatComparator());

		StringBuffer destIds = new StringBuffer();
		StringBuffer destNames = new StringBuffer();
		
		for(BuddyVO cBuddyVO : newBuddyList) {
			
			if (destIds.length() > 0) {
				
				destIds.append("|"); 
				destNames.append(","); 
			}
			
			destIds.append(cBuddyVO.getUserId());
			destNames.append(title);
		}
		
		destIds.append("\r");
		destIds.append(title);
		
		return destIds.toString();
	}
	
	/**
	 * Drops the first segment, the room key, and rejoins the rest with "|". A key with no "|"
	 * gives "".
	 */
	public String makeEntryIdsBySererKey()
	{
		StringBuffer sBuffer = new StringBuffer();
		try
		{
			String[] eIds = CmmStringUtil.parseData(getChatServerKey(), "|");
			if (eIds != null && eIds.length > 1)
			{
				for(int i = 1; i < eIds.length; i++)
				{
					if (sBuffer.length() > 0) sBuffer.append("|");
					sBuffer.append(eIds[i]);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return sBuffer.toString();
	}

	//첫번째 항목의 id들로 버디를 찾아 _newbuddys에 없는 것만 추가한다.
	public void makeNewEntryBuddysByChatIds(String _destFullString, Buddys _buddys, ArrayList<BuddyVO> _newbuddys) {
		
		try
		{
			String[] chatParts = CmmStringUtil.parseData(_destFullString, "\r");
			if (chatParts != null && chatParts.length > 0)
			{
				String[] newIds = CmmStringUtil.parseData(chatParts[0], "|");
				if (newIds != null && newIds.length > 0)
				{
					for(String tmpuserId : newIds)
					{
						if (tmpuserId == null || tmpuserId.equals("")) continue;
						
						BuddyVO tmpBuddy = _buddys.getBuddy(tmpuserId);
						if (tmpBuddy == null)
						{
							tmpBuddy = new BuddyVO(tmpuserId, "", 2);
						}
						if (_newbuddys.indexOf(tmpBuddy) < 0)
						{
							_newbuddys.add(tmpBuddy);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	//세번째 항목의 id들로 버디 목록을 만든다. 찾지 못한 버디는 _newbuddys에도 추가한다.
	public ArrayList<BuddyVO> makeNewEntryBuddysByContent(String _destFullString, Buddys _buddys, ArrayList<BuddyVO> _newbuddys) {
		
		ArrayList<BuddyVO> entryBuddys = new ArrayList<BuddyVO>();
		String[] chatParts = CmmStringUtil.parseData(_destFullString, "\r");
		if (chatParts != null && chatParts.length > 2)
		{
			String[] newIds = CmmStringUtil.parseData(chatParts[2], "|");
			if (newIds != null && newIds.length > 0)
			{
				for(String tmpuserId : newIds)
				{
					if (tmpuserId == null || tmpuserId.equals("")) continue;
					
					BuddyVO tmpBuddy = _buddys.getBuddy(tmpuserId);
					if (tmpBuddy == null)
					{
						tmpBuddy = new BuddyVO(tmpuserId, "", 2);
						if (_newbuddys.indexOf(tmpBuddy) < 0)
						{
							_newbuddys.add(tmpBuddy);
						}
					}
					entryBuddys.add(tmpBuddy);
				}
			}
		}
		
		return entryBuddys;
	}
	
	// _all이 true이면 모든 버디를, false이면 방에 없는 버디만 추가한다.
	public ArrayList<BuddyVO> makeNewEntryBuddysByContent(String _destFullString, Buddys _buddys, boolean _all) {
		
		ArrayList<BuddyVO> entryBuddys = new ArrayList<BuddyVO>();
		String[] chatParts = CmmStringUtil.parseData(_destFullString, "\r");
		if (chatParts != null && chatParts.length > 2)
		{
			String[] newIds = CmmStringUtil.parseData(chatParts[2], "|");
			if (newIds != null && newIds.length > 0)
			{
				for(String tmpuserId : newIds)
				{
					if (tmpuserId == null || tmpuserId.equals("")) continue;
					
					BuddyVO tmpBuddy = _buddys.getBuddy(tmpuserId);
					if (tmpBuddy == null)
					{
						tmpBuddy = new BuddyVO(tmpuserId, "", 2);
					}
					
					if (_all)
					{
						entryBuddys.add(tmpBuddy);
					}
					else
					{
						if (getIndexOfBuddy(tmpBuddy.getUserId()) < 0)
						{
							entryBuddys.add(tmpBuddy);
						}
					}
				}
			}
		}
		
		return entryBuddys;
	}
	
	/**
	 * Unlike the key built in the constructor, this has no trailing "|". For example, "K|a|b".
	 */
	public void regenerateChatServerKey()
	{
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(chatRoomKey);
		for(BuddyVO buddy : chatBuddyList) {
			sBuffer.append("|");
			sBuffer.append(buddy.getUserId());
		}
		chatServerKey = sBuffer.toString();
	}
	
	/**
	 * The room key is the hash of the given ids. The server key is the room key followed by only
	 * my id, as "K|me|".
	 */
	public void regenerateRoomKeyForAlarmTalk(String _destIds)
	{
		chatRoomKey = UCACryptlib.encodeSha1Hash(_destIds);		// room id 생성
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.setLength(0);
		sBuffer.append(chatRoomKey);
		sBuffer.append("|");	
		sBuffer.append(LoginUserVO.sharedInstance().getBuddyVo().getUserId());
		sBuffer.append("|");
		chatServerKey = sBuffer.toString();
	}
	
	synchronized public void removeBuddy(LoginUserVO _loginUser, BuddyVO _buddy) {
		
		ArrayList<BuddyVO> buddyList = new ArrayList<BuddyVO>();
		buddyList.add(_buddy);
		removeBuddys(_loginUser, buddyList);
	}
	
	/**
	 * Matches are by user id. The names and ids are refreshed only when at least one member was
	 * actually removed; the room type is not recomputed.
	 */
	synchronized public void removeBuddys(LoginUserVO _loginUser, ArrayList<BuddyVO> _buddys) {
		
		boolean doRemove = false;
		
		for(BuddyVO tmpBuddy : _buddys )
		{
			int cIndex = getIndexOfBuddy(tmpBuddy);
			
			if (cIndex > -1)
			{
				chatBuddyList.remove(cIndex);
				doRemove = true;
			}
		}
		
		if (doRemove)
		{
			getDestNameForChat(_loginUser.getUserId());
		}
	}
	
	public void resetChatChatList() {
		
		chatDataList = null;
	}
	
	public void setChatEndDate(String chatEndDate) {
		this.chatEndDate = chatEndDate;
	}
	
	/**
	 * Keeps only the first 14 characters, so a millisecond stamp such as "20240101123045123"
	 * becomes "20240101123045". The local copy is then derived from that trimmed value, so the two
	 * fields always agree. A null argument throws here. Callers pass values that are already
	 * null-checked or come from a ChatVO.
	 */
	public void setChatGmtLastDate(String chatLastDate) {
		
		if (chatLastDate.length() > 14) {
			chatLastDate = chatLastDate.substring(0, 14);
		}

		this.chatGmtLastDate = chatLastDate;
		this.chatLocalLastDate = DateUtil.gmtToLocal14(chatLastDate);
	}
	
	public void setChatLastLineKey(String _chatlastlinekey) {
		
		this.chatLastLineKey = _chatlastlinekey;
	}
	
	public void setChatLineNumber(int _chatlinenumber) {
		
		this.chatLineNumber = _chatlinenumber;
	}
	
	public void setChatLineType(int _chatlinetype)
	{
		this.chatLineType = _chatlinetype;
	}

	public void setChatLocalKey(String cLocalkey) {
		this.chatLocalKey = cLocalkey;
	}
	
	public void setChatOwnerId(String chatOwnerId) {
		this.chatOwnerId = chatOwnerId;
	}
	
	public void setChatRoomKey(String chatRoomid) {
		this.chatRoomKey = chatRoomid;
	}
	
	public void setChatRoomType(int chatRoomType) {
		this.chatRoomType = chatRoomType;
	}
	
	public void setChatServerKey(String chatServerKey) {
		this.chatServerKey = chatServerKey;
	}
	
	public void setChatStartDate(String chatStartDate) {
		this.chatStartDate = chatStartDate;
	}
	
	public void setChatState(String chatstate) {

		this.chatState = chatstate;
	}
	
	public void setChatSubject(String chatSubject) {
		
		this.chatSubject = chatSubject;
	}
	
	public void setChecked(boolean checked) {

		this.checked = checked;
	}
	
	public void setEntryUserNames(String entryUserNames) {
		this.entryUserNames = entryUserNames;
	}
	
	public void setFetchMaxPageNo(int fetchMaxPageNo) {
		this.fetchMaxPageNo = fetchMaxPageNo;
	}
	

	public void setNewestDBChatDate(String newestChatDate) {

		this.newestDBChatDate = newestChatDate;
	}
	
	public void setNewestReceiveChatDate(String newestChatDate) {
		this.newestReceiveChatDate = newestChatDate;
	}
	
	public void setNotReadCount(int arg) {
		notReadCount = arg;
	}
	
	
	public void setOldestDBChatDate(String oldestChatDate) {
		this.oldestDBChatDate = oldestChatDate;
	}
	
	public void setOldestReceiveChatDate(String oldestChatDate) {
		this.oldestReceiveChatDate = oldestChatDate;
	}
	
	public void setReadMinLineNumber(int _linenumber ) {
		
		readMinLineNumber = _linenumber;
	}
	
	public void setRowCount(int count) {
		this.rowCount = count;
	}

	public void setSendAddUserChatVO(ChatVO _chatvo) {
		
		sendAddUserChatVO = _chatvo;
	}
	
	public void setSendFirstChat(boolean sendFirstChat) {
		this.sendFirstChat = sendFirstChat;
	}
	
	public void setSendserverYn(String arg) {
		sendserverYn = arg;
	}

	public void setTotalChatCount(int _index)
	{
		totalChatCount = _index;
	}

	//채팅 목록에 뿌리는 정보를 최신 채팅 정보로 업데이트한다.
	public void updateChatSubjectAndDate(ChatVO _cvo, Context _context) {
		
		if (getChatRoomType() == CHATROOMTYPE_NOTIFICATION)
		{
			chatLineType = 0;
			// A notification line with eleven or more fields has its content replaced by field 10.
			// The full array is kept on the ChatVO.
			String[] apps = _cvo.getChatContent().split(String.format("%c", '\u0014'));
			if (apps != null && apps.length > 1)
			{
				setChatSubject(apps[1]);
				setEntryUserNames(apps[0]);

				if (apps.length > 10)
				{
					_cvo.setChatContent(apps[10]);
					_cvo.setNotificationContent(apps);
				}
			}
		}
		else
		{
			String subject = null;
			if (_cvo.getchatGubun() == 0) {
				chatLineType = 1;
				// Content kind 1 uses the first line of text, up to 50 characters. Other kinds use
				// the description text.
				if (_cvo.getChatContentKind() == 1) {
					
					if (_cvo.getChatContent().length() == 0 && _cvo.getChatFontName().startsWith("EMOTICON"))
					{
						String[] sValues = CmmStringUtil.parseData(_cvo.getChatFontName(), "\r");
						if (sValues != null && sValues.length > 2)
						{
							subject = _cvo.getChatFontName(); 
						}
						else
						{
							subject = "";
						}
					}
					else
					{
						subject = CmmStringUtil.getFirstLineText(_cvo.getChatContent(), 50);
					}
					
				}
				else {
					subject = _cvo.getChatContentInf();
				}
			}
			else if (_cvo.getchatGubun() == 5) {
				if (_cvo.getChatContent().equals("91774"))
				{
					chatLineType = 1005;
					subject = _context.getString(R.string.sip91774);
				}
				else if (_cvo.getChatContent().equals("91775"))
				{
					chatLineType = 1007;
					subject = _context.getString(R.string.sip91775);
				}
				else if (_cvo.getChatContent().equals("91776"))
				{
					chatLineType = 1007;
					subject = _context.getString(R.string.sip91776);
				}
				else if (_cvo.getChatContent().equals("91777"))
				{
					chatLineType = 1007;
					subject = _context.getString(R.string.sip91777);
				}
				else if (_cvo.getChatContent().equals("91780"))
				{
					chatLineType = 1005;
					subject = _context.getString(R.string.sip91780);
				}
				else if (_cvo.getChatContent().equals("91781"))
				{
					chatLineType = 10012;
					subject = _context.getString(R.string.sip91781);
				}
				else
				{
					chatLineType = 1005;
					subject = _cvo.getChatContent();
				}
			}
			else if (_cvo.getchatGubun() == 6) {	//전체삭제
				chatLineType = 10011;
				subject = _context.getString(R.string.sen330);
			}
			else if (_cvo.getchatGubun() == 7) {		//설문 시작
				chatLineType = 7;
				subject = _context.getString(R.string.sen335);
			}
			else if (_cvo.getchatGubun() == 8) {	//설문 삭제
				chatLineType = 7;
				subject = _context.getString(R.string.sen336);
			}
			else if (_cvo.getchatGubun() == 9) {	//설문 종료
				chatLineType = 7;
				subject = _context.getString(R.string.sen337);
			}
			else if (_cvo.getchatGubun() == 12) {	//화상회의 개설
				chatLineType = 10014;
				subject = _context.getString(R.string.videoMeeting_open_title);
			}
			else {
				setChatGmtLastDate(_cvo.getChatGmtSendDate());
				return;
			}
			
			chatSubject = subject;
		}
		
		setChatGmtLastDate(_cvo.getChatGmtSendDate());
	}
	
	public void updateChatSubjectForDeletedChat(ChatVO _cvo) {
		
		// indexOf uses ChatVO equality. Only deleting the newest loaded line changes the room's
		// line type.
		int index = chatDataList.indexOf(_cvo);
		int size = chatDataList.size();
		if(index >= 0 && index == size - 1)
		{
			setChatLineType(10011);	// 마지막 대화가 삭제된 경우
		}
	}

    /**
     * Orders rooms by last chat time, newest first.
     */
    public static class ChatMstVOComparator implements Comparator<ChatMstVO>
    {
        @Override
        public int compare(ChatMstVO lhs, ChatMstVO rhs)
        {
            // Sorts rooms newest first. The order is the reverse lexical order of the 14-character
            // GMT stamps. That only matches time order while every stamp has the same fixed-width
            // digit format.
            return rhs.getChatGmtLastDate().compareTo(lhs.getChatGmtLastDate());
        }
    }
}
