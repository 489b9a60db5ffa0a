/*
 * Defers a widget render call to compose. Index 0 renders text lines and any other index renders a
 * single value, each from the stored ScreenConfig.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.WidgetRenderer;

public final class PanelContent implements Function2 {
    public final int index;
    public final ScreenConfig state;
    /**
     * Copied from the constructor's second argument and passed as the renderer's second argument,
     * not as compose flags. The third constructor argument is discarded.
     */
    public final int changed;

    public PanelContent(ScreenConfig screenConfig, int i, int i2, int index2) {
        this.index = index2;
        this.state = screenConfig;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.index) {
            case 0:
                ((Integer) changedArg).getClass();
                // 433 here and 49 below differ per target, but both have the low bit set.
                WidgetRenderer.renderTextLines(this.state, this.changed, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(433));
                break;
            default:
                ((Integer) changedArg).getClass();
                WidgetRenderer.renderValue(this.state, this.changed, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(49));
                break;
        }
        return Unit.INSTANCE;
    }
}
