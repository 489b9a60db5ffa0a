package app.family;

import androidx.compose.runtime.MutableState;
import app.family2.FamilyPrefs;

import app.connect.Team;

public final class ResetStateAction implements h6.a_2 {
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
        T5.o_2 u = T5.o_2.a;
        // Kind 0 sets the team's plain flag to true; every other kind refreshes all spheres for
        // the team.
        switch (i) {
            case 0:
                Y.g0_2 groupsState = FamilyPrefs.groupsState;
                FamilyPrefs.togglePlain(state.id, true);
                return u;
            default:
                MutableState sphereState = FamilyUtils.sphereMapState;
                FamilyUtils.refreshAll(state.id);
                return u;
        }
    }
}
