package app.home;

import app.ui.WidgetRenderer;
import Y.b_2;
import Y.q_2;
import h6.e_2;
import k0.r_2;

import java.util.List;

/**
 * Captures renderChips' arguments so the call can be repeated with the same list, packed value,
 * modifier, flag and defaults.
 */
public final class ListPanelComposable implements e_2 {
    public final List holder;
    public final boolean second;
    public final int third;
    public final r_2 modifier;
    public final long packedValue;
    public final int defaults;

    public ListPanelComposable(List list, long packedValue, r_2 modifier, boolean flag, int changed, int defaults) {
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
        // The captured changed value goes out with its lowest bit forced on.
        WidgetRenderer.renderChips(this.holder, this.packedValue, this.modifier, this.second, (q_2) composerArg, b_2.A(this.third | 1), this.defaults);
        return T5.o_2.a;
    }
}
