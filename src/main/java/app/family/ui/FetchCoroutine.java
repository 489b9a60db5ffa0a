/*
 * Coroutine body that fetches an action for a manifest's id and yields the result, or null when
 * the call throws. It never suspends: the fetch runs in place, and any Throwable is wrapped as a
 * Result failure and then turned into null.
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

public final class FetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object input;
    public final VibeManifest request;

    public FetchCoroutine(VibeManifest vibeManifest, Continuation continuation) {
        super(2, continuation);
        this.request = vibeManifest;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FetchCoroutine fetchCoroutine = new FetchCoroutine(this.request, continuation);
        fetchCoroutine.input = obj;
        return fetchCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds the new instance through create and runs it at once with Unit as the
        // resume value.
        return ((FetchCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when resumed with a failed result, before any fetch is attempted.
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.input;
        try {
            obj = ApiClient.INSTANCE.fetchAction(this.request.id);
        } catch (Throwable th) {
            obj = kotlin.ResultKt.createFailure(th);
        }
        if (obj instanceof Failure) {
            return null;
        }
        return obj;
    }
}
