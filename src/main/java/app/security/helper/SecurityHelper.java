package app.security.helper;

import android.app.Activity;

import unnamed.SecureWindowTask;

/**
 * Keeps an activity's window out of screenshots and screen recording; callers apply it for KSM servers.
 */
public class SecurityHelper {

    /**
     * Sets FLAG_SECURE on the activity's window, on the thread that owns the window.
     */
    public static void apply(Activity activity) {
        // runOnUiThread runs the task at once when already on the UI thread, otherwise it posts it
        // there.
        activity.runOnUiThread(new SecureWindowTask(null, activity));
    }
}
