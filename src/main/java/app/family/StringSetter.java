/*
 * Result callback that writes the received message string into target, whatever the mode. Every
 * case, including the default, performs the same setValue, and a null message is stored as null.
 */
package app.family;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.json.JSONObject;

public final class StringSetter implements Function2 {
    public final int mode;
    public final MutableState target;

    public StringSetter(MutableState target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object messageArg, Object dataArg) {
        int mode = this.mode;
        // Both casts run before the switch. A non-String first argument or a non-JSONObject second
        // argument throws before target changes; the data itself is never read.
        String message = (String) messageArg;
        JSONObject data = (JSONObject) dataArg;
        switch (mode) {
            case 0:

                this.target.setValue(message);
                return Unit.INSTANCE;
            case 1:

                this.target.setValue(message);
                return Unit.INSTANCE;
            case 2:

                this.target.setValue(message);
                return Unit.INSTANCE;
            case 3:

                this.target.setValue(message);
                return Unit.INSTANCE;
            case 4:

                this.target.setValue(message);
                return Unit.INSTANCE;
            case 5:

                this.target.setValue(message);
                return Unit.INSTANCE;
            default:

                this.target.setValue(message);
                return Unit.INSTANCE;
        }
    }
}
