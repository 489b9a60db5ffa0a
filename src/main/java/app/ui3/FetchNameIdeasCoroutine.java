package app.ui3;

import app.family.ui.ApiClient;
import app.ui.ErrorReporter;
import continuations.Continuation;
import coroutines.SuspendLambda;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import lang.Result;
import lang.Unit;
import scopes.CoroutineScope;

/**
 * Fetches name ideas for the query and wraps the outcome in a Result.
 */
public final class FetchNameIdeasCoroutine extends SuspendLambda implements Function2 {
    public Object scope;

    public final String query;

    public FetchNameIdeasCoroutine(String query, Continuation continuation) {
        super(2, continuation);
        this.query = query;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FetchNameIdeasCoroutine fetchNameIdeasCoroutine = new FetchNameIdeasCoroutine(this.query, continuation);
        fetchNameIdeasCoroutine.scope = obj;
        return fetchNameIdeasCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchNameIdeasCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ErrorReporter.throwFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String str = this.query;
        try {
            obj = ApiClient.fetchNameIdeas(str);
        } catch (Throwable th) {
            // Every Throwable is caught, so the caller always gets a Result and must check it for
            // a Failure.
            obj = ErrorReporter.failure(th);
        }
        return new Result(obj);
    }
}
