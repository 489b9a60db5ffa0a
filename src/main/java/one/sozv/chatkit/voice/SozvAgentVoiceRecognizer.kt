/*
 * Runs on-device speech recognition and relays its callbacks to the caller's Events. start reuses
 * a cached SpeechRecognizer or creates one, attaches a forwarding listener, then starts listening
 * with free-form, partial-result, offline-preferred settings. stop only stops listening. release
 * cancels and destroys the recognizer and clears the cache, so the next start builds a new one.
 * Companion helpers check microphone use, record permission and on-device support.
 */
package one.sozv.chatkit.voice

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import one.messaging.chatkit.SozvDictationEngine
import androidx.core.content.ContextCompat

class SozvAgentVoiceRecognizer(
    context: Context,
    private val locale: String?
) : SozvAgentVoicePreroll.Recognizer {

    private val appContext: Context = context.applicationContext
    private var recognizer: SpeechRecognizer? = null

    override fun start(events: SozvAgentVoicePreroll.Events) {
        // With nothing cached and nothing creatable, for example below API 31, the caller gets
        // ERROR_CLIENT and no listening starts.
        val instance = recognizer ?: create() ?: run {
            events.onError(SpeechRecognizer.ERROR_CLIENT)
            return
        }
        recognizer = instance

        val listener = object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) = events.onReady()
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) = events.onRms(rmsdB)
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}

            override fun onError(error: Int) {
                Log.i("SozvAgentVoice", "preroll recognizer error $error")
                events.onError(error)
            }

            // Final results are forwarded even when unusable: best returns null for a missing or
            // blank top result, so onFinal can receive null.
            override fun onResults(results: Bundle?) = events.onFinal(best(results))

            override fun onPartialResults(partialResults: Bundle?) {
                // Partial results without usable text are skipped instead of being forwarded as
                // null.
                val text = best(partialResults) ?: return
                events.onPartial(text)
            }

            override fun onEvent(eventType: Int, params: Bundle?) {}
        }
        instance.setRecognitionListener(listener)

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, SozvDictationEngine.recognitionLocale(locale))
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            .putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true)
            .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, appContext.packageName)
        val started = runCatching { instance.startListening(intent) }
        // On failure the recognizer is released before ERROR_CLIENT is reported, so the next start
        // creates a fresh instance.
        started.exceptionOrNull()?.let {
            Log.w("SozvAgentVoice", "preroll startListening failed: ${it.message}")
            release()
            events.onError(SpeechRecognizer.ERROR_CLIENT)
        }
    }

    override fun stop() {
        runCatching { recognizer?.stopListening() }
    }

    override fun release() {
        val instance = recognizer ?: return
        // The field is cleared before teardown, so even if cancel or destroy throws, a later start
        // never reuses this instance.
        recognizer = null
        runCatching {
            instance.cancel()
            instance.destroy()
        }
    }

    // On-device recognition needs API 31; older devices get no recognizer.
    private fun create(): SpeechRecognizer? {
        if (Build.VERSION.SDK_INT < 31) return null
        return runCatching { SpeechRecognizer.createOnDeviceSpeechRecognizer(appContext) }
            .getOrNull()
    }

    private fun best(results: Bundle?): String? {
        // Only the first RESULTS_RECOGNITION entry counts; ["hello", "hallo"] gives "hello", and a
        // blank first entry gives null.
        val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            ?.firstOrNull()
            ?: return null
        return text.takeIf { it.isNotBlank() }
    }

    companion object {

        fun micBusy(context: Context): Boolean {
            // True when any recording configuration is active; a missing AudioManager or a thrown
            // call counts as not busy.
            val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return false
            return runCatching { audio.activeRecordingConfigurations.isNotEmpty() }
                .getOrDefault(false)
        }

        fun hasPermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED

        /**
         * Needs API 31 and a positive availability check; an exception from the check counts as
         * unsupported.
         */
        fun isSupported(context: Context): Boolean =
            Build.VERSION.SDK_INT >= 31 &&
                runCatching {
                    SpeechRecognizer.isOnDeviceRecognitionAvailable(context.applicationContext)
                }.getOrDefault(false)
    }
}
