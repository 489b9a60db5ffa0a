/*
 * Coroutine body that calls FixRequestStore.reload() once per run and returns Unit. create always
 * builds the copy with arity 2 whatever arity the original was given. invoke then runs that copy
 * at once and discards the body's return value.
 */
package app.ui3;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ReloadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public ReloadJob(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReloadJob(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ReloadJob reloadJob = (ReloadJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        reloadJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result passed in is rethrown here, so reload only runs on a successful resume.
        kotlin.ResultKt.throwOnFailure(obj);
        FixRequestStore.reload();
        return Unit.INSTANCE;
    }
}
