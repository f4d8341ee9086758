/*
 * Drives a PIN entry screen from a PinLockConfig: onCreateView builds the dots and a 4x3 keypad,
 * and each key goes to onKey, which buffers digits in entry and, once pinLength are typed, hands
 * the complete PIN to onPinEntered. That method either runs the two-step create flow through
 * firstEntry or compares against pincode and counts failures in wrongAttempts, reporting results
 * to the listeners. setConfig has to come before onCreateView, which reads config once; without it
 * the builder defaults apply. Back presses and an optional fingerprint prompt are wired in
 * onCreateView too.
 */
package app.pinlock.core.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.pinlock.core.config.PinLockBuilder;
import app.pinlock.core.config.PinLockConfig;

import com.belrolia.uca.R;
import com.belrolia.util.Config;

/**
 * The PIN screen: a message, one dot per digit and a number pad. In MODE_CREATE a new PIN is
 * entered twice; when both agree the create listener and onPinChanged get it, otherwise
 * onPinMismatch is called and entry starts over. In MODE_CHECK the entry is compared with the
 * PIN given to setPincode: a match calls onUnlock, a wrong PIN calls onWrongPin with the number of
 * wrong entries made on this screen so far (the caller ends the session at its limit). When the
 * user turned the biometric lock on and the device can check a fingerprint, MODE_CHECK also offers
 * it.
 */
public class PinLockFragment extends Fragment {

    /**
     * Callbacks for both modes, all delivered on the main thread: onUnlock and onWrongPin come
     * from MODE_CHECK, onPinChanged and onPinMismatch from MODE_CREATE, and the two fingerprint
     * methods from the biometric prompt.
     */
    public interface PinLockListener {
        void onUnlock();

        void onFingerprintSuccess();

        /**
         * attempt is the running count of wrong PINs since the fragment was created or since the
         * last correct one; three wrong entries in a row report 1, 2 and 3.
         */
        void onWrongPin(int attempt);

        void onFingerprintFailed();

        void onPinMismatch();

        void onPinChanged(String pin);
    }

    /**
     * Called in MODE_CREATE just before PinLockListener.onPinChanged, with the same confirmed PIN.
     */
    public interface PinCreateListener {
        void onPinCreated(String pin);
    }

    private PinLockConfig config;
    /**
     * Stored PIN for MODE_CHECK; setPincode turns null into an empty string, so the equals
     * comparison in onPinEntered never gets null.
     */
    private String pincode = "";
    private PinLockListener lockListener;
    private PinCreateListener createListener;

    /**
     * Digits typed so far; never longer than the configured length, and emptied as soon as it
     * reaches it.
     */
    private final StringBuilder entry = new StringBuilder();
    // MODE_CREATE: the first entry of the new PIN, null until it is complete
    private String firstEntry;
    /**
     * Per-instance counter that is not saved, so a new fragment starts at zero.
     */
    private int wrongAttempts = 0;

    private TextView messageView;
    private LinearLayout dotsLayout;

    public void setPincode(String pincode) {
        this.pincode = pincode == null ? "" : pincode;
    }

    public void setLockListener(PinLockListener listener) {
        this.lockListener = listener;
    }

    public void setCreateListener(PinCreateListener listener) {
        this.createListener = listener;
    }

