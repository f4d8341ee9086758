/*
 * A dialog of two tip pages in a ViewFlipper, switched by tapping the page or one of two check-box
 * indicators. Each page shows either its portrait or its landscape picture, to match the
 * orientation at the moment of the page change. SettingsView finds its views through the dialog's
 * findViewById, so it is built only after the content view is set.
 */
package remote.panel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.Layout;
import com.brariro.hiremoteplugin.StringIds;
import com.brariro.hiremoteplugin.ViewIds;

/**
 * The connection tips that Activity_Remote shows on start while zookLib.showTip is set (the menu's
 * "Show tips" row, preference "SHOWTIP"): two pages, touch mode and mouse mode, each with a portrait
 * and a landscape picture. A tap on the page or on an indicator turns the page. With "do not show
 * again" ticked, closing turns showTip off and saves it.
 */
public class SettingsDialog extends Dialog {
    public Activity_Remote activity;
    public SettingsView settingsView;

    /**
     * An inner class, so its findViewById calls reach the dialog's layout. Building it shows page
     * 0.
     */
    public class SettingsView {
        public ViewFlipper pager;
        public TextView titleText;
        /**
         * Sized for the two pages. Index i ticks when page i is shown.
         */
        public CheckBox[] indicators = new CheckBox[2];

        public SettingsView() {
            titleText = (TextView) findViewById(ViewIds.tip_title_text);
            pager = (ViewFlipper) findViewById(ViewIds.help_pager);
            indicators[0] = (CheckBox) findViewById(ViewIds.chk_indicator1);
            indicators[1] = (CheckBox) findViewById(ViewIds.chk_indicator2);
            pager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wraps around: with two children, page 1 advances to (1 + 1) % 2 = 0.
                    showPage((pager.getDisplayedChild() + 1) % pager.getChildCount());
                }
            });
            for (int i = 0; i < indicators.length; i++) {
                // A final copy gives each listener its own page index. The loop variable cannot be
                // captured.
                final int page = i;
                indicators[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPage(page);
                    }
                });
            }
            showPage(0);
        }

        public void showPage(int page) {
            pager.setDisplayedChild(page);
            // Any page other than 0 gets the second title.
            titleText.setText(page == 0 ? StringIds.zookremote_tip_title1 : StringIds.zookremote_tip_title2);
            for (int i = 0; i < indicators.length; i++) {
                // Leaves exactly one indicator ticked. A tap on the ticked box toggles it off, and
                // this ticks it again.
                indicators[i].setChecked(i == page);
            }
            // Pictures are chosen again on every page turn, using the orientation at that moment.
            refresh();
        }

        /** Shows each page's picture for the current orientation. */
        public void refresh() {
            boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // Each page must hold both picture ids. findViewById finds nothing on a page that
                // lacks one, and this line then fails.
                page.findViewById(ViewIds.img_tip_page_land).setVisibility(landscape ? View.VISIBLE : View.GONE);
                page.findViewById(ViewIds.img_tip_page_port).setVisibility(landscape ? View.GONE : View.VISIBLE);
            }
        }
    }

    public SettingsDialog(Activity_Remote activity) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        this.activity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layout.remote_tip);
        settingsView = new SettingsView();

        final CheckBox stopTip = (CheckBox) findViewById(ViewIds.chk_stop_tip);
        // A dismiss listener runs however the dialog closes, not only from the close button, so a
        // ticked stop box always takes effect.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (stopTip.isChecked()) {
                    // Both the live flag and the stored SHOWTIP preference become false, so later
                    // loads of the preference read false as well.
                    SettingsDialog.this.activity.zookLib.showTip = false;
                    PreferenceManager.getDefaultSharedPreferences(SettingsDialog.this.activity).edit()
                        .putBoolean("SHOWTIP", false).apply();
                }
            }
        });
        findViewById(ViewIds.btn_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
