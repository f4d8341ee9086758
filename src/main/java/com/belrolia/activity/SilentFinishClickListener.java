/*
 * Opens a time picker for the do-not-disturb finish time when its label is tapped. The picker
 * starts at the stored finish time, or at the current time when none is stored. The chosen value
 * is handled by SilentFinishTimeSetListener.
 */
package com.belrolia.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.belrolia.uca.R;
import com.belrolia.util.Config;

class SilentFinishClickListener implements View.OnClickListener
{
    /**
     * These fields are package-visible so SilentFinishTimeSetListener can reach the fragment's
     * helpers and the two labels through its outer reference.
     */
    final SettingFragment fragment;
    final TextView finishDayText;
    final TextView finishText;

    SilentFinishClickListener(SettingFragment settingFragment, TextView dayText, TextView timeText)
    {
        fragment = settingFragment;
        finishDayText = dayText;
        finishText = timeText;
    }

    @Override
    public void onClick(View v) {
        SilentFinishTimeSetListener ts = new SilentFinishTimeSetListener(SilentFinishClickListener.this);

        long tempFinishTime;
        TimePickerDialog tpd;

        // A stored 0 means no finish time was set, so the picker starts at the current time.
        tempFinishTime = Config.sharedInstance().getDoNotDisturbFinishTime(fragment.getContext());

        if(tempFinishTime==0) {
            long nowTime = System.currentTimeMillis();
            // "HH" yields the 0–23 hour the picker expects, while the final false makes the dialog
            // show a 12-hour clock with AM/PM.
            tpd = new TimePickerDialog(fragment.getContext(), R.style.DialogTheme,
                    ts,
                    Integer.parseInt(fragment.formatWithPattern("HH", nowTime)),
                    Integer.parseInt(fragment.formatWithPattern("mm", nowTime)),
                    false);
        } else {
            tpd = new TimePickerDialog(fragment.getContext(), R.style.DialogTheme,
                    ts,
                    Integer.parseInt(fragment.formatWithPattern("HH", tempFinishTime)),
                    Integer.parseInt(fragment.formatWithPattern("mm", tempFinishTime)),
                    false);
        }


        tpd.show();
    }
}
