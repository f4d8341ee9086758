package kr.co.zenvenix.vguard2;

/**
 * The V-Guard engine files failed the integrity check. Unchecked, so VGuardSdk.getInstance can throw it without declaring it.
 */
public class IntegrityCheckException extends RuntimeException {
	/**
	 * The message is kept for getMessage; no cause is stored.
	 */
	public IntegrityCheckException(String message) {
		super(message);
	}
}
