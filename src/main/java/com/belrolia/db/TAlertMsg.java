package com.belrolia.db;

/**
 * Column specs are "name|type|flag|default|n^"; the flag is Y on the key columns, and "@" appears
 * where no default is given.
 */
public class TAlertMsg extends BaseTable {

	public static final String TABLENAME = "tbl_alram_message";
	
	/**
	 * Only the table name is declared here; this constructor builds no columns for it.
	 */
	public static final String TABLENAME_PUSH = "tbl_push_notification";	//Push Notification 테이블 

	public TAlertMsg() {
		this.version = 1;

		// Column order in this string is the order passed to init.
		StringBuffer s = new StringBuffer();
		s.append("msg_key|varchar(70)|Y|@|1^");			//메시지 키값
		s.append("group_id|varchar(32)|N|@|1^");			//그룹 id
		
		s.append("msg_system|varchar(60)|N|@|1^");			//메시지 구분 종류
		s.append("msg_owner_id|varchar(50)|Y|@|1^");			//소유자 id
		
		s.append("msg_subject|text|N|@|1^");				//메시지 제목
		s.append("msg_send_id|varchar(50)|N|@|1^");			//발신자 id	
		s.append("msg_send_name|varchar(100)|N|@|1^");		//발신자 이름	
		s.append("msg_send_date|varchar(15)|N|@|1^");		//발신일시
		s.append("msg_recv_id|varchar(50)|N|@|1^");			//수신자ids
		s.append("msg_recv_name|varchar(100)|N|@|1^");		//수신자names
		s.append("msg_recv_date|varchar(15)|N|@|1^");		//수신일시
		s.append("msg_read_date|varchar(15)|N|@|1^");		//읽은일시
		s.append("msg_url_option|varchar(300)|N|@|1^");		//메시지 옵션 	: url 처리	
		s.append("msg_url|text|N|@|1^");					//메시지 url 
		s.append("msg_srh_content|text|N|@|1^");			//메시지 검색용
		s.append("msg_content|blob|N|@|1^");				//메시지 body
		
		s.append("reserveds1|varchar(100)|N|@|1^");
		s.append("reserveds2|varchar(100)|N|@|1^");
		s.append("reserveds3|varchar(100)|N|@|1^");
		s.append("reservedi1|integer|N|@|1^");
		s.append("reservedi2|integer|N|@|1^");

		this.columns = s.toString();

		// init runs after columns is set and before indexList is filled, so the index entry is
		// added only after it.
		this.init();

		StringBuffer buf = new StringBuffer();
		// The index leads with msg_owner_id, so lookups by owner, with or without group, can use
		// it.
		buf.append("create index tbl_alram_message_idx1 on tbl_alram_message ( msg_owner_id , group_id );");
		this.indexList.add(new BaseTable.TableIndexVO(1, buf.toString()));		
	}

	@Override
	public String getTableName() {
		return TABLENAME;
	}
	
	// 메시지 key
	public static final String AMSG_KEY = "msg_key";
	// 그룹 id
	public static final String BGROUP_ID = "group_id";

	public static final String VRSVS1 = "reserveds1";
	public static final String WRSVS2 = "reserveds2";
	public static final String XRSVS3 = "reserveds3";
	public static final String YRSVI1 = "reservedi1";
	public static final String ZRSVI2 = "reservedi2";	

	public static final String NURL = "msg_url"; // url
	public static final String MURL_OPTION = "msg_url_option"; // url 옵션
	
	
	public static final String OSRH_CONTENT = "msg_srh_content"; // 검색 내용
	public static final String PCONTENT = "msg_content"; // 일반 메시지 내용 
	
	public static final String CMSG_SYSTEM = "msg_system";
	public static final String DMSG_OWNER = "msg_owner_id"; // owner id
	public static final String ESUBJECT = "msg_subject"; //제목
	public static final String FSEND_ID = "msg_send_id"; // 발신자 id
	public static final String GSEND_NAME = "msg_send_name"; // 발신자 명
	public static final String HSEND_DATE = "msg_send_date"; // 발신시간
	public static final String IRECV_ID = "msg_recv_id"; // 수신자 아이디
	public static final String JRECV_NAME = "msg_recv_name"; // 수신자 이름
	public static final String KRECV_DATE = "msg_recv_date"; // 수신 일시
	public static final String LREAD_DATE = "msg_read_date"; // 읽은 일시
	
}
