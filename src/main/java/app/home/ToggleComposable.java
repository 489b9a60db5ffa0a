package app.home;

import app.ui.HomeScreenKt2;
import h6.a_2;
import Y.b_2;
import Y.q_2;
import h6.e_2;

/**
 * Repeats HomeScreenKt2.EmptyStoreSheet with the captured values. holder is the first boolean and
 * flag the second, as in the constructor.
 */
public final class ToggleComposable implements e_2 {
    public final boolean holder;
    public final a_2 second;
    public final int third;
    public final int defaults;
    public final boolean flag;

    public ToggleComposable(boolean holder, boolean flag, a_2 action, int changed, int defaults) {
        this.holder = holder;
        this.flag = flag;
        this.second = action;
        this.third = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        ((Number) changed).intValue();
        HomeScreenKt2.EmptyStoreSheet(this.holder, this.flag, this.second, (q_2) composerArg, b_2.A(this.third | 1), this.defaults);
        return T5.o_2.a;
    }
}
