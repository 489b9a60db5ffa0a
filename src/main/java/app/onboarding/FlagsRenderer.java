/*
 * Recomposition callback that redraws a SelectableCard from the enabled and selected flags, click
 * action and content lambda it captured.
 */
package app.onboarding;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FlagsRenderer implements Function2 {
    public final boolean enabled;
    public final boolean selected;
    public final Function0 onClick;
    /**
     * Stored as a ComposableLambdaImpl but passed to SelectableCard cast to Function3, so it must
     * accept three arguments.
     */
    public final androidx.compose.runtime.internal.ComposableLambdaImpl shape;
    public final int flags;
    public final int defaultFlags;

    public FlagsRenderer(boolean enabled, boolean selected, Function0 onClick,
                         androidx.compose.runtime.internal.ComposableLambdaImpl shape, int flags,
                         int defaultFlags) {
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.shape = shape;
        this.flags = flags;
        this.defaultFlags = defaultFlags;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The lowest bit of flags is set before updateChangedFlags, and defaultFlags goes through
        // unchanged as the last argument. The second invoke argument must be a non-null Integer.
        int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        OnboardingComposablesKt.SelectableCard(enabled, selected, onClick, (kotlin.jvm.functions.Function3) shape,
                composer, i, defaultFlags);
        return Unit.INSTANCE;
    }
}
