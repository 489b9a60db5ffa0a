package app.family;

import app.ui.FamilyScreens;
import app.ui.HomeScreenKt2;
import app.ui.SheetDialogs;
import app.ui.TeamScreens;

/**
 * Forwards its stored fields to one screen function chosen by mode. first, second and callback
 * hold different types per mode, and each case casts them. A mismatch throws ClassCastException
 * only when invoked.
 */
public final class DeferredCall implements h6.e_2 {
    public final int mode;
    public final Object first;
    public final String name;
    public final String tag;
    public final Object second;
    public final Object callback;
    public final int flags;

    /**
     * Always mode 2, with first holding the content and second the text.
     */
    public DeferredCall(g0.d_2 content, String name, String tag, String text, h6.a_2 action, int flags) {
        this.mode = 2;
        this.first = content;
        this.name = name;
        this.tag = tag;
        this.second = text;
        this.callback = action;
        this.flags = flags;
    }

    /**
     * Mode comes from the caller. Mode 0 expects callback, first and second to be actions. Any
     * mode other than 0, 1 and 2 expects callback to be a String, first a k0.r_2 and second a
     * h6.c_2.
     */
    public DeferredCall(String name, String tag, Object callback, Object first, T5.c_2 second, int flags, int mode) {
        this.mode = mode;
        this.name = name;
        this.tag = tag;
        this.callback = callback;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Always mode 1, with first holding the text and second the sink.
     */
    public DeferredCall(String name, String tag, String text, h6.c_2 sink, h6.a_2 action, int flags) {
        this.mode = 1;
        this.name = name;
        this.tag = tag;
        this.first = text;
        this.second = sink;
        this.callback = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // changedFlags is only unboxed, so null throws NullPointerException. The value passed on
        // is the stored flags with bit 0 set, e.g. 6 becomes 7.
        switch (this.mode) {
            case 0:
                ((Integer) changedFlags).getClass();
                int changed = Y.b_2.A(this.flags | 1);
                FamilyScreens.budgetScreen(this.name, this.tag, (h6.a_2) this.callback, (h6.a_2) this.first, (h6.a_2) this.second, (Y.q_2) composer, changed);
                return T5.o_2.a;
            case 1:
                ((Integer) changedFlags).intValue();
                int changed2 = Y.b_2.A(this.flags | 1);
                SheetDialogs.showSheetByName(this.name, this.tag, (String) this.first, (h6.c_2) this.second, (h6.a_2) this.callback, (Y.q_2) composer, changed2);
                return T5.o_2.a;
            case 2:
                ((Integer) changedFlags).getClass();
                int changed3 = Y.b_2.A(this.flags | 1);
                HomeScreenKt2.sectionCard((g0.d_2) this.first, this.name, this.tag, (String) this.second, (h6.a_2) this.callback, (Y.q_2) composer, changed3);
                return T5.o_2.a;
            default:
                ((Integer) changedFlags).getClass();
                int changed4 = Y.b_2.A(this.flags | 1);
                TeamScreens.showHeaderRow(this.name, this.tag, (String) this.callback, (k0.r_2) this.first, (h6.c_2) this.second, (Y.q_2) composer, changed4);
                return T5.o_2.a;
        }
    }
}
