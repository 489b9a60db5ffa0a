/*
 * Composable lambda that draws one of two home-screen surfaces for a VibeManifest. It passes the
 * stored manifest and Function0 action, with the caller's Composer, to HomeScreenKt2. caseIndex is
 * fixed at construction and picks the surface. The changed value received by invoke is only
 * unboxed, so the flags sent on are the same fixed value in both branches.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.ui.HomeScreenKt2;
import app.ui3.VibeManifest;

/**
 * caseIndex 0 renders BalanceSurface and any other index renders WidgetPermissions, both with the
 * same manifest and action. Both calls pass the constant 49 through Y.b_2.A.
 */
public final class ButtonActionComposable implements Function2 {
    public final int caseIndex;
    public final VibeManifest holder;
    public final Function0 second;

    /**
     * The changed parameter is not stored; only the manifest, the action and caseIndex remain
     * after construction.
     */
    public ButtonActionComposable(VibeManifest vibeCard, Function0 action, int changed, int caseIndex) {
        this.caseIndex = caseIndex;
        this.holder = vibeCard;
        this.second = action;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch (this.caseIndex) {
            case 0:
                ((Number) changed).intValue();
                HomeScreenKt2.BalanceSurface(this.holder, this.second, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(49));
                return Unit.INSTANCE;
            default:
                ((Number) changed).intValue();
                HomeScreenKt2.WidgetPermissions(this.holder, this.second, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(49));
                return Unit.INSTANCE;
        }
    }
}
