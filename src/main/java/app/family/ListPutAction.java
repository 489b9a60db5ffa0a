package app.family;

import app.ui.FamilyScreens2;

import java.util.List;

public final class ListPutAction implements h6.e_2 {
    public final String name;
    public final Object items;
    public final long timeoutMillis;

    /**
     * The int argument is ignored. The list is kept as an Object and cast back to List on every
     * invoke.
     */
    public ListPutAction(String title, List list, long delay, int unused) {
        name = title;
        items = list;
        timeoutMillis = delay;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        Y.q_2 c = (Y.q_2) composer;
        ((Integer) changedFlags).intValue();
        int i = Y.b_2.A(1);
        // A non-List value in items would throw ClassCastException here.
        FamilyScreens2.TitleWithSubtitle(this.name, (List) this.items, this.timeoutMillis, (Y.q_2) c, i);
        return T5.o_2.a;
    }
}
