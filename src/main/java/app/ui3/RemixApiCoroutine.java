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
 * Requests a remix for the manifest id and wraps the outcome in a Result.
 */
public final class RemixApiCoroutine extends SuspendLambda implements Function2 {
    public Object scope;

    public final VibeManifest manifest;

    public RemixApiCoroutine(VibeManifest vibeManifest, Continuation continuation) {
        super(2, continuation);
        this.manifest = vibeManifest;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RemixApiCoroutine remixApiCoroutine = new RemixApiCoroutine(this.manifest, continuation);
        remixApiCoroutine.scope = obj;
        return remixApiCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RemixApiCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ErrorReporter.throwFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        VibeManifest manifest = this.manifest;
        // Any Throwable becomes a Failure value instead of propagating.
        try {
            obj = ApiClient.instance.createRemix(manifest.id);
        } catch (Throwable th) {
            obj = ErrorReporter.failure(th);
        }
        // The failure is kept, unlike in FetchActionCoroutine. The Result holds either the payload
        // or the Failure, so callers must inspect it.
        return new Result(obj);
    }
}
