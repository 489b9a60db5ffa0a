/*
 * Callback that takes a selected index, resets the search and loading states, and then hands every
 * captured value to VibeWebSupport.applyStepResult. The eleven captured values pass straight
 * through; this class only updates three states first. The MutableState objects are references, so
 * these writes are seen by everything holding the same states.
 */
package app.onboarding;

import app.ui.VibeWebSupport;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ResetFormAction implements Function1 {
    public final MutableState indexState;
    public final MutableState searchState;
    public final MutableState loadingState;
    public final Question form;
    public final androidx.compose.runtime.snapshots.SnapshotStateList items;
    public final MutableState sortState;
    public final Function0 onSave;
    public final MutableState errorState;
    public final androidx.compose.runtime.snapshots.SnapshotStateList options;
    public final QuizBank source;
    public final String key;

    /**
     * The parameter order differs from applyStepResult's, and the fields are reordered in invoke.
     */
    public ResetFormAction(QuizBank source,
                           Question form,
                           MutableState indexState,
                           MutableState searchState,
                           MutableState loadingState,
                           MutableState sortState,
                           MutableState errorState,
                           Function0 onSave,
                           androidx.compose.runtime.snapshots.SnapshotStateList items,
                           androidx.compose.runtime.snapshots.SnapshotStateList options,
                           String key) {
        this.indexState = indexState;
        this.searchState = searchState;
        this.loadingState = loadingState;
        this.form = form;
        this.items = items;
        this.sortState = sortState;
        this.onSave = onSave;
        this.errorState = errorState;
        this.options = options;
        this.source = source;
        this.key = key;
    }

    @Override public Object invoke(Object obj) {
        // The argument must be an Integer or null; any other type throws ClassCastException, and
        // null is stored as is.
        Integer index = (Integer) obj;
        MutableState indexState = this.indexState;
        indexState.setValue(index);
        MutableState searchState = this.searchState;
        // The search is cleared to an empty string, not null.
        searchState.setValue("");
        MutableState loadingState = this.loadingState;
        VibeWebSupport.setFlag(loadingState, false);
        // Called last, once the index, search and loading states hold their new values.
        // searchState comes before indexState here, the reverse of the constructor order.
        VibeWebSupport.applyStepResult(source, form, searchState, indexState,
                loadingState, sortState, errorState, onSave, items, options, key);
        return Unit.INSTANCE;
    }
}
