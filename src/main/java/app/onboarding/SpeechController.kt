/*
 * Runs platform speech recognition from a single shared object and exposes its progress as Compose
 * state: partial text, a listening flag and an error. start clears the old text and error, checks
 * the microphone permission and recognizer availability, then hands off to startRecognition.
 * startRecognition releases any previous recognizer before it creates a new one, attaches a
 * listener and starts listening. stopListening only asks the recognizer to stop and schedules
 * timeoutTask two seconds later. resetListening and stopListeningState cancel that pending task,
 * free the recognizer and clear the listening flag.
 */
package app.onboarding

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import app.invite.BackgroundTask2

internal object SpeechController {
    /**
     * Set only after startListening succeeds; the shown reset paths never clear it.
     */
    var startTime: Long? = null
    var recognizer: SpeechRecognizer? = null
    @JvmField
    val partialText = mutableStateOf("")
    val listening = mutableStateOf(false)
    /**
     * Null means no error; start clears it before its checks.
     */
    val error = mutableStateOf<SpeechError?>(null)

    /**
     * Bound to the main looper, so the delayed timeoutTask runs on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // Posted after stopListening as a fallback
    val timeoutTask = BackgroundTask2(21)

    @JvmStatic
    fun setError(v: SpeechError?) { error.value = v }

    /**
     * cancel and destroy sit in separate runCatching blocks, so a throw from cancel still lets
     * destroy run. The field is nulled in every case, but the listening flag is left unchanged.
     */
    fun release() {
        recognizer?.let {
            runCatching { it.cancel() }
            runCatching { it.destroy() }
        }
        recognizer = null
    }

    @JvmStatic
    fun startRecognition(ctx: Context, onDevice: Boolean) {
        // Releasing first keeps a repeated start from leaving the earlier recognizer alive.
        release()

        // Both a creation exception and a null result end as Unavailable. The method then returns
        // with no recognizer and the listening flag untouched.
        recognizer = runCatching {
            // The on-device recognizer needs API level S or newer; below that, the default
            // recognizer is used.
            if (onDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                SpeechRecognizer.createOnDeviceSpeechRecognizer(ctx)
            } else {
                SpeechRecognizer.createSpeechRecognizer(ctx)
            }
        }.getOrNull() ?: run {
            setError(SpeechError.Unavailable)
            return
        }

        // The failure path above returns, so recognizer is non-null at this point.
        recognizer!!.setRecognitionListener(SpeechRecognitionListener(ctx, onDevice))

        // The app language picks the locale tag, for example "ka" becomes "ka-GE"; any unmapped
        // code falls back to "en-US".
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            .putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                mapOf(
                    "ru" to "ru-RU",
                    "en" to "en-US",
                    "ka" to "ka-GE"
                )[AppLanguage.resolveLanguage()] ?: "en-US"
            )
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            .putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true)

        // On failure the error is set and the recognizer is freed, and listening stays false.
        runCatching { recognizer!!.startListening(intent) }.onFailure {
            setError(SpeechError.Unavailable)
            release()
            return
        }

        // Reached only when startListening did not throw.
        listening.value = true
        startTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun resetListening() {
        mainHandler.removeCallbacks(timeoutTask)
        release()
        listening.value = false
    }

    @JvmStatic
    fun isListening() = listening.value
    @JvmStatic
    fun getPartialText(): String = partialText.value

    @JvmStatic
    fun start(ctx: Context) {
        // Cleared first so stale text or a stale error does not survive a denied or unavailable
        // start.
        partialText.value = ""
        setError(null)

        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            setError(SpeechError.Denied)
            return
        }

        // On-device support alone counts as available; otherwise the general availability check
        // decides.
        val onDevice = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            SpeechRecognizer.isOnDeviceRecognitionAvailable(ctx)
        val available = onDevice ||
            SpeechRecognizer.isRecognitionAvailable(ctx)

        if (!available) {
            setError(SpeechError.Unavailable)
            return
        }

        startRecognition(ctx, onDevice)
    }

    @JvmStatic
    fun stopListening() {
        // Does not release the recognizer, so listening stays true until the timeout or a reset
        // clears it.
        if (!isListening()) return
        runCatching { recognizer?.stopListening() }

        // Removing before posting keeps at most one pending timeout.
        mainHandler.removeCallbacks(timeoutTask)
        mainHandler.postDelayed(timeoutTask, 2000)
    }

    @JvmStatic
    fun stopListeningState() {
        mainHandler.removeCallbacks(timeoutTask)
        release()
        listening.value = false
    }
}
