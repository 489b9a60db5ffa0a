package app.invite;

import app.studio.StoreApi;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

/**
 * Suspend block that runs a vibe search. The query is read when the block runs, not when it is
 * built.
 */
public final class ProfileLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState query;

    public ProfileLoader(androidx.compose.runtime.MutableState query, Continuation continuation) {
        super(2, continuation);
        this.query = query;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The scope value is ignored. Each run gets a fresh instance holding the same query state.
        return new ProfileLoader(this.query, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The body never suspends, so this returns the search result itself rather than the
        // suspension marker.
        return ((ProfileLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Context appContext = StoreApi.appContext;
        // The query state must hold a String, or the cast throws before any request is made.
        return StoreApi.searchVibes((String) this.query.getValue(), null);
    }
}
