package kr.co.zenvenix.vguard2;

/**
 * V-Guard's string helpers. The SDK hides its URLs and manifest text with an encoding whose key
 * is not part of this project, so decode and decodeManifest decode nothing and hand back what they
 * are given. encode is the request-header encoding (CryptoHelper.encrypt); joinBytes joins byte
 * chunks into one string.
 */
class StringCodec {

	/**
	 * Returns its argument unchanged, null included.
	 */
	static String decode(String text) {
		return text;
	}

	static String decodeManifest(String text) {
		return text;
	}

	static String encode(String text) {
		return CryptoHelper.encrypt(text);
	}

	static String joinBytes(byte[][] chunks) {
		return CryptoHelper.joinChunks(chunks);
	}
}
