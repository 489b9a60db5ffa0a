/*
 * Binds an index, a session and a string key into a Runnable that forwards all three to one of two
 * SozvAgentVoiceSession relay helpers when run.
 */
package one.sozv.chatkit.voice;

// Relays a string result to the session for the given index.
public final class ResolveTask implements Runnable {
    public final int kind;
    public final int index;
    public final SozvAgentVoiceSession session;
    public final String key;

    public ResolveTask(int index, SozvAgentVoiceSession session, String key, int kind) {
        this.kind = kind;
        this.index = index;
        this.session = session;
        this.key = key;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SozvAgentVoiceSession.relayRefused(this.index, this.session, this.key);
                return;
            // Kind 0 relays a refusal; every other kind relays the key as a result, with the same
            // arguments in the same order.
            default:
                SozvAgentVoiceSession.relayResult(this.index, this.session, this.key);
                return;
        }
    }
}
