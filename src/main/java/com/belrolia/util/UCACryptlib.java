package com.belrolia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 내용 암호화와 해시.
 * 대화/쪽지 내용은 룰 FUNC_ENCRYPT_2 가 정한 방식으로 암호화한다: "OTS" 는 RC4({@link UCARC4}),
 * "NO" (룰 없음) 는 평문 그대로. 암호 키 필드는 "OTS|" + 세션키로 암호화한 OTP 이다.
 */
public class UCACryptlib {

	public static final String METHOD_OTS = "OTS";

	/** 한 건의 메시지를 암호화할 일회용 키 */
	public static String makeOTP() {
		return UCARC4.getRandomString(16);
	}

	/** method 로 text 를 key 로 암호화한다. "OTS" 외의 방식은 평문 그대로. */
	public static String ucaEncrypt(String method, String text, String key) {
		if (text == null) {
			return "";
		}
		if (METHOD_OTS.equals(method)) {
			// With a null or empty key, encryptR4 returns the text unencrypted.
			return UCARC4.encryptR4(key, text);
		}
		return text;
	}

	/**
	 * 받은 내용을 복호화한다. encryptKey 는 "방식|암호화된 OTP" ("OTS|..."), "NO|" 또는 "NO".
	 * OTP 는 세션키(uSession)로 풀고, 내용은 그 OTP 로 푼다.
	 */
	public static String ucaDecrypt(String encryptKey, String data, String uSession) {
		if (data == null) {
			return "";
		}
		if (encryptKey == null) {
			return data;
		}
		String[] parts = CmmStringUtil.parseData(encryptKey.trim(), "|");
		// Only "OTS|x" is decrypted. "NO", "NO|", a missing OTP or any other method returns data
		// as received.
		if (parts.length < 2 || !METHOD_OTS.equals(parts[0])) {
			return data;
		}
		// There are two steps: the session key opens the one-time key, then that key opens the
		// content. A wrong session key gives wrong text, not an exception.
		String otp = UCARC4.decryptRC4(uSession, parts[1]);
		return UCARC4.decryptRC4(otp, data);
	}

	public static String encodeBase64(String text) {
		if (text == null) {
			return "";
		}
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** android.util.Base64 플래그(flags)로 디코딩 */
	public static byte[] decodeBase64(String text, int flags) {
		return android.util.Base64.decode(text, flags);
	}

	/** SHA-1 다이제스트를 Base64 로 (방 키, 대화 줄 키) */
	public static String encodeSha1Hash(String text) {
		return Base64.getEncoder().encodeToString(digest("SHA-1", text));
	}

	/** SHA-1 다이제스트의 16진수 (대소문자는 호출하는 쪽이 정한다) */
	public static String encodeSha1HashHex(String text) {
		return CmmStringUtil.byteArrayToHexString(digest("SHA-1", text));
	}

	/** SHA-256 다이제스트를 Base64 로 */
	public static String encodeSha256Hash(String text) {
		return Base64.getEncoder().encodeToString(digest("SHA-256", text));
	}

	/** SHA-256 다이제스트의 소문자 16진수 */
	public static String encodeSha256HashHexLow(String text) {
		return CmmStringUtil.byteArrayToHexString(digest("SHA-256", text)).toLowerCase(Locale.US);
	}

	/** "BASE64H" URL 파라미터 인코딩: 값의 Base64 문자열을 소문자 16진수로 */
	public static String encodeBase64HashHexLow(String text) {
		String base64 = encodeBase64(text);
		// Each Base64 character becomes two hex digits: "abc" -> "YWJj" -> "59574a6a".
		return CmmStringUtil.byteArrayToHexString(base64.getBytes(StandardCharsets.US_ASCII)).toLowerCase(Locale.US);
	}

	/**
	 * 웹 연동 파라미터 AES 암호화: 키 문자열(UTF-8, 16/24/32 바이트가 아니면 16 바이트로 맞춤),
	 * AES/CBC/PKCS5Padding, IV 는 키의 앞 16 바이트, 결과는 Base64.
	 */
	public static String encryptAESString(String keyString, String plainText) {
		try {
			byte[] key = aesKey(keyString.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// A 24- or 32-byte key still gives a 16-byte IV, the AES block size.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * AES-256 복호화: keyHex 는 32 바이트 키의 16진수, iv 와 cipherText 는 16진수 또는 Base64,
	 * AES/CBC/PKCS5Padding. 풀 수 없으면 "".
	 */
	public static String decryptAES256String(String keyHex, String iv, String cipherText) {
		try {
			byte[] key = CmmStringUtil.hexStringToByteArray(keyHex);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(hexOrBase64(iv)));
			return new String(cipher.doFinal(hexOrBase64(cipherText)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static byte[] hexOrBase64(String text) {
		// The text is read as hex whenever it has even length and only hex digits. Anything else
		// goes to the Base64 decoder, whose exception on bad input makes the caller return "".
		if (text.length() % 2 == 0 && text.matches("[0-9a-fA-F]+")) {
			return CmmStringUtil.hexStringToByteArray(text);
		}
		return Base64.getDecoder().decode(text);
	}

	private static byte[] aesKey(byte[] key) {
		if (key.length == 16 || key.length == 24 || key.length == 32) {
			return key;
		}
		// A key of any other length is cut or zero-padded to 16 bytes. A 20-byte key uses only its
		// first 16; a 10-byte key gets 6 zero bytes.
		return Arrays.copyOf(key, 16);
	}

	private static byte[] digest(String algorithm, String text) {
		try {
			// A null text hashes the same as "".
			return MessageDigest.getInstance(algorithm).digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// SHA-1 and SHA-256 are required on every Java platform, so this path is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}
}
