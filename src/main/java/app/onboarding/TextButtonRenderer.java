/*
 * Recomposition callback that redraws a text element with its enabled flag and click action. It
 * uses a ChatBubble when variant is 0 and a TextActionButton otherwise.
 */
package app.onboarding;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextButtonRenderer implements Function2 {
    public final int variant;
    public final String text;
    public final boolean enabled;
    public final Function0 onClick;
    public final int flags;
    public final int defaultFlags;

    /**
     * variant comes last, after the two flag values.
     */
    public TextButtonRenderer(String text, boolean enabled, Function0 onClick,
                               int flags, int defaultFlags, int variant) {
        this.variant = variant;
        this.text = text;
        this.enabled = enabled;
        this.onClick = onClick;
        this.flags = flags;
        this.defaultFlags = defaultFlags;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        // Both branches cast the composer, check obj2 as a non-null Integer, set the lowest bit of
        // flags and pass defaultFlags as is; only the composable differs.
        switch (variant) {
            case 0:
                composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                OnboardingComposablesKt.ChatBubble(text, enabled, onClick, composer, i, defaultFlags);
                break;
            default:
                composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int i2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                OnboardingComposablesKt.TextActionButton(text, enabled, onClick, composer, i2, defaultFlags);
                break;
        }
        return Unit.INSTANCE;
    }
}
