package one.messaging.chatkit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import java.util.Locale

/**
 * Continuous dictation over the platform [SpeechRecognizer]: one recognition "segment" after the
 * other until stopped, so pauses in speech do not end the dictation. Every callback carries the
 * segment it belongs to, so results of an abandoned segment are dropped. A [script] replaces the
 * recognizer with words fed in turn (demo mode).
 */
class SozvDictationEngine(
    private val context: Context,
    locale: String?,
    private val script: List<String>? = null,
    private val onUpdate: (engine: SozvDictationEngine, text: String?, isFinal: Boolean) -> Unit,
    private val onState: (engine: SozvDictationEngine) -> Unit,
) {
    enum class State { IDLE, LISTENING, PAUSED, FINISHED, PROBLEM }

    var state: State = State.IDLE
        private set
    /** The problem string key while [state] is PROBLEM ("dict_denied", "dict_network", ...). */
    var problem: String? = null
        private set
    /** True when the current segment began and heard nothing yet. */
    var lastGenerationStartedWithNoSpeech = false
        private set
    var hasTimedSegments = false
        private set
    private val language = recognitionLocale(locale)
    private val main = Handler(Looper.getMainLooper())
    private var recognizer: SpeechRecognizer? = null
    private var segment = 0
    private var startedAt = 0L
    private var elapsedBefore = 0L

    val elapsedMs: Long
        get() = elapsedBefore + if (state == State.LISTENING) SystemClock.elapsedRealtime() - startedAt else 0L

    fun start() {
        if (state == State.LISTENING) return
        problem = null
        startedAt = SystemClock.elapsedRealtime()
        setState(State.LISTENING)
        main.post(DeferredAction(7, this))
    }

    fun pause() {
        if (state != State.LISTENING) return
        elapsedBefore = elapsedMs
        segment++
        recognizer?.stopListening()
        setState(State.PAUSED)
    }

    fun resume() = start()

    /** Ends listening for good; the last results still arrive as final. */
    fun finish() {
        if (state == State.LISTENING) elapsedBefore = elapsedMs
        segment++
        main.removeCallbacksAndMessages(null)
        runCatching { recognizer?.stopListening(); recognizer?.destroy() }
        recognizer = null
        setState(State.FINISHED)
    }

    private fun setState(next: State) {
        state = next
        onState(this)
    }

    private fun beginSegment() {
        if (state != State.LISTENING) return
        val current = ++segment
        lastGenerationStartedWithNoSpeech = true
        val words = script
        if (words != null) {
            words.forEachIndexed { i, _ ->
                main.postDelayed(FetchTask(current, this, words.subList(0, i + 1)), 400L * (i + 1))
            }
            return
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            fail("dict_unavailable")
            return
        }
        val r = recognizer ?: SpeechRecognizer.createSpeechRecognizer(context).also { recognizer = it }
        r.setRecognitionListener(Listener(current))
        r.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true))
    }

    private fun fail(key: String) {
        if (state == State.LISTENING) elapsedBefore = elapsedMs
        segment++
        problem = key
        setState(State.PROBLEM)
    }

    private inner class Listener(private val number: Int) : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) = Unit
        override fun onBeginningOfSpeech() {
            if (number == segment) lastGenerationStartedWithNoSpeech = false
        }
        override fun onRmsChanged(rmsdB: Float) = Unit
        override fun onBufferReceived(buffer: ByteArray?) = Unit
        override fun onEndOfSpeech() = Unit
        override fun onError(error: Int) {
            if (number != segment) return
            when (error) {
                SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT ->
                    main.postDelayed(DictationRunnable(this@SozvDictationEngine, number, 1), 150L)
                SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> fail("dict_denied")
                SpeechRecognizer.ERROR_NETWORK, SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> fail("dict_network")
                SpeechRecognizer.ERROR_AUDIO -> fail("dict_audio")
                SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED, SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE -> fail("dict_language")
                SpeechRecognizer.ERROR_RECOGNIZER_BUSY, SpeechRecognizer.ERROR_CLIENT ->
                    main.postDelayed(DictationRunnable(this@SozvDictationEngine, number, 2), 400L)
                else -> fail("dict_failed")
            }
        }
        override fun onResults(results: Bundle?) {
            val list = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).orEmpty()
            dispatchResults(number, this@SozvDictationEngine, listOf(list.firstOrNull().orEmpty(), FINAL))
        }
        override fun onPartialResults(partialResults: Bundle?) {
            val list = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).orEmpty()
            dispatchResults(number, this@SozvDictationEngine, listOf(list.firstOrNull().orEmpty()))
        }
        override fun onEvent(eventType: Int, params: Bundle?) = Unit
    }

    companion object {
        private const val FINAL = "\u0000final"

        /** A BCP-47 tag for the recognizer: the given locale ("ru_RU" -> "ru-RU"), else the device's. */
        @JvmStatic
        fun recognitionLocale(locale: String?): String =
            locale?.trim()?.replace('_', '-')?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().toLanguageTag()

        @JvmStatic
        fun onEnginePosted(engine: SozvDictationEngine) {
            engine.beginSegment()
        }

        @JvmStatic
        fun beginSegmentIfCurrent(engine: SozvDictationEngine, segment: Int) {
            if (segment == engine.segment) engine.beginSegment()
        }

        /** After a final result the next segment starts, unless the engine was paused meanwhile. */
        @JvmStatic
        fun beginNextSegmentIfIdle(engine: SozvDictationEngine, segment: Int) {
            if (segment == engine.segment && engine.state == State.LISTENING) engine.beginSegment()
        }

        @JvmStatic
        fun restartIfCurrent(engine: SozvDictationEngine, segment: Int) {
            if (segment != engine.segment) return
            runCatching { engine.recognizer?.destroy() }
            engine.recognizer = null
            engine.beginSegment()
        }

        /** Results of segment [number]: the recognized text, with [FINAL] marking the last of the segment. */
        @JvmStatic
        fun dispatchResults(number: Int, engine: SozvDictationEngine, results: List<*>) {
            if (number != engine.segment) return
            val isFinal = results.lastOrNull() == FINAL || (engine.script != null && results.size == engine.script.size)
            val text = if (engine.script != null) results.joinToString(" ") else results.firstOrNull() as? String
            if (!text.isNullOrBlank()) engine.lastGenerationStartedWithNoSpeech = false
            engine.onUpdate(engine, text, isFinal)
            if (isFinal) {
                engine.hasTimedSegments = engine.hasTimedSegments || engine.script == null
                if (engine.script != null) engine.finish()
                else engine.main.post(DictationRunnable(engine, number, 1))
            }
        }

        @JvmStatic
        fun stopListening(engine: SozvDictationEngine): Any {
            engine.finish()
            return Unit
        }
    }
}
