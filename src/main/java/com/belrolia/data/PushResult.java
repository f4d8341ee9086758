/*
 * Pairs a number with a result string in two public fields.
 */
package com.belrolia.data;

public class PushResult {

	public String result;
	public int num;
	
	public PushResult(int num, String result) {
		this.num = num;
		this.result = result;
	}
}
