package app.family;

import app.ui.FamilyScreens2;

/**
 * Renders data with callback: goals in mode 0, people in mode 1, and the tasks summary in mode 2
 * and any other mode.
 */
public final class CallbackAction implements h6.e_2 {
    public final int mode;
    public final R6.c_2 data;
    public final h6.c_2 callback;

    /**
     * flags is not kept. Each case passes the fixed value 1.
     */
    public CallbackAction(R6.c_2 data, h6.c_2 callback, int flags, int mode) {
        this.mode = mode;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // changedFlags is only unboxed, so null throws before rendering.
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = Y.b_2.A(1);
                FamilyScreens2.renderGoals(this.data, this.callback, (Y.q_2) composer, changed);
                return T5.o_2.a;
            case 1:
                ((Integer) changedFlags).getClass();
                int changed2 = Y.b_2.A(1);
                FamilyScreens2.renderPeople(this.data, this.callback, (Y.q_2) composer, changed2);
                return T5.o_2.a;
            case 2:
                ((Integer) changedFlags).getClass();
                int changed3 = Y.b_2.A(1);
                FamilyScreens2.tasksSummary(this.data, this.callback, (Y.q_2) composer, changed3);
                return T5.o_2.a;
            default:
                ((Integer) changedFlags).getClass();
                int changed4 = Y.b_2.A(1);
                FamilyScreens2.tasksSummary(this.data, this.callback, (Y.q_2) composer, changed4);
                return T5.o_2.a;
        }
    }
}
