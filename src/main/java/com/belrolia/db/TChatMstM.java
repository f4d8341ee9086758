package com.belrolia.db;

public class TChatMstM extends BaseTable {

	public static final String TABLENAME = "tbl_chat_mastm";

	/**
	 * SqlRunner.QRY01 counts rows by chat_lkey and chat_owner_id, the two columns marked Y here.
	 */
	public TChatMstM() {
		this.version = 6;

		StringBuffer s = new StringBuffer();
		s.append("chat_owner_id|varchar(50)|Y|@|1^");	//소유자 id
		s.append("chat_lkey|varchar(70)|Y|@|1^");				//로그 key
		s.append("group_id|varchar(32)|N|@|1^");				//그룹id  
		s.append("chat_subject|text|N|@|1^");				//제목  
		s.append("chat_start_date|varchar(20)|N|@|1^");	//채팅시작 일시 
		s.append("chat_end_date|varchar(20)|N|@|1^");			//채팅종료 일시 
		s.append("chat_entry_ids|text|N|@|1^");			//참여자ids
		s.append("chat_entry_names|text|N|@|1^");			//참여자names
		// The only column here with a default: 'N' until the row is marked as sent to the server.
		s.append("sendserver_yn|varchar(1)|N|'N'|1^");			//서버 전송 여부 
		s.append("notread_content|integer|N|@|1^");					//읽지 않은 메시지 수 
		s.append("chat_last_date|varchar(20)|N|@|1^");			//최근 채팅 일시
		s.append("chat_room_key|varchar(128)|N|@|1^");	//채팅방 key
		s.append("chat_server_key|text|N|@|1^");			//서버쪽 채팅방 key
		
		s.append("reserveds1|varchar(100)|N|@|1^");
		s.append("reserveds2|varchar(100)|N|@|1^");
		s.append("reserveds3|varchar(100)|N|@|1^");
		s.append("reservedi1|integer|N|@|1^");
		s.append("reservedi2|integer|N|@|1^");

		this.columns = s.toString();

		this.init();

		StringBuffer buf = new StringBuffer();
		// Lets a chat list per owner be read newest first by chat_last_date.
		buf.append("create index tbl_chat_mastm_idx1 on tbl_chat_mastm ( chat_owner_id,chat_last_date desc );");
		this.indexList.add(new BaseTable.TableIndexVO(3, buf.toString()));		
	}

	@Override
	public String getTableName() {
		return TABLENAME;
	}

	// 고유번호 -> # owner 고유번호
	public static final String COWNER_ID = "chat_owner_id";
	// 채팅 key -> # 로그 key
	public static final String ACHAT_LKEY = "chat_lkey";
	// 그룹 key
	public static final String BGROUP_ID = "group_id";

	// 제목		: # 채팅 제목
	public static final String DSUBJECT = "chat_subject";
	// 채팅 시작 일시 -> # 채팅 시작 일시
	public static final String ESTART_DATE = "chat_start_date";
	// 채팅 종료 일시 -> # 채팅 종료 일시
	public static final String FEND_DATE = "chat_end_date";
	// 참여자 id -> # 참여자 아이디
	public static final String GENTRY_IDS = "chat_entry_ids";

	// 참여자 명 -> # 참여자 명
	public static final String HENTRY_NAMES = "chat_entry_names";
	// 서버전송여부 -> # 채팅 서버단 전송 여부
	public static final String ISENDYN = "sendserver_yn";
	// 읽지 않은 수 -> # 읽지 않은 메시지 카운트
	public static final String JNOTREADCNT = "notread_content";
	// 최종 등록일시 -> # 제일 마지막 채팅 글 등록 일시
	public static final String KLAST_DATE = "chat_last_date";
	// 채팅방 key
	public static final String LCHAT_ROOM_KEY = "chat_room_key";
	// 서버쪽 채팅방 key
	public static final String MCHAT_SERVER_KEY = "chat_server_key";

	public static final String VRSVS1 = "reserveds1";
	public static final String WRSVS2 = "reserveds2";
	public static final String XRSVS3 = "reserveds3";
	public static final String YRSVI1 = "reservedi1";
	public static final String ZRSVI2 = "reservedi2";	

}
