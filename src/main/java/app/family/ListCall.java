/*
 * Restart callback that renders a home screen for one Team and passes the sink callback along.
 * Modes 0 and 1 both render FamilyScreens2.FamilyHomeScreen; every other mode renders
 * TeamHomeScreen.renderTeamHome. In each branch the incoming changed value must be an Integer but
 * is not used; updateChangedFlags(1) supplies the mask instead.
 */
package app.family;

import app.connect.Team;
import app.ui.FamilyScreens2;
import app.ui.TeamHomeScreen;

public final class ListCall implements kotlin.jvm.functions.Function2 {

    public final int mode;
    public final kotlin.jvm.functions.Function1 sink;
    public final Team source;

    /**
     * flags is not kept; mode alone decides the screen.
     */
    public ListCall(Team source, kotlin.jvm.functions.Function1 sink, int flags, int mode) {
        this.mode = mode;
        this.source = source;
        this.sink = sink;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyScreens2.FamilyHomeScreen(this.source, this.sink, (androidx.compose.runtime.Composer) composer, changed);
                return kotlin.Unit.INSTANCE;
            case 1:
                ((Integer) changedFlags).getClass();
                int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyScreens2.FamilyHomeScreen(this.source, this.sink, (androidx.compose.runtime.Composer) composer, changed2);
                return kotlin.Unit.INSTANCE;
            // Mode 2 or any unlisted value reaches this team home branch.
            default:
                ((Integer) changedFlags).getClass();
                int changed3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                TeamHomeScreen.renderTeamHome(this.source, this.sink, (androidx.compose.runtime.Composer) composer, changed3);
                return kotlin.Unit.INSTANCE;
        }
    }
}
