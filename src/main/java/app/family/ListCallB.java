package app.family;

import app.ui.FamilyScreens2;
import java.util.List;

/**
 * Both modes render calendarAndUpcoming with the same list, index and callback, so mode has no
 * visible effect.
 */
public final class ListCallB implements h6.e_2 {

    public final int mode;
    public final h6.a_2 callback;
    public final int index;
    public final Object list;

    /**
     * flags is not kept. The fixed value 1 is passed instead.
     */
    public ListCallB(List list, int index, h6.a_2 callback, int flags, int mode) {
        this.mode = mode;
        this.list = list;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = Y.b_2.A(1);
                FamilyScreens2.calendarAndUpcoming((List) this.list, this.index, this.callback, (Y.q_2) composer, changed);
                return T5.o_2.a;
            default:
                ((Integer) changedFlags).getClass();
                int changed2 = Y.b_2.A(1);
                FamilyScreens2.calendarAndUpcoming((List) this.list, this.index, this.callback, (Y.q_2) composer, changed2);
                return T5.o_2.a;
        }
    }
}
