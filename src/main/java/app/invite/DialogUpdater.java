package app.invite;

import app.ui.PanelScreens;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Compose content lambda. The kind is set by which constructor is used, not by an argument.
 */
public final class DialogUpdater implements Function2 {
    public final int kind;
    public final k0.r_2 modifier;
    public final g0.d_2 content;
    public final int flags;

    /**
     * The three-argument form always sets kind 1.
     */
    public DialogUpdater(k0.r_2 modifier, g0.d_2 content, int flags) {
        this.kind = 1;
        this.modifier = modifier;
        this.content = content;
        this.flags = flags;
    }

    /**
     * The four-argument form always sets kind 0, and its third argument is not stored.
     */
    public DialogUpdater(k0.r_2 modifier, g0.d_2 content, int i, int flags) {
        this.kind = 0;
        this.modifier = modifier;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Y.q_2 composer = (Y.q_2) composerArg;
        ((Number) changedArg).intValue();
        switch (kind) {
            case 0:
                {
                    int changed = Y.b_2.A(49);
                    // Kind 0 passes a fixed changed value and hands the flags on as a separate
                    // argument.
                    HelpScreen.HelpContent(this.modifier, this.content, composer, changed, this.flags);
                    break;
                }
            default:
                {
                    // Kind 1 folds the flags into the changed value. For example, flags 6 gives 6
                    // | 1 = 7.
                    int changed = Y.b_2.A(this.flags | 1);
                    PanelScreens.Panel(this.modifier, this.content, composer, changed);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
