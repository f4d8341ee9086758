/*
 * Describes the per-room push notification table, pairing a room key with the owning user id, and
 * registers one index on the owner column after init() has processed the column spec.
 */
package com.belrolia.db;

public class TPushNotificationOnOff extends BaseTable {
	public static final String TABLENAME = "tbl_push_notification";
	
	// Chat room key
	public static final String ROOM_KEY 		= "room_key";	
	
	// Msg owner id (login user)
	public static final String DMSG_OWNER 	= "msg_owner_id";	
	
	
	public TPushNotificationOnOff() {
		super();
		this.version = 1;
		
		StringBuffer sb = new StringBuffer();
		sb.append(ROOM_KEY		).append("|varchar(70)|Y|@|1^");
		sb.append(DMSG_OWNER	).append("|varchar(50)|Y|@|1^");
		
		this.columns = sb.toString();
		init();
		
		// The buffer is cleared and reused to build the index statement.
		sb.setLength(0);
		sb.append("create index " + "tbl_push_notification_idx1" + " on " + TABLENAME + " ( " + DMSG_OWNER + " );");
		indexList.add(new TableIndexVO(1, sb.toString()));
	}

	@Override
	public String getTableName() {
		return TABLENAME;
	}
}
