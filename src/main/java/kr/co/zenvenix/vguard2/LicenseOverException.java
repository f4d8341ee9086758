package kr.co.zenvenix.vguard2;

/**
 * The license's user count is exceeded. Unchecked, so VGuardSdk.getInstance can throw it without declaring it.
 */
public class LicenseOverException extends RuntimeException {
	/**
	 * The message is kept for getMessage; no cause is stored.
	 */
	public LicenseOverException(String message) {
		super(message);
	}
}
