/*
 * Wraps three SozvAgentVoiceSession steps as a Runnable that carries the session together with an
 * index captured at construction; kind selects the step.
 */
package one.sozv.chatkit.voice;

// Runs the session step selected by kind for the given index.
public final class SessionTask implements Runnable {
    public final int kind;
    public final int index;
    public final SozvAgentVoiceSession session;

    public SessionTask(int index, int kind, SozvAgentVoiceSession session) {
        this.kind = kind;
        this.index = index;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SozvAgentVoiceSession.markWebrtcMic(this.index, this.session);
                return;
            case 1:
                SozvAgentVoiceSession.onCallEndedIfCurrent(this.index, this.session);
                return;
            // Kinds other than 0 and 1 mark the chat as joined.
            default:
                SozvAgentVoiceSession.markChatJoined(this.index, this.session);
                return;
        }
    }
}
