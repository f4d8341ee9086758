package kr.co.zenvenix.vguard2;

/**
 * The license key file's contents are invalid. Unchecked, so VGuardSdk.getInstance can throw it without declaring it.
 */
public class LicenseInvalidException extends RuntimeException {
	/**
	 * The message is kept for getMessage; no cause is stored.
	 */
	public LicenseInvalidException(String message) {
		super(message);
	}
}
