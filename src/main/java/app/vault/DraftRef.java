/*
 * Coroutine body with no captured state. When started, it queues a BackgroundTask2 on
 * VaultManager's worker and returns Unit without waiting on that task. The body never suspends.
 */
package app.vault;

import app.invite.BackgroundTask2;


import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function2;
public final class DraftRef extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

    public DraftRef(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Always builds the new instance with arity 2, whatever value this one was constructed
        // with.
        return new DraftRef(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DraftRef draftRef = (DraftRef) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        draftRef.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, so nothing is queued in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        MutableState mutableState2 = VaultManager.formsState;
        VaultManager.worker.execute(new BackgroundTask2(27));
        return kotlin.Unit.INSTANCE;
    }
}
