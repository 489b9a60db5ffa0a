/*
 * Click action that tears down a dictation session and then always calls onDone. Teardown runs
 * only if the controller is not already Finished, so a second click skips straight to onDone. Both
 * caseIndex branches run the same steps.
 */
package app.onboarding;

import java.io.File;

public final class StopRecordingAction implements kotlin.jvm.functions.Function0 {

    public final kotlin.jvm.functions.Function0 onDone;

    public final DictationController recorder;

    public final int caseIndex;

    public StopRecordingAction(final DictationController recorder, final kotlin.jvm.functions.Function0 onDone, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.recorder = recorder;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        switch(this.caseIndex) {
            case 0:
                {
                    final kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    final DictationController recorder = this.recorder;
                    final ListeningState state = recorder.getState();
                    final ListeningState finished = ListeningState.Finished;
                    if (state != finished) {
                        // The result callback is cleared first and elapsed time is accumulated
                        // before recording stops. The recognizer is then destroyed, the meter
                        // zeroed and the audio file deleted, and Finished is set last.
                        recorder.onResult = null;
                        recorder.accumulateElapsed();
                        recorder.stopRecording();
                        recorder.destroyRecognizer();
                        recorder.getLevel().setFloatValue(0.0f);
                        final File audioFile = recorder.audioFile;
                        if (audioFile != null) {
                            audioFile.delete();
                        }
                        recorder.setState(finished);
                    }
                    // Called whether or not teardown ran.
                    this.onDone.invoke();
                    return unit;
                }
        }
        // Every caseIndex other than 0 runs the same teardown as case 0.
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        final DictationController recorder = this.recorder;
        final ListeningState state = recorder.getState();
        final ListeningState finished = ListeningState.Finished;
        if (state != finished) {
            recorder.onResult = null;
            recorder.accumulateElapsed();
            recorder.stopRecording();
            recorder.destroyRecognizer();
            recorder.getLevel().setFloatValue(0.0f);
            final File audioFile = recorder.audioFile;
            if (audioFile != null) {
                audioFile.delete();
            }
            recorder.setState(finished);
        }
        this.onDone.invoke();
        return unit;
    }
}
