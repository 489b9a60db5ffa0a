/*
 * Adapts four SozvAgentVoiceSession handlers to a Kotlin one-argument function bound to a session
 * and an index. Each kind casts the single argument to the type its handler takes: a JSON object
 * for the start acknowledgement, a signaling object, a local media state, or a String refusal for
 * any other kind.
 */
package one.sozv.chatkit.voice;

import kotlin.jvm.functions.Function1;

import one.sozv.chatkit.call.SozvLocalMediaState;
import one.sozv.chatkit.call.SozvTenantRoomSignaling;

// Passes a single value to the session handler selected by kind.
public final class SessionCallback implements Function1 {
    public final int kind;
    public final SozvAgentVoiceSession session;
    public final int index;

    public SessionCallback(int index, int kind, SozvAgentVoiceSession session) {
        this.kind = kind;
        this.session = session;
        this.index = index;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return SozvAgentVoiceSession.onStartAckPosted(this.index, this.session, (org.json.JSONObject) value);
            case 1:
                // Kinds 1 and 2 pass the session before the index, the reverse of kinds 0 and 3.
                return SozvAgentVoiceSession.configureSignaling(this.session, this.index, (SozvTenantRoomSignaling) value);
            case 2:
                return SozvAgentVoiceSession.onLocalMedia(this.session, this.index, (SozvLocalMediaState) value);
            default:
                return SozvAgentVoiceSession.onCallRefused(this.index, this.session, (String) value);
        }
    }
}
