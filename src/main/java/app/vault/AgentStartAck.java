package app.vault;


import Y.Y_2;
import Y.g0_2;

import app.shop.StateUpdater;

import h6.e_2;

/**
 * Coroutine body of arity 2. create copies request and state into a fresh instance for each run.
 */
public final class AgentStartAck extends a6.i_2 implements e_2 {
    public final AccessRequest request;
    public final Y_2 state;

    public AgentStartAck(AccessRequest accessRequest, Y_2 mutableState, Y5.d_2 continuation) {
        super(2, continuation);
        this.request = accessRequest;
        this.state = mutableState;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new AgentStartAck(this.request, this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AgentStartAck agentStartAck = (AgentStartAck) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        agentStartAck.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        g0_2 mutableState2 = VaultManager.formsState;
        VaultManager.runAsync(new StateUpdater(this.state, 29), this.request.id);
        return T5.o_2.a;
    }
}
