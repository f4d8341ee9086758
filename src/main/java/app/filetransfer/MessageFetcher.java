package app.filetransfer;

import com.belrolia.data.Data;
import com.belrolia.data.LetterBuddyVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Messages;
import com.belrolia.data.Servers;
import com.belrolia.record.FetchRequestRecord;
import com.belrolia.record.FetchResponseRecord;
import com.belrolia.util.UCSocket;
import com.belrolia.util.XmlParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 쪽지 조회: FETCH 서버(25014 SQL 요청, 한 연결에 한 질의)에 쪽지 SQL 을 요청하고
 * 응답 XML(&lt;rows&gt;&lt;row&gt;...) 을 MessageVO 로 바꾼다.
 * SQL 이름: NEW_GET_MSG_RECV(받은), NEW_GET_MSG_SEND(보낸), NEW_GET_MSG_RES(예약), NEW_GET_MSG_BL(차단),
 * NEW_GET_MSG_IM(중요), NEW_GET_MSG_UNREAD(안 읽은), NEW_GET_MSG_CONTENT(본문), NEW_GET_MSG_RECV_USER(수신자),
 * NEW_GET_MSG_SEARCH(검색). 조건은 "KEY=값" 을 CR 로 이어 sqlWhereData 에 넣는다.
 * 반환 코드: 0 성공, 1 자료 없음, 9 실패.
 */
public class MessageFetcher {

	public static final int PAGE_SIZE = 30;

	public static final String SQL_RECV = "NEW_GET_MSG_RECV";
	public static final String SQL_SEND = "NEW_GET_MSG_SEND";
	public static final String SQL_RES = "NEW_GET_MSG_RES";
	public static final String SQL_BL = "NEW_GET_MSG_BL";
	public static final String SQL_IM = "NEW_GET_MSG_IM";
	public static final String SQL_UNREAD = "NEW_GET_MSG_UNREAD";
	public static final String SQL_CONTENT = "NEW_GET_MSG_CONTENT";
	public static final String SQL_RECV_USER = "NEW_GET_MSG_RECV_USER";
	public static final String SQL_SEARCH = "NEW_GET_MSG_SEARCH";

	private static final int SEND_NORMAL = 0;
	private static final int SEND_KYOBO = 1;
	private static final int SEND_SAMSUNG = 2;

	/** 마지막 질의 응답 (rows XML), 실패/자료 없음이면 null */
	private String resultData;

	/** 받은 쪽지. loadType 0 은 첫 페이지(목록 새로), 1 은 다음 페이지. */
	public int loadReceivedMessages(int loadType, ArrayList<MessageVO> result) {
		return loadPage(SQL_RECV, loadType, Messages.sharedInstance().getMessageInList().size(), "", result);
	}

	/** 보낸 쪽지. loadType 0 은 첫 페이지, 1 은 다음 페이지. */
	public int loadSentMessages(int loadType, ArrayList<MessageVO> result) {
		return loadPage(SQL_SEND, loadType, Messages.sharedInstance().getMessageOutList().size(), "", result);
	}

	/** 최근 받은 쪽지 첫 페이지 */
	public int loadRecentMessages(ArrayList<MessageVO> result) {
		return loadPage(SQL_RECV, 0, 0, "", result);
	}

	/** 안 읽은 쪽지 unreadCount 건 */
	public int loadUnreadMessages(int unreadCount, ArrayList<MessageVO> result) {
		int status = query(SQL_UNREAD, "", 1, unreadCount > 0 ? unreadCount : -1, SEND_NORMAL);
		if (status == 0) {
			status = parseMessages(MessageVO.MESSAGE_KIND_RECIEVE, result);
		}
		return status;
	}

	/**
	 * 종류별 쪽지 (sqlName: NEW_GET_MSG_RECV/BL/IM/UNREAD). msgKey 가 있으면 그 쪽지 다음(이전 것)부터.
	 * loaded 는 그 목록에 이미 받은 쪽지 수.
	 */
	public int loadMessagesByType(int loadType, int loaded, ArrayList<MessageVO> result, String msgKey, String sqlName) {
		String where = (msgKey != null && msgKey.length() > 0) ? "MSG_KEY=" + msgKey + "\r" : "";
		return loadPage(sqlName, loadType, loaded, where, result);
	}

