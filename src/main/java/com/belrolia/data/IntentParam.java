/*
 * Plain holder of launch parameters: action takes one of the five constants, either constructor
 * sets it, and callers assign the remaining public fields directly.
 */
package com.belrolia.data;

import java.util.HashMap;

public class IntentParam {
	
	public static final int LOGIN = 0;
	public static final int LAUNCHCHAT = 1;
	public static final int FCM = 2;
	public static final int LAUNCH_MESSAGE = 3;
	public static final int LAUNCH_VOICECHAT = 4;
	
	public String loginId;
	public String loginPassword; 
	/**
	 * Not range-checked; any int is stored.
	 */
	public int action; 
	public String chatIdList;
	public String kind;
	public String message;
	public String key;
	public HashMap<String, String> extra;
	
	
	public IntentParam(int action){
		this.action=action;
	}
	
	public IntentParam(String id,String pwd,int action)
	{
		this.loginId=id;
		this.loginPassword=pwd;
		this.action=action;
	}
}
