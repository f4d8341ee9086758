/*
 * A dialog with one seek bar for the mouse speed (mode 0) or the wheel speed (any other mode).
 * Each move of the bar is applied to activity.screen at once as a preview. OK copies the bar's
 * value into zookLib and the default shared preferences. No re-applies the value zookLib still
 * holds, undoing the preview. Back and outside taps do not close it, so the two buttons end it.
 */
package remote.panel;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.Layout;
import com.brariro.hiremoteplugin.StringIds;
import com.brariro.hiremoteplugin.ViewIds;
import com.brariro.lib.ZOOKLIB;

/**
 * The speed panel of the settings menu: mode 0 the mouse speed, mode 1 the wheel speed, 0-100. The
 * screen takes each new value at once so it can be tried; OK keeps it (zookLib and the preferences
 * "MOUSESPEED"/"WHEELSPEED" that loadPreferences reads), No puts the stored value back.
 */
public class ExtraPanel extends Dialog {
    public Activity_Remote activity;
    public ZOOKLIB zookLib;
    /**
     * 0 selects the mouse speed. Every branch here treats any other value as the wheel speed.
     */
    public int mode;
    public SeekBar speedBar;

    public ExtraPanel(Activity_Remote activity, int mode) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        this.activity = activity;
        this.zookLib = activity.zookLib;
        this.mode = mode;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layout.remote_speed);
        setCancelable(false);

        ((TextView) findViewById(ViewIds.mouse_speed_title_text)).setText(
            mode == 0 ? StringIds.mouse_speed_title : StringIds.wheel_speed_title);
        speedBar = (SeekBar) findViewById(ViewIds.mouse_speed_bar);
        // Set before the listener is attached, so this starting value is not pushed to the screen
        // again.
        speedBar.setProgress(mode == 0 ? zookLib.mouseSpeed : zookLib.wheelSpeed);
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for every change of the bar, so the screen previews each value without
                // waiting for OK.
                applySpeed(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        findViewById(ViewIds.mouse_speed_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the same default preferences that hold MOUSESPEED and WHEELSPEED.
                // apply saves without blocking the click.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ExtraPanel.this.activity).edit();
                if (ExtraPanel.this.mode == 0) {
                    zookLib.mouseSpeed = speedBar.getProgress();
                    editor.putInt("MOUSESPEED", zookLib.mouseSpeed);
                } else {
                    zookLib.wheelSpeed = speedBar.getProgress();
                    editor.putInt("WHEELSPEED", zookLib.wheelSpeed);
                }
                editor.apply();
                close();
            }
        });
        findViewById(ViewIds.mouse_speed_no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // zookLib still holds the speed from before the dialog opened, because only OK
                // updates it. Re-applying it undoes any preview.
                applySpeed(ExtraPanel.this.mode == 0 ? zookLib.mouseSpeed : zookLib.wheelSpeed);
                close();
            }
        });
    }

    public void applySpeed(int progress) {
        if (mode == 0) {
            activity.screen.setMouseSpeed(progress);
        } else {
            activity.screen.setWheelSpeed(progress);
        }
    }

    public void close() {
        dismiss();
    }
}
