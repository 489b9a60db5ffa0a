package app.family;

import app.ui.FamilyScreens2;

public final class ComposeSetterAction implements h6.e_2 {
    public final int kind;
    public final String key;
    public final R6.c_2 params;
    public final h6.c_2 callback;

    /**
     * The fourth argument is ignored. kind 0 renders the map; every other value shows the family
     * week with the same key, params and callback.
     */
    public ComposeSetterAction(String str, R6.c_2 body, h6.c_2 cb, int unused, int kind) {
        this.kind = kind;
        key = str;
        params = body;
        callback = cb;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        Y.q_2 comp = (Y.q_2) composer;
        ((Integer) changedFlags).intValue();
        switch (this.kind) {
            case 0:
                int i = Y.b_2.A(1);
                FamilyScreens2.renderMap(this.key, this.params, this.callback, (Y.q_2) comp, i);
                return T5.o_2.a;
            default:
                int j = Y.b_2.A(1);
                FamilyScreens2.showFamilyWeek(this.key, this.params, this.callback, (Y.q_2) comp, j);
                return T5.o_2.a;
        }
    }
}
