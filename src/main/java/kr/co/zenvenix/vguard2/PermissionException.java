package kr.co.zenvenix.vguard2;

/**
 * A permission the engine needs is not granted. Unchecked, so VGuardSdk.getInstance can throw it without declaring it.
 */
public class PermissionException extends RuntimeException {
	/**
	 * The message is kept for getMessage; no cause is stored.
	 */
	public PermissionException(String message) {
		super(message);
	}
}
