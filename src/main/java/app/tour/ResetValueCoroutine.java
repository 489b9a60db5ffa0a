/*
 * Kotlin suspend lambda that clears the captured MutableState to null when its flag is set and
 * otherwise leaves the state alone. It never suspends, so one invokeSuspend call runs it to
 * completion.
 */
package app.tour;


import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;

public final class ResetValueCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean $resetOnStart;
    public final MutableState $state;

    public ResetValueCoroutine(boolean z, MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$resetOnStart = z;
        this.$state = mutableState;
    }

    /**
     * Builds a fresh copy with the same captured flag and state, bound to the given continuation;
     * the scope argument is ignored.
     */
    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ResetValueCoroutine(this.$resetOnStart, this.$state, continuation);
    }

    /**
     * Creates a new instance and runs its body at once, returning Unit rather than the suspend
     * marker.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ResetValueCoroutine resetValueCoroutine = (ResetValueCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        resetValueCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any state is touched.
        kotlin.ResultKt.throwOnFailure(obj);
        if (this.$resetOnStart) {
            this.$state.setValue(null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
