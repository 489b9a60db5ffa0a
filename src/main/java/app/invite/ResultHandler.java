package app.invite;

import app.nav.Navigator;
import app.screens.Screen;
import app.ui.FamilyVibeComponents;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Handles the outcome of a background call. It ends the busy state and then reports success or an
 * error.
 */
public final class ResultHandler implements Function1 {
    public final int kind;
    public final Y.Y_2 busy;
    public final Function0 onSuccess;
    public final Y.Y_2 error;

    public ResultHandler(Y.Y_2 busy, Function0 onSuccess, Y.Y_2 error, int kind) {
        this.kind = kind;
        this.busy = busy;
        this.onSuccess = onSuccess;
        this.error = error;
    }

    @Override
    public final Object invoke(Object resultArg) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Y.Y_2 error = this.error;
        Function0 onSuccess = this.onSuccess;
        Y.Y_2 busy = this.busy;
        T5.k result = (T5.k) resultArg;
        switch (kind) {
            case 0:
                {
                    // Busy is cleared first, whatever the outcome.
                    busy.setValue(Boolean.FALSE);
                    Object value = result.n;
                    if (!(value instanceof T5.j)) {
                        Y.g0_2 currentScreen = Navigator.currentScreen;
                        // Kind 0 goes to Home before onSuccess runs, so onSuccess runs after the
                        // screen has changed.
                        Navigator.navigate(Screen.Home);
                        onSuccess.invoke();
                    }
                    // The success and failure checks are separate. On success, a previous error
                    // message is left as it was.
                    Throwable failure = T5.k.a(value);
                    if (failure != null) {
                        // The raw message may be null, and it is stored as it is.
                        error.setValue(failure.getMessage());
                    }
                    return unit;
                }
            default:
                {
                    busy.setValue(Boolean.FALSE);
                    Object value = result.n;
                    if (!(value instanceof T5.j)) {
                        onSuccess.invoke();
                    }
                    Throwable failure = T5.k.a(value);
                    if (failure != null) {
                        // Kind 1 maps the throwable through toErrorMessage instead of using its
                        // raw message.
                        error.setValue(FamilyVibeComponents.toErrorMessage(failure));
                    }
                    return unit;
                }
        }
    }
}
