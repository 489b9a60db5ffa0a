package app.lira;


public final class ReleaseCoroutine extends a6.i_2 implements h6.e_2 {

    public Object scope;

    public final J0.e1_2 controller;

    public final p0.o_2 focusHandle;

    public ReleaseCoroutine(J0.e1_2 controller, p0.o_2 focusHandle, Y5.d_2 continuation) {
        super(2, continuation);
        this.controller = controller;
        this.focusHandle = focusHandle;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        ReleaseCoroutine releaseCoroutine = new ReleaseCoroutine(this.controller, this.focusHandle, continuation);
        // The scope passed to create is kept so invokeSuspend can read it.
        releaseCoroutine.scope = obj;
        return releaseCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReleaseCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        r6.v_2 coroutineScope = (r6.v_2) this.scope;
        // The pending flag is cleared before releasing, so any later run while it stays false does
        // nothing.
        Y.g0_2 pendingState = LiraCallManager.focusReleasePending;
        if (((Boolean) pendingState.getValue()).booleanValue()) {
            pendingState.setValue(Boolean.FALSE);
            J0.e1_2 controller = this.controller;
            // A failure while releasing the focus handle is captured, not rethrown, so the
            // controller step below still runs.
            try {
                p0.o_2.b(this.focusHandle);
            } catch (Throwable th) {
                kotlin.ResultKt.createFailure(th);
            }
            // The controller may be null; then only the focus handle is released.
            if (controller != null) {
                ((J0.x0_2) controller).b();
            }
        }
        return T5.o_2.a;
    }
}
