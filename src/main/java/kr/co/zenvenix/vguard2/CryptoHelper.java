/*
 * Encrypts strings to hex text and decrypts hex text back to strings with symmetric ECB ciphers.
 * encrypt picks its cipher by platform API level, encrypts the UTF-8 bytes and hex-encodes the
 * result with toHex. The two decrypt methods rebuild their key bytes and cipher names from the
 * chunk arrays through joinChunks and fromHex, then hex-decode and decrypt the input. Every public
 * cipher method catches all exceptions, prints a message and returns an empty string, so callers
 * see a failure only as "".
 */
package kr.co.zenvenix.vguard2;

import android.os.Build;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class CryptoHelper {

	// Keys (hex text) and cipher names, stored as character chunks and joined at runtime
	public static final byte[][] phase14Key = { "REPLACE_WITH_AES_KEY_HEX".getBytes() };
	public static final byte[][] phase14Algorithm = { { 'A', 'E' }, { 'S' } };
	public static final byte[][] phase14Transform = { { 'A', 'E' }, { 'S', '/' }, { 'E', 'C' }, { 'B', '/' }, { 'P', 'K' }, { 'C', 'S' }, { '5', 'P' }, { 'a', 'd' }, { 'd', 'i' }, { 'n', 'g' } };
	public static final byte[][] phase23Key = { "REPLACE_WITH_BLOWFISH_KEY_HEX".getBytes() };
	public static final byte[][] phase23Algorithm = { { 'B', 'l' }, { 'o', 'w' }, { 'f', 'i' }, { 's', 'h' } };
	public static final byte[][] phase23Transform = { { 'B', 'l' }, { 'o', 'w' }, { 'f', 'i' }, { 's', 'h' }, { '/', 'E' }, { 'C', 'B' }, { '/', 'P' }, { 'K', 'C' }, { 'S', '5' }, { 'P', 'a' }, { 'd', 'd' }, { 'i', 'n' }, { 'g' } };
	/**
	 * Set by encrypt to the hex key text of whichever branch it takes.
	 */
	private static String lastKey = "";

	public static String encrypt(String data) {
		String encryptedData = "";
		// API levels below 9 take the DES branch and 9 and above take Blowfish. Both branches use
		// ECB with PKCS5 padding, so output is rounded up to the 8-byte block: 5 input bytes
		// become one block, or 16 hex characters, and 8 input bytes become two blocks.
		if (Build.VERSION.SDK_INT < 9) {
			lastKey = "REPLACE_WITH_DES_KEY_HEX";
			try {
				final SecretKeySpec secretKey = new SecretKeySpec(CryptoHelper.fromHex("REPLACE_WITH_DES_KEY_HEX"), "DES");
				final Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				// Mode 1 is Cipher.ENCRYPT_MODE.
				cipher.init(1, secretKey);
				final byte[] plainText = data.getBytes("UTF8");
				final byte[] buf = cipher.doFinal(plainText);
				final byte[] bs64 = buf;
				encryptedData = new String(CryptoHelper.toHex(bs64));
			} catch (Exception ex) {
				// On any failure encryptedData stays "", and that is what the caller receives.
				System.out.println(ex);
			}
		} else {
			lastKey = "REPLACE_WITH_BLOWFISH_KEY_HEX";
			try {
				SecretKeySpec secretKey = new SecretKeySpec(CryptoHelper.fromHex("REPLACE_WITH_BLOWFISH_KEY_HEX"), "Blowfish");
				final Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
				cipher.init(1, secretKey);
				final byte[] plainText = data.getBytes("UTF8");
				final byte[] buf = cipher.doFinal(plainText);
				final byte[] bs64 = buf;
				encryptedData = new String(CryptoHelper.toHex(bs64));
			} catch (Exception ex) {
				System.out.println(ex);
			}
		}
		return encryptedData;
	}

	public static String toHex(final byte[] array) {
		// Null or empty input gives null, not an empty string.
		if (array == null || array.length == 0) {
			return null;
		}
		final StringBuffer buffer = new StringBuffer(array.length * 2);
		for (int i = 0; i < array.length; ++i) {
			// Prefixing "0" and then keeping the last two characters pads single digits. For
			// example, byte 10 gives "a", then "0a", which is kept whole; byte -1 masks to 255,
			// giving "ff", then "0ff", and "ff" is kept.
			final String s = "0" + Integer.toHexString(array[i] & 0xFF);
			buffer.append(s.substring(s.length() - 2));
		}
		return buffer.toString();
	}

	public static String joinChunks(final byte[][] array) {
		final StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < array.length; ++i) {
			// Each chunk is decoded with the platform default charset, and chunk boundaries carry
			// no meaning: {{'a','b'},{'c'}} joins to "abc".
			buffer.append(new String(array[i]));
		}
		return buffer.toString();
	}

	public static byte[] fromHex(final String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		// Length is halved with integer division, so an odd trailing character is ignored. For
		// example, "0aff" gives {10, -1}, and a pair that is not hex throws NumberFormatException.
		final byte[] array = new byte[s.length() / 2];
		for (int i = 0; i < array.length; ++i) {
			array[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return array;
	}

	/**
	 * The chunks are joined into hex text first, then decoded to raw key bytes.
	 */
	private static byte[] toKeyBytes(final byte[][] array) {
		return CryptoHelper.fromHex(CryptoHelper.joinChunks(array));
	}

	public static String decryptPhase1To4(final String s) {
		String string = "";
		try {
			final SecretKeySpec key = new SecretKeySpec(toKeyBytes(CryptoHelper.phase14Key), CryptoHelper.joinChunks(CryptoHelper.phase14Algorithm));
			final Cipher instance = Cipher.getInstance(CryptoHelper.joinChunks(CryptoHelper.phase14Transform));
			// Mode 2 is Cipher.DECRYPT_MODE. The input must be hex text such as toHex produces,
			// because it is passed through fromHex before decryption.
			instance.init(2, key);
			// The decrypted bytes are turned into text with the platform default charset, not
			// explicitly with UTF-8.
			string = new String(instance.doFinal(CryptoHelper.fromHex(s)));
		} catch (Exception ex) {
			// A wrong key, bad padding or malformed hex all end here, leaving string as "".
			System.out.println("[VGuard-MFCheck] CheckPhase 1-4 error");
		}
		return string;
	}

	public static String decryptPhase2To3(final String s) {
		String string = "";
		try {
			// Same steps as decryptPhase1To4, but built from the phase23 key, algorithm and
			// transformation arrays.
			final SecretKeySpec key = new SecretKeySpec(toKeyBytes(CryptoHelper.phase23Key), CryptoHelper.joinChunks(CryptoHelper.phase23Algorithm));
			final Cipher instance = Cipher.getInstance(CryptoHelper.joinChunks(CryptoHelper.phase23Transform));
			instance.init(2, key);
			string = new String(instance.doFinal(CryptoHelper.fromHex(s)));
		} catch (Exception ex) {
			System.out.println("[VGuard-MFCheck] CheckPhase 2-3 error");
		}
		return string;
	}
}
