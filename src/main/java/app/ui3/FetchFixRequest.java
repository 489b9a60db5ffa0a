package app.ui3;

import app.ui.FixRepository;
import app.ui.WebUiUtils;
import app.family.ui.ApiClient;
import r6.CoroutineScope;
import Y5.Continuation;
import Z5.CoroutineSingletons;
import a6.SuspendLambda;
import h6.Function2;
import T5.Result;
import T5.Unit;

/**
 * Fetches one fix request and returns a Result; a thrown error becomes its failure value instead
 * of propagating.
 */
public final class FetchFixRequest extends SuspendLambda implements Function2 {
    public Object scope;
    public final String fixId;

    public FetchFixRequest(String str, Continuation continuation) {
        super(2, continuation);
        this.fixId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FetchFixRequest fetchFixRequest = new FetchFixRequest(this.fixId, continuation);
        fetchFixRequest.scope = obj;
        return fetchFixRequest;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Nothing suspends here, so invoke returns the Result directly.
        return ((FetchFixRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        WebUiUtils.throwFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String str = this.fixId;
        Object objFailure;
        try {
            // The id passes through encodePath before being joined to fixes/. A throw from
            // request, p or parseFixRequest is captured below.
            objFailure = FixRepository.parseFixRequest(ApiClient.request(ApiClient.INSTANCE, "GET", "fixes/".concat(FixRepository.encodePath(str)), null, 12).p("request"));
        } catch (Throwable th) {
            objFailure = WebUiUtils.failure(th);
        }
        return new Result(objFailure);
    }
}
