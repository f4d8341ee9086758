package com.belrolia.db;

public class TMessage extends BaseTable {

	public static final String TABLENAME = "tbl_message";

	/**
	 * Key columns are msg_key, msg_kind and msg_owner_id; msg_kind also leads the index below.
	 */
	public TMessage() {
		this.version = 1;

		StringBuffer s = new StringBuffer();
		s.append("msg_key|varchar(70)|Y|@|1^");			//메시지 키값
		s.append("group_id|varchar(32)|N|@|1^");			//그룹 id
		s.append("msg_gubun|varchar(10)|N|@|1^");			//메시지 구분 종류
		s.append("msg_kind|varchar(10)|Y|@|1^");			//메시지 종류
		s.append("msg_subject|text|N|@|1^");				//메시지 제목
		s.append("msg_owner_id|varchar(50)|Y|@|1^");		//소유자 id
		s.append("msg_send_id|varchar(50)|N|@|1^");			//발신자 id
		s.append("msg_send_name|varchar(100)|N|@|1^");		//발신자 이름
		s.append("msg_send_date|varchar(20)|N|@|1^");		//발신일시
		s.append("msg_res_gubun|integer|N|@|1^");			//응답 구분
		s.append("msg_res_date|varchar(15)|N|@|1^");		//응답일시
		s.append("msg_recv_date|varchar(15)|N|@|1^");		//수신일시
		s.append("msg_read_date|varchar(15)|N|@|1^");		//읽은일시
		s.append("msg_recv_ids|text|N|@|1^");				//수신자ids
		s.append("msg_recv_names|text|N|@|1^");				//수신자names
		s.append("msg_file_list|text|N|@|1^");				//첨부파일
		s.append("msg_srh_content|text|N|@|1^");			//메시지 검색용
		s.append("msg_back_image|text|N|@|1^");				//배경 이미지
		// Stored as blob, while msg_srh_content holds a text copy for searching.
		s.append("msg_content|blob|N|@|1^");				//메시지 body
		s.append("msg_reg_date|varchar(20)|N|@|1^");		//등록 일시
		
		s.append("reserveds1|varchar(100)|N|@|1^");
		s.append("reserveds2|varchar(100)|N|@|1^");
		s.append("reserveds3|varchar(100)|N|@|1^");
		s.append("reservedi1|integer|N|@|1^");
		s.append("reservedi2|integer|N|@|1^");

		this.columns = s.toString();

		this.init();

		StringBuffer buf = new StringBuffer();
		// msg_kind comes first, so a query must filter on msg_kind to use this index; owner-only
		// lookups cannot.
		buf.append("create index tbl_message_idx1 on tbl_message ( msg_kind, msg_owner_id, msg_recv_date desc );");
		this.indexList.add(new BaseTable.TableIndexVO(1, buf.toString()));		
	}

	@Override
	public String getTableName() {
		return TABLENAME;
	}

	// 고유번호 -> # OWNER 고유번호
	public static final String FMSG_OWNER = "msg_owner_id";
	// 메시지 key
	public static final String AMSG_KEY = "msg_key";
	// 그룹 key
	public static final String BGROUP_ID = "group_id";
	// 발신자 아이디
	public static final String GSEND_ID = "msg_send_id";
	// 읽은 일시 -> # 읽은 일시
	public static final String MREAD_DATE = "msg_read_date";
	// 발신자 이름
    public static final String HSEND_NAME = "msg_send_name";
	// 발신 일시
    public static final String ISEND_DATE = "msg_send_date";
    public static final String KRES_DATE = "msg_res_date"; // 응답 일시
    // 응답 구분
    public static final String JRES_GUBUN = "msg_res_gubun";
    public static final String RBACK_IMAGE = "msg_back_image";	// 배경이미지
    public static final String NRECV_IDS = "msg_recv_ids"; // 수신자 아이디
    public static final String ORECV_NAMES = "msg_recv_names"; // 수신자 이름
	// 첨부파일 목록
	public static final String PFILE_LIST = "msg_file_list";
	// 메시지 종류
	public static final String DMSG_KIND = "msg_kind";
	// 검색컨텐츠
	public static final String QSRH_CONTENT = "msg_srh_content";
	// 메시지 구분
	public static final String CMSG_GUBUN = "msg_gubun";
	// 메시지 자세히 내용
	public static final String SCONTENT = "msg_content";
	// 수신 일시 -> # 메세지 수신 일시
	public static final String LRECV_DATE = "msg_recv_date";
	// 제목
	public static final String EMSG_SUBJECT = "msg_subject";
	public static final String TREG_DATE = "msg_reg_date";	

	public static final String VRSVS1 = "reserveds1";
	public static final String WRSVS2 = "reserveds2";
	public static final String XRSVS3 = "reserveds3";
	public static final String YRSVI1 = "reservedi1";
	public static final String ZRSVI2 = "reservedi2";	

}
