/*
 * A zero-argument action that reports a Boolean state to callback. Kind 0 forces the state to
 * false and then passes false to callback. Every other kind reads the state and passes SceneOn
 * when it is true or SceneOff when it is false, without changing the state.
 */
package app.family2;

import app.onboarding.SceneItem;
import app.onboarding.SceneOff;
import app.onboarding.SceneOn;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ToggleFlagAction implements Function0 {
    public final Function1 callback;

    public final MutableState state;

    public final int kind;

    public ToggleFlagAction(Function1 callback, MutableState state, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Boolean value = Boolean.FALSE;
                // The state is written before callback runs, so callback already sees false
                // stored.
                this.state.setValue(value);
                this.callback.invoke(value);
                break;
            }
            case 1: {
                // A null state value fails on unboxing before callback is called.
                SceneItem item = ((Boolean) this.state.getValue()).booleanValue() ? SceneOn.INSTANCE : SceneOff.INSTANCE;
                this.callback.invoke(item);
                break;
            }
            default: {
                SceneItem item = ((Boolean) this.state.getValue()).booleanValue() ? SceneOn.INSTANCE : SceneOff.INSTANCE;
                this.callback.invoke(item);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
