/*
 * Coroutine body that checks a manifest's id remotely and yields the parsed reply, or null on any
 * error. It encodes the id, issues a GET request with a null second argument, and passes the
 * response to parsePublishResult. A Throwable from encoding, the request or parsing is wrapped as
 * a Result failure and then mapped to null. The body never suspends.
 */
package app.family.ui;

import kotlin.coroutines.Continuation;
import kotlin.Result.Failure;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.ui3.VibeManifest;

public final class ProbeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object input;
    public final VibeManifest request;

    public ProbeCoroutine(VibeManifest vibeManifest, Continuation continuation) {
        super(2, continuation);
        this.request = vibeManifest;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance with the same request, and the scope argument is
        // stored in input.
        ProbeCoroutine probeCoroutine = new ProbeCoroutine(this.request, continuation);
        probeCoroutine.input = obj;
        return probeCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProbeCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object obj2;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any request is made.
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.input;
        try {
            String safeStructuredFailure = ApiClient.encodeComponentSafe(this.request.id);
            obj2 = ApiClient.parsePublishResult(ApiClient.requestTelegram("GET", null, safeStructuredFailure));
        } catch (Throwable th) {
            obj2 = kotlin.ResultKt.createFailure(th);
        }
        if (obj2 instanceof Failure) {
            return null;
        }
        return obj2;
    }
}
