/*
 * In mode 0 it fetches a ticket for a VoiceSession and either starts audio setup on the main
 * handler or falls back. In any other mode it flips the session's ready state and notifies the
 * audio config listener.
 */
package app.lira;

import app.invite.ResultBox;


import android.util.Log;

public final class TicketFetcher implements kotlin.jvm.functions.Function0<Object> {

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
                try {
                    result = liraLiveSession.fetchTicket();
                } catch (Throwable th) {
                    result = kotlin.ResultKt.createFailure(th);
                }
                Throwable error = ResultBox.errorOf(result);
                if (error != null) {
                    Log.i("LiraLive", "ticket: " + error.getMessage());
                }
                // A failure result, or a null ticket returned without error, both lead to
                // fallBack("ticket", true). A closed session that got a ticket does nothing.
                String ticket = (String) (result instanceof kotlin.Result.Failure ? null : result);
                if (ticket == null) {
                    liraLiveSession.fallBack("ticket", true);
                } else if (!liraLiveSession.closed) {
                    liraLiveSession.mainHandler.post(new AudioSetupTask(liraLiveSession, ticket, 0));
                }
                return kotlin.Unit.INSTANCE;
            default:
                VoiceSession liraLiveSession2 = this.session;
                // toggled is the opposite of isReady(), so with isReady() false the ready state
                // becomes true and the listener, if set, receives true.
                boolean toggled = !liraLiveSession2.isReady();
                if (liraLiveSession2.isReady() != toggled) {
                    liraLiveSession2.getReadyState().setValue(Boolean.valueOf(toggled));
                    kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> stateListener = liraLiveSession2.getAudioConfig();
                    if (stateListener != null) {
                        stateListener.invoke(Boolean.valueOf(toggled));
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
