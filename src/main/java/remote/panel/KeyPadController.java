/*
 * Turns taps on an on-screen key panel into key events for the remote viewer and switches which
 * page of keys the panel shows. The constructor finds the page flipper and modifier check boxes in
 * rootView, then routes every key button through bindButton to the one shared keyListener. That
 * listener either moves functionFlipper to another page or sends a fixed sequence of press and
 * release events through viewer. hideKeyboard closes the soft keyboard tied to the activity's
 * keyEditView and hides the whole panel.
 */
package remote.panel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.ViewIds;
import com.brariro.lib.ZOOKViewer;

public class KeyPadController {
    public ViewFlipper functionFlipper;
    public CheckBox shiftBox, ctrlBox, altBox;
    public View rootView;
    public Activity_Remote activity;
    public ZOOKViewer viewer;

    /**
     * The viewer is read from activity.zookLib once, at construction, so any later replacement of
     * that viewer is not seen here. Every id passed to bindButton must name a Button inside
     * rootView, because the result of findViewById is cast and used without a null check.
     */
    public KeyPadController(Activity_Remote activity, View rootView) {
        this.activity = activity;
        this.viewer = activity.zookLib.viewer;
        this.rootView = rootView;

        functionFlipper = (ViewFlipper)rootView.findViewById(ViewIds.FuncKey_Flipper);
        shiftBox = (CheckBox)rootView.findViewById(ViewIds.key_shift);
        ctrlBox = (CheckBox)rootView.findViewById(ViewIds.key_ctrl);
        altBox = (CheckBox)rootView.findViewById(ViewIds.key_alt);

        // The buttons fall into four groups, which match the four flipper pages the listener
        // switches between: main keys, arrows, F1 to F12, and each group's back button.
        bindButton(ViewIds.key_win);
        bindButton(ViewIds.key_desk);
        bindButton(ViewIds.key_esc);
        bindButton(ViewIds.key_tap);
        bindButton(ViewIds.key_del);
        bindButton(ViewIds.key_more);
        bindButton(ViewIds.key_ctrlc);
        bindButton(ViewIds.key_ctrlv);
        bindButton(ViewIds.key_ctrlx);
        bindButton(ViewIds.key_altf4);
        bindButton(ViewIds.key_cad);

        bindButton(ViewIds.key_arrow);
        bindButton(ViewIds.key_func);
        bindButton(ViewIds.key_back1);

        bindButton(ViewIds.key_left);
        bindButton(ViewIds.key_right);
        bindButton(ViewIds.key_up);
        bindButton(ViewIds.key_down);
        bindButton(ViewIds.key_back2);

        bindButton(ViewIds.key_f1);
        bindButton(ViewIds.key_f2);
        bindButton(ViewIds.key_f3);
        bindButton(ViewIds.key_f4);
        bindButton(ViewIds.key_f5);
        bindButton(ViewIds.key_f6);
        bindButton(ViewIds.key_f7);
        bindButton(ViewIds.key_f8);
        bindButton(ViewIds.key_f9);
        bindButton(ViewIds.key_f10);
        bindButton(ViewIds.key_f11);
        bindButton(ViewIds.key_f12);
        bindButton(ViewIds.key_back3);
    }

    /**
     * keyListener is a field initializer, so it is already set before the constructor body runs
     * and calls this method, even though it is declared further down.
     */
    public void bindButton(int id) {
        Button btn = (Button)rootView.findViewById(id);
        btn.setOnClickListener(keyListener);
    }

