/*
 * Click action for the delete confirm buttons. Which constructor is used fixes caseIndex, since
 * the two take the same values and differ only in whether the state or the scope comes first. Both
 * cases first set resetState to false, then may start work on the given scope. Case 0 launches
 * LifeMapResetCoroutine, and case 1 launches AccountDeleteHandler with the current access token.
 * The sending, pending and error states are passed on to the launched coroutine.
 */
package app.onboarding;

import app.account.AccountDeleteHandler;
import app.invite.DalnetorSession;

public final class PromptLauncher implements kotlin.jvm.functions.Function0 {

    public final kotlinx.coroutines.CoroutineScope scope;

    public final androidx.compose.runtime.MutableState sending;

    public final int caseIndex;

    public final androidx.compose.runtime.MutableState pending;

    /**
     * Set to false on every click before any other work; DeleteConfirmDialog passes its showDialog
     * state here.
     */
    public final androidx.compose.runtime.MutableState resetState;

    public final androidx.compose.runtime.MutableState error;

    public PromptLauncher(final androidx.compose.runtime.MutableState resetState, final kotlinx.coroutines.CoroutineScope scope, final androidx.compose.runtime.MutableState sending, final androidx.compose.runtime.MutableState pending, final androidx.compose.runtime.MutableState error) {
        super();
        this.caseIndex = 0;
        this.resetState = resetState;
        this.scope = scope;
        this.sending = sending;
        this.pending = pending;
        this.error = error;
    }

    public PromptLauncher(final kotlinx.coroutines.CoroutineScope scope, final androidx.compose.runtime.MutableState resetState, final androidx.compose.runtime.MutableState sending, final androidx.compose.runtime.MutableState pending, final androidx.compose.runtime.MutableState error) {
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
                    final kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    final androidx.compose.runtime.MutableState resetState = this.resetState;
                    final kotlinx.coroutines.CoroutineScope scope = this.scope;
                    // sending becomes true before the launch, so the request already counts as in
                    // flight before the coroutine first runs.
                    resetState.setValue(false);
                    final Boolean active = Boolean.TRUE;
                    final androidx.compose.runtime.MutableState sending = this.sending;
                    sending.setValue(active);
                    final androidx.compose.runtime.MutableState pending = this.pending;
                    final androidx.compose.runtime.MutableState error = this.error;
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LifeMapResetCoroutine(sending, pending, error, null));
                    return unit;
                }
        }
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        final androidx.compose.runtime.MutableState resetState = this.resetState;
        final kotlinx.coroutines.CoroutineScope scope = this.scope;
        resetState.setValue(false);
        final androidx.compose.runtime.MutableState accessToken = DalnetorSession.accessToken;
        final String accessToken1 = DalnetorSession.getAccessToken();
        // Without an access token nothing is launched and sending and pending stay untouched; only
        // resetState changes.
        if (accessToken1 != null) {
            final Boolean active = Boolean.TRUE;
            final androidx.compose.runtime.MutableState sending = this.sending;
            sending.setValue(active);
            final androidx.compose.runtime.MutableState pending = this.pending;
            // pending is cleared to null before the launch; case 0 leaves pending as it was.
            pending.setValue(null);
            kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AccountDeleteHandler(accessToken1, this.error, pending, sending, null));
        }
        return unit;
    }
}
