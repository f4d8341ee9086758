package kr.co.zenvenix.vguard2;

/**
 * The V-Guard server could not be reached. Unchecked, so VGuardSdk.getInstance can throw it without declaring it.
 */
public class NetworkException extends RuntimeException {
	/**
	 * The message is kept for getMessage; no cause is stored.
	 */
	public NetworkException(String message) {
		super(message);
	}
}
