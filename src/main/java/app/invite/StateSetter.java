package app.invite;

import app.lira.AttachmentUiKt;
import app.ui.ErrandCallScreens;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.concurrent.ExecutorService;

// Each kind applies one fixed update to the captured state.
public final class StateSetter implements Function0 {
    public final int kind;
    public final androidx.compose.runtime.MutableState state;

    public StateSetter(androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        androidx.compose.runtime.MutableState state = this.state;
        // Several kinds make the same update. Any kind above 28 falls to the default and sets
        // FALSE.
        switch (kind) {
            case 0:
                // Resets to an empty string, not null. Readers that expect a String stay safe.
                state.setValue("");
                return unit;
            case 1:
                state.setValue(Boolean.TRUE);
                return unit;
            case 2:
                state.setValue(Boolean.FALSE);
                return unit;
            case 3:
                // The state must already hold a non-null Boolean. Null fails on unboxing and
                // leaves the state unchanged.
                state.setValue(!(Boolean) state.getValue());
                return unit;
            case 4:
                state.setValue(Boolean.FALSE);
                return unit;
            case 5:
                state.setValue(Boolean.FALSE);
                return unit;
            case 6:
                {
                    ExecutorService executor = HelpScreenKt.getBackgroundExecutor();
                    state.setValue(null);
                    return unit;
                }
            case 7:
                {
                    ExecutorService executor = HelpScreenKt.getBackgroundExecutor();
                    state.setValue(Boolean.TRUE);
                    return unit;
                }
            case 8:
                state.setValue(Boolean.FALSE);
                return unit;
            case 9:
                {
                    ExecutorService executor = HelpScreenKt.getBackgroundExecutor();
                    state.setValue(Boolean.FALSE);
                    return unit;
                }
            case 10:
                AttachmentUiKt.setFlag(state, true);
                return unit;
            case 11:
                state.setValue(Boolean.TRUE);
                return unit;
            case 12:
                state.setValue(Boolean.TRUE);
                return unit;
            case 13:
                AttachmentUiKt.setFlag(state, true);
                return unit;
            case 14:
                state.setValue(Boolean.FALSE);
                return unit;
            case 15:
                AttachmentUiKt.setFlag(state, false);
                return unit;
            case 16:
                AttachmentUiKt.setFlag(state, false);
                return unit;
            case 17:
                state.setValue(null);
                return unit;
            case 18:
                state.setValue(null);
                return unit;
            case 19:
                // The state must hold a List, or the cast throws before anything is written.
                state.setValue(kotlin.collections.CollectionsKt.dropLast((List) state.getValue(), 1));
                return unit;
            case 20:
                state.setValue(null);
                return unit;
            case 21:
                state.setValue(Boolean.TRUE);
                return unit;
            case 22:
                state.setValue(Boolean.FALSE);
                return unit;
            case 23:
                // The state must hold a List here too. This kind does the same thing as kind 19.
                state.setValue(kotlin.collections.CollectionsKt.dropLast((List) state.getValue(), 1));
                return unit;
            case 24:
                {
                    state.setValue(Boolean.FALSE);
                    return unit;
                }
            case 25:
                state.setValue(Boolean.FALSE);
                return unit;
            case 26:
                state.setValue(null);
                return unit;
            case 27:
                state.setValue(Boolean.FALSE);
                return unit;
            case 28:
                state.setValue(null);
                return unit;
            default:
                state.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
