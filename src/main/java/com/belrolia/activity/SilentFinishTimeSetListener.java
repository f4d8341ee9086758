/*
 * Takes the time chosen in the finish-time picker and turns it into a time-of-day timestamp with
 * the fragment's parseHourMinute. It then updates both finish labels and stores the value as the
 * do-not-disturb finish time.
 */
package com.belrolia.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.belrolia.util.Config;

class SilentFinishTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SilentFinishClickListener outer;

    SilentFinishTimeSetListener(SilentFinishClickListener clickListener)
    {
        outer = clickListener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Values are zero-padded to match the "HH:mm" pattern: hour 9 and minute 5 become "09:05".
        String tempHour = String.format("%02d", hour);
        String tempMinute = String.format("%02d", minute);

        long timestamp = outer.fragment.parseHourMinute(tempHour + ":" + tempMinute);

        outer.finishDayText.setText(outer.fragment.formatAmPm(timestamp));
        outer.finishText.setText(outer.fragment.formatHourMinute(timestamp));
        // If parsing had failed, the stored value would be 0, which the rest of this code reads as
        // unset.
        Config.sharedInstance().setDoNotDisturbFinishTime(outer.fragment.getContext(),timestamp);
    }
}
