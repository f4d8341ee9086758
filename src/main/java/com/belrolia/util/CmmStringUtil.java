package com.belrolia.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 공통 문자열 유틸리티.
 * 서버 데이터(구분자 문자열, XML, HTML 본문)와 화면 표시 문자열을 다룬다.
 */
public class CmmStringUtil {

	/** 날짜/언어 표시에 쓰는 애플리케이션 Context (앱 시작 시 설정). */
	public static Context context;

	// XML 엔티티가 아닌 '&' (예: "A&B")
	private static final Pattern LONE_AMPERSAND = Pattern.compile("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);)");

	// XML 1.0 에서 허용되지 않는 제어 문자 (레코드의 NUL 패딩 등)
	private static final Pattern INVALID_XML_CHARS = Pattern.compile("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]");

	/**
	 * null 이거나 빈 문자열(공백뿐인 문자열 포함)이면 기본값을 돌려준다.
	 */
	public static String nullCheck(String str, String defaultValue) {
		// Whitespace-only input returns the default, but other input comes back untrimmed.
		if (str == null || str.trim().length() == 0) {
			return defaultValue;
		}
		return str;
	}

	/**
	 * 구분자(정규식이 아닌 문자열 그대로)로 나눈다. 가운데의 빈 항목은 남기고 끝의 빈 항목은 버린다.
	 * "a||b|" -> {"a", "", "b"}. null 은 빈 배열.
	 */
	public static String[] parseData(String data, String separator) {
		if (data == null) {
			return new String[0];
		}
		if (separator == null || separator.length() == 0) {
			return new String[] { data };
		}
		ArrayList<String> items = new ArrayList<String>();
		int start = 0;
		int pos;
		// indexOf rather than split, so separators such as '|' or '^' need no regex escaping.
		while ((pos = data.indexOf(separator, start)) >= 0) {
			items.add(data.substring(start, pos));
			start = pos + separator.length();
		}
		items.add(data.substring(start));
		int size = items.size();
		// size > 1 keeps one element, so for non-null input the result is never empty. Both "" and
		// "|" give {""}, which callers indexing [0] rely on.
		while (size > 1 && items.get(size - 1).length() == 0) {
			items.remove(--size);
		}
		return items.toArray(new String[size]);
	}

	/**
	 * 다국어 값 "한국어;English;日本語" 에서 langIndex 번째 값을 돌려준다.
	 * 그 언어 값이 없거나 비어 있으면 첫 번째 값, 구분자가 없으면 전체.
	 */
	public static String parDataWithLang(String data, int langIndex, String separator) {
		if (data == null) {
			return "";
		}
		// Without a separator the whole value is returned, whatever langIndex is.
		if (separator == null || separator.length() == 0 || data.indexOf(separator) < 0) {
			return data;
		}
		String[] values = parseData(data, separator);
		if (values.length == 0) {
			return "";
		}
		// Example: "A;B;" with index 1 gives "B". With index 2 the trailing empty value was
		// dropped, so it falls back to "A".
		if (langIndex >= 0 && langIndex < values.length && values[langIndex].length() > 0) {
			return values[langIndex];
		}
		return values[0];
	}

	/**
	 * 문자열 치환 (정규식 아님). src 가 null 이면 "" 를, 바꿀 값이 null 이면 "" 로 치환한다.
	 */
	public static String replaceString(String src, String from, String to) {
		if (src == null) {
			return "";
		}
		// An empty from would match between every character, so src is returned unchanged.
		if (from == null || from.length() == 0) {
			return src;
		}
		return src.replace(from, to == null ? "" : to);
	}

	public static String replace(String src, char from, char to) {
		if (src == null) {
			return "";
		}
		return src.replace(from, to);
	}

