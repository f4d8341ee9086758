package kr.co.zenvenix.vguard2;

/**
 * The device has no network connection. Unchecked, so VGuardSdk.getInstance can throw it without declaring it.
 */
public class ConnectivityException extends RuntimeException {
	/**
	 * The message is kept for getMessage; no cause is stored.
	 */
	public ConnectivityException(String message) {
		super(message);
	}
}
