/*
 * Coroutine step that stamps the life map with the current time once, saves the onboarding state
 * and then calls LifeMapSync.pushStateIfNeeded. It reads OnboardingStore.current() three times
 * rather than keeping one copy. When finished is already set, the step changes nothing and pushes
 * nothing.
 */
package app.onboarding;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RefreshStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public RefreshStateCoroutine(int arity, Continuation $completion) {
        super(arity, $completion);
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new RefreshStateCoroutine(2, $completion);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((RefreshStateCoroutine) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        // Se la mappa non ha ancora l'orario, lo imposta ad adesso, salva lo stato e lo sincronizza.
        LifeMapState map = OnboardingStore.current().map;
        // A null map and a map whose finished is null both count as not yet stamped.
        if ((map != null ? map.finished : null) == null) {
            OnbState state = OnboardingStore.current();
            LifeMapState currentMap = OnboardingStore.current().map;
            // Keeps every other field of the state and the map through the copy calls; when no map
            // exists yet, the copy starts from new LifeMapState(null, 255).
            OnboardingStore.save(OnbState.copy$default(state, null, null, null, null, 0, null, null, LifeMapState.copy$default(currentMap == null ? new LifeMapState(null, 255) : currentMap, null, null, null, null, System.currentTimeMillis(), 127), null, null, 0, false, null, null, null, null, 130815));
            // Runs only inside this branch, after the save, so a push follows only a fresh
            // timestamp.
            LifeMapSync.pushStateIfNeeded();
        }
        return Unit.INSTANCE;
    }
}
