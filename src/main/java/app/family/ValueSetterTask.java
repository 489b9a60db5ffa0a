package app.family;

import app.family2.CalendarScreens;
import app.family2.ProposalScreens;

/**
 * A no-argument action whose mode picks what it writes into target. Every mode writes exactly once
 * and returns the shared unit value.
 */
public final class ValueSetterTask implements h6.a_2 {
    public final int mode;
    public final R6.c_2 value;
    public final Y.Y_2 target;

    public ValueSetterTask(R6.c_2 value, Y.Y_2 target, int mode) {
        this.mode = mode;
        this.value = value;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Modes 0, 1, 3, 4 and any other value pass value through unchanged. Only mode 2 builds a
        // new object instead.
        switch (this.mode) {
            case 0:

                this.target.setValue(this.value);
                return T5.o_2.a;
            case 1:

                this.target.setValue(this.value);
                return T5.o_2.a;
            case 2:
                // Only the "text" entry is copied, as "title", with an empty string when it is
                // absent. The result is tagged with kind "plan".
                R6.c_2 jsonObject2 = new R6.c_2();
                jsonObject2.put("title", this.value.s("text", ""));
                jsonObject2.put("kind", "plan");
                // Field read with no further use.
                int calendarFlags = CalendarScreens.ZERO;
                this.target.setValue(jsonObject2);
                return T5.o_2.a;
            case 3:

                this.target.setValue(this.value);
                return T5.o_2.a;
            case 4:

                // Field read with no further use.
                int proposalFlags = ProposalScreens.DEFAULT_FLAGS;
                this.target.setValue(this.value);
                return T5.o_2.a;
            default:

                // Field read with no further use.
                int defaultProposalFlags = ProposalScreens.DEFAULT_FLAGS;
                this.target.setValue(this.value);
                return T5.o_2.a;
        }
    }
}
