/*
 * Coroutine body that refreshes all data for a team and then removes that team from FamilyPrefs.
 * Between those two steps it initialises FamilyPrefs with the captured Context. create copies the
 * team and context into a fresh instance for each launch, and invoke runs the body at once with
 * Unit.
 */
package app.family;

import android.content.Context;
import androidx.compose.runtime.MutableState;

import app.family2.FamilyPrefs;

import app.connect.Team;


public final class LoadStateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Team team;
    public final Context context;

    public LoadStateCoroutine(Team team, Context context, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.team = team;
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new LoadStateCoroutine(team, context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadStateCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        MutableState sphereState = FamilyUtils.sphereMapState;
        String teamId = team.getId();
        // The id is read once and used for both the refresh and the removal, so both act on the
        // same team.
        FamilyUtils.refreshAll(teamId);
        androidx.compose.runtime.MutableState groupsState = FamilyPrefs.groupsState;
        Context context = this.context;
        // ClearStateAction kind 0 makes the same refreshAll and removeTeam calls without this init
        // step.
        FamilyPrefs.init(context);
        FamilyPrefs.removeTeam(teamId);
        return kotlin.Unit.INSTANCE;
    }
}
