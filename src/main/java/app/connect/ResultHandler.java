package app.connect;

import app.ui.FamilyVibeComponents;
import app.ui.TeamScreens;

import app.ui3.VibeApi;
import app.ui3.VibeManifest;
import app.ui3.VibeSync;

import Y.Y_2;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultHandler implements Function1 {
    public final int variant;
    public final Y_2 pendingState;
    public final Team team;
    public final VibeManifest manifest;
    public final Y_2 mapState;
    public final Y_2 detailState;
    public final Y_2 errorState;

    public ResultHandler(Y_2 pendingState, Team team, VibeManifest manifest, Y_2 mapState, Y_2 detailState, Y_2 errorState, int variant) {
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
        Y_2 errorState = this.errorState;
        Y_2 detailState = this.detailState;
        Y_2 mapState = this.mapState;
        VibeManifest vibeManifest = this.manifest;
        Team team = this.team;
        Y_2 pendingState = this.pendingState;
        // Variant 0 expects a Unit value; any other variant expects a String stored under the team
        // id.
        switch (i) {
            case 0:
                String str = team.id;
                Object outcome = ((T5.k) obj).n;
                // The pending state is cleared first, whatever the outcome, so the waiting state
                // always ends.
                pendingState.setValue(null);
                // The value branch and the error branch below are tested independently; each acts
                // only when its own test passes.
                if (!(outcome instanceof T5.j)) {
                    Unit done = (Unit) outcome;
                    mapState.setValue(U5.A_2.h(str, (Map) mapState.getValue()));
                    detailState.setValue(U5.A_2.h(str, (Map) detailState.getValue()));
                    ExecutorService executor = VibeApi.executor;
                    // This manifest's teamCache entry is removed before cacheMember runs with the
                    // new detail state.
                    VibeApi.teamCache.remove(vibeManifest.id);
                    TeamScreens.cacheMember(vibeManifest, detailState, team);
                }
                Throwable error = T5.k.a(outcome);
                if (error != null) {
                    errorState.setValue(FamilyVibeComponents.toErrorMessage(error));
                }
                return unit;
            default:
                Object outcome2 = ((T5.k) obj).n;
                pendingState.setValue(null);
                if (!(outcome2 instanceof T5.j)) {
                    String value = (String) outcome2;
                    // The String result is paired with the team id and combined with the current
                    // map to form the new map state.
                    mapState.setValue(U5.A_2.k((Map) mapState.getValue(), new Pair(team.id, value)));
                    ExecutorService executor2 = VibeApi.executor;
                    VibeApi.teamCache.remove(vibeManifest.id);
                    TeamScreens.cacheMember(vibeManifest, detailState, team);
                    // Only this variant restarts sync after a value arrives.
                    VibeSync.startSync();
                }
                // Any Throwable taken from the outcome reaches the error state as a display
                // message.
                Throwable error2 = T5.k.a(outcome2);
                if (error2 != null) {
                    errorState.setValue(FamilyVibeComponents.toErrorMessage(error2));
                }
                return unit;
        }
    }
}
