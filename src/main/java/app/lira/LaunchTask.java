/*
 * Builds a no-argument action that adds a CalendarDraft as a calendar event through
 * LiraManager.addCalendarEvent. The result goes to a StateUpdater holding the given MutableState.
 * Mode 0 uses StateUpdater variant 12, and any other mode uses variant 16.
 */
package app.lira;

import android.content.Context;

import app.family2.StateUpdater;

public final class LaunchTask implements kotlin.jvm.functions.Function0<Object> {
    public final int mode;

    public final Context context;

    public final CalendarDraft draft;

    public final androidx.compose.runtime.MutableState state;

    public LaunchTask(Context context, CalendarDraft draft, androidx.compose.runtime.MutableState state, int mode) {
        this.mode = mode;
        this.context = context;
        this.draft = draft;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                androidx.compose.runtime.MutableState loadingState = LiraManager.loading;
                // The LiraManager.loading value read on the line above is kept in a local that is
                // not used afterwards.
                LiraManager.addCalendarEvent(this.context, this.draft, (kotlin.jvm.functions.Function1) new StateUpdater(this.state, 12));
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.MutableState currentLoading = LiraManager.loading;
                LiraManager.addCalendarEvent(this.context, this.draft, (kotlin.jvm.functions.Function1) new StateUpdater(this.state, 16));
                return kotlin.Unit.INSTANCE;
        }
    }
}
