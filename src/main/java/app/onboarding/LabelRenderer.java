/*
 * Recomposition callback that redraws a PrimaryButton from the label, icon, enabled and checked
 * flags, modifier and click action it captured.
 */
package app.onboarding;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LabelRenderer implements Function2 {
    /**
     * Holds a Modifier and is passed to PrimaryButton fifth, after checked.
     */
    public final androidx.compose.ui.Modifier shape;
    public final String label;
    /**
     * Holds an ImageVector and is passed to PrimaryButton second, after the label.
     */
    public final androidx.compose.ui.graphics.vector.ImageVector style;
    public final boolean enabled;
    public final boolean checked;
    public final Function0 onClick;
    public final int flags;
    public final int defaultFlags;

    public LabelRenderer(String label, androidx.compose.ui.graphics.vector.ImageVector style, boolean enabled,
                         boolean checked, androidx.compose.ui.Modifier shape, Function0 onClick,
                         int flags, int defaultFlags) {
        this.label = label;
        this.style = style;
        this.enabled = enabled;
        this.checked = checked;
        this.shape = shape;
        this.onClick = onClick;
        this.flags = flags;
        this.defaultFlags = defaultFlags;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The lowest bit of flags is set before updateChangedFlags, and defaultFlags goes through
        // as is. The second invoke argument must be a non-null Integer, which the getClass call
        // checks.
        int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        OnboardingComposablesKt.PrimaryButton(label, style, enabled, checked, shape,
                onClick, composer, i, defaultFlags);
        return Unit.INSTANCE;
    }
}
