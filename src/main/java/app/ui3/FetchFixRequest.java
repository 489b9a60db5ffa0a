/*
 * Coroutine body that loads one fix request by id through ApiClient and returns the outcome as a
 * boxed Result. invoke creates a fresh instance bound to the given scope and continuation, then
 * runs invokeSuspend once. The body contains no suspension point, so the request has completed by
 * the time invoke returns.
 */
package app.ui3;

import app.ui.FixRepository;
import app.family.ui.ApiClient;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class FetchFixRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String fixId;

    public FetchFixRequest(String str, Continuation continuation) {
        super(2, continuation);
        this.fixId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only fixId is carried over, and the received scope is stored on the copy, so each run
        // gets its own continuation for the same id.
        FetchFixRequest fetchFixRequest = new FetchFixRequest(this.fixId, continuation);
        fetchFixRequest.scope = obj;
        return fetchFixRequest;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchFixRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String str = this.fixId;
        Object objFailure;
        try {
            // The id is passed through encodeUrlComponent before being appended to "fixes/", and
            // parseFix receives the reply's "request" object, which optJSONObject gives as null
            // when that key is absent.
            objFailure = FixRepository.parseFix(ApiClient.request("GET", "fixes/".concat(FixRepository.encodeUrlComponent(str)), null).optJSONObject("request"));
        } catch (Throwable th) {
            // Any throwable from the request or from parsing becomes a Result failure value
            // instead of propagating to the caller.
            objFailure = kotlin.ResultKt.createFailure(th);
        }
        return app.invite.ResultBox.box(objFailure);
    }
}
