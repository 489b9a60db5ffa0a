package app.invite;

import app.ui.WebUiUtils;

/**
 * Reloads contacts at most once per run, and only while DalnetorSession reports a logged-in session.
 */
public final class StartupCoroutine extends a6.i_2 implements h6.e_2 {
    public StartupCoroutine(int arity, Y5.d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        // Every create returns a fresh instance, so one run never shares state with another.
        return new StartupCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StartupCoroutine coroutine = (StartupCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        // The body runs directly on the new instance, and invoke always returns unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        WebUiUtils.throwFailure(obj);
        Y.g0_2 accessToken = DalnetorSession.accessToken;
        if (DalnetorSession.isLoggedIn()) {
            DalnetorSession.reloadContacts();
        }
        return T5.o_2.a;
    }
}
