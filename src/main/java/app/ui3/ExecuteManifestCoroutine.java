/*
 * Coroutine body that queues a CallActionTask for the captured manifest's id on FixRequestStore's
 * shared executor. It finishes at once, without waiting for the task.
 */
package app.ui3;

import app.invite.CallActionTask;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

import java.util.concurrent.ExecutorService;

public final class ExecuteManifestCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VibeManifest manifest;

    public ExecuteManifestCoroutine(VibeManifest vibeManifest, Continuation continuation) {
        super(2, continuation);
        this.manifest = vibeManifest;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExecuteManifestCoroutine(this.manifest, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create builds a fresh instance bound to the new continuation, and the body runs on it.
        // The body never returns the suspended marker, so the call completes with Unit.
        ExecuteManifestCoroutine coroutine = (ExecuteManifestCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value carries a failure, as any coroutine resumption does.
        kotlin.ResultKt.throwOnFailure(obj);
        ExecutorService executorService = FixRequestStore.executor;
        String str = this.manifest.id;
        // The task runs on the executor thread, so anything it throws does not reach this
        // coroutine.
        FixRequestStore.executor.execute(new CallActionTask(str, 26));
        return Unit.INSTANCE;
    }
}
