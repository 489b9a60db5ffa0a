/*
 * Restart lambda that redraws a subtitle. It keeps a ScreenConfig, an int value and the caller's
 * changed and default flags, and on each call passes them with the supplied Composer to
 * WidgetRenderer.renderSubtitle.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.WidgetRenderer;

public final class ActionComposable implements Function2 {
    public final ScreenConfig holder;
    public final int second;
    public final int third;
    public final int defaults;

    public ActionComposable(ScreenConfig screenConfig, int value, int changed, int defaults) {
        this.holder = screenConfig;
        this.second = value;
        this.third = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        ((Number) changed).intValue();
        // The changed argument given to invoke is only unboxed and never used. Instead, the stored
        // flags, with their lowest bit set, go through updateChangedFlags.
        WidgetRenderer.renderSubtitle(this.holder, this.second, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.third | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
