/*
 * Parses one column description, a "|"-separated string, into a name, type, key flag, default
 * value and version, exposed through read-only getters.
 */
package com.belrolia.db;

import com.belrolia.util.CmmStringUtil;

public class ColVO {
	
	private String filedName;
	private String fileType;
	private boolean isKey;
	private String defaultValue;
	private int version;
	
	/**
	 * For "id|TEXT|Y|x|3" this gives name id, type TEXT, key true and version 3. Only an exact "Y"
	 * marks a key. Fewer than five parts, or a non-numeric version, makes the constructor throw.
	 */
	public ColVO(String data) {
		String[] splitColInfo = CmmStringUtil.parseData( data, "|" );
		this.filedName = splitColInfo[ 0 ];
		this.fileType = splitColInfo[ 1 ];
		if( splitColInfo[ 2 ].equals( "Y" ) ) {
			this.isKey = true;
		} else {
			this.isKey = false;
		}
		this.defaultValue = CmmStringUtil.nullCheck(splitColInfo[ 3 ], "@" );
		this.version = Integer.parseInt( splitColInfo[ 4 ] );
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}
	
	public String getFileType() {
		return fileType;
	}
	
	public String getFiledName() {
		return filedName;
	}
	
	public boolean getIsKey() {
		return isKey;
	}
	
	public int getVersion() {
		return version;
	}
}
