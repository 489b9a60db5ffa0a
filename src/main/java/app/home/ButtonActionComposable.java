package app.home;

import app.ui.HomeScreenKt2;
import app.ui3.VibeManifest;
import h6.a_2;
import Y.b_2;
import Y.q_2;
import h6.e_2;

/**
 * caseIndex 0 renders BalanceSurface and any other index renders WidgetPermissions, both with the
 * same manifest and action. Both calls pass the constant 49 through b_2.A.
 */
public final class ButtonActionComposable implements e_2 {
    public final int caseIndex;
    public final VibeManifest holder;
    public final a_2 second;

    public ButtonActionComposable(VibeManifest vibeCard, a_2 action, int changed, int caseIndex) {
        this.caseIndex = caseIndex;
        this.holder = vibeCard;
        this.second = action;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch (this.caseIndex) {
            case 0:
                ((Number) changed).intValue();
                HomeScreenKt2.BalanceSurface(this.holder, this.second, (q_2) composerArg, b_2.A(49));
                return T5.o_2.a;
            default:
                ((Number) changed).intValue();
                HomeScreenKt2.WidgetPermissions(this.holder, this.second, (q_2) composerArg, b_2.A(49));
                return T5.o_2.a;
        }
    }
}
