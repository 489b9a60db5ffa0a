package app.family;

import app.ui.FamilyScreens;
import app.ui.StoreGoneUi;

/**
 * Mode 0 shows itemDialog, mode 1 sphereDialog and any other mode StoreGoneContent.
 */
public final class ScopedCall implements h6.e_2 {
    public final int mode;
    public final String name;
    public final String kind;
    public final h6.a_2 callA;
    public final h6.a_2 callB;

    /**
     * flags is not kept. The dialogs get the fixed value 3073 and the store-gone content gets 1.
     */
    public ScopedCall(String name, String kind, h6.a_2 callA, h6.a_2 callB, int flags, int mode) {
        this.mode = mode;
        this.name = name;
        this.kind = kind;
        this.callA = callA;
        this.callB = callB;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // changedFlags is only unboxed, so null throws before any call.
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = Y.b_2.A(3073);
                FamilyScreens.itemDialog(this.name, this.kind, this.callA, this.callB, (Y.q_2) composer, changed);
                return T5.o_2.a;
            case 1:
                ((Integer) changedFlags).getClass();
                int changed2 = Y.b_2.A(3073);
                FamilyScreens.sphereDialog(this.name, this.kind, this.callA, this.callB, (Y.q_2) composer, changed2);
                return T5.o_2.a;
            default:
                ((Integer) changedFlags).getClass();
                int changed3 = Y.b_2.A(1);
                StoreGoneUi.StoreGoneContent(this.name, this.kind, this.callA, this.callB, (Y.q_2) composer, changed3);
                return T5.o_2.a;
        }
    }
}