	/** 교보 쪽지함 (예약/받은/보낸) 조회, 검색어가 있으면 조건으로. loaded 는 그 쪽지함에 이미 받은 쪽지 수. */
	public int loadKyoboMessages(int loadType, int loaded, ArrayList<MessageVO> result, String searchWord, String sqlName) {
		String where = (searchWord != null && searchWord.length() > 0) ? "KEYWORD=" + searchWord + "\r" : "";
		int page = nextPage(loadType, loaded);
		int status = query(sqlName, where, page, PAGE_SIZE, SEND_KYOBO);
		if (status == 0) {
			status = parseMessages(kindOf(sqlName), result);
		}
		return status;
	}

	/** 기간/안 읽은 쪽지 조건 검색 (받은 쪽지와 보낸 쪽지) */
	public int searchMessages(String word, String startDate, String endDate, boolean unreadOnly, ArrayList<MessageVO> result) {
		String where = "KEYWORD=" + word + "\rSTART_DATE=" + startDate + "\rEND_DATE=" + endDate
				+ "\rUNREAD=" + (unreadOnly ? "Y" : "N") + "\r";
		int status = query(SQL_SEARCH, where, 1, -1, SEND_NORMAL);
		if (status == 0) {
			status = parseMessages(null, result);
		}
		return status;
	}

	/** 페이지 검색 (삼성): sendDate 보다 이전 쪽지 한 페이지. */
	public int searchMessagesByKeyword(ArrayList<MessageVO> result, String sendDate, String word, String messageType) {
		String where = "KEYWORD=" + word + "\rSEND_DATE=" + sendDate + "\rMSG_TYPE=" + messageType + "\r";
		int status = query(SQL_SEARCH, where, 1, PAGE_SIZE, SEND_SAMSUNG);
		if (status == 0) {
			status = parseMessages(null, result);
		}
		return status;
	}

