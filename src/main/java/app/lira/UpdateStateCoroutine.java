package app.lira;


public final class UpdateStateCoroutine extends a6.i_2 implements h6.e_2 {

    public final Y.Y_2 enabledState;

    public final Y.Y_2 textState;

    public UpdateStateCoroutine(Y.Y_2 enabledState, Y.Y_2 textState, Y5.d_2 continuation) {
        super(2, continuation);
        this.enabledState = enabledState;
        this.textState = textState;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new UpdateStateCoroutine(this.enabledState, this.textState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateStateCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        Y.g0_2 loadingState = LiraManager.loading;
        // Voice counts as active only when enabled and the text is non-empty. For example, enabled
        // with "" gives false.
        boolean z = true;
        if (!((Boolean) this.enabledState.getValue()).booleanValue() || ((String) this.textState.getValue()).length() <= 0) {
            z = false;
        }
        // Activity is marked on every change and on every run where voice is active. A repeated
        // false is skipped.
        if (LiraManager.voiceActive != z || z) {
            LiraManager.voiceActive = z;
            LiraManager.markActivity();
        }
        return T5.o_2.a;
    }
}
