/*
 * Composable lambda that draws one section of a screen for a stored ScreenConfig. It calls a
 * WidgetRenderer function chosen by caseIndex, passing the supplied Composer. The index is fixed
 * at construction, and the changed argument given to the constructor is not stored. The changed
 * value passed to invoke is only unboxed, so caller flags never affect the call.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.WidgetRenderer;

/**
 * caseIndex picks the WidgetRenderer function that draws target, from 0 for renderTitle to 5 for
 * renderProgress. Any index above 5 or below 0 also draws renderProgress. Every branch passes the
 * constant 1 through Y.b_2.A.
 */
public final class StateActionComposable implements Function2 {
    public final int caseIndex;
    public final ScreenConfig target;

    /**
     * screenConfig is not checked here; it is handed as-is to whichever renderer caseIndex
     * selects.
     */
    public StateActionComposable(ScreenConfig screenConfig, int changed, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = screenConfig;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        // Indexes 1 to 4 select renderSparkLayout, renderSizedLayout, renderLinesWidget and
        // renderDefaultLayout, in that order.
        switch (this.caseIndex) {
            case 0:
                ((Number) changed).intValue();
                WidgetRenderer.renderTitle(this.target, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 1:
                ((Number) changed).intValue();
                WidgetRenderer.renderSparkLayout(this.target, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 2:
                ((Number) changed).intValue();
                WidgetRenderer.renderSizedLayout(this.target, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 3:
                ((Number) changed).intValue();
                WidgetRenderer.renderLinesWidget(this.target, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 4:
                ((Number) changed).intValue();
                WidgetRenderer.renderDefaultLayout(this.target, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 5:
                ((Number) changed).intValue();
                WidgetRenderer.renderProgress(this.target, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                ((Number) changed).intValue();
                WidgetRenderer.renderProgress(this.target, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
