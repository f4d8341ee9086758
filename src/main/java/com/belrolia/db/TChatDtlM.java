package com.belrolia.db;

/**
 * version is 6, and the index entry below is tagged 3 rather than 1.
 */
public class TChatDtlM extends BaseTable {

	public static final String TABLENAME = "tbl_chat_dtlm";

	public TChatDtlM() {
		this.version = 6;

		StringBuffer s = new StringBuffer();
		// chat_lkey and line_number are the key columns marked Y, so one chat holds at most one
		// row per line number.
		s.append("chat_lkey|varchar(70)|Y|@|1^");	//chat_lkey , line_number  
		s.append("line_number|integer|Y|@|1^");				//line_number
		s.append("line_key|varchar(128)|N|@|1^");				//line_key 
		s.append("chat_say_id|varchar(50)|N|@|1^");				//발신자 id
		s.append("chat_say_name|varchar(50)|N|@|1^");		//발신자이름
		s.append("chat_content|text|N|@|1^");				//대화내용 
		s.append("chat_send_date|varchar(20)|N|@|1^");		//보낸 일시
		s.append("chat_recv_date|varchar(20)|N|@|1^");		//받은 일시
		s.append("chat_read_date|varchar(20)|N|@|1^");		//읽은 일시 
		s.append("trans_state|varchar(1)|N|@|1^");		//전송상태
		s.append("chat_sysgubun|integer|N|@|1^");			//시스템 구분
		s.append("chat_contgubun|integer|N|@|1^");			//EVENT 구분
		s.append("chat_file_server|text|N|@|1^");			//첨부된 파일 by server 명 	: send, recv
		s.append("chat_file_localo|varchar(500)|N|@|1^");	//첨부된 파일 by 실제 local 경로 	: send, recv
		s.append("chat_file_localr|varchar(70)|N|@|1^");	//첨부된 파일 by 표시용 local명 	: send, recv
		s.append("file_trans_state|integer|N|@|1^");		//파일 전송 상태
		// The line number the row had before, kept apart from the key column line_number.
		s.append("line_number_org|integer|N|@|1^");			//원래 line_number
		
		s.append("reserveds1|varchar(100)|N|@|1^");
		s.append("reserveds2|varchar(100)|N|@|1^");
		s.append("reserveds3|varchar(100)|N|@|1^");
		s.append("reservedi1|integer|N|@|1^");
		s.append("reservedi2|integer|N|@|1^");

		this.columns = s.toString();

		this.init();
		
		StringBuffer buf = new StringBuffer();
		// Rows come back per chat in line order, with send date descending within a line.
		buf.append("create index tbl_chat_dtlm_idx1 on tbl_chat_dtlm ( chat_lkey,line_number,chat_send_date desc );");
		this.indexList.add(new BaseTable.TableIndexVO(3, buf.toString()));		
	}

	@Override
	public String getTableName() {
		return TABLENAME;
	}

	// log key in chat_mastm -> # 채팅 key
	public static final String ACHAT_LKEY = "chat_lkey";
	// line_number	: seq no in chat_dtlm / PK	-> # 대화순서
	public static final String BLINE_NUMBER = "line_number";
	// line_key
	public static final String BLINE_KEY = "line_key"; 

	public static final String CSAY_ID = "chat_say_id";
	public static final String DSAY_NAME = "chat_say_name";
	public static final String ECONTENT = "chat_content";
	public static final String FSEND_DATE = "chat_send_date";
	public static final String GRECV_DATE = "chat_recv_date";
	public static final String HREAD_DATE = "chat_read_date";
	public static final String ITRANSSTATE = "trans_state";

	public static final String JCHAT_SYSGUBUN = "chat_sysgubun";
	public static final String LCHAT_CONGUBUN = "chat_contgubun";
	public static final String MFILE_SERVER = "chat_file_server";
	public static final String NFILE_LOCALO = "chat_file_localo";
	public static final String OFILE_LOCALR = "chat_file_localr";
	public static final String PFILE_STATE = "file_trans_state";
	public static final String QLINE_NUMBER_ORG = "line_number_org";

	public static final String VRSVS1 = "reserveds1";
	public static final String WRSVS2 = "reserveds2";
	public static final String XRSVS3 = "reserveds3";
	public static final String YRSVI1 = "reservedi1";
	public static final String ZRSVI2 = "reservedi2";	
}
