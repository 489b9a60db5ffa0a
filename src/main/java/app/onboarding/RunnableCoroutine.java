/*
 * Coroutine wrapper that runs one captured Function0 inside a coroutine scope. create passes the
 * same block to each new instance, so every launch runs that one function. The block's return
 * value is dropped, and the coroutine always completes with Unit.
 */
package app.onboarding;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RunnableCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Shared by every instance create makes from this one.
     */
    public final Function0 block;

    public RunnableCoroutine(Function0 block, Continuation $completion) {
        super(2, $completion);
        this.block = block;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new RunnableCoroutine(block, $completion);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((RunnableCoroutine) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        // Runs synchronously on whatever dispatcher launched the coroutine; there is no
        // suspension, and an exception thrown by the block ends the coroutine with that exception.
        block.invoke();
        return Unit.INSTANCE;
    }
}
