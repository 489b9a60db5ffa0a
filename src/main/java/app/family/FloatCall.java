package app.family;

import app.ui.FamilyScreens2;

/**
 * Renders PercentLabel with first, id and scale. offset goes on with bit 0 set, e.g. 4 becomes 5.
 * extra is passed unchanged.
 */
public final class FloatCall implements h6.e_2 {
    public final int first;
    public final long id;
    public final float scale;
    public final int offset;
    public final int extra;

    public FloatCall(int first, long id, float scale, int offset, int extra) {
        this.first = first;
        this.id = id;
        this.scale = scale;
        this.offset = offset;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedFlags) {
        Y.q_2 composer = (Y.q_2) composerArg;
        ((Integer) changedFlags).getClass();
        FamilyScreens2.PercentLabel(this.first, this.id, this.scale, composer, Y.b_2.A(this.offset | 1), this.extra);
        return T5.o_2.a;
    }
}
