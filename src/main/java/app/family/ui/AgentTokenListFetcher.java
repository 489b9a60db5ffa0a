/*
 * GETs the agent token list as a coroutine body, parses it with ApiClient.parseAgentTokens and
 * returns the parsed value. Any exception from the request or from parsing yields EmptyList
 * instead. A caller therefore sees the same empty result for a failed call as for an account with
 * no tokens.
 */
package app.family.ui;

import kotlin.Result;

import app.family2.DalnetorApi;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AgentTokenListFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    /**
     * The arity comes from the caller, while create always passes 2.
     */
    public AgentTokenListFetcher(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AgentTokenListFetcher new_ = new AgentTokenListFetcher(2, continuation);
        new_.scope = obj;
        return new_;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AgentTokenListFetcher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object obj2;
        try {
            obj2 = ApiClient.parseAgentTokens(DalnetorApi.request("GET", null, "/api/vibes/agent-tokens"));
        } catch (Throwable th) {
            obj2 = kotlin.ResultKt.createFailure(th);
        }
        // Unlike the boxed fetchers in this package, the result is not wrapped: a failure becomes
        // EmptyList.INSTANCE and a success is returned as parsed.
        return obj2 instanceof Result.Failure ? EmptyList.INSTANCE : obj2;
    }
}
