/*
 * A submit handler for a form. It trims the text state and refuses an empty entry when text is
 * required. Otherwise it starts a TeamVibeTask through executeAsync and handles the outcome with
 * an ActivityClickListener of kind 2. The selection, loading and result states are not touched
 * here; they are passed into the task.
 */
package app.family2;

import app.connect.MyVibe;
import app.ui.LocalizedStrings;
import app.call.TeamVibeTask;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ValidateAndSubmitAction implements Function0 {
    /**
     * This value is only passed through to TeamVibeTask; the empty-text check uses requiresText
     * alone.
     */
    public final boolean allowEmpty;

    public final MutableState errorState;

    public final MyVibe eventSink;

    public final MutableState loadingState;

    public final Function0 onFailure;

    public final Function0 onSuccess;

    public final MutableState resultState;

    public final boolean requiresText;

    public final MutableState selectedState;

    public final String teamId;

    public final MutableState textState;

    public ValidateAndSubmitAction(boolean requiresText, MutableState textState, MutableState errorState, String teamId, MyVibe eventSink, boolean allowEmpty, MutableState selectedState, MutableState loadingState, MutableState resultState, Function0 onSuccess, Function0 onFailure) {
        this.requiresText = requiresText;
        this.textState = textState;
        this.errorState = errorState;
        this.teamId = teamId;
        this.eventSink = eventSink;
        this.allowEmpty = allowEmpty;
        this.selectedState = selectedState;
        this.loadingState = loadingState;
        this.resultState = resultState;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final Object invoke() {
        int stability = VibeScreens.stability;
        // The state must hold a non-null String. For example, "  hi " becomes "hi", and that
        // trimmed text is what the task receives.
        String text = kotlin.text.StringsKt.trim((String) this.textState.getValue()).toString();
        boolean requiresText = this.requiresText;
        MutableState errorState = this.errorState;
        // When text is required and the kotlin.text.StringsKt.trim result is empty, only the error message is set and
        // no request is sent. An earlier error is not cleared on the other path.
        if (requiresText && text.length() == 0) {
            errorState.setValue(LocalizedStrings.getLocalizedString("Напишите пару слов — зачем"));
        } else {
            // When requiresText is false, an empty string is sent on as is.
            DalnetorApi.executeAsync(
                    new TeamVibeTask(this.teamId, this.eventSink, text, this.allowEmpty, this.selectedState, this.loadingState, this.resultState),
                    new ActivityClickListener(this.onSuccess, this.onFailure, errorState, 2));
        }

        return Unit.INSTANCE;
    }
}
