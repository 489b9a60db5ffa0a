/*
 * Drives Android speech recognition for dictation and reports progress as JSON to a callback.
 * start releases any previous recognizer and creates a new one, using the on-device recognizer
 * when available. It then tags the new recognizer with a fresh session number and begins
 * listening, with a DictationListener built from that number attached. stop sends one final report
 * and releases the recognizer. The idle flag, partialText and sessionId form the state shared
 * between these calls.
 */
package app.ui3;

import app.onboarding.AppLanguage;
import app.onboarding.DictationListener;
import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.MapsKt;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;

public final class SpeechRecognizerHelper {
    public final Context context;
    /**
     * True while no session is running; stop returns early when it is set, so a second stop sends
     * no second final report.
     */
    public boolean idle;
    public final BridgePostCallback listener;
    public final Handler mainHandler;
    /**
     * Text of the current session, reset to empty by start and sent as the "text" field of every
     * report.
     */
    public String partialText;
    public SpeechRecognizer recognizer;
    /**
     * Incremented on each successful start and handed to that session's DictationListener.
     */
    public int sessionId;

    public SpeechRecognizerHelper(Context context, BridgePostCallback bridgePostCallback) {
        this.context = context;
        this.listener = bridgePostCallback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.partialText = "";
        this.idle = true;
    }

    /**
     * The report holds text, final and, only when str is non-null, error; for example, stop(null)
     * sends just text and final true.
     */
    public final void notifyResult(String str, boolean final_) {
        final org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
        jsonObject.put("text", this.partialText);
        jsonObject.put("final", final_);
        if (str != null) {
            jsonObject.put("error", str);
        }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        this.listener.invoke(jsonObject);
    }

    public final void start(String str) {
        // Any recognizer from an earlier session is cancelled and destroyed first, and failures
        // there are swallowed so that setup goes on.
        SpeechRecognizer recognizer = this.recognizer;
        if (recognizer != null) {
            try {
                recognizer.cancel();
                recognizer.destroy();
            } catch (Throwable th) {
                kotlin.ResultKt.createFailure(th);
            }
        }
        this.recognizer = null;
        this.idle = true;
        Context context = this.context;
        Object objFailure;
        // Prefer the on-device recognizer where the platform offers one.
        boolean z = Build.VERSION.SDK_INT >= 31 && SpeechRecognizer.isOnDeviceRecognitionAvailable(context);
        // When neither kind of recognition is available start throws, after the old recognizer has
        // already been released and idle set to true.
        if (!z && !SpeechRecognizer.isRecognitionAvailable(context)) {
            throw new IllegalStateException("unavailable");
        }
        try {
            objFailure = z ? SpeechRecognizer.createOnDeviceSpeechRecognizer(context) : SpeechRecognizer.createSpeechRecognizer(context);
        } catch (Throwable th2) {
            objFailure = kotlin.ResultKt.createFailure(th2);
        }
        // A creation failure and a null recognizer both end in the same "unavailable" exception,
        // leaving sessionId and partialText unchanged.
        SpeechRecognizer speechRecognizer = (SpeechRecognizer) (objFailure instanceof Result.Failure ? null : objFailure);
        if (speechRecognizer == null) {
            throw new IllegalStateException("unavailable");
        }
        // Session state changes only once a recognizer exists; after two successful starts, for
        // example, the second listener holds 2.
        int i = this.sessionId + 1;
        this.sessionId = i;
        this.partialText = "";
        this.idle = false;
        speechRecognizer.setRecognitionListener(new DictationListener(i, this));
        this.recognizer = speechRecognizer;
        final Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        // An empty code falls back to the app's current language; "ru", "en" and "ka" become full
        // tags such as "ru-RU", and any other code, such as "de", is passed on unchanged.
        String languageCode = str.length() == 0 ? AppLanguage.currentLanguage() : str;
        String str2 = (String) MapsKt.mapOf(new Pair("ru", "ru-RU"), new Pair("en", "en-US"), new Pair("ka", "ka-GE")).get(languageCode);
        if (str2 != null) {
            languageCode = str2;
        }
        intent.putExtra("android.speech.extra.LANGUAGE", languageCode);
        intent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
        intent.putExtra("calling_package", context.getPackageName());
        // Both silence thresholds are set to 2500 milliseconds, passed as long values.
        intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 2500L);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 2500L);
        speechRecognizer.startListening(intent);
    }

    public final void stop(String str) {
        if (this.idle) {
            return;
        }
        // idle is set before the report goes out, so any call to stop made while it is being
        // delivered returns at once.
        this.idle = true;
        // The final report is sent before teardown and carries whatever partialText holds at that
        // moment.
        notifyResult(str, true);
        SpeechRecognizer speechRecognizer = this.recognizer;
        if (speechRecognizer != null) {
            try {
                speechRecognizer.cancel();
                speechRecognizer.destroy();
            } catch (Throwable th) {
                kotlin.ResultKt.createFailure(th);
            }
        }
        this.recognizer = null;
        this.idle = true;
    }
}
