package velrolix.tsis.appupdater;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 암호화/복호화 유틸리티 클래스
 *
 */
public class TripleDES {
 
	/*
	 * Key 값
	 */
	private static final String ECRYPTION_KEY = "REPLACE_WITH_24_CHAR_KEY";
 
	/**
	 * Encryption Key 값
	 * 
	 * @return String
	 */
	public static String key() {
		
		return ECRYPTION_KEY; 
	
	}
 
	/**
	 * 문자열 암호화 메소드
	 * 
	 * @param String
	 * @return String
	 * @throws InvalidKeyException
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeySpecException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 */
	public static String encrypt(String data) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
 
		// Null or empty input yields "" rather than a ciphertext.
		if (data == null || data.length() == 0)
			return "";
 
		Cipher cipher = null;
		// A 24-character key selects DESede, and any other length selects DES. getKey uses the
		// same test, so the cipher and the key always match.
		if(key().length() == 24) {
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");	// 24 byte key
		} else {
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");	// 8 byte key
		}
		
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
 
		// PKCS5 pads to 8-byte blocks. For example, 20 UTF-8 bytes become 24 cipher bytes, which
		// Base64 turns into 32 characters.
		byte[] plainText = data.getBytes("UTF8");
		byte[] result = cipher.doFinal(plainText);

		// Encoding happens twice, so '=' becomes "%3D" and then "%253D". decrypt removes only a
		// single layer.
		return URLEncoder.encode(URLEncoder.encode(new String(encodeBase64(result),"UTF8"),"UTF-8"), "UTF-8");
	}
 
	/**
	 * 문자열 복호화 메소드
	 * 
	 * @param String
	 * @return String
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String decrypt(String data) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
 
		if (data == null || data.length() == 0)
			return "";
 
		Cipher cipher = null;
		if(key().length() == 24) {
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");	// 24 byte key
		} else {
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");	// 8 byte key
		}
		
		cipher.init(Cipher.DECRYPT_MODE, getKey());

		// The reply is expected to be URL-encoded once over Base64.
		data = URLDecoder.decode(data, "UTF-8");
		byte[] text = decodeBase64(data.getBytes("UTF-8"));
		
		byte[] result = cipher.doFinal(text);
		// A wrong key or corrupted text surfaces as BadPaddingException to the caller.
		return new String(result, "UTF8");
	}
 
	/**
	 * Key Select Method
	 * 
	 * @return Key
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public static Key getKey() throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
 
		if(key().length() == 24) {
			return getKey2(key());
		} else {
			return getKey1(key());
		}
	}
 
	/**
	 * Key Generate Method
	 * 
	 * @param keyValue
	 * @return Key
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public static Key getKey1(String keyValue) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		
		// Only the first 8 key bytes are used. Fewer than 8 throws InvalidKeyException.
		DESKeySpec desKeySpec = new DESKeySpec(keyValue.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Key key = keyFactory.generateSecret(desKeySpec);
		return key;
	}
	
	public static Key getKey2(String keyValue) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		
		// Only the first 24 key bytes are used. Fewer than 24 throws InvalidKeyException.
		DESedeKeySpec desKeySpec = new DESedeKeySpec(keyValue.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		Key key = keyFactory.generateSecret(desKeySpec);
		return key;
	}
 
	/**
	 * Base64 encode method
	 * 
	 * @param data
	 * @return byte[]
	 */
	public static byte[] encodeBase64(byte[] data) {
		
 
		try {
			// This is the non-chunked form, so the output contains no line breaks.
			return org.apache.commons.codec.binary.Base64.encodeBase64(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
 
		return null;
	}
 
	/**
	 * Base64 decode method
	 * 
	 * @param data
	 * @return byte[]
	 */
	public static byte[] decodeBase64(byte[] data) {
		
 
		try {
			return org.apache.commons.codec.binary.Base64.decodeBase64(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
 
		return null;
	}

	
}
