package app.lira;

import app.home.StateListener;


import android.util.Log;

/**
 * Mode 0 fetches a ticket for the session; any other mode flips its ready state.
 */
public final class TicketFetcher implements h6.a_2 {

    public final int mode;

    public final VoiceSession session;

    public TicketFetcher(VoiceSession liraLiveSession, int i) {
        this.mode = i;
        this.session = liraLiveSession;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                VoiceSession liraLiveSession = this.session;
                Object result;
                // Any throwable from fetchTicket becomes a failure result, so it is logged rather
                // than thrown.
                try {
                    result = liraLiveSession.fetchTicket();
                } catch (Throwable th) {
                    result = kotlin.ResultKt.createFailure(th);
                }
                Throwable error = T5.k.a(result);
                if (error != null) {
                    Log.i("LiraLive", "ticket: " + error.getMessage());
                }
                // A failure result becomes null, which sends the session to its fallback.
                String ticket = (String) (result instanceof T5.j ? null : result);
                if (ticket == null) {
                    liraLiveSession.fallBack("ticket", true);
                } else if (!liraLiveSession.closed) {
                    liraLiveSession.mainHandler.post(new AudioSetupTask(liraLiveSession, ticket, 0));
                }
                return T5.o_2.a;
            default:
                VoiceSession liraLiveSession2 = this.session;
                // The new value is the inverse of isReady(). When it differs from a second read,
                // it is stored, and audioConfig, if set, is told.
                boolean toggled = !liraLiveSession2.isReady();
                if (liraLiveSession2.isReady() != toggled) {
                    liraLiveSession2.readyState.setValue(Boolean.valueOf(toggled));
                    StateListener stateListener = liraLiveSession2.audioConfig;
                    if (stateListener != null) {
                        stateListener.invoke(Boolean.valueOf(toggled));
                    }
                }
                return T5.o_2.a;
        }
    }
}