	/**
	 * 서버가 보낸 XML 에 섞인 파싱 불가 문자를 정리한다: NUL 등 XML 에 허용되지 않는 제어 문자는 지우고,
	 * 엔티티가 아닌 '&' 는 "&amp;" 로 바꾼다.
	 */
	public static String preventXmlReservedWordParseError(String xml) {
		if (xml == null) {
			return "";
		}
		// Tab, LF and CR are kept, since they are legal XML.
		String result = INVALID_XML_CHARS.matcher(xml).replaceAll("");
		// Existing entities such as &amp; or &#39; are left alone, so running this twice does not
		// double-escape.
		return LONE_AMPERSAND.matcher(result).replaceAll("&amp;");
	}

	/**
	 * 룰 XML 처럼 값에 '&' 가 그대로 들어 있는 XML 을 파싱할 수 있게 '&' 를 엔티티로 바꾼다.
	 */
	public static String encodeXML(String xml) {
		if (xml == null) {
			return "";
		}
		return LONE_AMPERSAND.matcher(xml).replaceAll("&amp;");
	}

	/**
	 * 그룹 이름 등 XML 로 저장되는 사용자 입력에 XML 예약 문자가 있는지 확인한다.
	 */
	public static boolean checkXmlReservedKeyword(String text) {
		if (text == null) {
			return false;
		}
		return text.indexOf('<') >= 0 || text.indexOf('>') >= 0 || text.indexOf('&') >= 0
				|| text.indexOf('"') >= 0 || text.indexOf('\'') >= 0;
	}

	public static boolean isValidJSON(String text) {
		if (text == null) {
			return false;
		}
		try {
			new JSONObject(text);
			return true;
		} catch (JSONException e) {
			try {
				new JSONArray(text);
				return true;
			} catch (JSONException e2) {
				return false;
			}
		}
	}

