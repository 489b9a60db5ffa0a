/*
 * Composable lambda that draws one item with a boolean option. caseIndex 0 and 1 draw a
 * ScreenConfig through WidgetRenderer.renderActionButton, and any other index draws an Attachment
 * through AttachmentUiKt.AttachmentItem. item is typed Object, so its runtime type must match the
 * branch or the cast throws ClassCastException.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.lira.Attachment;
import app.lira.AttachmentUiKt;
import app.ui.WidgetRenderer;

public final class ValueComposable implements Function2 {
    public final int caseIndex;
    public final Object item;
    public final boolean second;
    public final int third;
    public final int defaults;

    public ValueComposable(Object item, boolean flag, int changed, int defaults, int caseIndex) {
        this.caseIndex = caseIndex;
        this.item = item;
        this.second = flag;
        this.third = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        // Cases 0 and 1 make identical calls; only indexes of 2 and up, or below 0, reach
        // AttachmentItem.
        switch (this.caseIndex) {
            case 0:
                ((Number) changed).intValue();
                // As in every branch, the stored changed flags get their lowest bit set and
                // defaults passes through untouched.
                WidgetRenderer.renderActionButton((ScreenConfig) this.item, this.second, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.third | 1), this.defaults);
                return Unit.INSTANCE;
            case 1:
                ((Number) changed).intValue();
                WidgetRenderer.renderActionButton((ScreenConfig) this.item, this.second, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.third | 1), this.defaults);
                return Unit.INSTANCE;
            default:
                ((Number) changed).intValue();
                AttachmentUiKt.AttachmentItem((Attachment) this.item, this.second, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.third | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }
}
