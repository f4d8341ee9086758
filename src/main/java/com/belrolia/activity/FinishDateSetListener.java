/*
 * Applies a date chosen in the finish date dialog to the activity's finish date text and code,
 * then pulls the start date to the same day when start is not at least a full hour before finish.
 */
package com.belrolia.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class FinishDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final FinishDatePickerClickListener listener;

    FinishDateSetListener(FinishDatePickerClickListener listener) {
        this.listener = listener;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        listener.activity.finishDateView.setText(year + " - " + String.format("%02d", (monthOfYear + 1)) +" - "  + String.format("%02d", dayOfMonth));
        listener.activity.finishDateCode = year + String.format("%02d", (monthOfYear + 1)) + String.format("%02d", dayOfMonth);

        // Before comparing, the finish time code is set to the hour and minute of now, the moment
        // captured when the screen was built.
        listener.activity.finishTimeCode = listener.activity.formatDate("kkmm", listener.now);

        if(!listener.activity.isBefore(listener.activity.startDateCode + listener.activity.startTimeCode, listener.activity.finishDateCode +listener.activity.finishTimeCode, "yyyyMMddkkmm")) {
            listener.activity.startDateView.setText(listener.activity.finishDateView.getText().toString());
            listener.activity.startDateCode = listener.activity.finishDateCode;
        }
    }
}
