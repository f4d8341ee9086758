/*
 * Shows a date picker for the meeting finish date, seeded from now, and passes the chosen date to
 * a FinishDateSetListener.
 */
package com.belrolia.activity;

import android.app.DatePickerDialog;
import android.view.View;

class FinishDatePickerClickListener implements View.OnClickListener
{
    final MakeVideoMeetingRoomActivity activity;
    final long now;

    FinishDatePickerClickListener(MakeVideoMeetingRoomActivity activity, long now) {
        this.activity = activity;
        this.now = now;
    }

    public void onClick(View v)
    {
        DatePickerDialog.OnDateSetListener listener = new FinishDateSetListener(this);

        // Months in DatePickerDialog count from 0, so the "MM" text is lowered by one, e.g. "03"
        // gives 2.
        DatePickerDialog dialog = new DatePickerDialog(activity, listener, Integer.parseInt(activity.formatDate("yyyy",now)), Integer.parseInt(activity.formatDate("MM",now)) -1 , Integer.parseInt(activity.formatDate("dd",now)));
        dialog.show();
    }
}
