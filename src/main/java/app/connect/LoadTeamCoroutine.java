/*
 * Coroutine body that starts team loading for one manifest. It first asks TeamRepository to load
 * or reset, with a StartupTask bound to the manifest and teamsState, and then asks it to fetch
 * teams, with a ValueUpdater bound to the manifest and detailsState. Neither call suspends here,
 * so the body finishes at once with Unit. Each invoke copies the three captured values into a
 * fresh instance through create and runs it.
 */
package app.connect;

import androidx.compose.runtime.MutableState;

import app.family.ui.ValueUpdater;

import app.home.StartupTask;


import app.ui3.VibeManifest;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoadTeamCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VibeManifest manifest;
    /**
     * The state the StartupTask in invokeSuspend is given.
     */
    public final MutableState teamsState;
    /**
     * The state the ValueUpdater in invokeSuspend is given.
     */
    public final MutableState detailsState;

    public LoadTeamCoroutine(VibeManifest manifest, MutableState teamsState, MutableState detailsState, Continuation continuation) {
        super(2, continuation);
        this.manifest = manifest;
        this.teamsState = teamsState;
        this.detailsState = detailsState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadTeamCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadTeamCoroutine(this.manifest, this.teamsState, this.detailsState, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before either repository call runs.
        kotlin.ResultKt.throwOnFailure(obj);
        VibeManifest vibeManifest = this.manifest;
        // loadOrReset is always issued before fetchTeams; whether the second depends on the first
        // finishing is up to TeamRepository.
        TeamRepository.INSTANCE.loadOrReset(new StartupTask(vibeManifest, this.teamsState, 2));
        TeamRepository.INSTANCE.fetchTeams(new ValueUpdater(vibeManifest, this.detailsState, 1));
        return Unit.INSTANCE;
    }
}
