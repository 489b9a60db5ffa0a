/*
 * Coroutine that consumes the LiraManager.speechEnabled flag. If the flag is true, it is reset to
 * false, and LiraCallManager is started only when HostConfig reports server mode and isLoggedIn()
 * returns true. If the flag is already false, nothing happens.
 */
package app.lira;


import android.content.Context;

import it.dalnetor.app.HostConfig;

import app.invite.DalnetorSession;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ServiceStopCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Context context;

    public ServiceStopCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ServiceStopCoroutine(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ServiceStopCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState speechState = LiraManager.speechEnabled;
        if (((Boolean) speechState.getValue()).booleanValue()) {
            // The flag is cleared before the two checks, so it ends up false even when server mode
            // is off or isLoggedIn() is false and the call manager is never started.
            speechState.setValue(Boolean.FALSE);
            if (HostConfig.INSTANCE.isServerMode()) {
                if (DalnetorSession.isLoggedIn()) {
                    LiraCallManager.INSTANCE.start(this.context);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
