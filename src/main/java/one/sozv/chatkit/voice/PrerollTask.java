/*
 * Turns one of three SozvAgentVoicePreroll steps into a Runnable bound to a preroll instance, so
 * the step can be posted or scheduled; kind chooses the step when run is called.
 */
package one.sozv.chatkit.voice;

// Runs the preroll step selected by kind.
public final class PrerollTask implements Runnable {
    public final int kind;
    public final SozvAgentVoicePreroll preroll;

    public PrerollTask(SozvAgentVoicePreroll preroll, int kind) {
        this.kind = kind;
        this.preroll = preroll;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SozvAgentVoicePreroll.runReleasePoll(this.preroll);
                return;
            case 1:
                SozvAgentVoicePreroll.runFinalTimeout(this.preroll);
                return;
            // Every kind other than 0 or 1 runs the restart step.
            default:
                SozvAgentVoicePreroll.runRestart(this.preroll);
                return;
        }
    }
}
