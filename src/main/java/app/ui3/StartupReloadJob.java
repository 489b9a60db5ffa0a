/*
 * Coroutine body whose only work is calling FixRequestStore.reload(). It never suspends, so the
 * reload has finished when invoke returns Unit. create ignores the scope and always builds the new
 * instance with arity 2.
 */
package app.ui3;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class StartupReloadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public StartupReloadJob(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartupReloadJob(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StartupReloadJob startupReloadJob = (StartupReloadJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The value from invokeSuspend is discarded, and invoke reports Unit whatever the body
        // returned.
        startupReloadJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        FixRequestStore.reload();
        return Unit.INSTANCE;
    }
}
