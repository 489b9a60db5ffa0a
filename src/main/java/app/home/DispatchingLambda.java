/*
 * Composable lambda that routes to one of three screens, chosen by which constructor built it: a
 * search dialog, a summary card for a Sphere2, or a vault action button. The four value slots are
 * typed Object and reused per case, so invoke casts them back to whatever that constructor stored,
 * and caseIndex must stay paired with the slot contents. No constructor keeps its int flags, and
 * each branch passes its own fixed value through updateChangedFlags.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.onboarding.Contour;
import app.onboarding.Sphere2;
import app.onboarding.SphereResult;
import app.ui.HomeScreenKt2;
import app.vault.VaultScreensKt;

public final class DispatchingLambda implements Function2 {
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final boolean third;
    public final Object fourth;

    /**
     * caseIndex 0 feeds SearchComponents.SearchDialog: first holds the text, second the Function1
     * callback.
     */
    public DispatchingLambda(Function1 callback, String text, boolean flag, Function0 action, int flags) {
        this.caseIndex = 0;
        this.second = callback;
        this.first = text;
        this.third = flag;
        this.fourth = action;
    }

    /**
     * Builds case 2. text goes to first and secondText to second, and the default branch passes
     * them in that order as the two String arguments of ActionButton.
     */
    public DispatchingLambda(int flags, String text, String secondText, boolean flag, Function0 action) {
        this.caseIndex = 2;
        this.first = text;
        this.third = flag;
        this.second = secondText;
        this.fourth = action;
    }

    /**
     * Builds case 1. It places the Sphere2 in second, the SphereResult in first and the Contour in
     * fourth, which matches the casts in the renderSummaryCard branch.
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
                SearchComponents.SearchDialog((Function1) this.second, (String) this.first, this.third, (Function0) this.fourth, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(3073));
                break;
            case 1:
                HomeScreenKt2.renderSummaryCard((Sphere2) this.second, (SphereResult) this.first, (Contour) this.fourth, this.third, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                // ActionButton takes the flags and the Composer first and the boolean last, unlike
                // the other two calls.
                VaultScreensKt.ActionButton(RecomposeScopeImplKt.updateChangedFlags(385), (Composer) composerArg, (Function0) this.fourth, (String) this.first, (String) this.second, this.third);
                break;
        }
        return Unit.INSTANCE;
    }
}
