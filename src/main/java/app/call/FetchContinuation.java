package app.call;

import app.ui.ErrandCallScreens;

public final class FetchContinuation extends a6.c_2 {
    public Object result;
    public int label;

    public FetchContinuation(Y5.d_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The high bit marks this as a resume, so sendRequest continues from saved state and
        // ignores the null arguments.
        this.label |= 0x80000000;
        Object outcome = ErrandCallScreens.sendRequest(null, null, null, this);
        return outcome == Z5.a_2.COROUTINE_SUSPENDED ? outcome : new T5.k(outcome);
    }
}
