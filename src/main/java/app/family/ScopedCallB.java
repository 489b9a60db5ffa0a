package app.family;

import app.ui.FamilyScreens;

/**
 * Forwards id, sink and both actions to stepPage in mode 0, itemList in mode 1 and
 * collectionStatus otherwise.
 */
public final class ScopedCallB implements h6.e_2 {

    public final int mode;
    public final h6.a_2 callA;
    public final h6.a_2 callB;
    public final String id;
    public final h6.c_2 sink;

    /**
     * flags is accepted but not kept. Every case passes the same fixed 3121.
     */
    public ScopedCallB(String id, h6.c_2 sink, h6.a_2 callA, h6.a_2 callB, int flags, int mode) {
        this.mode = mode;
        this.id = id;
        this.sink = sink;
        this.callA = callA;
        this.callB = callB;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // changedFlags is only unboxed, so null throws NullPointerException before any screen
        // call.
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = Y.b_2.A(3121);
                FamilyScreens.stepPage(this.id, this.sink, this.callA, this.callB, (Y.q_2) composer, changed);
                return T5.o_2.a;
            case 1:
                ((Integer) changedFlags).getClass();
                int changed2 = Y.b_2.A(3121);
                FamilyScreens.itemList(this.id, this.sink, this.callA, this.callB, (Y.q_2) composer, changed2);
                return T5.o_2.a;
            default:
                ((Integer) changedFlags).getClass();
                int changed3 = Y.b_2.A(3121);
                FamilyScreens.collectionStatus(this.id, this.sink, this.callA, this.callB, (Y.q_2) composer, changed3);
                return T5.o_2.a;
        }
    }
}
