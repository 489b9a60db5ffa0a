package app.home;

import app.onboarding.Sphere2;
import app.ui.HomeScreenKt2;
import Y.b_2;
import Y.q_2;
import h6.e_2;

/**
 * caseIndex 0 renders EmptyHomeContent for the Sphere2, and any other index renders
 * MoreSpacesButton. Both pass the constant 1 through b_2.A.
 */
public final class ItemComposable implements e_2 {
    public final int caseIndex;
    public final Sphere2 second;

    public ItemComposable(Sphere2 sphere2, int changed, int caseIndex) {
        this.caseIndex = caseIndex;
        this.second = sphere2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch (this.caseIndex) {
            case 0:
                ((Number) changed).intValue();
                HomeScreenKt2.EmptyHomeContent(this.second, (q_2) composerArg, b_2.A(1));
                return T5.o_2.a;
            default:
                ((Number) changed).intValue();
                HomeScreenKt2.MoreSpacesButton(this.second, (q_2) composerArg, b_2.A(1));
                return T5.o_2.a;
        }
    }
}
