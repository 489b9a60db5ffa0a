package app.family;

import app.family2.ComposeWidgets;

import app.ui.FamilyScreens2;

import java.util.Map;
import java.util.Set;

/**
 * One class serves two composables. The constructor picks kind, and first, second and third hold
 * different types per mode, so invoke's casts depend on that mapping.
 */
public final class DualModeAction implements h6.e_2 {
    public final int kind;
    public final Object first;
    public final Object third;
    public final Object second;
    public final String label;
    public final boolean flag;
    public final k0.r_2 state;
    public final int bits;
    public final int extra;

    public DualModeAction(Map firstMap, Set keys, Map secondMap, String label, boolean flag, k0.r_2 state, int bits, int extra) {
        this.kind = 0;
        first = firstMap;
        third = keys;
        second = secondMap;
        this.label = label;
        this.flag = flag;
        this.state = state;
        this.bits = bits;
        this.extra = extra;
    }

    /**
     * Mode 1: first is the value, second the value label, third the enter callback, state the
     * modifier.
     */
    public DualModeAction(String label, String value, String valueLabel, boolean enabled, k0.r_2 modifier, h6.c_2 enter, int bits, int extra) {
        this.kind = 1;
        this.label = label;
        first = value;
        second = valueLabel;
        flag = enabled;
        state = modifier;
        third = enter;
        this.bits = bits;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        Y.q_2 c = (Y.q_2) composer;
        ((Integer) changedFlags).intValue();
        switch (this.kind) {
            case 0:
                // The low bit of bits is always set before the value goes to A.
                int changed = Y.b_2.A(this.bits | 1);
                FamilyScreens2.FilterChipGroup((Map) this.first, (Set) this.third, (Map) this.second, this.label, this.flag, this.state, (Y.q_2) c, changed, this.extra);
                return T5.o_2.a;
            default:
                int j = Y.b_2.A(this.bits | 1);
                ComposeWidgets.TextInput(this.label, (String) this.first, (String) this.second, this.flag, this.state, (h6.c_2) this.third, (Y.q_2) c, j, this.extra);
                return T5.o_2.a;
        }
    }
}
