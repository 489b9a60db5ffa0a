/*
 * Wraps one static helper of SozvAgentVoiceActivity as a Kotlin no-argument function, so one class
 * can stand for nine different callbacks. The kind field picks which helper invoke calls, the
 * stored activity is that helper's only argument, and the helper's return value is handed back
 * unchanged.
 */
package one.sozv.chatkit.voice;

// Produces a value from the activity helper selected by kind.
public final class ActivityValueSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final SozvAgentVoiceActivity activity;

    public ActivityValueSupplier(SozvAgentVoiceActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SozvAgentVoiceActivity.onLabelChatClicked(this.activity);
            case 1:
                return SozvAgentVoiceActivity.collapse(this.activity);
            case 2:
                return SozvAgentVoiceActivity.openCar(this.activity);
            case 3:
                return SozvAgentVoiceActivity.onTopChatClicked(this.activity);
            case 4:
                return SozvAgentVoiceActivity.toggleMute(this.activity);
            case 5:
                return SozvAgentVoiceActivity.endSession(this.activity);
            case 6:
                return SozvAgentVoiceActivity.onSessionChanged(this.activity);
            case 7:
                return SozvAgentVoiceActivity.currentLevels(this.activity);
            // Any kind outside 0 to 7, negative values included, falls through to retry.
            default:
                return SozvAgentVoiceActivity.retry(this.activity);
        }
    }
}
