package app.pinlock.core.config;

import android.content.Context;
import android.view.View;

/**
 * Builds the settings of a PIN screen: the message over the dots, the PIN length, the button under
 * the keypad, whether the back key may close the screen, and the mode (MODE_CREATE: a new PIN is
 * entered twice; MODE_CHECK: the entry is compared with the stored PIN).
 */
public class PinLockBuilder {
    public static final int MODE_CREATE = 0;
    public static final int MODE_CHECK = 1;

    private String message = "";
    private int pinLength = 4;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private boolean cancelable = true;
    private int mode = MODE_CHECK;

    public PinLockBuilder(Context context) {
    }

    public PinLockBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Not checked: a length of 0 or less gives no dots and makes every digit key do nothing, so no
     * entry ever completes.
     */
    public PinLockBuilder setPinLength(int pinLength) {
        this.pinLength = pinLength;
        return this;
    }

    /**
     * Null text leaves the button unwired. The listener also serves the back key when the screen
     * is cancelable.
     */
    public PinLockBuilder setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public PinLockBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * PinLockFragment treats any value other than MODE_CREATE as MODE_CHECK.
     */
    public PinLockBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public PinLockConfig build() {
        return new PinLockConfig(message, pinLength, negativeText, negativeListener, cancelable, mode);
    }
}
