package app.security.lock.biometric.fingerprint;

/**
 * Result of a fingerprint (or PIN) check.
 */
public interface FingerprintCallback {
    void onSucceeded();

    void onFailed();

    void onCanceled();

    void onLockedOut();

    void onError(int resultCode);

    void onMessage(String message);
}
