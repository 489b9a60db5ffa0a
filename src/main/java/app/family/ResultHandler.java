/*
 * Serves two unrelated callbacks, each chosen by its constructor. Mode 0 handles a request result
 * made of a message and JSON data. Mode 1 is a restart callback that replays
 * HelpScreenKt.LabeledCheckbox with two strings, the checked flag, a third string and a change
 * callback.
 */
package app.family;

import app.invite.HelpScreenKt;

public final class ResultHandler implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final Object third;
    public final Object fourth;

    /**
     * flags is not stored; mode 1 always uses a fixed mask.
     */
    public ResultHandler(String first, String second, boolean flag, String third, kotlin.jvm.functions.Function1 fourth, int flags) {
        this.mode = 1;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Field reuse in mode 0: first is the action, second the busy state, third the message state
     * and fourth the counter.
     */
    public ResultHandler(boolean flag, kotlin.jvm.functions.Function0 action, androidx.compose.runtime.MutableState busyState, androidx.compose.runtime.MutableState messageState, androidx.compose.runtime.MutableIntState counter) {
        this.mode = 0;
        this.flag = flag;
        this.first = action;
        this.second = busyState;
        this.third = messageState;
        this.fourth = counter;
    }

    @Override
    public final Object invoke(Object value, Object extra) {
        switch (this.mode) {
            case 0:
                String message = (String) value;
                org.json.JSONObject data = (org.json.JSONObject) extra;
                ((androidx.compose.runtime.MutableState) this.second).setValue(Boolean.FALSE);
                ((androidx.compose.runtime.MutableState) this.third).setValue(message);
                // A null message counts as success. On a non-null message only the busy flag and
                // the stored message change.
                if (message == null) {
                    boolean flag = this.flag;
                    kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.first;
                    // With flag true the action runs. With flag false the counter goes up by one
                    // per success, so 2 becomes 3.
                    if (flag) {
                        action.invoke();
                    } else {
                        ((androidx.compose.runtime.MutableIntState) this.fourth).setIntValue(((androidx.compose.runtime.MutableIntState) this.fourth).getIntValue() + 1);
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                ((Integer) extra).getClass();
                // In mode 1 value is the Composer and extra the changed Integer. extra is
                // type-checked and then replaced by the fixed mask.
                HelpScreenKt.LabeledCheckbox((String) this.first, (String) this.second, this.flag, (String) this.third, (kotlin.jvm.functions.Function1) this.fourth, (androidx.compose.runtime.Composer) value, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(27649));
                return kotlin.Unit.INSTANCE;
        }
    }
}
