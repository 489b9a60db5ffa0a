/*
 * Sends a DELETE for one agent token by its id as a coroutine body and returns the outcome as a
 * boxed kotlin.Result. create copies the token into a new instance bound to the given scope, and
 * invokeSuspend runs the request without suspending. Any exception from building the path or from
 * the request is caught and turned into a failure, so the coroutine does not throw for those.
 */
package app.family.ui;

import androidx.compose.runtime.MutableState;

import app.family2.DalnetorApi;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AgentTokenDeleter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AgentToken token;
    public Object scope;

    public AgentTokenDeleter(AgentToken agentToken, Continuation continuation) {
        super(2, continuation);
        this.token = agentToken;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AgentTokenDeleter new_ = new AgentTokenDeleter(this.token, continuation);
        new_.scope = obj;
        return new_;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AgentTokenDeleter) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows if the coroutine was resumed with a failure, before any request
        // is sent.
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object result;
        try {
            // Reading the field makes sure ApiSession is initialized before the request.
            // A token id of "abc" gives "/api/vibes/agent-tokens/abc". A null id makes concat
            // throw, and the catch below turns that into the failure result.
            result = DalnetorApi.request("DELETE", null, "/api/vibes/agent-tokens/".concat(this.token.getId()));
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }
        // Both outcomes pass through ResultBox.box, whose value is what the coroutine returns.
        return app.invite.ResultBox.box(result);
    }
}
