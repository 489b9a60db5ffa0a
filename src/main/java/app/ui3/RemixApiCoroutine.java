/*
 * Coroutine body that asks ApiClient.INSTANCE.createRemix for the captured manifest's id. It
 * returns the outcome passed through ResultBox.box.
 */
package app.ui3;

import app.family.ui.ApiClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class RemixApiCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public final VibeManifest manifest;

    public RemixApiCoroutine(VibeManifest vibeManifest, Continuation continuation) {
        super(2, continuation);
        this.manifest = vibeManifest;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a new instance that holds the launching scope, while the manifest is
        // carried over.
        RemixApiCoroutine remixApiCoroutine = new RemixApiCoroutine(this.manifest, continuation);
        remixApiCoroutine.scope = obj;
        return remixApiCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body never returns the suspended marker, so its value is the final result.
        return ((RemixApiCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        VibeManifest manifest = this.manifest;
        // Any thrown error becomes a Result failure object instead of propagating.
        try {
            obj = ApiClient.INSTANCE.createRemix(manifest.id);
        } catch (Throwable th) {
            obj = kotlin.ResultKt.createFailure(th);
        }
        // Successes and failures alike are handed to ResultBox.box.
        return app.invite.ResultBox.box(obj);
    }
}
