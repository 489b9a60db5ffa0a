/*
 * Wraps a LegalUi.ItemCard call for one LiraDayItem, its selected flag and a click action as a
 * two-argument function of composer and flags. Each invocation draws the card again with the
 * values captured at construction.
 */
package app.lira;

import app.ui.LegalUi;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function0;

public final class ContentRenderer implements kotlin.jvm.functions.Function2 {

    public final int mode;

    public final LiraDayItem item;

    public final boolean selected;

    public final Function0 action;

    /**
     * Only the last int becomes mode; the fourth int argument is not stored anywhere.
     */
    public ContentRenderer(LiraDayItem item, boolean z, Function0 action, int i, int i3) {
        this.mode = i3;
        this.item = item;
        this.selected = z;
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Integer) obj2).intValue();
        // Mode 0, mode 1 and any other value all make the same ItemCard call with flags
        // updateChangedFlags(1), so editing one branch changes behaviour only for that mode.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                LegalUi.ItemCard(this.item, this.selected, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 1:
                Composer composer2 = (Composer) obj;
                LegalUi.ItemCard(this.item, this.selected, this.action, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                Composer composer3 = (Composer) obj;
                LegalUi.ItemCard(this.item, this.selected, this.action, composer3, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
