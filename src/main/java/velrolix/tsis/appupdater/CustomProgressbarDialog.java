/*
 * Dialog styled with R.style.NewDialog whose content is a single wrap-content ProgressBar. Each
 * shorter show overload forwards to the six-argument one, with defaults of not indeterminate, not
 * cancelable and no cancel listener. That overload sets the title, cancelability and cancel
 * listener, adds the bar, shows the dialog and returns it.
 */
package velrolix.tsis.appupdater;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class CustomProgressbarDialog extends Dialog {
    public CustomProgressbarDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    public static CustomProgressbarDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static CustomProgressbarDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static CustomProgressbarDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static CustomProgressbarDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgressbarDialog dialog = new CustomProgressbarDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        @SuppressWarnings("SuspiciousNameCombination")
        ProgressBar mContentViewLayout = new ProgressBar(context);
        // WRAP_CONTENT sizes the dialog content to the bar rather than filling the frame.
        dialog.addContentView(mContentViewLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        dialog.show();
        return dialog;
    }
}
