/*
 * Adapts two SozvAgentVoiceSession handlers to a Kotlin two-argument function, carrying the
 * session and an index fixed at construction. invoke always casts the first argument to String,
 * and casts the second to JSONObject for kind 0 and to String otherwise, so a second argument of
 * the wrong type throws ClassCastException.
 */
package one.sozv.chatkit.voice;

import org.json.JSONObject;

// Passes a string and a second value to the session handler selected by kind.
public final class SessionBiCallback implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final SozvAgentVoiceSession session;
    public final int index;

    public SessionBiCallback(int index, int kind, SozvAgentVoiceSession session) {
        this.kind = kind;
        this.session = session;
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        String text = (String) first;
        switch (kind) {
            case 0:
                return SozvAgentVoiceSession.onAgentEventPosted(this.index, this.session, text, (JSONObject) second);
            default:
                return SozvAgentVoiceSession.onAgentStatus(this.index, this.session, text, (String) second);
        }
    }
}
