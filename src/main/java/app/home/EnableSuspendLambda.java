/*
 * A coroutine block that sets the captured MutableState to true. It has no suspension point, so a
 * single call to invokeSuspend finishes the work.
 */
package app.home;

import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class EnableSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The state written when the block runs; this class only ever sets it to Boolean.TRUE.
     */
    public final MutableState $allow;

    public EnableSuspendLambda(MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.$allow = mutableState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The incoming value is ignored; the new instance shares the same state object.
        return new EnableSuspendLambda(this.$allow, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        EnableSuspendLambda lambda = (EnableSuspendLambda) create((CoroutineScope) scopeArg, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is discarded and Unit is returned. Because the body never
        // suspends, the state has already been set by the time invoke returns.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure; invoke passes Unit, so that path
        // does not fire from there.
        ResultKt.throwOnFailure(result);
        Boolean bool = Boolean.TRUE;
        this.$allow.setValue(bool);
        return Unit.INSTANCE;
    }
}
