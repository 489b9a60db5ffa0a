/*
 * Receives speech recognizer callbacks and forwards them to one of two owners chosen at
 * construction: a DictationController in mode 0 or a SpeechRecognizerHelper in mode 1. Each
 * forwarded callback first compares its sessionId with the owner's current session and drops the
 * event on a mismatch. This stops a listener left over from an earlier recognizer from touching a
 * newer session. In mode 0, results go into the controller's TranscriptComposer, errors drive
 * fallbacks and restarts, and RMS changes feed the level meter. In mode 1, results fill
 * partialText, and errors and final results end the helper with a reason string.
 */
package app.onboarding;

import app.ui.LocalizedStrings;
import app.ui3.SpeechRecognizerHelper;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DictationListener implements RecognitionListener {

    /**
     * Holds a DictationController in mode 0 or a SpeechRecognizerHelper in mode 1; each callback
     * casts it according to mode.
     */
    public final Object target;

    /**
     * Session number this listener was created for, checked against the owner's current session on
     * each callback.
     */
    public final int sessionId;

    /**
     * 0 for the controller and 1 for the helper; only the constructors set it.
     */
    public final int mode;

    public DictationListener(final DictationController target, final int sessionId) {
        super();
        this.mode = 0;
        this.target = target;
        this.sessionId = sessionId;
    }

    public DictationListener(final int sessionId, final SpeechRecognizerHelper target) {
        super();
        this.mode = 1;
        this.sessionId = sessionId;
        this.target = target;
    }

    private final void onAudioBufferEvent(final byte[] bArr) {
    }

    private final void onAudioChunkEvent(final byte[] bArr) {
    }

    private final void onErrorEvent(final int n, final Bundle bundle) {
    }

    private final void onLevelEvent(final float n) {
    }

    private final void onListeningStoppedEvent() {
    }

    private final void onPartialEvent(final Bundle bundle) {
    }

    private final void onResultEvent(final int n, final Bundle bundle) {
    }

    private final void onSpeechEndedEvent() {
    }

    private final void onSpeechReadyEvent() {
    }

    private final void onSpeechStartedEvent() {
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(final byte[] bArr) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onError(final int n) {
        switch(this.mode) {
            case 1:
                {
                    final SpeechRecognizerHelper speechRecognizerHelper = (SpeechRecognizerHelper)this.target;
                    final int sessionId = speechRecognizerHelper.sessionId;
                    final int sessionId_0 = this.sessionId;
                    // Mode 1 also drops events once the helper is idle, so nothing reaches a
                    // helper that has already gone idle.
                    if (sessionId_0 == sessionId && !speechRecognizerHelper.idle) {
                        // Error codes 6 and 7 (SpeechRecognizer speech timeout and no match)
                        // become no_speech, and 9 (insufficient permissions) becomes denied. Any
                        // other code becomes unavailable.
                        if (n != 6 && n != 7) {
                            if (n != 9) {
                                final SpeechRecognizerHelper speechRecognizerHelper_0 = speechRecognizerHelper;
                                String ret_1 = "unavailable";
                                String s = (String)null;
                                // If partial text was already heard, the reason is replaced by
                                // null. For example, a no-match error after partialText "hi" calls
                                // stop(null).
                                if (speechRecognizerHelper_0.partialText.length() != 0) {
                                    ret_1 = s;
                                }
                                speechRecognizerHelper_0.stop(ret_1);
                                return;
                            }
                            speechRecognizerHelper.stop("denied");
                        } else {
                            final SpeechRecognizerHelper speechRecognizerHelper_1 = speechRecognizerHelper;
                            String ret_0 = "no_speech";
                            String s = (String)null;
                            if (speechRecognizerHelper_1.partialText.length() != 0) {
                                ret_0 = s;
                            }
                            speechRecognizerHelper_1.stop(ret_0);
                        }
                    }
                    return;
                }
        }
        final Integer n_0 = 5;
        final DictationController dictationController = (DictationController)this.target;
        final int sessionId_0 = dictationController.session;
        final int sessionId_1 = this.sessionId;
        // Only errors for the current controller session are handled. The log line records the
        // code and which input path was active.
        if (sessionId_1 == sessionId_0) {
            Log.i("Dictation", new StringBuilder("error ").append(n).append(" onDevice=").append(dictationController.onDevice).append(" piped=").append(dictationController.useAudioPipe).toString());
            // First fallback. An on-device recognizer that fails with a language error (12 or 13)
            // before producing anything turns on-device off, destroys the recognizer and restarts
            // if the controller is still Listening. Both fallbacks are checked before the generic
            // handling below, so an error that matches one never reaches the retry or fail paths.
            if (dictationController.onDevice && !dictationController.gotResult && dictationController.getTranscript().isEmpty() && (n == 12 || n == 13)) {
                dictationController.onDevice = false;
                dictationController.destroyRecognizer();
                if (dictationController.getState() == ListeningState.Listening) {
                    dictationController.startListening();
                }
            } else {
                // Second fallback. While the audio pipe is in use and nothing has been recognized,
                // one of these codes abandons the pipe, stops and deletes the recording, and
                // restarts without it. Because each fallback clears its own flag first, it is not
                // taken again while that flag stays false.
                if (dictationController.useAudioPipe && !dictationController.gotResult && dictationController.getTranscript().isEmpty() && kotlin.collections.SetsKt.setOf(new Integer[]{n_0, 3, n_0, 10, 14}).contains(n)) {
                    dictationController.useAudioPipe = false;
                    dictationController.stopRecording();
                    File audioFile = dictationController.audioFile;
                    if (audioFile != null) {
                        audioFile.delete();
                    }
                    dictationController.audioFile = null;
                    dictationController.destroyRecognizer();
                    if (dictationController.getState() == ListeningState.Listening) {
                        dictationController.startListening();
                    }
                    return;
                }
                // Error 8 (recognizer busy) restarts up to 10 times, and onReadyForSpeech resets
                // retries, so the cap counts busy errors with no ready event in between. On the
                // eleventh, retries becomes 11 and the error falls through to the unavailable
                // check below.
                if (n == 8 && ++dictationController.retries <= 10) {
                    DictationController.restartAfterResult(dictationController);
                    return;
                }
                // Timeout and no-match restart listening and keep what has been transcribed so
                // far.
                if (n != 6 && n != 7) {
                    if (n != 9) {
                        // Fails only when the transcript holds nothing beyond what getWords()
                        // already contains. For example, transcript [a, b] minus words [a] leaves
                        // [b], so listening restarts instead.
                        if (kotlin.collections.CollectionsKt.minus(dictationController.getTranscript(), dictationController.getWords()).isEmpty()) {
                            dictationController.fail(LocalizedStrings.getLocalizedString("dictate.unavailable"));
                        } else {
                            DictationController.restartAfterResult(dictationController);
                        }
                    } else {
                        // A missing permission always fails, however much has been transcribed.
                        dictationController.fail(LocalizedStrings.getLocalizedString("dictate.denied"));
                    }
                } else {
                    DictationController.restartAfterResult(dictationController);
                }
            }
        }
    }

    @Override
    public final void onEvent(final int n, final Bundle bundle) {
    }

    @Override
    public final void onPartialResults(final Bundle bundle) {
        switch(this.mode) {
            case 1:
                {
                    final SpeechRecognizerHelper speechRecognizerHelper = (SpeechRecognizerHelper)this.target;
                    final int sessionId = speechRecognizerHelper.sessionId;
                    if (this.sessionId == sessionId && !speechRecognizerHelper.idle) {
                        // Only the first candidate of results_recognition is used. A missing
                        // bundle, a missing list or a blank string leaves partialText unchanged
                        // and sends no notification.
                        final ArrayList<String> results = bundle != (Bundle)null ? bundle.getStringArrayList("results_recognition") : (ArrayList<String>)null;
                        final String ret_1 = results != null ? (String)kotlin.collections.CollectionsKt.firstOrNull(results) : (String)null;
                        String ret_0;
                        if (ret_1 != null && !kotlin.text.StringsKt.isBlank(ret_1)) {
                            ret_0 = ret_1;
                        } else {
                            ret_0 = (String)null;
                        }
                        if (ret_0 != null) {
                            speechRecognizerHelper.partialText = ret_0;
                            speechRecognizerHelper.notifyResult(null, false);
                        }
                    }
                    return;
                }
        }
        final DictationController dictationController = (DictationController)this.target;
        final int sessionId_0 = dictationController.session;
        if (this.sessionId == sessionId_0) {
            final ArrayList<String> results = bundle != (Bundle)null ? bundle.getStringArrayList("results_recognition") : (ArrayList<String>)null;
            final String ret = results != null ? (String)kotlin.collections.CollectionsKt.firstOrNull(results) : (String)null;
            // A non-blank partial is stored in the history as non-final and the controller state
            // is synced. gotResult is then set, and while it is true both fallbacks in onError
            // stay disabled.
            if (ret != null && !kotlin.text.StringsKt.isBlank(ret)) {
                dictationController.history.update(ret, false);
                dictationController.syncState();
                dictationController.gotResult = true;
            }
        }
    }

    @Override
    public final void onReadyForSpeech(final Bundle bundle) {
        // Only mode 0 reacts, resetting the controller's retries on every ready event. This limits
        // the busy-error retries in onError to errors with no ready event between them.
        switch(this.mode) {
            case 0:
                ((DictationController)this.target).retries = 0;
                return;
        }
    }

    @Override
    public final void onResults(final Bundle bundle) {
        switch(this.mode) {
            case 1:
                {
                    final SpeechRecognizerHelper speechRecognizerHelper = (SpeechRecognizerHelper)this.target;
                    final int sessionId = speechRecognizerHelper.sessionId;
                    if (this.sessionId == sessionId && !speechRecognizerHelper.idle) {
                        final ArrayList<String> results = bundle != (Bundle)null ? bundle.getStringArrayList("results_recognition") : (ArrayList<String>)null;
                        final String ret_2 = results != null ? (String)kotlin.collections.CollectionsKt.firstOrNull(results) : (String)null;
                        String ret_0;
                        if (ret_2 != null && !kotlin.text.StringsKt.isBlank(ret_2)) {
                            ret_0 = ret_2;
                        } else {
                            ret_0 = (String)null;
                        }
                        // A final result replaces partialText only when it is not blank.
                        if (ret_0 != null) {
                            speechRecognizerHelper.partialText = ret_0;
                        }
                        final String fallback = "no_speech";
                        String ret_1 = fallback;
                        String stopReason = (String)null;
                        // The stop reason is null if any text exists, from this result or an
                        // earlier partial, and no_speech otherwise.
                        if (speechRecognizerHelper.partialText.length() != 0) {
                            ret_1 = stopReason;
                        }
                        speechRecognizerHelper.stop(ret_1);
                    }
                    return;
                }
        }
        final DictationController dictationController = (DictationController)this.target;
        final int sessionId_0 = dictationController.session;
        if (this.sessionId == sessionId_0) {
            final TranscriptComposer history = dictationController.history;
            final ArrayList<String> results = bundle != (Bundle)null ? bundle.getStringArrayList("results_recognition") : (ArrayList<String>)null;
            final String ret = results != null ? (String)kotlin.collections.CollectionsKt.firstOrNull(results) : (String)null;
            // history.update runs with isFinal true on every final callback, receiving null when
            // there is no usable text. The state is then synced and listening restarts for the
            // next segment.
            history.update((ret != null && !kotlin.text.StringsKt.isBlank(ret)) ? ret : (String)null, true);
            dictationController.syncState();
            DictationController.restartAfterResult(dictationController);
        }
    }

    @Override
    public final void onRmsChanged(final float n) {
        switch(this.mode) {
            case 0:
                {
                    final DictationController dictationController = (DictationController)this.target;
                    // Only applies when the audio pipe is off. Example: RMS 4 gives (4+2)/12 =
                    // 0.5, and RMS 14 is clamped to 1.
                    if (!dictationController.useAudioPipe && this.sessionId == dictationController.session) {
                        // Map the RMS value roughly from -2..10 dB onto 0..1.
                        dictationController.getLevel().setFloatValue(kotlin.ranges.RangesKt.coerceIn((n + 2.0f) / 12.0f, 0.0f, 1.0f));
                    }
                    return;
                }
        }
    }
}
