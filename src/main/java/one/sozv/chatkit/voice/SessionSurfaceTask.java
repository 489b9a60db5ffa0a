/*
 * Packs four parameterless steps that each take only the session into one Runnable type; kind
 * picks the step when run is called.
 */
package one.sozv.chatkit.voice;

// Runs the session or surface step selected by kind.
public final class SessionSurfaceTask implements Runnable {
    public final int kind;
    public final SozvAgentVoiceSession session;

    public SessionSurfaceTask(int kind, SozvAgentVoiceSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SozvAgentVoiceSession.collapseSession(this.session);
                return;
            case 1:
                SozvAgentVoiceSession.flushPrerollLater(this.session);
                return;
            case 2:
                SozvAgentVoiceSession.runChatJoinFallback(this.session);
                return;
            // Any kind above 2 calls SozvAgentVoiceSurface.retry rather than a session helper,
            // still passing the session.
            default:
                SozvAgentVoiceSurface.retry(this.session);
                return;
        }
    }
}
