/*
 * Recomposition callback that redraws an avatar from a label, icon, size and enabled flag, in one
 * of two styles. The constructor picked by argument order sets variant: 0 draws a PersonaAvatar
 * and 1 draws an AppComponents.AvatarOrb. Both styles get the same flag handling.
 */
package app.onboarding;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import app.ui2.AppComponents;

public final class IconLabelRenderer implements Function2 {
    public final int variant;
    public final String label;
    public final String icon;
    public final float size;
    public final boolean enabled;
    public final int flags;
    public final int defaultFlags;

    /**
     * Selects variant 0. A call with the float before the icon string, such as (label, 48f, icon,
     * ...), resolves to this constructor.
     */
    public IconLabelRenderer(String label, float size, String icon,
                       boolean enabled, int flags,
                       int defaultFlags) {
        this.variant = 0;
        this.label = label;
        this.size = size;
        this.icon = icon;
        this.enabled = enabled;
        this.flags = flags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Selects variant 1 when the icon string comes before the float. The fields are otherwise
     * identical.
     */
    public IconLabelRenderer(String label, String icon, float size,
                       boolean enabled, int flags,
                       int defaultFlags) {
        this.variant = 1;
        this.label = label;
        this.icon = icon;
        this.size = size;
        this.enabled = enabled;
        this.flags = flags;
        this.defaultFlags = defaultFlags;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        // Only variant 0 reaches PersonaAvatar, and every other value goes to AvatarOrb. The two
        // composables take size in different positions: second for PersonaAvatar and fourth for
        // AvatarOrb.
        switch (variant) {
            case 0:
                composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The lowest bit of flags is set before Y.b_2.A. defaultFlags is passed unchanged,
                // and composer follows the four arguments.
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                OnboardingComposablesKt.PersonaAvatar(label, size, icon, enabled, composer, i, defaultFlags);
                break;
            default:
                composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int i2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                AppComponents.AvatarOrb(label, icon, enabled, size, composer, i2, defaultFlags);
                break;
        }
        return Unit.INSTANCE;
    }
}
