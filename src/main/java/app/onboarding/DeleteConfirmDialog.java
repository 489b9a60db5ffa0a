/*
 * Compose content lambda for the confirm button of two delete dialogs, chosen by caseIndex: 0 is
 * the map delete dialog and any other value is the account delete dialog. Each path remembers a
 * PromptLauncher as the button's click action. It then renders a TextButton with a test tag and a
 * remembered label lambda built from onConfirm. Both paths share the same scope and four state
 * holders. The PromptLauncher behaviour is fixed only by which of its two constructors is called,
 * and those constructors differ just in argument order.
 */
package app.onboarding;

import app.auth.AuthSessionManager;
import app.ui2.ColorPalette;
import app.ui2.ColorResourceHelper;

public final class DeleteConfirmDialog implements kotlin.jvm.functions.Function2 {

    /**
     * Scope that the delete work is launched in. It is also the only key for the remembered click
     * action.
     */
    public final kotlinx.coroutines.CoroutineScope scope;

    /**
     * Passed to PromptLauncher as resetState, which sets it to false on every click.
     */
    public final androidx.compose.runtime.MutableState showDialog;

    /**
     * Set to true by PromptLauncher before the delete coroutine is launched; the coroutine
     * receives this state too.
     */
    public final androidx.compose.runtime.MutableState sending;

    public final androidx.compose.runtime.MutableState pending;

    public final ColorPalette onConfirm;

    public final androidx.compose.runtime.MutableState error;

    public final int caseIndex;

    // Confirm button of the map delete dialog.
    private final Object mapDeleteButton(final androidx.compose.runtime.Composer composer, final int i) {
        // Low bits equal to 2 mean nothing changed; together with a skipping composer, the button
        // is not redrawn.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            composer.startReplaceGroup(356267367);
            final boolean h = composer.changed(this.scope);
            Object n = composer.rememberedValue();
            // Only a change of scope rebuilds the launcher. Until then the launcher keeps the
            // state holders it captured on the first pass.
            if (h || n == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                // Passing the state before the scope selects PromptLauncher case 0, which launches
                // the life-map reset coroutine.
                final PromptLauncher promptLauncher = new PromptLauncher(this.showDialog, this.scope, this.sending, this.pending, this.error);
                composer.updateRememberedValue(promptLauncher);
                n = promptLauncher;
            }
            final kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0)n;
            composer.endReplaceGroup();
            androidx.compose.material3.ButtonKt.TextButton(action, androidx.compose.ui.platform.TestTagKt.testTag(androidx.compose.ui.Modifier.Companion, "me-map-delete-yes"), false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(-1402294548, true, new AuthSessionManager(this.onConfirm, 25), composer, 54), composer, 805306416, 508);
        }
        return kotlin.Unit.INSTANCE;
    }

    // Confirm button of the account delete dialog.
    private final Object accountDeleteButton(final androidx.compose.runtime.Composer composer, final int i) {
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            composer.startReplaceGroup(1315276368);
            final boolean h = composer.changed(this.scope);
            Object n = composer.rememberedValue();
            if (h || n == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                // Passing the scope before the state selects PromptLauncher case 1, the account
                // deletion that needs an access token.
                final PromptLauncher promptLauncher = new PromptLauncher(this.scope, this.showDialog, this.sending, this.pending, this.error);
                composer.updateRememberedValue(promptLauncher);
                n = promptLauncher;
            }
            final kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0)n;
            composer.endReplaceGroup();
            androidx.compose.material3.ButtonKt.TextButton(action, androidx.compose.ui.platform.TestTagKt.testTag(androidx.compose.ui.Modifier.Companion, "account.delete.confirm"), false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(-619982741, true, new ColorResourceHelper(this.onConfirm, 3), composer, 54), composer, 805306416, 508);
        }
        return kotlin.Unit.INSTANCE;
    }

    public DeleteConfirmDialog(final kotlinx.coroutines.CoroutineScope scope, final androidx.compose.runtime.MutableState showDialog, final androidx.compose.runtime.MutableState sending, final androidx.compose.runtime.MutableState pending, final androidx.compose.runtime.MutableState error, final ColorPalette onConfirm, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.scope = scope;
        this.showDialog = showDialog;
        this.sending = sending;
        this.pending = pending;
        this.error = error;
        this.onConfirm = onConfirm;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        // caseIndex 0 draws the map button; every other value draws the account button.
        switch(this.caseIndex) {
            case 0:
                return this.mapDeleteButton((androidx.compose.runtime.Composer)o, ((Number)o_0).intValue());
        }
        return this.accountDeleteButton((androidx.compose.runtime.Composer)o, ((Number)o_0).intValue());
    }
}
