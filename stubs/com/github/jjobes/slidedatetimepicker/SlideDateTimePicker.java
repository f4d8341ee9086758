// Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker), which no registry here serves:
// the platform's date dialog followed by its time dialog, in place of the library's sliding tabs.
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

/**
 * show passes this picker to a PickerFragment, whose date dialog opens the time dialog once a date
 * is set. The listener gets the combined date with seconds and milliseconds zeroed, or
 * onDateTimeCancel when either dialog is cancelled.
 */
public class SlideDateTimePicker {
    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final Date minDate;
    private final boolean is24HourTime;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDate = builder.initialDate != null ? builder.initialDate : new Date();
        minDate = builder.minDate;
        is24HourTime = builder.is24HourTime;
    }

    public void show() {
        PickerFragment fragment = new PickerFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, "SlideDateTimePicker");
    }

    /** Holds the date dialog; the time dialog follows once a date is set. */
    public static class PickerFragment extends DialogFragment {
        SlideDateTimePicker picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar cal = Calendar.getInstance();
            cal.setTime(picker.initialDate);
            DatePickerDialog dialog = new DatePickerDialog(requireActivity(), (view, year, month, day) -> {
                cal.set(year, month, day);
                TimePickerDialog time = new TimePickerDialog(requireActivity(), (v, hour, minute) -> {
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    picker.listener.onDateTimeSet(cal.getTime());
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), picker.is24HourTime);
                time.setOnCancelListener(d -> picker.listener.onDateTimeCancel());
                time.show();
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            if (picker.minDate != null) {
                dialog.getDatePicker().setMinDate(picker.minDate.getTime());
            }
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            picker.listener.onDateTimeCancel();
        }
    }

    /**
     * Only the listener, start date, minimum date and 24-hour flag are kept, where the library's
     * Builder also takes a maximum date, a theme and an indicator color.
     */
    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private Date minDate;
        private boolean is24HourTime;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }
}
