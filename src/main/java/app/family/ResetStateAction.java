/*
 * Runs one of two actions for a team's id: kind 0 calls FamilyPrefs.togglePlain with true, and any
 * other kind calls FamilyUtils.refreshAll.
 */
package app.family;

import androidx.compose.runtime.MutableState;
import app.family2.FamilyPrefs;

import app.connect.Team;

public final class ResetStateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Team state;

    public ResetStateAction(Team state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Team state = this.state;
        kotlin.Unit u = kotlin.Unit.INSTANCE;
        switch (i) {
            case 0:
                androidx.compose.runtime.MutableState groupsState = FamilyPrefs.groupsState;
                // The second argument is always true; no path here passes false.
                FamilyPrefs.togglePlain(state.getId(), true);
                return u;
            default:
                MutableState sphereState = FamilyUtils.sphereMapState;
                // getId is read on each invoke rather than being stored at construction.
                FamilyUtils.refreshAll(state.getId());
                return u;
        }
    }
}