	/** 쪽지 본문 (msg_send_date, msg_read_date, encrypt_key, msg_content, msg_binary ...) 한 행. 실패하면 null. */
	public Data loadMessageDetail(MessageVO message) {
		if (query(SQL_CONTENT, "MSG_KEY=" + message.getKey() + "\r", 1, 1, SEND_NORMAL) != 0) {
			return null;
		}
		try {
			XmlParser parser = new XmlParser();
			parser.domParse(resultData);
			NodeList rows = parser.getNodeList("row");
			if (rows.getLength() == 0) return null;
			Data data = new Data();
			NodeList fields = rows.item(0).getChildNodes();
			for (int i = 0; i < fields.getLength(); i++) {
				Node field = fields.item(i);
				if (field.getNodeType() == Node.ELEMENT_NODE) {
					data.add(field.getNodeName(), field.getTextContent());
				}
			}
			for (String key : new String[] { "msg_send_date", "msg_read_date", "encrypt_key", "msg_content", "msg_binary" }) {
				if (data.get(key) == null) data.add(key, "");
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 쪽지 수신자별 읽음 상태 (사용자 id -> 수신자). receiverKey 는 보낸 사람 id. 실패하면 null. */
	public HashMap<String, LetterBuddyVO> loadReceivers(MessageVO message, int msgKind, String receiverKey) {
		if (query(SQL_RECV_USER, "MSG_KEY=" + message.getKey() + "\rSEND_ID=" + receiverKey + "\r", 1, -1, SEND_NORMAL) != 0) {
			return null;
		}
		HashMap<String, LetterBuddyVO> receivers = new HashMap<String, LetterBuddyVO>();
		try {
			XmlParser parser = new XmlParser();
			parser.domParse(resultData);
			NodeList rows = parser.getNodeList("row");
			for (int i = 0; i < rows.getLength(); i++) {
				LetterBuddyVO receiver = new LetterBuddyVO(rows.item(i), parser, message, msgKind);
				receivers.put(receiver.getUserId(), receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receivers;
	}

	/** 안 읽은 쪽지 수. 실패하면 -1. */
	public int countUnreadMessages() {
		int status = query(SQL_UNREAD, "", 1, -1, SEND_NORMAL);
		if (status == 1) return 0;
		if (status != 0) return -1;
		ArrayList<MessageVO> unread = new ArrayList<MessageVO>();
		parseMessages(MessageVO.MESSAGE_KIND_RECIEVE, unread);
		return unread.size();
	}

	private int loadPage(String sqlName, int loadType, int loaded, String where, ArrayList<MessageVO> result) {
		int page = nextPage(loadType, loaded);
		int status = query(sqlName, where, page, PAGE_SIZE, SEND_NORMAL);
		if (status == 0) {
			status = parseMessages(kindOf(sqlName), result);
			if (status == 0 && (SQL_RECV.equals(sqlName) || SQL_SEND.equals(sqlName))) {
				Messages.sharedInstance().putMessages(result, SQL_RECV.equals(sqlName), loadType == 1);
			}
		}
		return status;
	}

	// loadType 1 이면 이미 받은 loaded 건 다음 페이지, 아니면 1 페이지
	private int nextPage(int loadType, int loaded) {
		if (loadType != 1) return 1;
		return loaded / PAGE_SIZE + 1;
	}

	private static String kindOf(String sqlName) {
		if (SQL_SEND.equals(sqlName)) return MessageVO.MESSAGE_KIND_SEND;
		if (SQL_RES.equals(sqlName)) return MessageVO.MESSAGE_KIND_SCHEDULED;
		if (SQL_BL.equals(sqlName)) return MessageVO.MESSAGE_KIND_BL;
		if (SQL_IM.equals(sqlName)) return MessageVO.MESSAGE_KIND_IM;
		return MessageVO.MESSAGE_KIND_RECIEVE;
	}

	/**
	 * 응답 행들을 쪽지로 바꾼다. kind 가 null 이면 보낸 사람이 나인지로 받은/보낸을 정한다.
	 */
	private int parseMessages(String kind, ArrayList<MessageVO> result) {
		try {
			XmlParser parser = new XmlParser();
			parser.domParse(resultData);
			NodeList rows = parser.getNodeList("row");
			String myId = LoginUserVO.sharedInstance().getUserId();
			for (int i = 0; i < rows.getLength(); i++) {
				Node row = rows.item(i);
				String rowKind = kind;
				if (rowKind == null) {
					String sender = parser.readCDATA(row, "msg_send_id");
					rowKind = myId != null && myId.equals(sender) ? MessageVO.MESSAGE_KIND_SEND : MessageVO.MESSAGE_KIND_RECIEVE;
				}
				MessageVO message = new MessageVO(row, parser, rowKind);
				message.init();
				result.add(message);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 9;
		}
	}

	/** FETCH 서버에 한 번 질의한다. 0 자료 있음, 1 자료 없음, 9 실패. */
	private int query(String sqlName, String where, int page, int rowCount, int sendKind) {
		resultData = null;
		LoginUserVO loginUser = LoginUserVO.sharedInstance();
		FetchRequestRecord request = new FetchRequestRecord();
		request.Cmd = 25014;
		request.userId = loginUser.getUserId();
		request.dbkind = loginUser.getRuleComp39Dbkind();
		request.sqlName = sqlName;
		request.key = request.makeKey();
		request.dmlkind = 1;
		request.rowOrPage = page;
		request.rowCount = rowCount;
		request.sqlWhereData = where;

		FetchResponseRecord response = new FetchResponseRecord();
		response.encodeUTF = loginUser.getRuleComp39DbSupportUTF();

		UCSocket socket = new UCSocket();
		try {
			if (!socket.openStream(Servers.sharedInstance().fetchPubIp, Servers.sharedInstance().fetchPort)) {
				return 9;
			}
			boolean sent;
			if (sendKind == SEND_KYOBO) {
				sent = request.sndRecordForKyobo(socket.getOutputStream());
			} else if (sendKind == SEND_SAMSUNG) {
				sent = request.sndRecordForSamsungMessage(socket.getOutputStream());
			} else {
				sent = request.sndRecord(socket.getOutputStream());
			}
			if (!sent || !response.rcvRecord(socket.getInputStream())) {
				return 9;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 9;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!response.hasData()) {
			return 1;
		}
		resultData = response.resultData;
		return 0;
	}
}
