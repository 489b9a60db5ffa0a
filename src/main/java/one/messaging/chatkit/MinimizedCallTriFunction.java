/*
 * Three-argument function whose target and argument types depend on kind. Kinds 0 and 1 treat
 * target as a SozvMinimizedCall and take a String and two VideoSinks; any other kind treats it as
 * a NativeDirectChatActivity and takes two Strings and a Float.
 */
package one.messaging.chatkit;

import org.webrtc.VideoSink;

public final class MinimizedCallTriFunction implements kotlin.jvm.functions.Function3 {
    public final int kind;
    /**
     * Typed Object so one class can serve both target types. A target that does not match its kind
     * fails only when invoke runs.
     */
    public final Object target;

    public MinimizedCallTriFunction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                return SozvMinimizedCall.bindVideo$lambda$1((SozvMinimizedCall) this.target, (String) obj, (VideoSink) obj2, (VideoSink) obj3);
            case 1:
                return SozvMinimizedCall.bindVideo$lambda$2((SozvMinimizedCall) this.target, (String) obj, (VideoSink) obj2, (VideoSink) obj3);
            default:
                return NativeDirectChatActivity.onParticipantLevelChanged((NativeDirectChatActivity) this.target, (String) obj, (String) obj2, (Float) obj3);
        }
    }
}
