package app.invite;

import app.dispatch.DispatchRunnable;
import app.family.ui.ResultHandler;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that queues a DispatchRunnable on VibeSession.executor, with a handler that writes its
 * outcome into the two states.
 */
public final class ExecuteRunnableCoroutine extends SuspendLambda
implements Function2<Object, Object, Object> {
    public final MutableState first;
    public final MutableState second;

    public ExecuteRunnableCoroutine(MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.first = mutableState;
        this.second = mutableState2;
    }

    public final Continuation create(Object object, Continuation continuation) {
        // Each new instance shares the same two state objects.
        return new ExecuteRunnableCoroutine(this.first, this.second, continuation);
    }

    public final Object invoke(Object object, Object object2) {
        ExecuteRunnableCoroutine coroutine = (ExecuteRunnableCoroutine)this.create((CoroutineScope)object, (Continuation)object2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried by the resume value before queuing any work.
        kotlin.ResultKt.throwOnFailure(object);
        MutableState snapshotState = DalnetorSession.accessToken;
        ResultHandler resultHandler = new ResultHandler(this.first, this.second, 1);
        // Whether the runnable has finished when this returns depends on the executor; the
        // coroutine does not wait for it.
        DalnetorSession.executor.execute(new DispatchRunnable(4, resultHandler));
        return Unit.INSTANCE;
    }
}
