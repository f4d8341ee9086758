/*
 * Marks the given activity's window as secure when run, so its content is kept out of screenshots
 * and non-secure displays.
 */
package unnamed;

import android.app.Activity;

import app.security.helper.SecurityHelper;

public class SecureWindowTask implements Runnable {
    public final Activity activity;

    public SecureWindowTask(SecurityHelper host, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Using the flag as both value and mask sets only that bit and leaves other window flags
        // unchanged.
        activity.getWindow().setFlags(
            8192 /* WindowManager.LayoutParams.FLAG_SECURE */,
            8192 /* WindowManager.LayoutParams.FLAG_SECURE */
        );
    }
}
