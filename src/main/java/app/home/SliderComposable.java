package app.home;

import app.ui.WidgetRenderer;
import app.ui3.VibeManifest;
import h6.c_2;
import h6.e_2;
import Y.b_2;
import Y.q_2;

/**
 * Repeats renderSizeSelector with the captured values. third holds the AccountRequest and is
 * passed before second, the callback, matching the constructor's order rather than field order.
 */
public final class SliderComposable implements e_2 {
    public final VibeManifest holder;
    public final c_2 second;
    public final AccountRequest third;
    public final float amount;
    public final boolean flag;
    public final int changed;
    public final int defaults;
    public final boolean value;

    public SliderComposable(VibeManifest vibeCard, AccountRequest accountRequest, c_2 callback, float amount, boolean flag, boolean value, int changed, int defaults) {
        this.holder = vibeCard;
        this.second = callback;
        this.third = accountRequest;
        this.amount = amount;
        this.flag = flag;
        this.value = value;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Number) changedArg).intValue();
        // changed goes with its lowest bit set; defaults goes as captured.
        WidgetRenderer.renderSizeSelector(this.holder, this.third, this.second, this.amount, this.flag, this.value, (q_2) composerArg, b_2.A(this.changed | 1), this.defaults);
        return T5.o_2.a;
    }
}
