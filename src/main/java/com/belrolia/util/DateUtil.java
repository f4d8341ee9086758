package com.belrolia.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 날짜 유틸리티. 서버와 주고받는 시각은 GMT 14자리 "yyyyMMddHHmmss"
 * (밀리초 포함 17자리 "yyyyMMddHHmmssSSS") 문자열이다.
 */
public class DateUtil {

	private static final String FORMAT_14 = "yyyyMMddHHmmss";
	private static final String FORMAT_17 = "yyyyMMddHHmmssSSS";

	/**
	 * A new format is made on every call, so no SimpleDateFormat instance is shared between
	 * threads. Locale.US keeps the digits ASCII whatever the device locale is.
	 */
	private static SimpleDateFormat gmtFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	/** 현재 GMT 시각 14자리 */
	public static String getTimeGmt() {
		return gmtFormat(FORMAT_14).format(new Date());
	}

	/** 현재 GMT 시각 밀리초 포함 17자리 */
	public static String getTimeGmtMiliSecond() {
		return gmtFormat(FORMAT_17).format(new Date());
	}

	/** 현재 GMT 시각 밀리초 포함 17자리 (키 생성, 조회 기준 시각) */
	public static String getTimeMilisecondGmt() {
		return getTimeGmtMiliSecond();
	}

	/** date 를 GMT 로 pattern(없으면 14자리) 에 맞춰 쓴다. */
	public static String getTimeGmtWithDate(Date date, String pattern) {
		return gmtFormat(pattern == null ? FORMAT_14 : pattern).format(date);
	}

	/** 현재 로컬 시각을 pattern 으로 */
	public static String getTimeLocale(String pattern) {
		// No time zone is set, so this uses the device's local zone.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** GMT 14자리(이상이면 앞 14자리) 문자열을 Date 로. 잘못된 값은 null. */
	public static Date transGmtToLocalDate(String gmtDate) {
		if (gmtDate == null || gmtDate.length() < 14) {
			return null;
		}
		try {
			// Only the first 14 characters are parsed, so a 17-digit value loses its milliseconds.
			return gmtFormat(FORMAT_14).parse(gmtDate.substring(0, 14));
		} catch (ParseException e) {
			return null;
		}
	}

	/** GMT 14자리 -> 로컬 14자리. 변환할 수 없으면 "". */
	public static String transGmtToLocal14(String gmtDate) {
		Date date = transGmtToLocalDate(gmtDate);
		if (date == null) {
			return "";
		}
		// The GMT-to-local shift happens here: the parsed instant is written in the device's zone,
		// not GMT.
		return new SimpleDateFormat(FORMAT_14, Locale.US).format(date);
	}

	/** GMT 14자리 -> 로컬 14자리 */
	public static String gmtToLocal14(String gmtDate) {
		return transGmtToLocal14(gmtDate);
	}

	/**
	 * 목록 표시용 로컬 시각: 오늘이면 "오후 03:20" 처럼 시각만, 아니면 "yyyy-MM-dd".
	 */
	public static String gmtToLocal14WithLine(String gmtDate, Context context) {
		Date date = transGmtToLocalDate(gmtDate);
		if (date == null) {
			return "";
		}
		// Whether the date is "today" is judged on the local calendar day, not the GMT one.
		String local = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
		if (equalCurrentDate(local)) {
			return getFormatedStringFromDate(date, "aaa hh:mm", context);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/** "yyyyMMdd" 가 오늘(로컬) 날짜인지 */
	public static boolean equalCurrentDate(String yyyyMMdd) {
		if (yyyyMMdd == null) {
			return false;
		}
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()).equals(yyyyMMdd);
	}

	/** 앱 표시 언어에 맞춰 date 를 pattern 으로 쓴다 (예: "aaa hh:mm" -> "오후 03:20"). */
	public static String getFormatedStringFromDate(Date date, String pattern, Context context) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, displayLocale(context)).format(date);
	}

	/** 대화 날짜 구분선: 요일을 포함한 긴 날짜 (예: "2024년 3월 5일 화요일"). */
	public static String getStringWeekDayFromDate(Date date, Context context) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateInstance(DateFormat.FULL, displayLocale(context)).format(date);
	}

	private static Locale displayLocale(Context context) {
		// The device locale is used when context is null or language switching is off.
		if (context != null && Config.sharedInstance().enableChangeLanguage) {
			return LanguageUtil.getLocale(Config.sharedInstance().getCurrentLanguage(context));
		}
		return Locale.getDefault();
	}
}
