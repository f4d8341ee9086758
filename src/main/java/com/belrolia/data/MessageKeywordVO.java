/*
 * Plain holder for a keyword entry with its color, Gubun value and save time, each a string that
 * starts empty rather than null.
 */
package com.belrolia.data;

public class MessageKeywordVO {

	@SuppressWarnings("unused")
	private static final String TAG = "MessageKeywordVO";

	private String Color  = "";
	private String Gubun = "";
	private String Keyword = "";
	private String SaveTime = "";

	public String getColor() {
		return Color;
	}

	public String getGubun() {
		return Gubun;
	}

	public String getKeyword() {
		return Keyword;
	}

	public String getSaveTime () {
		return SaveTime ;
	}

	public void setColor(String color) {
		Color = color;
	}

	public void setGubun(String gubun) {
		Gubun = gubun;
	}

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}

	public void setSaveTime (String saveTime ) {
		SaveTime  = saveTime ;
	}
}
