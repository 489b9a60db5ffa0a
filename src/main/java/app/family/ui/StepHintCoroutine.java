/*
 * Coroutine body that maps a work-stage key to a localized hint and publishes it only when it
 * differs from the hint already held. create copies the stage key, the callback and the hint
 * MutableState into a new instance. invoke runs that instance's invokeSuspend once with Unit and
 * returns Unit whatever the body yields. The body makes no suspending call, so one invocation does
 * all the work and never returns COROUTINE_SUSPENDED.
 */
package app.family.ui;

import kotlin.ResultKt;

public final class StepHintCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState ceremonyState;
    public final kotlin.jvm.functions.Function0 clock;
    public final String step;

    public StepHintCoroutine(String step, kotlin.jvm.functions.Function0 clock, androidx.compose.runtime.MutableState hintState,
                             kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.step = step;
        this.clock = clock;
        this.ceremonyState = hintState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        StepHintCoroutine copy = new StepHintCoroutine(step, clock, ceremonyState, continuation);
        return copy;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) arg2;
        StepHintCoroutine coroutine = (StepHintCoroutine) create(arg1, continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String hint;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the body was started with a failed result, so no hint is set in that case.
        ResultKt.throwOnFailure(result);
        int n = app.family2.VibeScreens.stability;
        String current = step;
        // Подпись к текущему этапу работы.
        if (current != null) {
            // The null check must come first because a switch on a null String throws
            // NullPointerException. Matching is exact and case-sensitive: only draft, plan, check,
            // changes, review and fix give a hint, so "Plan" or an unknown key yields null.
            switch (current) {
                case "draft":
                    hint = app.ui.LocalizedStrings.getLocalizedString("Лира пишет сам прототип — это самая долгая часть");
                    break;
                case "plan":
                    hint = app.ui.LocalizedStrings.getLocalizedString("Лира набрасывает план: экраны, данные, кто что делает");
                    break;
                case "check":
                    hint = app.ui.LocalizedStrings.getLocalizedString("Лира проверяет, что всё открывается и нажимается");
                    break;
                case "changes":
                    hint = app.ui.LocalizedStrings.getLocalizedString("Лира сверяет, что поменялось, с вашими заметками");
                    break;
                case "review":
                    hint = app.ui.LocalizedStrings.getLocalizedString("Лира смотрит на результат вторым, придирчивым взглядом");
                    break;
                case "fix":
                    hint = app.ui.LocalizedStrings.getLocalizedString("Лира нашла шероховатость и чинит её");
                    break;
                default:
                    hint = null;
                    break;
            }
        } else {
            hint = null;
        }
        // A null hint leaves both the state and the callback untouched, so the previous hint stays
        // in the state after an unknown or null stage.
        if (hint != null) {
            String old = (String) ceremonyState.getValue();
            // The callback fires only when the stored text really changes. Running the body twice
            // for plan sets the text and calls clock once; the second run finds the same string
            // and does nothing.
            if (!hint.equals(old)) {
                ceremonyState.setValue(hint);
                clock.invoke();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
