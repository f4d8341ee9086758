// Stand-in for FloatingActionButton of FloatingActionButton (com.melnykov:floatingactionbutton), whose
// served 1.3.0 links against the old android.support RecyclerView and can't load here; no later version
// exists. An image button that show() slides back into place and hide() slides down out of sight;
// hide(false) moves it at once.
package com.melnykov.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * Lacks the library's attachTo scroll hookups, colour setters and shadow.
 */
public class FloatingActionButton extends ImageButton {
    private static final int ANIMATION_MS = 200;
    private boolean visible = true;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        toggle(true, true);
    }

    public void hide() {
        toggle(false, true);
    }

    public void hide(boolean animate) {
        toggle(false, animate);
    }

    private void toggle(final boolean show, final boolean animate) {
        if (visible == show) {
            return;
        }
        visible = show;
        // run after layout, when the height and bottom margin are known
        post(() -> {
            int offset = 0;
            if (!show) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                offset = getHeight() + (lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).bottomMargin : 0);
            }
            animate().translationY(offset).setDuration(animate ? ANIMATION_MS : 0);
        });
    }
}
