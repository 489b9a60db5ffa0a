package app.vault;

import app.invite.BackgroundTask2;


import Y.g0_2;

import h6.e_2;

/**
 * Coroutine body that queues BackgroundTask2 with index 27 on the vault worker and returns without
 * waiting for it.
 */
public final class DraftRef extends a6.i_2 implements e_2 {

    public DraftRef(int i, Y5.d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        // create always passes arity 2, whatever value the constructor was first given.
        return new DraftRef(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DraftRef draftRef = (DraftRef) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        draftRef.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        g0_2 mutableState2 = VaultManager.formsState;
        VaultManager.worker.execute(new BackgroundTask2(27));
        return T5.o_2.a;
    }
}
