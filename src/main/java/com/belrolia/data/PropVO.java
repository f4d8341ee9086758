/*
 * Label and value pair for one buddy property, tagged with one of the BUDDY_PROP_ kinds from 0 to
 * 6 and with whether the buddy is the user.
 */
package com.belrolia.data;

import java.io.Serializable;

public class PropVO implements Serializable
{
	public static final int BUDDY_PROP_BASIC = 0;
	public static final int BUDDY_PROP_TELCOM = 1;
	public static final int BUDDY_PROP_MOBILE = 2;
	public static final int BUDDY_PROP_EMAIL = 3;
	public static final int BUDDY_PROP_DESC = 4;
	public static final int BUDDY_PROP_INTERTELCOM = 5;
	public static final int BUDDY_PROP_FMC = 6;
	
	// 사용자가 본인인지 여부
	private boolean isMyself;
	// 구분
	private int propKind;
	// 라벨
	private String propLabel;
	// 값
	private String propValue;
	
	/**
	 * Fields are private with no setters, so a PropVO keeps these values for its whole life.
	 */
	public PropVO(String propLabel, String propValue, int propKind, boolean isMyself) {
		this.propLabel = propLabel;
		this.propValue = propValue;
		this.propKind = propKind;
		this.isMyself = isMyself;
	}
	
	public int getPropKind() {
		return propKind;
	}
	
	public String getPropLabel() {
		return propLabel;
	}
	
	public String getPropValue() {
		return propValue;
	}
	
	public boolean isMyself() {
		return isMyself;
	}
}
