/*
 * Runs one of two account steps as a no-argument callback, and which step runs depends on the
 * constructor used. Mode 0 clears the loading state and waits for sign-in. Mode 1 asks for
 * calendar access only when a calendar option is on, and otherwise finishes at once. On the
 * waiting paths, onDone and loadingState go to a ResultStateHandler, so the handler reports the
 * outcome rather than this class.
 */
package app.onboarding;

import android.content.Context;

import app.invite.ResultStateHandler;
import it.dalnetor.app.HostCalendar;
import it.dalnetor.app.DalnetorAccount;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AccountSyncTask implements Function0 {
    public final Function0 onDone;
    public final Context context;
    public final MutableState loadingState;
    /**
     * Set to 0 or 1 by the constructor; invoke treats every value other than 0 as mode 1.
     */
    public final int mode;

    /**
     * Passing the context first selects mode 0. The two constructors differ only in parameter
     * order.
     */
    public AccountSyncTask(Context context, MutableState loadingState,
                             Function0 onDone) {
        mode = 0;
        this.context = context;
        this.loadingState = loadingState;
        this.onDone = onDone;
    }

    public AccountSyncTask(Function0 onDone, Context context,
                             MutableState loadingState) {
        mode = 1;
        this.onDone = onDone;
        this.context = context;
        this.loadingState = loadingState;
    }

    @Override public Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState state = loadingState;
        Context ctx = context;
        Function0 done = onDone;
        switch (mode) {
            case 0: {
                // The state is cleared before whenSignedIn is called, so it holds null for as long
                // as the handler has not written to it.
                state.setValue(null);
                DalnetorAccount.whenSignedIn(ctx,
                        new ResultStateHandler(done, state, 3));
                break;
            }
            default:
                // When neither busy nor add is enabled, no access is requested and done runs
                // synchronously inside invoke.
                if (HostCalendar.INSTANCE.isBusyEnabled()
                        || HostCalendar.INSTANCE.isAddEnabled()) {
                    HostCalendar.INSTANCE.requestCalendarAccess(ctx,
                            new ResultStateHandler(done, state, 6));
                } else {
                    done.invoke();
                }
                break;
        }
        return unit;
    }
}
