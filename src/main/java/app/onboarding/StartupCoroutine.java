/*
 * Coroutine step that calls StepFollowupScheduler.INSTANCE.reconcileState once and completes with
 * Unit. create ignores its value argument and returns a new instance each time, so each launch
 * makes exactly one call.
 */
package app.onboarding;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class StartupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public StartupCoroutine(int arity, Continuation $completion) {
        super(arity, $completion);
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new StartupCoroutine(2, $completion);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((StartupCoroutine) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume throws here, so reconcileState is not called.
        kotlin.ResultKt.throwOnFailure($result);
        // Runs without suspending, on whatever dispatcher the coroutine uses; any exception
        // propagates and ends the coroutine.
        StepFollowupScheduler.INSTANCE.reconcileState();
        return Unit.INSTANCE;
    }
}
