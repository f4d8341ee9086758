// Stand-in for SlideDateTimeListener of SlideDateTimePicker (com.github.jjobes.slidedatetimepicker),
// which no registry here serves: told the chosen date and time, or that the picker was cancelled.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
