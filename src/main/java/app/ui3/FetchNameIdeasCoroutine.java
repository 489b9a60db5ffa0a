/*
 * Coroutine body that asks ApiClient.fetchNameIdeas for the captured query. It returns the
 * outcome, whether a value or a failure, passed through ResultBox.box.
 */
package app.ui3;

import app.family.ui.ApiClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class FetchNameIdeasCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public final String query;

    public FetchNameIdeasCoroutine(String query, Continuation continuation) {
        super(2, continuation);
        this.query = query;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a new instance that keeps the query and stores the launching scope.
        FetchNameIdeasCoroutine fetchNameIdeasCoroutine = new FetchNameIdeasCoroutine(this.query, continuation);
        fetchNameIdeasCoroutine.scope = obj;
        return fetchNameIdeasCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body never returns the suspended marker, so the value from invokeSuspend is the
        // final result.
        return ((FetchNameIdeasCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String str = this.query;
        // A thrown error is turned into a Result failure object instead of propagating, so it
        // leaves through the same return path as a success.
        try {
            obj = ApiClient.fetchNameIdeas(str);
        } catch (Throwable th) {
            obj = kotlin.ResultKt.createFailure(th);
        }
        // Successes and failures alike are handed to ResultBox.box.
        return app.invite.ResultBox.box(obj);
    }
}
