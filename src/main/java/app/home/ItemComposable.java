/*
 * Composable lambda that draws a home-screen item for a stored Sphere2. It passes the Sphere2 and
 * the supplied Composer to one of two HomeScreenKt2 functions, chosen by caseIndex.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.onboarding.Sphere2;
import app.ui.HomeScreenKt2;

/**
 * caseIndex 0 renders EmptyHomeContent for the Sphere2, and any other index renders
 * MoreSpacesButton. Both pass the constant 1 through Y.b_2.A.
 */
public final class ItemComposable implements Function2 {
    public final int caseIndex;
    public final Sphere2 second;

    /**
     * The changed argument is dropped here, and the one given to invoke is only unboxed, so caller
     * flags never reach either rendered function.
     */
    public ItemComposable(Sphere2 sphere2, int changed, int caseIndex) {
        this.caseIndex = caseIndex;
        this.second = sphere2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch (this.caseIndex) {
            case 0:
                ((Number) changed).intValue();
                HomeScreenKt2.EmptyHomeContent(this.second, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                ((Number) changed).intValue();
                HomeScreenKt2.MoreSpacesButton(this.second, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
