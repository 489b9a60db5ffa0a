package app.home;

import app.studio.StoreApi;
import app.ui.WebUiUtils;
import a6.SuspendLambda;
import h6.Function2;
import r6.CoroutineScope;
import T5.Unit;
import Y5.Continuation;
import Z5.CoroutineSingletons;

import android.content.Context;

/**
 * Runs one vibe search for the captured query without suspending. The result is returned directly.
 */
public final class LookupCoroutine extends SuspendLambda implements Function2 {
    public Object scope;
    public final String query;

    public LookupCoroutine(String lambdaQuery, Continuation continuation) {
        super(2, continuation);
        this.query = lambdaQuery;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the query carries over to the copy. The scope is stored but plays no part in the
        // search.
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
        WebUiUtils.throwFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.scope;
        String str = this.query;
        Object obj2;
        // Any Throwable from the search is caught and turned into a failure value, so errors never
        // leave this method.
        try {
            Context ctx = StoreApi.appContext;
            obj2 = StoreApi.searchVibes(str, null);
        } catch (Throwable th) {
            obj2 = WebUiUtils.failure(th);
        }
        // Falls back to an empty result when the search failed.
        return obj2 instanceof T5.j ? U5.w_2.n : obj2;
    }
}
