/*
 * Wraps one of two composables as a (Composer, Int) lambda for recomposition. The first
 * constructor sets kind 0 and replays FilterChipGroup; the second sets kind 1 and replays
 * TextInput. Fields first, second and third are shared slots whose types depend on which
 * constructor filled them, and invoke casts them back to match. bits and extra are captured at
 * construction and passed on with each call.
 */
package app.family;

import app.family2.ComposeWidgets;

import app.ui.FamilyScreens2;

import java.util.Map;
import java.util.Set;

public final class DualModeAction implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object first;
    public final Object third;
    public final Object second;
    public final String label;
    public final boolean flag;
    public final androidx.compose.ui.Modifier state;
    public final int bits;
    public final int extra;

    public DualModeAction(Map firstMap, Set keys, Map secondMap, String label, boolean flag, androidx.compose.ui.Modifier state, int bits, int extra) {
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
     * Here third holds the enter callback and first and second hold strings, unlike the map
     * constructor, where third holds the key set.
     */
    public DualModeAction(String label, String value, String valueLabel, boolean enabled, androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function1 enter, int bits, int extra) {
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
        androidx.compose.runtime.Composer c = (androidx.compose.runtime.Composer) composer;
        ((Integer) changedFlags).intValue();
        switch (this.kind) {
            case 0:
                // Bit 0 is forced on top of the stored bits, so bits 4 becomes
                // updateChangedFlags(5).
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.bits | 1);
                FamilyScreens2.FilterChipGroup((Map) this.first, (Set) this.third, (Map) this.second, this.label, this.flag, this.state, (androidx.compose.runtime.Composer) c, changed, this.extra);
                return kotlin.Unit.INSTANCE;
            default:
                int j = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.bits | 1);
                ComposeWidgets.TextInput(this.label, (String) this.first, (String) this.second, this.flag, this.state, (kotlin.jvm.functions.Function1) this.third, (androidx.compose.runtime.Composer) c, j, this.extra);
                return kotlin.Unit.INSTANCE;
        }
    }
}
