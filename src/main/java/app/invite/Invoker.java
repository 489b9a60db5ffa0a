package app.invite;

import app.vault.VaultScreensKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Compose content lambda that wraps the content either in a closeable dialog (kind 0) or in a
 * sheet container (other kinds).
 */
public final class Invoker implements Function2 {
    public final int kind;
    public final Function0 onDismiss;
    public final androidx.compose.runtime.internal.ComposableLambda content;

    /**
     * The int argument before kind is not stored.
     */
    public Invoker(Function0 onDismiss, androidx.compose.runtime.internal.ComposableLambda content, int i, int kind) {
        this.kind = kind;
        this.onDismiss = onDismiss;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Number) changedArg).intValue();
        switch (kind) {
            case 0:
                {
                    // The caller's changed value is discarded. Both kinds pass the same fixed
                    // value from updateChangedFlags.
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(55);
                    HelpScreenKt.CloseableDialog(this.onDismiss, (Function2) this.content, composer, changed);
                    break;
                }
            default:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(55);
                    VaultScreensKt.SheetContainer(this.onDismiss, (kotlin.jvm.functions.Function3) this.content, composer, changed);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
