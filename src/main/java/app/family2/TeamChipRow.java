/*
 * A restart lambda that recomposes ComposeWidgets.ItemStack with the captured list and spacing.
 * The saved changed flags are ORed with 1 and passed through updateChangedFlags, while the default
 * mask is passed through unchanged.
 */
package app.family2;

import java.util.ArrayList;
import androidx.compose.runtime.Composer;

public final class TeamChipRow implements kotlin.jvm.functions.Function2 {
    public final ArrayList $items;
    public final float $spacing;
    public final int $$changed;
    public final int $$default;

    public TeamChipRow(ArrayList arrayList, float f7, int i7, int i8) {
        // The list is held by reference, so later changes to it are seen on the next invoke.
        this.$items = arrayList;
        this.$spacing = f7;
        this.$$changed = i7;
        this.$$default = i8;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i7) {
        ComposeWidgets.ItemStack(this.$items, this.$spacing, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
    }
}
