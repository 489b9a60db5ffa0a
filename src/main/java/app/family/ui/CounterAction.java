package app.family.ui;

import app.family2.CalendarScreens;

public final class CounterAction implements h6.a_2 {
    public final int changed;
    public final Y.d0_2 ceremonyState;

    public CounterAction(Y.d0_2 timerState, int i) {
        this.changed = i;
        this.ceremonyState = timerState;
    }

    @Override
    public final Object invoke() {
        T5.o_2 unit;
        // Most cases add 1 through A0.a_2.s with no bound. Only 4 to 7 and 11 check a limit. Cases
        // 14 to 17 set fixed values.
        switch (this.changed) {
            case 0:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 1:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 2:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 3:
                // Case 3 has no lower bound: a value of 0 becomes -1.
                ceremonyState.i(ceremonyState.h() - 1);
                unit = T5.o_2.a;
                break;
            case 4:
                // The decrement stops at 1. For example, 2 becomes 1, and 1 stays 1.
                if (ceremonyState.h() > 1) {
                    ceremonyState.i(ceremonyState.h() - 1);
                }
                unit = T5.o_2.a;
                break;
            case 5:
                // Upper bound 36: 35 becomes 36, and 36 or more stays as it is.
                if (ceremonyState.h() < 36) {
                    A0.a_2.s(ceremonyState, 1);
                }
                unit = T5.o_2.a;
                break;
            case 6:
                if (ceremonyState.h() > 1) {
                    ceremonyState.i(ceremonyState.h() - 1);
                }
                unit = T5.o_2.a;
                break;
            case 7:
                // Upper bound 14: 13 becomes 14, and 14 or more stays as it is.
                if (ceremonyState.h() < 14) {
                    A0.a_2.s(ceremonyState, 1);
                }
                unit = T5.o_2.a;
                break;
            case 8:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 9:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 10:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 11:
                int n = CalendarScreens.ZERO;
                int min = ceremonyState.h() + 1;
                // Capped at 720: 719 becomes 720, and a value already above the cap, such as 800,
                // drops to 720.
                if (min > 720) {
                    min = 720;
                }
                ceremonyState.i(min);
                unit = T5.o_2.a;
                break;
            case 12:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 13:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 14:
                ceremonyState.i(1);
                unit = T5.o_2.a;
                break;
            case 15:
                ceremonyState.i(0);
                unit = T5.o_2.a;
                break;
            case 16:
                ceremonyState.i(2);
                unit = T5.o_2.a;
                break;
            case 17:
                ceremonyState.i(0);
                unit = T5.o_2.a;
                break;
            case 18:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 19:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 20:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 21:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 22:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 23:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            case 24:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
            default:
                A0.a_2.s(ceremonyState, 1);
                unit = T5.o_2.a;
                break;
        }
        return unit;
    }
}
