package app.invite;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that refreshes the chat threads unless a call is incoming.
 */
public final class SessionCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public SessionCheckCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The scope value is ignored, and the arity is always 2.
        return new SessionCheckCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SessionCheckCoroutine coroutine = (SessionCheckCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so the invoke result is always Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        androidx.compose.runtime.MutableState accessToken = DalnetorSession.accessToken;
        // A non-null incomingCall skips the refresh entirely. Nothing is queued for later.
        if ((BaseItem) DalnetorSession.incomingCall.getValue() == null) {
            ChatRefresher.refresh();
        }
        return Unit.INSTANCE;
    }
}
