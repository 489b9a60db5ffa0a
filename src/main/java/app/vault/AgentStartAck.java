/*
 * Coroutine body that, when run, calls VaultManager.runAsync for the request's id, with a
 * StateUpdater wrapping the given state. create copies the captured request and state into a fresh
 * instance for each continuation. invoke runs that instance's body at once and returns Unit; the
 * body never suspends.
 */
package app.vault;


import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableState;
import app.shop.StateUpdater;

import kotlin.jvm.functions.Function2;
public final class AgentStartAck extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final VaultRequest request;
    public final MutableState state;

    public AgentStartAck(VaultRequest accessRequest, MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.request = accessRequest;
        this.state = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new AgentStartAck(this.request, this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AgentStartAck agentStartAck = (AgentStartAck) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        agentStartAck.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any work is started.
        kotlin.ResultKt.throwOnFailure(obj);
        MutableState mutableState2 = VaultManager.formsState;
        VaultManager.INSTANCE.runAsync(new StateUpdater(this.state, 29), this.request.getId());
        return kotlin.Unit.INSTANCE;
    }
}
