/*
 * Callback that changes one Compose MutableIntState by a step picked through the changed code
 * fixed at construction. Most codes add one with no limit, a few subtract one, some step only
 * within bounds, and four codes store a fixed value. Every branch reads and writes only
 * ceremonyState, so one class can back many buttons, each instance holding its own state and code.
 */
package app.family.ui;

import app.family2.VibeScreens;

public final class CounterAction implements kotlin.jvm.functions.Function0 {
    public final int changed;
    public final androidx.compose.runtime.MutableIntState ceremonyState;

    public CounterAction(androidx.compose.runtime.MutableIntState timerState, int i) {
        this.changed = i;
        this.ceremonyState = timerState;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit;
        // Codes 0, 1, 2, 8, 9, 10, 12, 13, 18 to 24 and every unlisted code add one with no upper
        // bound; plain int arithmetic means Integer.MAX_VALUE would wrap to Integer.MIN_VALUE.
        switch (this.changed) {
            case 0:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 1:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 2:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 3:
                // Code 3 subtracts one with no lower bound, so the value can reach zero and go
                // negative.
                ceremonyState.setIntValue(ceremonyState.getIntValue() - 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 4:
                // Code 4 decrements only while the value is above 1, making 1 the floor: 2 becomes
                // 1, and a further call leaves 1. A value already below 1 is left as it is.
                if (ceremonyState.getIntValue() > 1) {
                    ceremonyState.setIntValue(ceremonyState.getIntValue() - 1);
                }
                unit = kotlin.Unit.INSTANCE;
                break;
            case 5:
                // Code 5 increments only while below 36, so 35 becomes 36 and 36 stays 36.
                if (ceremonyState.getIntValue() < 36) {
                    ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                }
                unit = kotlin.Unit.INSTANCE;
                break;
            case 6:
                // Code 6 keeps the same floor of 1 as code 4.
                if (ceremonyState.getIntValue() > 1) {
                    ceremonyState.setIntValue(ceremonyState.getIntValue() - 1);
                }
                unit = kotlin.Unit.INSTANCE;
                break;
            case 7:
                // Code 7 caps at 14: 13 becomes 14, and further calls change nothing.
                if (ceremonyState.getIntValue() < 14) {
                    ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                }
                unit = kotlin.Unit.INSTANCE;
                break;
            case 8:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 9:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 10:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 11:
                int n = VibeScreens.stability;
                // Code 11 increments first and then clamps, so 719 becomes 720 and 720 stays 720.
                // A value already above 720 is pulled down: 800 becomes 801, then is clamped to
                // 720.
                int min = ceremonyState.getIntValue() + 1;
                if (min > 720) {
                    min = 720;
                }
                ceremonyState.setIntValue(min);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 12:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 13:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 14:
                // Codes 14 to 17 ignore the current value and store a constant: 14 stores 1, 15
                // and 17 store 0, and 16 stores 2.
                ceremonyState.setIntValue(1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 15:
                ceremonyState.setIntValue(0);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 16:
                ceremonyState.setIntValue(2);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 17:
                ceremonyState.setIntValue(0);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 18:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 19:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 20:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 21:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 22:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 23:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            case 24:
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
            default:
                // Codes above 24, and any negative code, take the same unbounded increment.
                ceremonyState.setIntValue(ceremonyState.getIntValue() + 1);
                unit = kotlin.Unit.INSTANCE;
                break;
        }
        return unit;
    }
}
