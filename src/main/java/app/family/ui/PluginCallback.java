package app.family.ui;

import app.tauri.plugin.PluginManager;

public final class PluginCallback implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final int value;

    /**
     * The one-argument constructor gives variant 1. The two-argument one gives variant 0 and drops
     * its second value.
     */
    public PluginCallback(int value) {
        variant = 1;
        this.value = value;
    }

    public PluginCallback(int value, int ignored) {
        variant = 0;
        this.value = value;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        switch (variant) {
            case 0:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
                    ((Integer) o2).getClass();
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    BuilderScreens.PulsingOrb(value, changed, composer);
                    break;
                }
            default:
                // The arguments must be a Long and a String, and null passes both casts.
                PluginManager.b((Long) o1, (String) o2, value);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
