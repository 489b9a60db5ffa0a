/*
 * Coroutine body that calls ApiClient.fetchAction for the captured manifest's id and returns its
 * value. Any thrown error becomes a null result. create stores the launching scope on each fresh
 * instance.
 */
package app.ui3;

import app.family.ui.ApiClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class FetchActionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public final VibeManifest manifest;

    public FetchActionCoroutine(VibeManifest vibeManifest, Continuation continuation) {
        super(2, continuation);
        this.manifest = vibeManifest;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FetchActionCoroutine fetchActionCoroutine = new FetchActionCoroutine(this.manifest, continuation);
        // Each run gets its own instance: the manifest is carried over, and the scope belongs to
        // that run.
        fetchActionCoroutine.scope = obj;
        return fetchActionCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body straight away on a fresh instance. It never returns the suspended marker,
        // so its value is the final result.
        return ((FetchActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        VibeManifest manifest = this.manifest;
        try {
            obj = ApiClient.INSTANCE.fetchAction(manifest.id);
        } catch (Throwable th) {
            obj = kotlin.ResultKt.createFailure(th);
        }
        // Any failure becomes null, so callers see null both when the fetch fails and when it
        // returns null; the cause is not kept.
        if (obj instanceof kotlin.Result.Failure) {
            return null;
        }
        return obj;
    }
}
