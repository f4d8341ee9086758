/*
 * Describes the message recipient table to BaseTable. The static constants are its column names,
 * and the constructor joins one pipe-delimited spec per column, each ended by "^", into the
 * columns string. It then sets version 1 and calls init().
 */
package com.belrolia.db;

public class TMessageUser extends BaseTable {
	public static final String TABLENAME = "tbl_message_userlist";

	public static final String AMSG_KEY 	= "msg_key";
	public static final String BMSG_OWNER 	= "msg_owner_id";

	public static final String CUSER_ID 	= "user_id";
	public static final String DUSER_NAME 	= "user_name";

	public static final String EREAD_DATE 	= "msg_read_date";

	public static final String VRSVS1     	= "reserveds1";
	public static final String WRSVS2     	= "reserveds2";
	public static final String XRSVS3     	= "reserveds3";
	public static final String YRSVI1      	= "reservedi1";
	public static final String ZRSVI2      	= "reservedi2";


	public TMessageUser() {
		super();
		this.version = 1;

		// Each entry reads name, SQL type, a Y or N flag, "@" and "1"; the three Y columns come
		// first, and columns must hold the full string before init() runs.
		StringBuffer sb = new StringBuffer();
		sb.append(AMSG_KEY).append("|varchar(70)|Y|@|1^");
		sb.append(BMSG_OWNER).append("|varchar(50)|Y|@|1^");
		sb.append(CUSER_ID).append("|varchar(50)|Y|@|1^");
		sb.append(DUSER_NAME).append("|varchar(100)|N|@|1^");
		sb.append(EREAD_DATE).append("|varchar(15)|N|@|1^");

		sb.append(VRSVS1).append("|varchar(100)|N|@|1^");
		sb.append(WRSVS2).append("|varchar(100)|N|@|1^");
		sb.append(XRSVS3).append("|varchar(100)|N|@|1^");
		sb.append(YRSVI1).append("|integer|N|@|1^");
		sb.append(ZRSVI2).append("|integer|N|@|1^");

		this.columns = sb.toString();
		init();
	}

	@Override
	public String getTableName() {
		return TABLENAME;
	}
}
