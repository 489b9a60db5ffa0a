package app.onboarding;

import app.account.AccountDeleteHandler;
import app.invite.AccountSession;

/**
 * Confirm action shared by two dialogs. The constructor overload sets caseIndex: resetState first
 * gives 0, scope first gives 1.
 */
public final class PromptLauncher implements h6.a_2 {

    public final r6.v_2 scope;

    public final Y.Y_2 sending;

    public final int caseIndex;

    public final Y.Y_2 pending;

    public final Y.Y_2 resetState;

    public final Y.Y_2 error;

    public PromptLauncher(final Y.Y_2 resetState, final r6.v_2 scope, final Y.Y_2 sending, final Y.Y_2 pending, final Y.Y_2 error) {
        super();
        this.caseIndex = 0;
        this.resetState = resetState;
        this.scope = scope;
        this.sending = sending;
        this.pending = pending;
        this.error = error;
    }

    public PromptLauncher(final r6.v_2 scope, final Y.Y_2 resetState, final Y.Y_2 sending, final Y.Y_2 pending, final Y.Y_2 error) {
        super();
        this.caseIndex = 1;
        this.scope = scope;
        this.resetState = resetState;
        this.sending = sending;
        this.pending = pending;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        switch(this.caseIndex) {
            case 0:
                {
                    final T5.o_2 unit = T5.o_2.a;
                    final Y.Y_2 resetState = this.resetState;
                    final r6.v_2 scope = this.scope;
                    resetState.setValue(false);
                    final Boolean active = Boolean.TRUE;
                    final Y.Y_2 sending = this.sending;
                    sending.setValue(active);
                    final Y.Y_2 pending = this.pending;
                    final Y.Y_2 error = this.error;
                    // sending is set true before LifeMapResetCoroutine is handed to q together
                    // with scope.
                    r6.x_2.q(scope, null, new LifeMapResetCoroutine(sending, pending, error, null), 3);
                    return unit;
                }
        }
        final T5.o_2 unit = T5.o_2.a;
        final Y.Y_2 resetState = this.resetState;
        final r6.v_2 scope = this.scope;
        resetState.setValue(false);
        final Y.g0_2 accessToken = AccountSession.accessToken;
        final String accessToken1 = AccountSession.getAccessToken();
        // Without an access token only resetState changes. sending and pending stay as they were,
        // and AccountDeleteHandler is not created.
        if (accessToken1 != null) {
            final Boolean active = Boolean.TRUE;
            final Y.Y_2 sending = this.sending;
            sending.setValue(active);
            final Y.Y_2 pending = this.pending;
            // pending is cleared before the handler receives it.
            pending.setValue(null);
            r6.x_2.q(scope, null, new AccountDeleteHandler(accessToken1, this.error, pending, sending, null), 3);
        }
        return unit;
    }
}
