/*
 * Compose content lambda that draws a list together with a Function1 callback through one of four
 * composables, picked by the changed code. The first constructor always selects code 0, while the
 * second takes the code from its last argument. Codes 0 and 3 pass updateChangedFlags(1) and the
 * other codes pass 49. Codes 1 and 2 make the same call.
 */
package app.family.ui;

import app.home.SearchComponents;
import app.vault.VaultScreensKt;

import java.util.List;

public final class ListDispatcher implements kotlin.jvm.functions.Function2 {
    public final int changed;
    public final kotlin.jvm.functions.Function1 clock;
    public final List ceremonyState;

    /**
     * Selects the AdviceViews.renderPanel branch; the int argument is not stored.
     */
    public ListDispatcher(kotlin.jvm.functions.Function1 callback, List list, int i) {
        this.changed = 0;
        this.clock = callback;
        this.ceremonyState = list;
    }

    public ListDispatcher(List list, kotlin.jvm.functions.Function1 callback, int i, int i2) {
        this.changed = i2;
        this.ceremonyState = list;
        this.clock = callback;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).intValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
        int flags;
        switch (this.changed) {
            case 0:
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                AdviceViews.renderPanel(flags, composer, clock, ceremonyState);
                break;
            case 1:
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
                SearchComponents.TrySearchSection(flags, composer, clock, ceremonyState);
                break;
            case 2:
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
                SearchComponents.TrySearchSection(flags, composer, clock, ceremonyState);
                break;
            case 3:
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                SearchComponents.SuggestionsSection(flags, composer, clock, ceremonyState);
                break;
            default:
                // Every code above 3, and any negative code, draws the vault access list.
                flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
                VaultScreensKt.AccessItemList(flags, composer, clock, ceremonyState);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