    public void setConfig(PinLockConfig config) {
        this.config = config;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without setConfig the builder defaults apply: empty message, four digits, no negative
        // button, cancelable, MODE_CHECK.
        if (config == null) {
            config = new PinLockBuilder(getContext()).build();
        }
        View view = inflater.inflate(R.layout.fragment_pin_lock, container, false);

        messageView = view.findViewById(R.id.pinLockMessage);
        messageView.setText(config.getMessage());

        dotsLayout = view.findViewById(R.id.pinLockDots);
        // One TextView per digit; updateDots sets each one to a filled or hollow circle by index,
        // so the number of children here must equal the PIN length.
        for (int i = 0; i < config.getPinLength(); i++) {
            TextView dot = new TextView(getContext());
            dot.setTextSize(22);
            dot.setPadding(12, 0, 12, 0);
            dot.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            dotsLayout.addView(dot);
        }
        updateDots();

        LinearLayout keypad = view.findViewById(R.id.pinLockKeypad);
        // Twelve keys laid out row by row at index row * 3 + col, so the last row holds the blank
        // key (index 9), 0 (index 10) and backspace (index 11).
        String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B" };
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Zero height with weight 1 shares the keypad's height equally among the four rows;
            // the buttons do the same for width inside each row.
            keypad.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            for (int col = 0; col < 3; col++) {
                final String key = keys[row * 3 + col];
                Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
                button.setText(key);
                button.setTextSize(24);
                button.setGravity(Gravity.CENTER);
                // Only the empty key is disabled, so it never reaches onKey.
                button.setEnabled(key.length() > 0);
                button.setOnClickListener(v -> onKey(key));
                rowLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }

        TextView negativeButton = view.findViewById(R.id.pinLockNegative);
        // With no text the button keeps the layout's own visibility and gets no click listener.
        if (config.getNegativeText() != null) {
            negativeButton.setText(config.getNegativeText());
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(v -> {
                if (config.getNegativeListener() != null) {
                    config.getNegativeListener().onClick(v);
                }
            });
        }

        // the back key leaves only a cancelable screen, the way its negative button does
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // The callback is enabled from construction and never disabled, so it
                        // consumes every back press while the view exists; when the screen is not
                        // cancelable or has no negative listener, back does nothing.
                        if (config.isCancelable() && config.getNegativeListener() != null) {
                            config.getNegativeListener().onClick(negativeButton);
                        }
                    }
                });

        // The fingerprint prompt is offered only outside MODE_CREATE, when the user setting is on
        // and BiometricManager reports the device able to authenticate.
        if (config.getMode() != PinLockBuilder.MODE_CREATE && Config.sharedInstance().getBiometric(getContext())
                && BiometricManager.from(getContext()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            // Posting defers the prompt until after onCreateView has returned; by the time it runs
            // the fragment may be gone, which showFingerprint checks.
            view.post(this::showFingerprint);
        }
        return view;
    }

    private void onKey(String key) {
        // Backspace on an empty entry is ignored without a redraw.
        if (key.equals("\u232B")) {
            if (entry.length() > 0) {
                entry.deleteCharAt(entry.length() - 1);
                updateDots();
            }
            return;
        }
        // Digits past the PIN length are dropped; entry does not stay full, because the block
        // below empties it.
        if (entry.length() >= config.getPinLength()) {
            return;
        }
        entry.append(key);
        updateDots();
        if (entry.length() == config.getPinLength()) {
            // The entry is copied and cleared before onPinEntered, so whatever the listeners do,
            // the next digit starts a new PIN; for length 4, keys 1, 2, 3, 4 pass "1234" and leave
            // entry empty, and the following updateDots shows every circle hollow.
            String pin = entry.toString();
            entry.setLength(0);
            onPinEntered(pin);
            updateDots();
        }
    }

    private void onPinEntered(String pin) {
        if (config.getMode() == PinLockBuilder.MODE_CREATE) {
            // First full entry of a new PIN: it is kept and the message asks for confirmation;
            // nothing is reported yet.
            if (firstEntry == null) {
                firstEntry = pin;
                messageView.setText(R.string.screens_pin_confirm);
            } else if (firstEntry.equals(pin)) {
                firstEntry = null;
                if (createListener != null) {
                    createListener.onPinCreated(pin);
                }
                if (lockListener != null) {
                    lockListener.onPinChanged(pin);
                }
            } else {
                // Mismatch discards both entries and restores the configured message, so the user
                // starts over from the first entry.
                firstEntry = null;
                messageView.setText(config.getMessage());
                if (lockListener != null) {
                    lockListener.onPinMismatch();
                }
            }
            // MODE_CREATE never reaches the comparison below, so wrongAttempts counts only
            // MODE_CHECK failures.
            return;
        }

        // A correct PIN resets the counter to zero before onUnlock; a wrong one increments it
        // before onWrongPin.
        if (pin.equals(pincode)) {
            wrongAttempts = 0;
            if (lockListener != null) {
                lockListener.onUnlock();
            }
        } else {
            wrongAttempts++;
            if (lockListener != null) {
                lockListener.onWrongPin(wrongAttempts);
            }
        }
    }

    /**
     * Dot i is filled while i is below the number of typed digits; with two of four typed, dots 0
     * and 1 are filled and 2 and 3 hollow.
     */
    private void updateDots() {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ((TextView) dotsLayout.getChildAt(i)).setText(i < entry.length() ? "\u25CF" : "\u25CB");
        }
    }

    private void showFingerprint() {
        // The posted call can run after the fragment was removed, and the prompt and getString
        // below need an attached fragment.
        if (!isAdded()) {
            return;
        }
        // Tying the prompt to this fragment and to the main executor delivers its callbacks on the
        // UI thread while the fragment is alive.
        BiometricPrompt prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(getContext()),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        if (lockListener != null) {
                            lockListener.onFingerprintSuccess();
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        if (lockListener != null) {
                            lockListener.onFingerprintFailed();
                        }
                    }
                });
        // PromptInfo requires a negative button text when device credentials are not allowed; here
        // it is the platform cancel label.
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.screens_pin_fingerprint))
                .setNegativeButtonText(getString(android.R.string.cancel))
                .build();
        prompt.authenticate(info);
    }
}
