/*
 * Each launch builds a new instance through create, carrying the path and the scope. invokeSuspend
 * then runs the request to completion without ever suspending and hands the outcome to
 * ResultBox.box.
 */
package app.family.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that GETs the given path through ApiClient. The outcome, success or failure, is
 * wrapped in a kotlin.Result.
 */
public final class AgentGetCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String path;
    public Object scope;

    /**
     * The 2 passed to super is the lambda's arity: scope and continuation.
     */
    public AgentGetCoroutine(String str, Continuation continuation) {
        super(2, continuation);
        this.path = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AgentGetCoroutine new_ = new AgentGetCoroutine(this.path, continuation);
        new_.scope = obj;
        return new_;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke always goes through create, so the stored path is copied into a new instance
        // before the body runs.
        return ((AgentGetCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object result;
        try {
            // encodeComponentSafe encodes the path and places it after "actions/", so callers pass
            // the raw path rather than an encoded one.
            result = ApiClient.fetchAction(ApiClient.request("GET", "actions/" + ApiClient.encodeComponentSafe(this.path), null));
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }
        return app.invite.ResultBox.box(result);
    }
}
