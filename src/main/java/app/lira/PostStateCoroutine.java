package app.lira;

import app.invite.DalnetorSession;
import app.invite.BackgroundTask;

import O3.j4_2;

import Y.Y_2;
import Y.g0_2;

/**
 * Queues a sync only when logged in; the task receives a ResetStateAction of kind 5, which stores
 * FALSE. Logged out, nothing is queued and the state keeps its value.
 */
public final class PostStateCoroutine extends a6.i_2 implements h6.e_2 {
    public final Y_2 state;

    public PostStateCoroutine(Y_2 mutableState, Y5.d_2 continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new PostStateCoroutine(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PostStateCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        j4_2.g(obj);
        g0_2 loading = LiraManager.loading;
        ResetStateAction resetStateAction = new ResetStateAction(this.state, 5);
        if (DalnetorSession.isLoggedIn()) {
            LiraManager.networkExecutor.execute(new BackgroundTask(1, resetStateAction));
        }
        return T5.o_2.a;
    }
}
