package kr.co.zenvenix.vguard2;

/**
 * The license key file is not found. Unchecked, so VGuardSdk.getInstance can throw it without declaring it.
 */
public class LicenseKeyNotFoundException extends RuntimeException {
	/**
	 * The message is kept for getMessage; no cause is stored.
	 */
	public LicenseKeyNotFoundException(String message) {
		super(message);
	}
}
