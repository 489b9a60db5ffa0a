package app.family;

import app.family.ui.ApiCall;
import app.invite.ContinuationHandler;

/**
 * Coroutine body that starts an ApiCall for session in the background. A ContinuationHandler with
 * store and both states takes the result. The body never suspends.
 */
public final class SuspendLoader extends a6.i_2 implements h6.e_2 {
    public final String session;
    public final i0.s_2 store;
    public final Y.Y_2 stateA;
    public final Y.Y_2 stateB;

    public SuspendLoader(String session, i0.s_2 store, Y.Y_2 stateA, Y.Y_2 stateB, Y5.d_2 continuation) {
        super(2, continuation);
        this.session = session;
        this.store = store;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public final Y5.d_2 create(Object scope, Y5.d_2 continuation) {
        Y.Y_2 mutableState = this.stateA;
        Y.Y_2 otherState = this.stateB;
        return new SuspendLoader(this.session, this.store, mutableState, otherState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invoke builds a fresh copy through create and runs it, rather than running this
        // instance.
        SuspendLoader suspendLoader = (SuspendLoader) create((r6.v_2) scope, (Y5.d_2) continuation);
        T5.o_2 unit = T5.o_2.a;
        suspendLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        // throwFailure is called on the resume result first, so the request starts only if that
        // call returns.
        kotlin.ResultKt.throwOnFailure(result);
        Y.g0_2 mapState = FamilyUtils.sphereMapState;
        String session = this.session;
        FamilyUtils.runInBackground(new ApiCall(session, 9), new ContinuationHandler(session, this.store, this.stateA, this.stateB, 2));
        return T5.o_2.a;
    }
}
