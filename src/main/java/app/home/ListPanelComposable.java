/*
 * Restart lambda for a chip list. It keeps a list, a packed long, a Modifier, a boolean and the
 * caller's flags, and on each call forwards them with the supplied Composer to
 * WidgetRenderer.renderChips.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.WidgetRenderer;

import java.util.List;

public final class ListPanelComposable implements Function2 {
    public final List holder;
    public final boolean second;
    public final int third;
    public final Modifier modifier;
    public final long packedValue;
    public final int defaults;

    public ListPanelComposable(List list, long packedValue, Modifier modifier, boolean flag, int changed, int defaults) {
        this.holder = list;
        this.packedValue = packedValue;
        this.modifier = modifier;
        this.second = flag;
        this.third = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        ((Number) changed).intValue();
        // The stored changed flags get their lowest bit set before updateChangedFlags. The changed
        // value given to invoke is only unboxed and then discarded, and defaults passes through
        // unchanged.
        WidgetRenderer.renderChips(this.holder, this.packedValue, this.modifier, this.second, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.third | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
