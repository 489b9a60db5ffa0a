package app.home;

import app.onboarding.Contour;
import app.onboarding.Sphere2;
import app.onboarding.SphereResult;
import app.ui.HomeScreenKt2;
import app.vault.VaultScreensKt;
import h6.a_2;
import h6.c_2;
import h6.e_2;
import Y.b_2;
import Y.q_2;

/**
 * Each constructor fixes caseIndex and fills the four slots with its own types. invoke casts the
 * slots back by caseIndex, so a slot may only hold what that constructor stores there.
 */
public final class DispatchingLambda implements e_2 {
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final boolean third;
    public final Object fourth;

    /**
     * caseIndex 0 feeds SearchComponents.SearchDialog: first holds the text, second the c_2
     * callback.
     */
    public DispatchingLambda(c_2 callback, String text, boolean flag, a_2 action, int flags) {
        this.caseIndex = 0;
        this.second = callback;
        this.first = text;
        this.third = flag;
        this.fourth = action;
    }

    /**
     * caseIndex 2 reaches ActionButton through default; first and second both hold strings here.
     */
    public DispatchingLambda(int flags, String text, String secondText, boolean flag, a_2 action) {
        this.caseIndex = 2;
        this.first = text;
        this.third = flag;
        this.second = secondText;
        this.fourth = action;
    }

    /**
     * caseIndex 1 feeds renderSummaryCard: first holds the SphereResult, fourth the Contour.
     */
    public DispatchingLambda(Sphere2 sphere2, SphereResult sphereResult, Contour contour, boolean flag, int flags) {
        this.caseIndex = 1;
        this.second = sphere2;
        this.first = sphereResult;
        this.fourth = contour;
        this.third = flag;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch (this.caseIndex) {
            case 0:
                SearchComponents.SearchDialog((c_2) this.second, (String) this.first, this.third, (a_2) this.fourth, (q_2) composerArg, b_2.A(3073));
                break;
            case 1:
                HomeScreenKt2.renderSummaryCard((Sphere2) this.second, (SphereResult) this.first, (Contour) this.fourth, this.third, (q_2) composerArg, b_2.A(1));
                break;
            default:
                VaultScreensKt.ActionButton(b_2.A(385), (q_2) composerArg, (a_2) this.fourth, (String) this.first, (String) this.second, this.third);
                break;
        }
        return T5.o_2.a;
    }
}
