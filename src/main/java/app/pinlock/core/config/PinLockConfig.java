/*
 * Immutable settings of one PIN screen; PinLockBuilder fills them and PinLockFragment reads them
 * while it builds its view and handles keys.
 */
package app.pinlock.core.config;

import android.view.View;

/**
 * The settings of one PIN screen, made by {@link PinLockBuilder#build()}.
 */
public class PinLockConfig {
    /**
     * Shown above the dots, and put back after a create-mode mismatch.
     */
    private final String message;
    private final int pinLength;
    private final String negativeText;
    private final View.OnClickListener negativeListener;
    private final boolean cancelable;
    private final int mode;

    /**
     * Package-private, so code outside this package gets a config only from
     * PinLockBuilder.build(); values are kept as given, with no range check on length or mode.
     */
    PinLockConfig(String message, int pinLength, String negativeText, View.OnClickListener negativeListener,
                  boolean cancelable, int mode) {
        this.message = message;
        this.pinLength = pinLength;
        this.negativeText = negativeText;
        this.negativeListener = negativeListener;
        this.cancelable = cancelable;
        this.mode = mode;
    }

    public String getMessage() {
        return message;
    }

    public int getPinLength() {
        return pinLength;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public View.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public int getMode() {
        return mode;
    }
}
