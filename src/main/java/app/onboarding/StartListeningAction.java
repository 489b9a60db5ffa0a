/*
 * Composable lambda that renders IntroScreens.ScaffoldScreen with the voice session, question,
 * area, store, index and five callbacks captured at construction. The Composer is taken from the
 * first argument; the second argument is unboxed but not used. The screen always gets flags from
 * RecomposeScopeImplKt.updateChangedFlags(1).
 */
package app.onboarding;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.IntroScreens;

import app.lira.VoiceSession;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StartListeningAction implements Function2 {
    public final VoiceSession session;
    public final Question question;
    public final Sphere2 area;
    public final QuizBank store;
    public final Integer index;
    public final Function0 onStart;
    public final Function0 onStop;
    public final Function0 onCancel;
    public final Function0 onNext;
    public final kotlin.jvm.functions.Function1 onError;

    public StartListeningAction(VoiceSession session, Question question, Sphere2 area, QuizBank store, Integer index, Function0 onStart, Function0 onStop, Function0 onCancel, Function0 onNext, kotlin.jvm.functions.Function1 onError, int i) {
        this.session = session;
        this.question = question;
        this.area = area;
        this.store = store;
        this.index = index;
        this.onStart = onStart;
        this.onStop = onStop;
        this.onCancel = onCancel;
        this.onNext = onNext;
        this.onError = onError;
    }

    @Override
    public final Object invoke(Object value, Object value2) {
        Composer value3 = (Composer) value;
        ((Integer) value2).intValue();
        // Always passes 1 into updateChangedFlags, so the flags do not depend on how the lambda
        // was built.
        int composed = RecomposeScopeImplKt.updateChangedFlags(1);
        IntroScreens.ScaffoldScreen(session, question, area, store, index, onStart, onStop, onCancel, onNext, onError, value3, composed);
        return Unit.INSTANCE;
    }
}