	/**
	 * 기본 HTML 엔티티를 문자로 되돌린다.
	 */
	public static String decodeHTML(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&apos;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/**
	 * 쪽지 본문(HTML) 표시용 디코딩: 기본 엔티티와 숫자 엔티티(&#NNN; &#xHH;)를 문자로 되돌린다.
	 */
	public static String decodeHTML2(String text) {
		if (text == null) {
			return "";
		}
		Matcher m = Pattern.compile("&#([xX]?)([0-9a-fA-F]+);").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String replacement;
			try {
				// A number too big for int, an invalid code point, or hex letters in a decimal
				// entity leave the entity as it was. NumberFormatException is an
				// IllegalArgumentException.
				int code = m.group(1).length() > 0 ? Integer.parseInt(m.group(2), 16) : Integer.parseInt(m.group(2));
				replacement = new String(Character.toChars(code));
			} catch (IllegalArgumentException e) {
				replacement = m.group();
			}
			// quoteReplacement keeps a decoded '$' or '\' from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		// Numeric entities are decoded before named ones, so "&#38;lt;" ends up as "<".
		return decodeHTML(sb.toString());
	}

	/**
	 * 입력한 일반 텍스트를 쪽지 HTML 본문으로 바꾼다 (특수문자 엔티티, 줄바꿈은 &lt;BR&gt;).
	 */
	public static String encodeHTML(String text) {
		if (text == null) {
			return "";
		}
		// '&' is escaped first so the entities made by later replacements are not escaped again.
		String result = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		// CRLF and lone CR are normalized first so each line break gets exactly one <BR>.
		result = result.replace("\r\n", "\n").replace("\r", "\n");
		return result.replace("\n", "<BR>\n");
	}

	/**
	 * HTML 본문에서 태그를 걷어낸 텍스트를 만든다. 줄바꿈 태그는 줄바꿈으로 바꾼다.
	 */
	public static String getHTMLtoText(String html) {
		if (html == null) {
			return "";
		}
		// Drops these elements with their content. (?s) lets .*? cross lines, and \1 requires the
		// closing tag of the same name.
		String text = html.replaceAll("(?is)<(head|style|script|title)[^>]*>.*?</\\1\\s*>", "");
		// The newline right after <br> is absorbed, so "a<br>\nb" gives one line break, not two.
		text = text.replaceAll("(?i)<br\\s*/?>\\s*\\n?", "\n");
		text = text.replaceAll("(?i)</p\\s*>", "\n");
		text = text.replaceAll("<[^>]*>", "");
		return decodeHTML2(text).trim();
	}

	/**
	 * 파일 크기 표시 문자열 (B, KB, MB, GB).
	 */
	public static String getFileSizeFormat(long size) {
		if (size <= 0) {
			return "0 B";
		}
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// group is the power of 1024 below size. Example: 1536 gives group 1 and "1.5 KB". Sizes
		// of 1024 TB and up stay in TB.
		int group = (int) (Math.log10(size) / Math.log10(1024));
		if (group >= units.length) {
			group = units.length - 1;
		}
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
	}

	/**
	 * 웹 화면 URL 에 현재 표시 언어 코드를 lang 파라미터로 붙인다.
	 */
	public static String appendLangCodeForWebUrl(String url) {
		if (url == null || url.length() == 0) {
			return url;
		}
		String lang = Locale.getDefault().getLanguage();
		if (context != null && Config.sharedInstance().enableChangeLanguage) {
			lang = LanguageUtil.getLocale(Config.sharedInstance().getCurrentLanguage(context)).getLanguage();
		}
		// lang is appended even if the URL already carries one.
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "lang=" + lang;
	}

	/**
	 * "KEY=VALUE,KEY2=VALUE2" 형식의 룰 옵션에서 key 의 값을 찾는다. 없으면 기본값.
	 */
	public static String parseOption(String key, String options, String defaultValue) {
		if (key == null || options == null) {
			return defaultValue;
		}
		for (String option : parseData(options, ",")) {
			int pos = option.indexOf('=');
			// pos > 0 skips options with an empty key. Keys are compared trimmed and
			// case-sensitively. Example: key "W" in "H=1, W = 20" gives "20".
			if (pos > 0 && option.substring(0, pos).trim().equals(key)) {
				return option.substring(pos + 1).trim();
			}
		}
		return defaultValue;
	}

	/**
	 * 근태 코드(caption5 의 아홉 번째 글자)를 배지에 표시할 짧은 이름으로 바꾼다. 모르는 코드는 "".
	 */
	public static String getVacationType(Context context, String code) {
		switch (vacationIndex(code)) {
			case 0: return "휴가";
			case 1: return "오전";
			case 2: return "오후";
			case 3: return "출장";
			case 4: return "교육";
			case 5: return "병가";
			case 6: return "외근";
			default: return "";
		}
	}

	/**
	 * 근태 배지 배경 (코드별 색의 둥근 사각형).
	 */
	public static Drawable getVacationColor(Context context, String code) {
		final int[] colors = new int[] { 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFF00897B };
		int index = vacationIndex(code);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		// The radius is 4 dp, or 4 px without a context.
		float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
		drawable.setCornerRadius(4 * density);
		// Unknown codes get gray.
		drawable.setColor(index >= 0 ? colors[index] : 0xFF9E9E9E);
		return drawable;
	}

	// 근태 코드 "1"~"7" -> 0~6, 그 밖은 -1
	private static int vacationIndex(String code) {
		if (code == null || code.length() != 1) {
			return -1;
		}
		// Example: "3" gives 2. Any code longer than one character gives -1.
		int index = code.charAt(0) - '1';
		return (index >= 0 && index < 7) ? index : -1;
	}

	/**
	 * URL 에서 쿼리와 #이하를 뺀 부분. null 은 "".
	 */
	public static String getBaseUrl(String url) {
		if (url == null) {
			return "";
		}
		String base = url.trim();
		int pos = base.indexOf('?');
		if (pos >= 0) {
			base = base.substring(0, pos);
		}
		pos = base.indexOf('#');
		if (pos >= 0) {
			base = base.substring(0, pos);
		}
		return base;
	}

	/**
	 * EUC-KR 로 온 서버 데이터를 문자열로 바꾼다.
	 */
	public static String convertEuckrToUtf8(byte[] data) {
		if (data == null) {
			return "";
		}
		// trim also removes NUL padding from fixed-size fields.
		return new String(data, Charset.forName("EUC-KR")).trim();
	}

	public static String byteArrayToHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Two hex digits per byte, high nibble first. The 0x0F mask stops sign extension of
			// negative bytes.
			sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
			sb.append(Character.forDigit(b & 0x0F, 16));
		}
		return sb.toString().toUpperCase(Locale.US);
	}

	public static byte[] hexStringToByteArray(String hex) {
		if (hex == null) {
			return null;
		}
		// An odd trailing character is ignored. Non-hex characters are not rejected;
		// Character.digit returns -1 for them.
		int len = hex.length() / 2;
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++) {
			data[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) + Character.digit(hex.charAt(i * 2 + 1), 16));
		}
		return data;
	}

	/**
	 * 그룹/서브그룹 코드처럼 새로 만드는 항목의 고유 키.
	 */
	public static String getKeyString() {
		// A millisecond timestamp plus 8 random upper-case hex characters. Keys made in the same
		// millisecond differ unless the random parts collide.
		return DateUtil.getTimeGmtMiliSecond() + UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase(Locale.US);
	}

	/**
	 * 이모티콘 파일 이름 목록을 이름순으로 정렬한 배열.
	 */
	public static String[] sortFileName(ArrayList<String> fileNames) {
		if (fileNames == null) {
			return null;
		}
		ArrayList<String> sorted = new ArrayList<String>(fileNames);
		// Natural String order is case-sensitive, so upper-case names sort before lower-case ones.
		Collections.sort(sorted);
		return sorted.toArray(new String[sorted.size()]);
	}

	/**
	 * 채팅 서버 키 "RoomKey|id1|id2|" 에서 방 키를 꺼낸다.
	 */
	public static String regeneratorRoomKey(String serverKey) {
		String[] items = parseData(serverKey, "|");
		return items.length > 0 ? items[0] : "";
	}

	/**
	 * 채팅 서버 키 "RoomKey|id1|id2|" 의 참여자 수로 방 종류를 정한다: 둘 이하는 1:1(1), 셋 이상은 1:N(2).
	 */
	public static int roomtypeForFileChatKey(String serverKey) {
		String[] items = parseData(serverKey, "|");
		// items.length - 1 is the participant count after the room key. "R|a|b|" counts 2 and
		// gives 1; "R|a|b|c|" counts 3 and gives 2.
		return items.length - 1 < 3 ? 1 : 2;
	}

	/**
	 * 첫 줄만, 최대 maxLength 글자까지.
	 */
	public static String getFirstLineText(String text, int maxLength) {
		if (text == null) {
			return "";
		}
		String line = text;
		int pos = indexOfLineBreak(line);
		if (pos >= 0) {
			line = line.substring(0, pos);
		}
		// maxLength must be 0 or more; a negative value makes substring throw.
		if (line.length() > maxLength) {
			line = line.substring(0, maxLength);
		}
		return line;
	}

	private static int indexOfLineBreak(String text) {
		int cr = text.indexOf('\r');
		int lf = text.indexOf('\n');
		if (cr < 0) return lf;
		if (lf < 0) return cr;
		return Math.min(cr, lf);
	}

	/**
	 * SQL 문자열 값으로 보내는 검색어의 작은따옴표를 이스케이프한다.
	 */
	public static String convertSpecialCharacterForSQL(String text) {
		if (text == null) {
			return "";
		}
		// Only single quotes are doubled. LIKE wildcards % and _ pass through unchanged.
		return text.replace("'", "''");
	}
}
