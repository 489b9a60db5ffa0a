/*
 * Handles the outcome of a request. ResultBox unboxes the kotlin.Result; when the outcome is not a
 * failure, onSuccess and then onFinally run, and when errorOf finds a Throwable, errorState is
 * set. Kind 0 clears loading inside each branch and stores the raw exception message. Kinds 1 and
 * 2 clear loading first and store localized text: kind 1 includes the exception message, while
 * kind 2 shows a fixed text.
 */
package app.family2;

import app.ui.LocalizedStrings;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Handles a kotlin.Result result. The kinds differ in when loading is cleared and in what error text is
 * shown.
 */
public final class RequestResultHandler implements Function1 {
    public final MutableState errorState;

    public final int kind;

    public final MutableState loadingState;

    public final Function0 onFinally;

    public final Function0 onSuccess;

    public RequestResultHandler(MutableState loadingState, Function0 onSuccess, Function0 onFinally, MutableState errorState, int kind) {
        this.kind = kind;
        this.loadingState = loadingState;
        this.onSuccess = onSuccess;
        this.onFinally = onFinally;
        this.errorState = errorState;
    }

    /**
     * This four-argument form always gives kind 0, and its parameter order differs from the
     * five-argument constructor, so the two are not interchangeable at call sites.
     */
    public RequestResultHandler(Function0 onSuccess, Function0 onFinally, MutableState loadingState, MutableState errorState) {
        this.kind = 0;
        this.onSuccess = onSuccess;
        this.onFinally = onFinally;
        this.loadingState = loadingState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        MutableState errorState = this.errorState;
        Function0 onFinally = this.onFinally;
        Function0 onSuccess = this.onSuccess;
        MutableState loadingState = this.loadingState;
        kotlin.Result result = (kotlin.Result) value;
        switch (kind) {
            case 0: {
                Object outcome = app.invite.ResultBox.unbox(result);
                // When the outcome is not a kotlin.Result.Failure, onSuccess runs before onFinally.
                if (!(outcome instanceof kotlin.Result.Failure)) {
                    int stability = VibeScreens.stability;
                    loadingState.setValue(Boolean.FALSE);
                    onSuccess.invoke();
                    onFinally.invoke();
                }
                Throwable error = app.invite.ResultBox.errorOf(outcome);
                if (error != null) {
                    // getMessage may return null, and kind 0 stores that value as is, so
                    // errorState can receive null.
                    String message = error.getMessage();
                    int stability = VibeScreens.stability;
                    errorState.setValue(message);
                    loadingState.setValue(Boolean.FALSE);
                }
                return unit;
            }
            case 1: {
                // Loading is cleared before the outcome is inspected, so it is already false if
                // onSuccess or onFinally throws.
                loadingState.setValue(Boolean.FALSE);
                Object outcome = app.invite.ResultBox.unbox(result);
                if (!(outcome instanceof kotlin.Result.Failure)) {
                    onSuccess.invoke();
                    onFinally.invoke();
                }
                Throwable error = app.invite.ResultBox.errorOf(outcome);
                if (error != null) {
                    String message = error.getMessage();
                    // A null message becomes an empty string before it fills the {0} placeholder.
                    errorState.setValue(LocalizedStrings.getLocalizedString("Не удалилось: {0}",
                            message == null ? "" : message));
                }
                return unit;
            }
            // Any kind other than 0 and 1 lands here; the exception itself is dropped and only the
            // fixed localized text is shown.
            default: {
                loadingState.setValue(Boolean.FALSE);
                Object outcome = app.invite.ResultBox.unbox(result);
                if (!(outcome instanceof kotlin.Result.Failure)) {
                    onSuccess.invoke();
                    onFinally.invoke();
                }
                if (app.invite.ResultBox.errorOf(outcome) != null) {
                    errorState.setValue(LocalizedStrings.getLocalizedString("Нет связи — приложение не удалено. Попробуйте ещё раз."));
                }
                return unit;
            }
        }
    }
}
