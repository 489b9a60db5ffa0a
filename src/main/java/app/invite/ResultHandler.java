package app.invite;

import app.home.AppStateHolders;
import app.ui2.AppMode;
import app.ui.ErrorFormatter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Handles the outcome of a background call. It ends the busy state and then reports success or an
 * error.
 */
public final class ResultHandler implements Function1 {
    public final int kind;
    public final androidx.compose.runtime.MutableState busy;
    public final Function0 onSuccess;
    public final androidx.compose.runtime.MutableState error;

    public ResultHandler(androidx.compose.runtime.MutableState busy, Function0 onSuccess, androidx.compose.runtime.MutableState error, int kind) {
        this.kind = kind;
        this.busy = busy;
        this.onSuccess = onSuccess;
        this.error = error;
    }

    @Override
    public final Object invoke(Object resultArg) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        androidx.compose.runtime.MutableState error = this.error;
        Function0 onSuccess = this.onSuccess;
        androidx.compose.runtime.MutableState busy = this.busy;
        Object result = resultArg;
        switch (kind) {
            case 0:
                {
                    // Busy is cleared first, whatever the outcome.
                    busy.setValue(Boolean.FALSE);
                    Object value = ResultBox.unbox(result);
                    if (!(value instanceof kotlin.Result.Failure)) {
                        androidx.compose.runtime.MutableState currentScreen = AppStateHolders.screenState;
                        // Kind 0 goes to Home before onSuccess runs, so onSuccess runs after the
                        // screen has changed.
                        AppStateHolders.setScreen(AppMode.Home);
                        onSuccess.invoke();
                    }
                    // The success and failure checks are separate. On success, a previous error
                    // message is left as it was.
                    Throwable failure = ResultBox.errorOf(value);
                    if (failure != null) {
                        // The raw message may be null, and it is stored as it is.
                        error.setValue(failure.getMessage());
                    }
                    return unit;
                }
            default:
                {
                    busy.setValue(Boolean.FALSE);
                    Object value = ResultBox.unbox(result);
                    if (!(value instanceof kotlin.Result.Failure)) {
                        onSuccess.invoke();
                    }
                    Throwable failure = ResultBox.errorOf(value);
                    if (failure != null) {
                        // Kind 1 maps the throwable through toErrorMessage instead of using its
                        // raw message.
                        error.setValue(ErrorFormatter.describe(failure));
                    }
                    return unit;
                }
        }
    }
}
