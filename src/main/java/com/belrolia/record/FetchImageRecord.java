/*
 * Holds a gubun value, file text and raw bytes; makeFetchImage returns this same object unchanged.
 */
package com.belrolia.record;

import org.apache.log4j.Logger;

public class FetchImageRecord {
	private static final Logger logger = Logger.getLogger("");
	private static final String TAG = "FetchImageRecord";
	
	public int gubun;
	public String fileData;
	public byte[] fileByte;
	
	public void setFileByte(byte[] data) {
		fileByte = data;
	}
	
	public FetchImageRecord makeFetchImage() {
	
		return this;
		
	}
}
