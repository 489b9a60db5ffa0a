/*
 * A coroutine block whose result is whatever LifeMapSync.load() returns. invoke builds a fresh
 * instance bound to the given continuation and hands that result straight back to the caller.
 */
package app.home;

import kotlin.ResultKt;
import app.onboarding.LifeMapSync;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class InitSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    public InitSuspendLambda(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Always built with arity 2, whatever arity this instance was created with; the value
        // argument is not kept.
        return new InitSuspendLambda(2, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((InitSuspendLambda) create((CoroutineScope) scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Any exception from load() propagates out of invokeSuspend uncaught.
        return LifeMapSync.load();
    }
}
