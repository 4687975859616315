/*
 * Turns a time picker's hour and minute into one minutes-since-midnight Integer for a Function1
 * callback, so 22:30 becomes 1350.
 */
package app.admin.internal;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import kotlin.jvm.functions.Function1;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final Function1 callback;

    public TimeSetListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        Integer totalMinutes = hour * 60 + minute;
        callback.invoke(totalMinutes);
    }
}
