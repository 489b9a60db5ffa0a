/*
 * Coroutine body that, when the session is logged in, queues BackgroundTask(1, …) on
 * LiraManager.networkExecutor. Its second argument is a ResetStateAction bound to this coroutine's
 * state. When not logged in, nothing is queued and the state keeps its value. The body finishes
 * without suspending either way. create copies the state into a fresh instance.
 */
package app.lira;

import app.invite.DalnetorSession;
import app.invite.BackgroundTask;


import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableState;

public final class PostStateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MutableState state;

    public PostStateCoroutine(MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PostStateCoroutine(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PostStateCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        MutableState loading = LiraManager.loading;
        // Kind 5 of ResetStateAction writes Boolean.FALSE into the state when invoked. Whether and
        // when that happens is up to BackgroundTask.
        ResetStateAction resetStateAction = new ResetStateAction(this.state, 5);
        if (DalnetorSession.isLoggedIn()) {
            LiraManager.networkExecutor.execute(new BackgroundTask(1, resetStateAction));
        }
        return kotlin.Unit.INSTANCE;
    }
}
