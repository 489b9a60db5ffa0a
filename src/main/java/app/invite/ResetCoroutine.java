package app.invite;

import app.ui.WebUiUtils;
import base.Unit;
import continuations.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import runtime.SnapshotState;
import scope.CoroutineScope;

/**
 * Coroutine that asks VibeStore to refresh vibes. It captures nothing, so create ignores its
 * receiver.
 */
public final class ResetCoroutine extends SuspendLambda
implements Function2 {
    public final Continuation create(Object object, Continuation continuation) {
        // Arity 2 matches the two arguments invoke receives.
        return new ResetCoroutine(2, continuation);
    }

    public final Object invoke(Object object, Object object2) {
        ResetCoroutine clearCoroutine = (ResetCoroutine)this.create((CoroutineScope)object, (Continuation)object2);
        Unit unit = Unit.INSTANCE;
        clearCoroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried by the resume value before refreshing.
        WebUiUtils.throwOnFailure(object);
        SnapshotState snapshotState = VibeStore.listState;
        VibeStore.refreshVibes();
        return Unit.INSTANCE;
    }

    public ResetCoroutine(int n, Continuation continuation) {
        super(n, continuation);
    }
}
