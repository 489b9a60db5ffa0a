/*
 * Feeds one-argument callbacks into a session: kind 0 casts the value to NativeCallTalkLevel for
 * onTalkLevel, and every other kind casts it to a raw List for onTranscriptBatch. A value of the
 * wrong type throws ClassCastException at the cast.
 */
package one.sozv.chatkit.voice;

import kotlin.jvm.functions.Function1;

import java.util.List;

import one.sozv.chatkit.call.NativeCallTalkLevel;

// Passes talk levels or transcript batches to the session.
public final class SessionValueCallback implements Function1 {
    public final int kind;
    public final SozvAgentVoiceSession session;

    public SessionValueCallback(int kind, SozvAgentVoiceSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return SozvAgentVoiceSession.onTalkLevel(this.session, (NativeCallTalkLevel) value);
            default:
                return SozvAgentVoiceSession.onTranscriptBatch(this.session, (List) value);
        }
    }
}
