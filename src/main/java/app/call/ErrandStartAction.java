/*
 * Runs one of two captured button actions. Mode 0 applies a picked address hint: it sets loading
 * to U5.w_2.n, clears the error, and writes the hint's display title into the from or to text
 * depending on direction. It then hands an AddressLookup to r6.x_2.q and may call FocusManager.a.
 * Mode 1 reads the current text in loadingState and passes it, along with every other captured
 * object, to QuizHelpers.submitAnswer.
 */
package app.call;

import app.onboarding.OnbState;
import app.onboarding.Question;
import app.onboarding.QuizBank;
import app.onboarding.Sphere2;
import app.onboarding.model.ClickListener;
import app.ui.QuizHelpers;

public final class ErrandStartAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    /**
     * Typed Object because mode 0 stores an AddressHint and mode 1 a ClickListener; direction,
     * scope, keyboard and source likewise change type with the mode.
     */
    public final Object action;
    public final Object direction;
    public final Object scope;
    public final Object keyboard;
    /**
     * Set to U5.w_2.n in mode 0; in mode 1 its value is read as a String and also passed to
     * submitAnswer as a state.
     */
    public final androidx.compose.runtime.MutableState loadingState;
    public final androidx.compose.runtime.MutableState errorState;
    public final androidx.compose.runtime.MutableState fromText;
    public final androidx.compose.runtime.MutableState toText;
    public final Object source;
    public final androidx.compose.runtime.MutableState nearbyState;
    /**
     * Holds a MutableIntState in mode 1, which invoke casts back.
     */
    public final androidx.compose.runtime.MutableState resultState;

    public ErrandStartAction(AddressHint action, Field2 direction, kotlinx.coroutines.CoroutineScope scope, androidx.compose.ui.focus.FocusManager keyboard, androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableState errorState, androidx.compose.runtime.MutableState fromText, androidx.compose.runtime.MutableState toText, NearbyProvider source, androidx.compose.runtime.MutableState nearbyState, androidx.compose.runtime.MutableState resultState) {
        mode = 0;
        this.action = action;
        this.direction = direction;
        this.scope = scope;
        this.keyboard = keyboard;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.fromText = fromText;
        this.toText = toText;
        this.source = source;
        this.nearbyState = nearbyState;
        this.resultState = resultState;
    }


    /**
     * Mode 1; the parameter order differs from the field order, and resultState must be a
     * MutableIntState.
     */
    public ErrandStartAction(androidx.compose.runtime.MutableState loadingState, ClickListener action, Question direction, Sphere2 scope, OnbState keyboard, androidx.compose.runtime.MutableIntState resultState, androidx.compose.runtime.MutableState errorState, androidx.compose.runtime.MutableState fromText, androidx.compose.runtime.MutableState toText, androidx.compose.runtime.MutableState nearbyState, QuizBank source) {
        mode = 1;
        this.loadingState = loadingState;
        this.action = action;
        this.direction = direction;
        this.scope = scope;
        this.keyboard = keyboard;
        this.resultState = resultState;
        this.errorState = errorState;
        this.fromText = fromText;
        this.toText = toText;
        this.nearbyState = nearbyState;
        this.source = source;
    }
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                AddressHint action = (AddressHint) this.action;
                Field2 direction = (Field2) this.direction;
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
                androidx.compose.ui.focus.FocusManager keyboard = (androidx.compose.ui.focus.FocusManager) this.keyboard;
                NearbyProvider source = (NearbyProvider) this.source;

                // Loading and error are reset before the lookup is handed off.
                loadingState.setValue(U5.w_2.n);
                errorState.setValue(null);

                androidx.compose.runtime.MutableState to = toText;
                // Only Field2.From writes the from text; every other direction writes the to text.
                if (direction == Field2.From) {
                    String title = action.displayTitle();
                    fromText.setValue(title);
                } else {
                    to.setValue(action.displayTitle());
                }

                // AddressLookup gets the hint, provider and direction, and shares the nearby and
                // result states with this action.
                r6.x_2.q(scope, null, new AddressLookup(action, source, direction,
                        this.nearbyState, this.resultState, null), 3);

                // the "to" text is checked even when the "from" text was just filled
                if (direction == Field2.To || ((String) to.getValue()).length() > 0) {
                    // Reached for a to pick, or for a from pick when the to text is non-empty; for
                    // example, filling from while to is empty skips the call. to must hold a
                    // non-null String here for the length check to work.
                    androidx.compose.ui.focus.FocusManager.a(keyboard);
                }
                return kotlin.Unit.INSTANCE;
            }
            default:{

                ClickListener action = (ClickListener) this.action;
                Question direction = (Question) this.direction;
                Sphere2 scope = (Sphere2) this.scope;
                OnbState keyboard = (OnbState) this.keyboard;
                androidx.compose.runtime.MutableIntState resultState = (androidx.compose.runtime.MutableIntState) this.resultState;
                QuizBank source = (QuizBank) this.source;

                androidx.compose.runtime.MutableState loading = this.loadingState;
                // The current text is read once and passed as the last argument, in addition to
                // the loading state itself.
                String value = (String) loading.getValue();
                QuizHelpers.submitAnswer(action, direction, scope, keyboard, resultState, loading,
                        errorState, fromText, toText, nearbyState, source, value);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
