/*
 * Applies the boxed outcome of a team request to shared UI state. Both variants first unbox the
 * outcome and clear pendingState, so the busy marker goes away on success and on failure alike. On
 * success, variant 0 removes the team's entry from the mapState and detailState maps. Any other
 * variant instead records a returned string for the team in mapState and then starts VibeSync.
 * Both variants then drop the manifest's entry from VibeApi.teamCache and re-cache the member
 * through TeamScreens. On failure only errorState changes, to a message built from the throwable.
 */
package app.connect;

import app.ui.FamilyVibeComponents;
import app.ui.TeamScreens;

import app.ui3.VibeApi;
import app.ui3.VibeManifest;
import app.ui3.VibeSync;

import androidx.compose.runtime.MutableState;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultHandler implements Function1 {
    public final int variant;
    public final MutableState pendingState;
    public final Team team;
    public final VibeManifest manifest;
    public final MutableState mapState;
    public final MutableState detailState;
    /**
     * Receives a readable error message when the outcome is a failure.
     */
    public final MutableState errorState;

    public ResultHandler(MutableState pendingState, Team team, VibeManifest manifest, MutableState mapState, MutableState detailState, MutableState errorState, int variant) {
        this.variant = variant;
        this.pendingState = pendingState;
        this.team = team;
        this.manifest = manifest;
        this.mapState = mapState;
        this.detailState = detailState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.variant;
        Unit unit = Unit.INSTANCE;
        MutableState errorState = this.errorState;
        MutableState detailState = this.detailState;
        MutableState mapState = this.mapState;
        VibeManifest vibeManifest = this.manifest;
        Team team = this.team;
        MutableState pendingState = this.pendingState;
        switch (i) {
            case 0:
                String str = team.id;
                Object outcome = app.invite.ResultBox.unbox(obj);
                // Cleared before the outcome is inspected, so a failure cannot leave the team
                // marked as pending.
                pendingState.setValue(null);
                if (!(outcome instanceof kotlin.Result.Failure)) {
                    Unit done = (Unit) outcome;
                    // minus returns a new map without the key, which the state is then set to.
                    // With {"a":"x","b":"y"} and team id "a", the result is {"b":"y"}; a missing
                    // key leaves an equal map.
                    mapState.setValue(kotlin.collections.MapsKt.minus((Map) mapState.getValue(), str));
                    detailState.setValue(kotlin.collections.MapsKt.minus((Map) detailState.getValue(), str));
                    ExecutorService executor = VibeApi.executor;
                    // The lock on teamCache itself keeps this removal from interleaving with other
                    // code that locks the same cache.
                    synchronized (VibeApi.teamCache) { VibeApi.teamCache.remove(vibeManifest.id); }
                    TeamScreens.cacheMember(vibeManifest, detailState, team);
                }
                // Checked apart from the success branch; errorOf gives a throwable only for a
                // failed outcome, so exactly one of the two blocks acts.
                Throwable error = app.invite.ResultBox.errorOf(outcome);
                if (error != null) {
                    errorState.setValue(FamilyVibeComponents.toErrorMessage(error));
                }
                return unit;
            default:
                Object outcome2 = app.invite.ResultBox.unbox(obj);
                pendingState.setValue(null);
                if (!(outcome2 instanceof kotlin.Result.Failure)) {
                    String value = (String) outcome2;
                    // plus adds or replaces the key. With {"a":"x"}, team "a" and value "z", the
                    // result is {"a":"z"}; with team "b", it is {"a":"x","b":"z"}.
                    mapState.setValue(kotlin.collections.MapsKt.plus((Map) mapState.getValue(), new Pair(team.getId(), value)));
                    ExecutorService executor2 = VibeApi.executor;
                    synchronized (VibeApi.teamCache) { VibeApi.teamCache.remove(vibeManifest.id); }
                    TeamScreens.cacheMember(vibeManifest, detailState, team);
                    // Only this variant starts a sync, after the cache entry is dropped and the
                    // member is re-cached.
                    VibeSync.startSync();
                }
                Throwable error2 = app.invite.ResultBox.errorOf(outcome2);
                if (error2 != null) {
                    errorState.setValue(FamilyVibeComponents.toErrorMessage(error2));
                }
                return unit;
        }
    }
}
