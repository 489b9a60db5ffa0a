package app.invite;

import app.ui.PanelScreens;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Compose content lambda. The kind is set by which constructor is used, not by an argument.
 */
public final class DialogUpdater implements Function2 {
    public final int kind;
    public final androidx.compose.ui.Modifier modifier;
    public final androidx.compose.runtime.internal.ComposableLambda content;
    public final int flags;

    /**
     * The three-argument form always sets kind 1.
     */
    public DialogUpdater(androidx.compose.ui.Modifier modifier, androidx.compose.runtime.internal.ComposableLambda content, int flags) {
        this.kind = 1;
        this.modifier = modifier;
        this.content = content;
        this.flags = flags;
    }

    /**
     * The four-argument form always sets kind 0, and its third argument is not stored.
     */
    public DialogUpdater(androidx.compose.ui.Modifier modifier, androidx.compose.runtime.internal.ComposableLambda content, int i, int flags) {
        this.kind = 0;
        this.modifier = modifier;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Number) changedArg).intValue();
        switch (kind) {
            case 0:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
                    // Kind 0 passes a fixed changed value and hands the flags on as a separate
                    // argument.
                    HelpScreenKt.ContentCard(this.modifier, this.content, composer, changed, this.flags);
                    break;
                }
            default:
                {
                    // Kind 1 folds the flags into the changed value. For example, flags 6 gives 6
                    // | 1 = 7.
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                    PanelScreens.Panel(this.modifier, this.content, composer, changed);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
