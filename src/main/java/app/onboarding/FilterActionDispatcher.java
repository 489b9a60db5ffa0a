/*
 * Recomposition callback that redraws the map content for the captured LifeMapState.
 */
package app.onboarding;

import app.ui.VibeWebSupport;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FilterActionDispatcher implements Function2 {
    public final int variant;
    public final LifeMapState filter;

    /**
     * The middle argument is ignored.
     */
    public FilterActionDispatcher(LifeMapState filter, int unused, int variant) {
        this.variant = variant;
        this.filter = filter;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        int i;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Every variant, whether 0 or not, makes the same mapContent call with the same flags. The
        // second invoke argument must be a non-null Integer.
        switch (variant) {
            case 0:
                i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                VibeWebSupport.mapContent(filter, composer, i);
                break;
            default:
                i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                VibeWebSupport.mapContent(filter, composer, i);
                break;
        }
        return Unit.INSTANCE;
    }
}
