package app.home;

import Y.b_2;
import Y.q_2;
import h6.c_2;
import h6.a_2;
import h6.e_2;

import java.util.List;

/**
 * Repeats SearchComponents.SearchChips with the captured values. holder is the leading boolean and
 * index the int after it. The call always passes the constant 196609 through b_2.A.
 */
public final class ListComposable implements e_2 {
    public final boolean holder;
    public final int index;
    public final List second;
    public final c_2 third;
    public final boolean flag;
    public final a_2 action;

    public ListComposable(boolean holder, int index, List list, c_2 callback, boolean flag, a_2 action, int changed) {
        this.holder = holder;
        this.index = index;
        this.second = list;
        this.third = callback;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        ((Number) changed).intValue();
        SearchComponents.SearchChips(this.holder, this.index, this.second, this.third, this.flag, this.action, (q_2) composerArg, b_2.A(196609));
        return T5.o_2.a;
    }
}
