/*
 * Searches vibes for a captured query through StoreApi.searchVibes, with null as its second
 * argument, and returns the results. Each create copies the query into a new instance and stores
 * the scope, and the body ends without suspending. Any Throwable from the search is caught into a
 * failure value and then replaced. Callers therefore receive either the search result or an empty
 * list, never an exception from the search.
 */
package app.home;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.studio.StoreApi;

import android.content.Context;

public final class LookupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String query;

    public LookupCoroutine(String lambdaQuery, Continuation continuation) {
        super(2, continuation);
        this.query = lambdaQuery;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LookupCoroutine coroutine = new LookupCoroutine(this.query, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LookupCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.scope;
        String str = this.query;
        Object obj2;
        try {
            Context ctx = StoreApi.appContext;
            obj2 = StoreApi.searchVibes(str, null);
        } catch (Throwable th) {
            obj2 = ResultKt.createFailure(th);
        }
        // Falls back to an empty result when the search failed.
        return obj2 instanceof kotlin.Result.Failure ? kotlin.collections.CollectionsKt.emptyList() : obj2;
    }
}