    /**
     * One listener serves every key and branches on the clicked view's id. Flipper pages are 0 for
     * the main keys, 1 for the extra keys, 2 for the arrows and 3 for the function keys. The back
     * button on the arrow page and on the function page both return to page 1, not page 0. An id
     * with no branch does nothing.
     */
    public View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == ViewIds.key_more) {
                functionFlipper.setDisplayedChild(1);
            } else if(id == ViewIds.key_arrow) {
                functionFlipper.setDisplayedChild(2);
            } else if(id == ViewIds.key_func) {
                functionFlipper.setDisplayedChild(3);
            } else if(id == ViewIds.key_back1) {
                functionFlipper.setDisplayedChild(0);
            } else if(id == ViewIds.key_back2) {
                functionFlipper.setDisplayedChild(1);
            } else if(id == ViewIds.key_back3) {
                functionFlipper.setDisplayedChild(1);
            } else if(id == ViewIds.key_win) {
                viewer.SendKeyEvent(0, 0xffeb, true);
                viewer.SendKeyEvent(0, 0xffeb, false);
            } else if(id == ViewIds.key_desk) {
                viewer.SendKeyEvent(0, 0xffeb, true);
                viewer.SendKeyEvent(0, 100, true);
                viewer.SendKeyEvent(0, 100, false);
                viewer.SendKeyEvent(0, 0xffeb, false);
            } else if(id == ViewIds.key_esc) {
                viewer.SendKeyEvent(0, 0xff1b, true);
                viewer.SendKeyEvent(0, 0xff1b, false);
            } else if(id == ViewIds.key_tap) {
                viewer.SendKeyEvent(0, 0xff09, true);
                viewer.SendKeyEvent(0, 0xff09, false);
            } else if(id == ViewIds.key_del) {
                // Delete, the same code that key_cad taps with the two modifiers held.
                viewer.SendKeyEvent(0, 0xffff, true);
                viewer.SendKeyEvent(0, 0xffff, false);
                
            } else if(id == ViewIds.key_ctrlc) {
                viewer.SendKeyEvent(0, 0xffe3, true);
                viewer.SendKeyEvent(0, 99, true);
                viewer.SendKeyEvent(0, 99, false);
                viewer.SendKeyEvent(0, 0xffe3, false);
            } else if(id == ViewIds.key_ctrlv) {
                viewer.SendKeyEvent(0, 0xffe3, true);
                viewer.SendKeyEvent(0, 118, true);
                viewer.SendKeyEvent(0, 118, false);
                viewer.SendKeyEvent(0, 0xffe3, false);
            } else if(id == ViewIds.key_ctrlx) {
                viewer.SendKeyEvent(0, 0xffe3, true);
                viewer.SendKeyEvent(0, 120, true);
                viewer.SendKeyEvent(0, 120, false);
                viewer.SendKeyEvent(0, 0xffe3, false);
            } else if(id == ViewIds.key_altf4) {
                viewer.SendKeyEvent(0, 0xffe9, true);
                viewer.SendKeyEvent(0, 0xffc1, true);
                viewer.SendKeyEvent(0, 0xffc1, false);
                viewer.SendKeyEvent(0, 0xffe9, false);
                
            } else if(id == ViewIds.key_cad) {
                viewer.SendKeyEvent(0, 0xffe3, true);
                viewer.SendKeyEvent(0, 0xffe9, true);
                viewer.SendKeyEvent(0, 0xffff, true);
                viewer.SendKeyEvent(0, 0xffff, false);
                viewer.SendKeyEvent(0, 0xffe9, false);
                viewer.SendKeyEvent(0, 0xffe3, false);
                
            } else if(id == ViewIds.key_left) {
                viewer.SendKeyEvent(0, 0xff51, true);
                viewer.SendKeyEvent(0, 0xff51, false);
            } else if(id == ViewIds.key_right) {
                viewer.SendKeyEvent(0, 0xff53, true);
                viewer.SendKeyEvent(0, 0xff53, false);
            } else if(id == ViewIds.key_up) {
                viewer.SendKeyEvent(0, 0xff52, true);
                viewer.SendKeyEvent(0, 0xff52, false);
            } else if(id == ViewIds.key_down) {
                viewer.SendKeyEvent(0, 0xff54, true);
                viewer.SendKeyEvent(0, 0xff54, false);
                
            } else if(id == ViewIds.key_f1) {
                viewer.SendKeyEvent(0, 0xffbe, true);
                viewer.SendKeyEvent(0, 0xffbe, false);
            } else if(id == ViewIds.key_f2) {
                viewer.SendKeyEvent(0, 0xffbf, true);
                viewer.SendKeyEvent(0, 0xffbf, false);
            } else if(id == ViewIds.key_f3) {
                viewer.SendKeyEvent(0, 0xffc0, true);
                viewer.SendKeyEvent(0, 0xffc0, false);
            } else if(id == ViewIds.key_f4) {
                viewer.SendKeyEvent(0, 0xffc1, true);
                viewer.SendKeyEvent(0, 0xffc1, false);
            } else if(id == ViewIds.key_f5) {
                viewer.SendKeyEvent(0, 0xffc2, true);
                viewer.SendKeyEvent(0, 0xffc2, false);
            } else if(id == ViewIds.key_f6) {
                viewer.SendKeyEvent(0, 0xffc3, true);
                viewer.SendKeyEvent(0, 0xffc3, false);
            } else if(id == ViewIds.key_f7) {
                viewer.SendKeyEvent(0, 0xffc4, true);
                viewer.SendKeyEvent(0, 0xffc4, false);
            } else if(id == ViewIds.key_f8) {
                viewer.SendKeyEvent(0, 0xffc5, true);
                viewer.SendKeyEvent(0, 0xffc5, false);
            } else if(id == ViewIds.key_f9) {
                viewer.SendKeyEvent(0, 0xffc6, true);
                viewer.SendKeyEvent(0, 0xffc6, false);
            } else if(id == ViewIds.key_f10) {
                viewer.SendKeyEvent(0, 0xffc7, true);
                viewer.SendKeyEvent(0, 0xffc7, false);
            } else if(id == ViewIds.key_f11) {
                viewer.SendKeyEvent(0, 0xffc8, true);
                viewer.SendKeyEvent(0, 0xffc8, false);
            } else if(id == ViewIds.key_f12) {
                viewer.SendKeyEvent(0, 0xffc9, true);
                viewer.SendKeyEvent(0, 0xffc9, false);
            }
        }
    };

    /**
     * Does nothing when the activity has no keyEditView. Otherwise it hides the system input
     * method using that view's window token, lets the view run its own hideKeyboard, and then
     * removes the key panel from layout with GONE.
     */
    public void hideKeyboard() {
        if(activity.keyEditView != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.keyEditView.getWindowToken(), 0);
            activity.keyEditView.hideKeyboard();
            rootView.setVisibility(View.GONE);
        }
    }
}
