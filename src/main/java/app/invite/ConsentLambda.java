package app.invite;

import app.ui.VibeButtons;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Compose content lambda that re-renders the vibe button with the captured enabled flag and
 * action. The constructor's int argument is not stored.
 */
public final class ConsentLambda implements Function2 {
    public final boolean enabled;
    public final Function0 action;

    public ConsentLambda(int i, boolean enabled, Function0 action) {
        this.enabled = enabled;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Number) changedArg).intValue();
        // The caller's changed value is read but not used. A fixed value from updateChangedFlags is passed on
        // instead.
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
        VibeButtons.addVibeButton(this.enabled, this.action, composer, changed);
        return Unit.INSTANCE;
    }
}
