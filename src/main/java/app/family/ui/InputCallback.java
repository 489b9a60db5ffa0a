package app.family.ui;

import app.family2.ComposeWidgets;
import app.ui.TeamScreens;

public final class InputCallback implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final String text;
    public final Object payload;
    public final boolean enabled;
    public final boolean strict;
    public final kotlin.jvm.functions.Function0 callback;
    public final int index;
    public final int size;

    public InputCallback(String text, String payload, boolean enabled, boolean strict, kotlin.jvm.functions.Function0 callback, int index, int size) {
        this.variant = 0;
        this.text = text;
        this.payload = payload;
        this.enabled = enabled;
        this.strict = strict;
        this.callback = callback;
        this.index = index;
        this.size = size;
    }

    /**
     * Variants 0 and 1 cast payload to String, and any other variant casts it to androidx.compose.ui.Modifier. A payload
     * that does not match its variant fails with ClassCastException in invoke, not here.
     */
    public InputCallback(String text, boolean enabled, Object payload, boolean strict, kotlin.jvm.functions.Function0 callback, int index, int size, int variant) {
        this.variant = variant;
        this.text = text;
        this.enabled = enabled;
        this.payload = payload;
        this.strict = strict;
        this.callback = callback;
        this.index = index;
        this.size = size;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        switch (variant) {
            case 0:
                {
                    String payload = (String) this.payload;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
                    ((Integer) o2).getClass();
                    // index gets its lowest bit set, so 8 becomes 9, and is passed first along
                    // with size. The third branch passes them after composer instead.
                    BuilderScreens.OptionRow(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(index | 1), size, composer, callback, text, payload, enabled, strict);
                    break;
                }
            case 1:
                {
                    String payload = (String) this.payload;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
                    ((Integer) o2).getClass();
                    ComposeWidgets.ActionButton(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(index | 1), size, composer, callback, text, payload, enabled, strict);
                    break;
                }
            default:
                {
                    androidx.compose.ui.Modifier payload = (androidx.compose.ui.Modifier) this.payload;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
                    ((Integer) o2).getClass();
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(index | 1);
                    TeamScreens.ActionChip(text, enabled, payload, strict, callback, composer, changed, size);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
