/*
 * Runnable that copies one audio level into the controller's level state, but only while the
 * controller is still Listening. An update that runs after listening has ended leaves the meter
 * alone.
 */
package app.onboarding;

public final class LevelUpdateTask implements Runnable {

    public final DictationController service;

    public final float level;

    public LevelUpdateTask(final DictationController service, final float level) {
        super();
        this.service = service;
        this.level = level;
    }

    @Override
    public final void run() {
        final DictationController service = this.service;
        if (service.getState() == ListeningState.Listening) {
            service.getLevel().setFloatValue(level);
        }
    }
}
