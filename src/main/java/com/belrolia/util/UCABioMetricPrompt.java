/*
 * Shows a prompt accepting strong biometrics or the device credential, and reports outcomes
 * through EventBus. showBiometric cancels any previous prompt and builds a new one bound to the
 * given mode. On success, setBiometricMode acts on that mode: create stores lock mode 1 and the
 * biometric flag, then posts a successful LockEvent(1); auth posts only the success; delete clears
 * the stored biometric. Every error posts a failed LockEvent(1). Failed attempts are counted in a
 * static counter shared across prompts, and every fifth one posts MessageEvent(10).
 */
package com.belrolia.util;

import android.content.Context;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.belrolia.activity.MainActivity;
import com.belrolia.activity.ScreenLockActivity;
import com.belrolia.uca.R;

import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

public class UCABioMetricPrompt {
    private static final String TAG = UCABioMetricPrompt.class.getSimpleName();

    public static final int BIOMETRIC_MODE_CREATE = 0;
    public static final int BIOMETRIC_MODE_AUTH = 1;
    public static final int BIOMETRIC_MODE_DELETE = 2;
    public static int BIOMETRIC_MODE;

    public static final int BIOMETRIC_AUTH_MAX_COUNT = 5;
    /**
     * Static, so the count carries over between prompts. It is reset only when it reaches
     * BIOMETRIC_AUTH_MAX_COUNT.
     */
    public static int BIOMETRIC_AUTH_COUNT = 0;

    private static final UCABioMetricPrompt ucaBioMetricPrompt = new UCABioMetricPrompt();

    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    public static UCABioMetricPrompt sharedInstance() {
        return ucaBioMetricPrompt;
    }

    /**
     * Called only from the success callback, so the saved settings change only after a successful
     * authentication.
     */
    private void setBiometricMode(FragmentActivity fragmentActivity, int mode) {
        switch (mode) {
            case BIOMETRIC_MODE_CREATE:
                Config.sharedInstance().saveLockMode(fragmentActivity, 1);
                Config.sharedInstance().saveBiometric(fragmentActivity, true);
                ScreenLockActivity.LockEvent event = new ScreenLockActivity.LockEvent(1);
                event.success = true;
                EventBus.getDefault().post(event);
                break;
            case BIOMETRIC_MODE_AUTH:
                // event is the variable declared in the create case. Switch cases share one scope
                // in Java.
                event = new ScreenLockActivity.LockEvent(1);
                event.success = true;
                EventBus.getDefault().post(event);
                break;
            case BIOMETRIC_MODE_DELETE:
                // Delete posts no LockEvent.
                Config.sharedInstance().deleteBiometric(fragmentActivity);
                break;
            default:

                break;
        }
    }


    public int confirmBiometric(Context context) {
        // Returns BiometricManager's status code, e.g. BIOMETRIC_SUCCESS when the device can
        // authenticate. It checks the same authenticators the prompt allows.
        int canAuthenticate = BiometricManager.from(context).canAuthenticate( BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        String message = "confirmBiometric: canAuthenticate = " + canAuthenticate;
        return canAuthenticate;
    }

    public void showBiometric(FragmentActivity fragmentActivity, int mode) {
        if (fragmentActivity == null) {
            return;
        }
        // Cancels any earlier prompt so that only one prompt at a time delivers callbacks.
        if (biometricPrompt != null) {
            biometricPrompt.cancelAuthentication();
        }
        // Callbacks run on the main thread, so the Toast and EventBus posts happen on the UI
        // thread.
        executor = ContextCompat.getMainExecutor(fragmentActivity);

        biometricPrompt = new BiometricPrompt(fragmentActivity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                String message = "onAuthenticationError " + "\n errorCode = " +  errorCode + "\n errString = " + errString;

                switch (errorCode) {
                    // these error codes are shown to the user
                    case 1:
                    case 3:
                    case 7:
                    case 10:
                    case 11:
                    case 12:
                    case 14:
                        // Shows the system error text followed by the numeric code in parentheses.
                        Toast.makeText(fragmentActivity, errString + "(" + errorCode + ")", Toast.LENGTH_SHORT).show();
                        break;
                    default:

                        break;


                }
                // Posted for every error code, whether or not a toast was shown.
                ScreenLockActivity.LockEvent event = new ScreenLockActivity.LockEvent(1);
                event.success = false;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // The prompt stays open after a failed attempt. The counter rises 1 to 5 and
                // resets to 0 when the event is posted.
                BIOMETRIC_AUTH_COUNT += 1;
                if (BIOMETRIC_AUTH_COUNT == BIOMETRIC_AUTH_MAX_COUNT) {
                    BIOMETRIC_AUTH_COUNT = 0;
                    EventBus.getDefault().post(new MainActivity.MessageEvent(10));
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                String message = "onAuthenticationSucceeded: result = " + result.toString() + "\n result.getAuthenticationType() = " + result.getAuthenticationType();
                // mode is the value captured from this showBiometric call.
                setBiometricMode(fragmentActivity, mode);

            }
        });

        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle(fragmentActivity.getResources().getString(R.string.biometric006));
        // Asks the user to confirm explicitly after a passive biometric match.
        promptInfoBuilder.setConfirmationRequired(true);
        // With DEVICE_CREDENTIAL allowed, androidx forbids a negative button, so none is set.
        promptInfoBuilder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        promptInfo = promptInfoBuilder.build();

        biometricPrompt.authenticate(promptInfo);
    }
}
