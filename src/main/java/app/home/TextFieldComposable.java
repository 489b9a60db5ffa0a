package app.home;

import Y.b_2;
import Y.q_2;
import h6.c_2;
import h6.e_2;

import java.util.List;

/**
 * Repeats SearchComponents.PlaceResultsSection with the captured arguments in constructor order.
 * Field names do not match roles: second is the list and third the callback.
 */
public final class TextFieldComposable implements e_2 {
    public final String holder;
    public final List second;
    public final c_2 third;
    public final boolean flag;
    public final String text;
    public final Claim claim;
    public final int changed;
    public final int defaults;
    public final boolean value;

    public TextFieldComposable(String holder, String text, List list, boolean flag, Claim claim, boolean value, c_2 callback, int changed, int defaults) {
        this.holder = holder;
        this.text = text;
        this.second = list;
        this.flag = flag;
        this.claim = claim;
        this.value = value;
        this.third = callback;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Number) changedArg).intValue();
        // changed is passed with its lowest bit set; defaults goes as captured.
        SearchComponents.PlaceResultsSection(this.holder, this.text, this.second, this.flag, this.claim, this.value, this.third, (q_2) composerArg, b_2.A(this.changed | 1), this.defaults);
        return T5.o_2.a;
    }
}
