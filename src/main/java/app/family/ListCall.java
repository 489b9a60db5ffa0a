package app.family;

import app.connect.Team;
import app.ui.FamilyScreens2;
import app.ui.TeamHomeScreen;

/**
 * Renders source with sink. Modes 0 and 1 both show FamilyHomeScreen, and any other mode shows the
 * team home.
 */
public final class ListCall implements h6.e_2 {

    public final int mode;
    public final h6.c_2 sink;
    public final Team source;

    /**
     * flags is not kept. Every case passes the fixed value 1.
     */
    public ListCall(Team source, h6.c_2 sink, int flags, int mode) {
        this.mode = mode;
        this.source = source;
        this.sink = sink;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // changedFlags is only unboxed, so null throws before rendering.
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = Y.b_2.A(1);
                FamilyScreens2.FamilyHomeScreen(this.source, this.sink, (Y.q_2) composer, changed);
                return T5.o_2.a;
            case 1:
                ((Integer) changedFlags).getClass();
                int changed2 = Y.b_2.A(1);
                FamilyScreens2.FamilyHomeScreen(this.source, this.sink, (Y.q_2) composer, changed2);
                return T5.o_2.a;
            default:
                ((Integer) changedFlags).getClass();
                int changed3 = Y.b_2.A(1);
                TeamHomeScreen.renderTeamHome(this.source, this.sink, (Y.q_2) composer, changed3);
                return T5.o_2.a;
        }
    }
}
