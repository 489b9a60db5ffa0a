package app.family;

import app.home.SearchComponents;
import app.ui.FamilyScreens;
import app.ui.FamilyScreens2;
import java.util.List;

/**
 * Passes payload and id to a renderer chosen by mode. payload must be an R6.c_2 in mode 0, a List
 * in mode 1 and an x0.e_2 otherwise, or the cast throws.
 */
public final class LongCall implements h6.e_2 {
    public final int mode;
    public final long id;
    public final Object payload;

    /**
     * flags is not kept. Every case passes the fixed value 1.
     */
    public LongCall(Object payload, long id, int flags, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.id = id;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedFlags) {
        // changedFlags is only unboxed, so null throws before rendering.
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = Y.b_2.A(1);
                FamilyScreens.pointScale((R6.c_2) this.payload, this.id, (Y.q_2) composerArg, changed);
                return T5.o_2.a;
            case 1:
                Y.q_2 composer = (Y.q_2) composerArg;
                ((Integer) changedFlags).getClass();
                int changed2 = Y.b_2.A(1);
                FamilyScreens2.renderWeek((List) this.payload, this.id, composer, changed2);
                return T5.o_2.a;
            default:
                x0.e_2 imageVector = (x0.e_2) this.payload;
                Y.q_2 iconComposer = (Y.q_2) composerArg;
                ((Integer) changedFlags).getClass();
                int changed3 = Y.b_2.A(1);
                SearchComponents.IconBadge(imageVector, this.id, iconComposer, changed3);
                return T5.o_2.a;
        }
    }
}
