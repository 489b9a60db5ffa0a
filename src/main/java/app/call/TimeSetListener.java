/*
 * Ends the date-then-time flow by combining the stored date with the chosen hour and minute into a
 * LocalDateTime, which it writes to the shared state.
 */
package app.call;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.time.LocalDateTime;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final int $year;
    public final int $month;
    public final int $day;
    public final androidx.compose.runtime.MutableState $dateState$delegate;

    public TimeSetListener(int i, int i2, int i3, androidx.compose.runtime.MutableState mutableState) {
        this.$year = i;
        this.$month = i2;
        this.$day = i3;
        this.$dateState$delegate = mutableState;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int i, int i2) {
        // The picker month is zero-based, so 11 becomes December (12). Seconds are zero.
        LocalDateTime localDateTimeOf = LocalDateTime.of(this.$year, this.$month + 1, this.$day, i, i2);
        this.$dateState$delegate.setValue(localDateTimeOf);
    }
}
