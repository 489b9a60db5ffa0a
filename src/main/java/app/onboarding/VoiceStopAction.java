/*
 * Stop handler for a voice session. Variant 0 ends the session and then runs $onStop. Any other
 * variant leaves the session running and installs a ToolCallHandler as its response callback.
 */
package app.onboarding;

import app.family.ToolCallHandler;
import app.lira.VoiceSession;

public final class VoiceStopAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 $onStop;
    public final int $variant;
    public final VoiceSession $this_registerCallbacks;

    public VoiceStopAction(VoiceSession voiceSession, kotlin.jvm.functions.Function0 action, int i) {
        this.$variant = i;
        this.$this_registerCallbacks = voiceSession;
        this.$onStop = action;
    }

    @Override
    public final Object invoke() {
        VoiceSession voiceSession;
        switch (this.$variant) {
            case 0:
                this.$this_registerCallbacks.endSession();
                this.$onStop.invoke();
                return kotlin.Unit.INSTANCE;
            default:
                voiceSession = this.$this_registerCallbacks;
                kotlin.jvm.functions.Function0 action = this.$onStop;
                // Replaces any previous response callback, and $onStop is not called now but
                // handed to the handler.
                voiceSession.setResponseCallback((kotlin.jvm.functions.Function3) new ToolCallHandler(1, voiceSession, action));
                return kotlin.Unit.INSTANCE;
        }
    }
}
