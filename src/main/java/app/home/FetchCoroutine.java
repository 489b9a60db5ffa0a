/*
 * Fetches deleted vibes from the API client in one coroutine run and passes the outcome to
 * ResultBox.box. A thrown Throwable does not escape: it is caught and turned into a Kotlin failure
 * value. The box therefore receives either the fetched value or that failure.
 */
package app.home;

import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.family.ui.ApiClient;

public final class FetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        FetchCoroutine coroutine = new FetchCoroutine(2, continuation);
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FetchCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.scope;
        Object obj2;
        try {
            obj2 = ApiClient.fetchDeletedVibes();
        } catch (Throwable th) {
            // Catching Throwable also catches errors such as out-of-memory. Those travel as
            // failure values too, rather than ending the coroutine.
            obj2 = ResultKt.createFailure(th);
        }
        return app.invite.ResultBox.box(obj2);
    }

    public FetchCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }
}
