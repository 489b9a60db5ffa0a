/*
 * Restart callback that re-renders a list or card composable chosen by kind. The Int argument from
 * the composer is unboxed but not read.
 */
package app.invite;

import app.ui.PeopleScreens;
import app.ui.TeamScreens;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * kind picks among TeamList, the care kit section (SetupCard) and PeopleList; the lists get the callback.
 */
public final class IntSwitchCallback implements Function2 {
    public final int kind;
    public final Function1 state;

    /**
     * The first int is not stored; n2 becomes kind, and the callback is kept for the two list
     * kinds.
     */
    public IntSwitchCallback(int n, int n2, Function1 callback) {
        this.kind = n2;
        this.state = callback;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.kind;
        Composer composer = (Composer)object;
        ((Integer)object2).intValue();
        // Any value outside 0, 1 and 2, including negatives, falls to the TeamList default.
        switch (n) {
            default: {
                // Only TeamList gets updateChangedFlags(7) instead of 1, so its restart mask
                // differs from the other branches.
                int n2 = RecomposeScopeImplKt.updateChangedFlags(7);
                TeamScreens.TeamList(this.state, composer, n2);
                break;
            }
            // Kinds 1 and 2 render the care kit section alike.
            case 2: {
                int n2 = RecomposeScopeImplKt.updateChangedFlags(1);
                HelpScreenKt.SetupCard(composer, n2);
                break;
            }
            case 1: {
                int n2 = RecomposeScopeImplKt.updateChangedFlags(1);
                HelpScreenKt.SetupCard(composer, n2);
                break;
            }
            case 0: {
                int n2 = RecomposeScopeImplKt.updateChangedFlags(1);
                PeopleScreens.PeopleList(this.state, composer, n2);
            }
        }
        return Unit.INSTANCE;
    }
}
