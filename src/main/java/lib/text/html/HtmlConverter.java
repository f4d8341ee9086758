package lib.text.html;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Html.fromHtml with flags on every API level (flags are ignored before Android N).
 */
public class HtmlConverter {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source, int flags) {
        // Before N the one-argument form is used, so flags have no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, flags);
        }
        return Html.fromHtml(source);
    }
}
