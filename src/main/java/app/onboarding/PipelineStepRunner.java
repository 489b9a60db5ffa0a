/*
 * Composable lambda that renders QuizHelpers.TalkQuestionScreen with the question, area, store,
 * index, four callbacks and a follow-on function all captured at construction. The Composer comes
 * from the first argument, and the second argument is unboxed but not used. The flags passed to
 * the screen come from the stored i.
 */
package app.onboarding;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.QuizHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PipelineStepRunner implements Function2 {
    public final Question question;
    public final Sphere2 area;
    public final QuizBank store;
    public final Integer index;
    public final Function0 onSuccess;
    public final Function0 onFailure;
    public final Function0 onCancel;
    public final Function0 onDone;
    public final Function2 next;
    public final int i;

    public PipelineStepRunner(Question question, Sphere2 area, QuizBank store, Integer index, Function0 onSuccess, Function0 onFailure, Function0 onCancel, Function0 onDone, Function2 next, int i) {
        this.question = question;
        this.area = area;
        this.store = store;
        this.index = index;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.onCancel = onCancel;
        this.onDone = onDone;
        this.next = next;
        this.i = i;
    }

    @Override
    public final Object invoke(Object value, Object value2) {
        Composer value3 = (Composer) value;
        ((Integer) value2).intValue();
        // Sets bit 0 of i before RecomposeScopeImplKt.updateChangedFlags; for example, i = 4 gives
        // 5.
        int composed = RecomposeScopeImplKt.updateChangedFlags(i | 1);
        QuizHelpers.INSTANCE.TalkQuestionScreen(question, area, store, index, onSuccess, onFailure, onCancel, onDone, next, value3, composed);
        return Unit.INSTANCE;
    }
}
