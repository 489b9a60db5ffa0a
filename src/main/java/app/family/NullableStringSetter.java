/*
 * Result callback that stores the message it receives in target and runs onNull when that message
 * is null. Both mode branches do the same thing; the second argument is cast to JSONObject but not
 * read.
 */
package app.family;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import org.json.JSONObject;

public final class NullableStringSetter implements Function2 {
    public final int mode;
    public final Function0 onNull;
    public final MutableState target;

    public NullableStringSetter(Function0 onNull, MutableState target, int mode) {
        this.mode = mode;
        this.onNull = onNull;
        this.target = target;
    }

    @Override
    public final Object invoke(Object messageArg, Object dataArg) {
        switch (this.mode) {
            case 0:
                String message = (String) messageArg;
                JSONObject data = (JSONObject) dataArg;
                // target is set before onNull runs, so onNull sees the null already stored.
                this.target.setValue(message);
                if (message == null) {
                    this.onNull.invoke();
                }
                return Unit.INSTANCE;
            default:
                String defaultMessage = (String) messageArg;
                JSONObject defaultData = (JSONObject) dataArg;
                this.target.setValue(defaultMessage);
                if (defaultMessage == null) {
                    this.onNull.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
