package app.onboarding;

import app.auth.AuthSessionManager;
import app.ui2.ColorPalette;
import app.ui2.ColorResourceHelper;

/**
 * Content for a delete dialog's confirm button. caseIndex 0 builds the map variant and any other
 * value builds the account variant.
 */
public final class DeleteConfirmDialog implements h6.e_2 {

    public final r6.v_2 scope;

    public final Y.Y_2 showDialog;

    public final Y.Y_2 sending;

    public final Y.Y_2 pending;

    public final ColorPalette onConfirm;

    public final Y.Y_2 error;

    public final int caseIndex;

    // Confirm button of the map delete dialog.
    private final Object mapDeleteButton(final Y.q_2 composer, final int i) {
        // When the low two bits of i equal 2 and C() returns true, only T() runs and no button is
        // built.
        if ((i & 3) == 2 && composer.C()) {
            composer.T();
        } else {
            composer.Z(356267367);
            final boolean h = composer.h(this.scope);
            Object n = composer.N();
            // The action is rebuilt only when h reports a change for scope or N() returns l_2.a. A
            // change to the other captured states alone reuses the stored instance.
            if (h || n == Y.l_2.a) {
                // Passing resetState first selects PromptLauncher case 0, the map reset path.
                final PromptLauncher promptLauncher = new PromptLauncher(this.showDialog, this.scope, this.sending, this.pending, this.error);
                composer.j0(promptLauncher);
                n = promptLauncher;
            }
            final h6.a_2 action = (h6.a_2)n;
            composer.p(false);
            U.a1_2.f(action, androidx.compose.ui.platform.a_2.a(k0.o_2.a, "me-map-delete-yes"), false, null, null, null, g0.i_2.d(-1402294548, new AuthSessionManager(this.onConfirm, 25), composer), composer, 805306416, 508);
        }
        return T5.o_2.a;
    }

    // Confirm button of the account delete dialog.
    private final Object accountDeleteButton(final Y.q_2 composer, final int i) {
        if ((i & 3) == 2 && composer.C()) {
            composer.T();
        } else {
            composer.Z(1315276368);
            final boolean h = composer.h(this.scope);
            Object n = composer.N();
            if (h || n == Y.l_2.a) {
                // Passing scope first selects PromptLauncher case 1, the account deletion path.
                final PromptLauncher promptLauncher = new PromptLauncher(this.scope, this.showDialog, this.sending, this.pending, this.error);
                composer.j0(promptLauncher);
                n = promptLauncher;
            }
            final h6.a_2 action = (h6.a_2)n;
            composer.p(false);
            U.a1_2.f(action, androidx.compose.ui.platform.a_2.a(k0.o_2.a, "account.delete.confirm"), false, null, null, null, g0.i_2.d(-619982741, new ColorResourceHelper(this.onConfirm, 3), composer), composer, 805306416, 508);
        }
        return T5.o_2.a;
    }

    public DeleteConfirmDialog(final r6.v_2 scope, final Y.Y_2 showDialog, final Y.Y_2 sending, final Y.Y_2 pending, final Y.Y_2 error, final ColorPalette onConfirm, final int caseIndex) {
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
        switch(this.caseIndex) {
            case 0:
                return this.mapDeleteButton((Y.q_2)o, ((Number)o_0).intValue());
        }
        return this.accountDeleteButton((Y.q_2)o, ((Number)o_0).intValue());
    }
}
