/*
 * Coroutine body that writes a BootClock step named after the vibe's id. invoke builds a fresh
 * instance for the given continuation, runs invokeSuspend directly and always returns Unit.
 */
package app.ui3;

import it.dalnetor.app.BootClock;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/** Records a boot-clock step when a vibe is opened. */
public final class OpenVibeTracker extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VibeManifest vibe;

    public OpenVibeTracker(VibeManifest vibeManifest, Continuation continuation) {
        super(2, continuation);
        this.vibe = vibeManifest;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope passed to create is not kept; only the vibe is carried into the new instance.
        return new OpenVibeTracker(this.vibe, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        OpenVibeTracker openVibeTracker = (OpenVibeTracker) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is dropped; since the body never suspends, the step is
        // already recorded when invoke returns.
        openVibeTracker.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // The step name is built as vibe.<id>.open, so an id of 42 gives "vibe.42.open"; a null id
        // would give "vibe.null.open".
        BootClock.INSTANCE.recordStep("vibe." + this.vibe.id + ".open");
        return Unit.INSTANCE;
    }
}
