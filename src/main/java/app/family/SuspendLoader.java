/*
 * Coroutine body that starts a background API call for one session and routes its result to a
 * ContinuationHandler. invoke creates a fresh copy through create and runs invokeSuspend once with
 * Unit. invokeSuspend rethrows a failed result and then calls FamilyUtils.runInBackground. It
 * passes an ApiCall built from the session and 9, and a ContinuationHandler given the same
 * session, store, both states and 2.
 */
package app.family;

import app.family.ui.ApiCall;
import app.invite.ContinuationHandler;

public final class SuspendLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String session;
    public final androidx.compose.runtime.snapshots.SnapshotStateMap store;
    public final androidx.compose.runtime.MutableState stateA;
    public final androidx.compose.runtime.MutableState stateB;

    public SuspendLoader(String session, androidx.compose.runtime.snapshots.SnapshotStateMap store, androidx.compose.runtime.MutableState stateA, androidx.compose.runtime.MutableState stateB, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.session = session;
        this.store = store;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // create copies all four captured values into the new instance, so each run works on the
        // same store and state objects.
        androidx.compose.runtime.MutableState mutableState = this.stateA;
        androidx.compose.runtime.MutableState otherState = this.stateB;
        return new SuspendLoader(this.session, this.store, mutableState, otherState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SuspendLoader suspendLoader = (SuspendLoader) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        suspendLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        androidx.compose.runtime.MutableState mapState = FamilyUtils.sphereMapState;
        String session = this.session;
        // The coroutine itself never suspends; it returns Unit once runInBackground returns.
        FamilyUtils.runInBackground(new ApiCall(session, 9), new ContinuationHandler(session, this.store, this.stateA, this.stateB, 2));
        return kotlin.Unit.INSTANCE;
    }
}
