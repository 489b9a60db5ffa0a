package app.family;

import app.family2.CalendarScreens;
import app.ui.FamilyScreens;

/**
 * Forwards name and both actions to one function chosen by mode. Any mode other than 0 and 1 opens
 * the name edit sheet.
 */
public final class NumberCall implements h6.e_2 {
    public final int mode;
    public final String name;
    public final h6.a_2 callA;
    public final h6.a_2 callB;
    public final int flags;

    public NumberCall(String name, h6.a_2 callA, h6.a_2 callB, int flags, int mode) {
        this.mode = mode;
        this.name = name;
        this.callA = callA;
        this.callB = callB;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // changedFlags is only unboxed, so null throws. The value passed on is always the stored
        // flags with bit 0 set, e.g. flags 6 becomes 7.
        int mode = this.mode;
        Y.q_2 composer = (Y.q_2) composerArg;
        Integer changedFlags = (Integer) changedArg;
        switch (mode) {
            case 0:

                int detailFlags = this.flags | 1;
                changedFlags.getClass();
                int changed = Y.b_2.A(detailFlags);
                FamilyScreens.detailPage(this.name, this.callA, this.callB, composer, changed);
                return T5.o_2.a;
            case 1:

                int sheetFlags = this.flags | 1;
                changedFlags.getClass();
                int changed2 = Y.b_2.A(sheetFlags);
                FamilyScreens.sheetForKey(this.name, this.callA, this.callB, composer, changed2);
                return T5.o_2.a;
            default:

                int flags = this.flags | 1;
                changedFlags.intValue();
                int changed3 = Y.b_2.A(flags);
                CalendarScreens.NameEditSheet(this.name, this.callA, this.callB, composer, changed3);
                return T5.o_2.a;
        }
    }
}
