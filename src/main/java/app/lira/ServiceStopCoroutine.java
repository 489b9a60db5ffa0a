package app.lira;


import android.content.Context;

import it.dalnetor.app.HostConfig;

import app.invite.DalnetorSession;

public final class ServiceStopCoroutine extends a6.i_2 implements h6.e_2 {

    public final Context context;

    public ServiceStopCoroutine(Context context, Y5.d_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new ServiceStopCoroutine(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ServiceStopCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2)).invokeSuspend(T5.o_2.a);
    }

    /**
     * Runs only while speech is enabled. Speech is switched off first; then the call manager
     * starts only in server mode with an access token present. If speech is already off, nothing
     * happens.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        Y.g0_2 speechState = LiraManager.speechEnabled;
        if (((Boolean) speechState.getValue()).booleanValue()) {
            // Cleared before the call starts, so a later run of this body finds speech off and
            // returns at once.
            speechState.setValue(Boolean.FALSE);
            if (HostConfig.isServerMode()) {
                Y.g0_2 tokenState = DalnetorSession.accessToken;
                if (DalnetorSession.isLoggedIn()) {
                    Y.g0_2 callState = LiraCallManager.sessionState;
                    LiraCallManager.start(this.context);
                }
            }
        }
        return T5.o_2.a;
    }
}
