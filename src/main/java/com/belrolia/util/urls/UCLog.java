/*
 * Sends each message to Logcat at the matching level and, when Config's isLoggerActivated flag is
 * set, also to log4j with the tag in front.
 */
package com.belrolia.util.urls;

import android.util.Log;

import com.belrolia.util.Config;

import org.apache.log4j.Logger;

/**
 * 앱 로그. Logcat 에 쓰고, 로그 저장을 켠 경우(Config.isLoggerActivated) log4j 파일에도 남긴다.
 */
public class UCLog {

	private static final Logger logger = Logger.getLogger("");

	public static void d(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null" before it reaches Logcat, and the
		// log4j line gets the same text through string concatenation.
		Log.d(tag, String.valueOf(msg));
		if (Config.sharedInstance().isLoggerActivated) {
			logger.debug(tag + ": " + msg);
		}
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		if (Config.sharedInstance().isLoggerActivated) {
			logger.info(tag + ": " + msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		if (Config.sharedInstance().isLoggerActivated) {
			logger.error(tag + ": " + msg);
		}
	}
}
