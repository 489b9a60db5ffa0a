/*
 * Coroutine body that runs VibeStore.verifyInstalledVibes() once and finishes with Unit. It has no
 * suspension point, so invoke completes the whole body before it returns.
 */
package app.invite;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;

public final class ClearCoroutine extends SuspendLambda
implements Function2<Object, Object, Object> {
    public final Continuation create(Object object, Continuation continuation) {
        // create ignores the scope argument and builds a fresh arity-2 instance bound to the given
        // continuation.
        return new ClearCoroutine(2, continuation);
    }

    public final Object invoke(Object object, Object object2) {
        ClearCoroutine clearCoroutine = (ClearCoroutine)this.create((CoroutineScope)object, (Continuation)object2);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend runs synchronously here; its return value is dropped and Unit is returned
        // instead.
        clearCoroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value carries a failure, so a failed resume never reaches the
        // store call.
        kotlin.ResultKt.throwOnFailure(object);
        MutableState snapshotState = VibeStore.listState;
        VibeStore.verifyInstalledVibes();
        return Unit.INSTANCE;
    }

    public ClearCoroutine(int n, Continuation continuation) {
        super(n, continuation);
    }
}
