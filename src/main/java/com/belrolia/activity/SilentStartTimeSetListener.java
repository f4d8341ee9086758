/*
 * Takes the time picked in the start-time dialog and turns it into a time-of-day timestamp. It
 * then shows that time in both start labels and stores it as the do-not-disturb start time in
 * Config.
 */
package com.belrolia.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.belrolia.util.Config;

class SilentStartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SilentStartClickListener outer;

    SilentStartTimeSetListener(SilentStartClickListener clickListener)
    {
        outer = clickListener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Zero-padding builds text parseHourMinute accepts: hour 21 and minute 0 become "21:00".
        String tempHour = String.format("%02d", hour);
        String tempMinute = String.format("%02d", minute);

        long timestamp = outer.fragment.parseHourMinute(tempHour + ":" + tempMinute);
        outer.startDayText.setText(outer.fragment.formatAmPm(timestamp));
        outer.startText.setText(outer.fragment.formatHourMinute(timestamp));
        // The value is stored as soon as it is picked, separately from the on/off flag controlled
        // by the switch.
        Config.sharedInstance().setDoNotDisturbStartTime(outer.fragment.getContext(), timestamp);
    }
}
