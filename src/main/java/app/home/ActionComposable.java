package app.home;

import app.ui.WidgetRenderer;
import Y.b_2;
import Y.q_2;
import h6.e_2;

/**
 * Repeats WidgetRenderer.renderSubtitle. second is the int passed after the config, and third is
 * the changed value, sent with its lowest bit set.
 */
public final class ActionComposable implements e_2 {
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
        WidgetRenderer.renderSubtitle(this.holder, this.second, (q_2) composerArg, b_2.A(this.third | 1), this.defaults);
        return T5.o_2.a;
    }
}
