/*
 * Opens a time picker for the do-not-disturb start time when its label is tapped. The picker
 * starts at the stored start time, or at the current time when none is stored. The choice is
 * passed to SilentStartTimeSetListener.
 */
package com.belrolia.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.belrolia.uca.R;
import com.belrolia.util.Config;

class SilentStartClickListener implements View.OnClickListener
{
    /**
     * Package-visible so SilentStartTimeSetListener can use the fragment's helpers and update
     * these two labels.
     */
    final SettingFragment fragment;
    final TextView startDayText;
    final TextView startText;

    SilentStartClickListener(SettingFragment settingFragment, TextView dayText, TextView timeText)
    {
        fragment = settingFragment;
        startDayText = dayText;
        startText = timeText;
    }

    @Override
    public void onClick(View v) {
        SilentStartTimeSetListener timeSetListener = new SilentStartTimeSetListener(SilentStartClickListener.this);

        long tempStartTime;
        TimePickerDialog tpd;

        tempStartTime = Config.sharedInstance().getDoNotDisturbStartTime(fragment.getContext());

        // A stored start time of 0 counts as unset, so the current time is offered instead.
        if(tempStartTime==0) {
            long nowTime = System.currentTimeMillis();
            // "HH" gives the 0–23 hour the picker needs, while false shows the dialog as a 12-hour
            // clock.
            tpd = new TimePickerDialog(fragment.getContext(), R.style.DialogTheme,
                    timeSetListener,
                    Integer.parseInt(fragment.formatWithPattern("HH", nowTime)),
                    Integer.parseInt(fragment.formatWithPattern("mm", nowTime)),
                    false);
        } else {
            tpd = new TimePickerDialog(fragment.getContext(), R.style.DialogTheme,
                    timeSetListener,
                    Integer.parseInt(fragment.formatWithPattern("HH", tempStartTime)),
                    Integer.parseInt(fragment.formatWithPattern("mm", tempStartTime)),
                    false);
        }

        tpd.show();
    }
}
