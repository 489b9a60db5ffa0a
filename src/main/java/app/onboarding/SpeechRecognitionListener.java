/*
 * Android RecognitionListener that feeds speech recognizer callbacks into SpeechController.
 * Partial and final results both store their first non-blank match as the shared partial text.
 * Final results and errors end the listening state; partial results do not. An error while
 * on-device recognition has produced no text for codes 12 or 13 restarts recognition with
 * on-device off instead.
 */
package app.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.util.Log;


import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class SpeechRecognitionListener implements RecognitionListener {
    /**
     * Only affects onError: when true, errors 12 and 13 with no text cause a restart instead of an
     * error.
     */
    public final boolean onDevice;
    public final Context context;

    public SpeechRecognitionListener(Context context, boolean onDevice) {
        this.onDevice = onDevice;
        this.context = context;
    }

    @Override
    public void onReadyForSpeech(Bundle p0) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float p0) {
    }

    @Override
    public void onBufferReceived(byte[] p0) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int p0) {
        // Logs every error code with the on-device flag before any handling.
        Log.i("Listener", new StringBuilder("error ").append(p0).append(" onDevice=").append(onDevice).toString());
        // On-device senza testo ed errore 12/13: riavvia il riconoscimento senza on-device.
        if (onDevice && SpeechController.getPartialText().length() == 0 && (p0 == 12 || p0 == 13)) {
            SpeechController.startRecognition(context, false);
            // Returns early, so no error is set and the listening state is not stopped for this
            // restart.
            return;
        }
        // Se ho avuto risultati parziali li tengo; altrimenti mostro errore (nessuno per 6 e 7)
        if (SpeechController.getPartialText().length() == 0) {
            // Codes 6 and 7 set no error, code 9 sets Denied, and every other code sets
            // Unavailable.
            SpeechController.setError(p0 != 6 && p0 != 7 ? p0 != 9 ? SpeechError.Unavailable : SpeechError.Denied : null);
        }
        // Reached for every error except the restart case, with or without text.
        SpeechController.stopListeningState();
    }

    @Override
    public void onResults(Bundle p0) {
        String text = null;
        if (p0 != null) {
            // "results_recognition" is the value of SpeechRecognizer.RESULTS_RECOGNITION; only the
            // first match is used.
            ArrayList<String> matches = p0.getStringArrayList("results_recognition");
            String first = matches != null && !matches.isEmpty() ? matches.get(0) : null;
            // A null, empty or blank first match is ignored.
            if (first != null && !StringsKt.isBlank(first)) text = first;
        }
        // When there is no usable match, the earlier partial text is kept, so the last partial
        // result still serves as the answer.
        if (text != null) SpeechController.partialText.setValue(text);
        // Runs even when no text was found, so listening always ends on final results.
        SpeechController.stopListeningState();
    }

    @Override
    public void onPartialResults(Bundle p0) {
        String text = null;
        if (p0 != null) {
            ArrayList<String> matches = p0.getStringArrayList("results_recognition");
            String first = matches != null && !matches.isEmpty() ? matches.get(0) : null;
            if (first != null && !StringsKt.isBlank(first)) text = first;
        }
        // Listening state is not touched here, so recognition keeps running after each partial
        // result.
        if (text != null) SpeechController.partialText.setValue(text);
    }

    @Override
    public void onEvent(int p0, Bundle p1) {
    }
}
