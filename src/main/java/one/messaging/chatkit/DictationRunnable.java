/*
 * Defers one of three calls on a dictation engine. The segment number is captured when the
 * runnable is built, so a delayed run sees that number rather than any later one.
 */
package one.messaging.chatkit;

public final class DictationRunnable implements Runnable {
    public final int kind;
    public final SozvDictationEngine engine;
    public final int segment;

    public DictationRunnable(SozvDictationEngine engine, int segment, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.segment = segment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SozvDictationEngine.beginSegmentIfCurrent(engine, segment);
                return;
            case 1:
                SozvDictationEngine.beginNextSegmentIfIdle(engine, segment);
                return;
            // Kind 2 and any other unlisted value.
            default:
                SozvDictationEngine.restartIfCurrent(engine, segment);
        }
    }
}
