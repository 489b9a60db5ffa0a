package app.family;

import android.content.Context;
import androidx.compose.runtime.MutableState;

import app.family2.FamilyPrefs;

import app.connect.Team;


public final class LoadStateCoroutine extends a6.i_2 implements h6.e_2 {
    public final Team team;
    public final Context context;

    public LoadStateCoroutine(Team team, Context context, Y5.d_2 completion) {
        super(2, completion);
        this.team = team;
        this.context = context;
    }

    @Override
    public final Y5.d_2 create(Object value, Y5.d_2 completion) {
        return new LoadStateCoroutine(team, context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadStateCoroutine) create((r6.v_2) scope, (Y5.d_2) continuation)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        MutableState sphereState = FamilyUtils.sphereMapState;
        String teamId = team.id;
        // Spheres are refreshed for the team before its prefs entry is removed.
        FamilyUtils.refreshAll(teamId);
        Y.g0_2 groupsState = FamilyPrefs.groupsState;
        Context context = this.context;
        // init runs with this context before removeTeam, so the removal happens on prefs set up
        // from it.
        FamilyPrefs.init(context);
        FamilyPrefs.removeTeam(teamId);
        return T5.o_2.a;
    }
}
