/*
 * Restart callback for a composable: when Compose calls it with a Composer, it calls
 * TourScreens.showScreen again with the content, enabled flag, weight and defaults it captured.
 * Every variant value makes the same call.
 */
package app.tour;

import app.ui.TourScreens;

public final class TourContentLambda implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final int changed;
    public final CallbackRegistry content;
    public final boolean enabled;
    public final float weight;
    public final int defaults;

    public TourContentLambda(CallbackRegistry callbackRegistry, boolean z, float f, int i, int i2, int i3) {
        this.variant = i3;
        this.content = callbackRegistry;
        this.enabled = z;
        this.weight = f;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        switch (this.variant) {
            case 0:
                // Sets bit 0 of the captured changed mask before updateChangedFlags normalizes it
                // for the new call; for changed 6 the input is 7.
                int updateChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                TourScreens.showScreen(this.content, this.enabled, this.weight, composer, updateChangedFlags, this.defaults);
                break;
            default:
                int updateChangedFlags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                TourScreens.showScreen(this.content, this.enabled, this.weight, composer, updateChangedFlags2, this.defaults);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
