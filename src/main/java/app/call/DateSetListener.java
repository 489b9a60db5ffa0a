/*
 * Handles the date chosen in the picker by opening a 24-hour TimePickerDialog, seeded with the
 * hour and minute already held in the shared state. It then passes the chosen year, month and day
 * on to TimeSetListener, which writes the final value.
 */
package app.call;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.time.LocalDateTime;
import androidx.compose.runtime.MutableState;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Context $context;
    public final MutableState $dateState$delegate;

    public DateSetListener(Context context, MutableState mutableState) {
        this.$context = context;
        this.$dateState$delegate = mutableState;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        int i4 = ErrandScreensKt.errandDefaultIndex;
        MutableState mutableState = this.$dateState$delegate;
        // The month i2 is still zero-based here; the conversion to 1 to 12 happens only in
        // TimeSetListener.
        TimeSetListener timeSetListener = new TimeSetListener(i, i2, i3, mutableState);
        MutableState mutableState2 = this.$dateState$delegate;
        int hour = ((LocalDateTime) mutableState2.getValue()).getHour();
        MutableState mutableState3 = this.$dateState$delegate;
        new TimePickerDialog(this.$context, timeSetListener, hour, ((LocalDateTime) mutableState3.getValue()).getMinute(), true).show();
    }
}
