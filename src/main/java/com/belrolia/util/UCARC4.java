package com.belrolia.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * RC4 ("OTS") 암호화. 암호문은 대문자 16진수 문자열로 주고받는다.
 * PS/FETCH 응답("OTS" + 키 + 암호문), 로그인 OTP 비밀번호, 저장된 아이디/비밀번호에 쓴다.
 */
public class UCARC4 {

	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	/** RC4 키 스트림으로 data 를 XOR 한다 (암호화와 복호화가 같다). */
	static byte[] rc4(byte[] key, byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			// Key bytes repeat cyclically over the 256 steps. An empty key throws
			// ArithmeticException here; encryptR4 and decryptRC4 return before reaching this.
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		byte[] out = new byte[data.length];
		int i = 0;
		j = 0;
		for (int n = 0; n < data.length; n++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}

	/** key 로 plainText(UTF-8) 를 RC4 암호화해 16진수 문자열로. 키가 비면 평문 그대로. */
	public static String encryptR4(String key, String plainText) {
		if (plainText == null) {
			return null;
		}
		if (key == null || key.length() == 0) {
			return plainText;
		}
		byte[] cipher = rc4(key.getBytes(StandardCharsets.UTF_8), plainText.getBytes(StandardCharsets.UTF_8));
		// Two hex digits per byte, so the result is twice as long as the UTF-8 byte count.
		return CmmStringUtil.byteArrayToHexString(cipher);
	}

	/** encryptR4 의 역: 16진수 암호문을 key 로 복호화한 UTF-8 문자열. 16진수가 아닌 값(암호화되지 않은 값)은 그대로. */
	public static String decryptRC4(String key, String cipherHex) {
		if (cipherHex == null) {
			return null;
		}
		if (key == null || key.length() == 0) {
			return cipherHex;
		}
		String hex = cipherHex.trim();
		// An odd length or a non-hex character means the value is returned as is. "" passes this
		// check and decrypts to "".
		if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
			return cipherHex;
		}
		// Lower-case hex passes the check above, so it is normalised before decoding.
		byte[] plain = rc4(key.getBytes(StandardCharsets.UTF_8), CmmStringUtil.hexStringToByteArray(hex.toUpperCase(Locale.US)));
		return new String(plain, StandardCharsets.UTF_8);
	}

	/** 영문/숫자로 된 length 글자의 난수 문자열 (OTP nonce). */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// With 62 possible characters, the 16-character OTP carries about 16 × 5.95 ≈ 95 bits.
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}
}
