package kr.co.zenvenix.vguard2;

/**
 * The license has expired. Unchecked, so VGuardSdk.getInstance can throw it without declaring it.
 */
public class LicenseExpiredException extends RuntimeException {
	/**
	 * The message is kept for getMessage; no cause is stored.
	 */
	public LicenseExpiredException(String message) {
		super(message);
	}
}
