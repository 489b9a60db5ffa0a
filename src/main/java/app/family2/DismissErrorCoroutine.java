/*
 * Runs a coroutine body that never suspends: it calls TeamRepository.fetchTeams with a
 * StateUpdater of kind 2 built on the captured error state, then completes at once with Unit.
 */
package app.family2;

import app.connect.TeamRepository;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DismissErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $error;

    public DismissErrorCoroutine(MutableState error, Continuation continuation) {
        super(2, continuation);
        this.$error = error;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Only the captured error state is copied and the incoming value is ignored, so each
        // launch gets a fresh instance bound to the new continuation.
        return new DismissErrorCoroutine(this.$error, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance through create, then runs its body with Unit as the resumed
        // result.
        return ((DismissErrorCoroutine) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended;
        suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failure, it is rethrown here before fetchTeams is
        // called.
        kotlin.ResultKt.throwOnFailure(result);
        TeamRepository.INSTANCE.fetchTeams(new StateUpdater(this.$error, 2));
        return Unit.INSTANCE;
    }
}
