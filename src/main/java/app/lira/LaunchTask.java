package app.lira;

import android.content.Context;

import app.family2.StateUpdater;

/**
 * Deferred action that adds the draft as a calendar event. Mode 0 builds the StateUpdater with 12,
 * and any other mode builds it with 16.
 */
public final class LaunchTask implements h6.a_2 {
    public final int mode;

    public final Context context;

    public final CalendarDraft draft;

    public final Y.Y_2 state;

    public LaunchTask(Context context, CalendarDraft draft, Y.Y_2 state, int mode) {
        this.mode = mode;
        this.context = context;
        this.draft = draft;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                Y.g0_2 loadingState = LiraManager.loading;
                LiraManager.addCalendarEvent(this.context, this.draft, new StateUpdater(this.state, 12));
                return T5.o_2.a;
            default:
                Y.g0_2 currentLoading = LiraManager.loading;
                LiraManager.addCalendarEvent(this.context, this.draft, new StateUpdater(this.state, 16));
                return T5.o_2.a;
        }
    }
}
