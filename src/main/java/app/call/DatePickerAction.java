/*
 * Starts either the date-and-time selection flow or a signed-in follow-up on shared date state,
 * chosen by mode. In mode 0 the chain runs DatePickerDialog, then DateSetListener, which opens a
 * TimePickerDialog whose TimeSetListener writes the combined LocalDateTime back into the same
 * state. All three types therefore share one MutableState, and it must already hold a
 * LocalDateTime before the first dialog opens.
 */
package app.call;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import app.shop.StateUpdater;
import app.shop.StateUpdater;
import it.dalnetor.app.DalnetorAccount;

import java.time.LocalDateTime;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

/**
 * Mode 0 opens a date picker seeded from $dateState$delegate. Modes 1, 2 and any other value hand
 * the holder to a callback through DalnetorAccount.whenSignedIn; in those modes it need not hold a
 * LocalDateTime.
 */
public final class DatePickerAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final Context $context;
    public final MutableState $dateState$delegate;

    public DatePickerAction(int i, MutableState mutableState, Context context) {
        this.mode = i;
        this.$context = context;
        this.$dateState$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                DateSetListener dateSetListener = new DateSetListener(this.$context, this.$dateState$delegate);
                int i = ErrandScreensKt.errandDefaultIndex;
                MutableState mutableState = this.$dateState$delegate;
                int year = ((LocalDateTime) mutableState.getValue()).getYear();
                MutableState mutableState2 = this.$dateState$delegate;
                // LocalDateTime counts months 1 to 12 while DatePickerDialog counts them 0 to 11,
                // so March (3) is passed as 2. TimeSetListener adds the 1 back.
                int monthValue = ((LocalDateTime) mutableState2.getValue()).getMonthValue() - 1;
                MutableState mutableState3 = this.$dateState$delegate;
                DatePickerDialog datePickerDialog = new DatePickerDialog(this.$context, dateSetListener, year, monthValue, ((LocalDateTime) mutableState3.getValue()).getDayOfMonth());
                DatePicker datePicker = datePickerDialog.getDatePicker();
                // The minimum is the current instant, so days before today cannot be picked in the
                // dialog.
                datePicker.setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
                return Unit.INSTANCE;
            case 1:
                DalnetorAccount instance = DalnetorAccount.INSTANCE;
                // The three non-picker modes differ only in the number given to StateUpdater: 4
                // here, 23 in mode 2 and 17 for every other mode.
                DalnetorAccount.whenSignedIn(this.$context, new StateUpdater(this.$dateState$delegate, 4));
                return Unit.INSTANCE;
            case 2:
                DalnetorAccount instance2 = DalnetorAccount.INSTANCE;
                DalnetorAccount.whenSignedIn(this.$context, new StateUpdater(this.$dateState$delegate, 23));
                return Unit.INSTANCE;
            default:
                DalnetorAccount instance3 = DalnetorAccount.INSTANCE;
                DalnetorAccount.whenSignedIn(this.$context, new StateUpdater(this.$dateState$delegate, 17));
                return Unit.INSTANCE;
        }
    }
}
