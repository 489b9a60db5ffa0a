package app.tour;

import app.ui.ErrorReporter;

import Y.Y_2;

import r6.v_2;

/**
 * Sets the state to null once when resetOnStart is true, and does nothing otherwise. The body
 * never suspends.
 */
public final class ResetValueCoroutine extends a6.i_2 implements h6.e_2 {
    public final boolean $resetOnStart;
    public final Y_2 $state;

    public ResetValueCoroutine(boolean z, Y_2 mutableState, Y5.d_2 continuation) {
        super(2, continuation);
        this.$resetOnStart = z;
        this.$state = mutableState;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        // Each start gets a fresh instance carrying the same flag and state.
        return new ResetValueCoroutine(this.$resetOnStart, this.$state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once and always returns Unit.
        ResetValueCoroutine resetValueCoroutine = (ResetValueCoroutine) create((v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        resetValueCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        ErrorReporter.throwFailure(obj);
        if (this.$resetOnStart) {
            this.$state.setValue(null);
        }
        return T5.o_2.a;
    }
}
