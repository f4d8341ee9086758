/*
 * Declares the tbl_alram_group table for BaseTable with schema version 1 and a column spec string.
 * Each column is given as pipe-separated fields ending in ^, and the string is stored before
 * init() runs. The static constants repeat the same column names.
 */
package com.belrolia.db;

public class TAlramGroup extends BaseTable {

	public static final String TABLENAME = "tbl_alram_group";

	public TAlramGroup() {
		this.version = 1;

		// The order of the appends is the column order of the spec string.
		StringBuffer s = new StringBuffer();
		s.append("owner_id|varchar(50)|Y|@|1^");	//소유자
		s.append("group_id|varchar(32)|Y|@|1^");		//그룹키  
		s.append("group_name|varchar(50)|N|@|1^");		//그룹명 	
		s.append("group_type|integer|N|@|1^");					//그룹구분
		s.append("group_order|integer|N|@|1^");				//순서 
		s.append("filename|varchar(35)|N|@|1^");			//파일네임  
		
		s.append("reserveds1|varchar(100)|N|@|1^");
		s.append("reserveds2|varchar(100)|N|@|1^");
		s.append("reserveds3|varchar(100)|N|@|1^");
		s.append("reservedi1|integer|N|@|1^");
		s.append("reservedi2|integer|N|@|1^");

		this.columns = s.toString();

		this.init();
	}

	@Override
	public String getTableName() {
		return TABLENAME;
	}

	// 고유번호 -> # OWNER 고유번호
	public static final String AOWNER_ID = "owner_id";
	// 그룹 key
	public static final String BGROUP_ID = "group_id";
	// 그룹 명
	public static final String CGROUP_NAME = "group_name";
	// 그룹 구분
	public static final String DGROUP_TYPE = "group_type";

	/**
	 * Each constant repeats a column name from the spec above, so renaming a column means changing
	 * both.
	 */
	public static final String EGROUP_ORDER = "group_order";
	public static final String FFILENAME = "filename"; //파일명
	
	public static final String VRSVS1 = "reserveds1";
	public static final String WRSVS2 = "reserveds2";
	public static final String XRSVS3 = "reserveds3";
	public static final String YRSVI1 = "reservedi1";
	public static final String ZRSVI2 = "reservedi2";

}
