/*
 * Runs speech dictation and returns the transcript, and on API 33+ also a WAV recording, as a
 * VoiceNote through onResult. start checks the microphone permission and recognizer availability.
 * Where it can, it opens a 16 kHz mono 16-bit AudioRecord whose reader thread copies each buffer
 * into both a pipe and a WAV file in the cache. The pipe serves as the recognizer's audio source.
 * startListening opens one recognizer session at a time, and onSessionEnded chains a new one while
 * the state stays Listening. stop or fail tears everything down. The Compose state fields are what
 * the screen reads.
 */
package app.onboarding

import android.content.pm.PackageManager
import app.ui.LocalizedStrings
import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import java.io.File
import java.io.OutputStream
import java.io.RandomAccessFile
import java.util.UUID

/** Speech dictation, optionally recording the same audio into a WAV file. */
class DictationController(val context: Context) {
    @JvmField var onResult: ((VoiceNote?) -> Unit)? = null
    var recognizer: SpeechRecognizer? = null
    @JvmField var onDevice = false     // the on-device recognizer is available
    /**
     * startListening increments this before each session and passes the new value to
     * DictationListener. The delayed restart in onSessionEnded compares against it, so a restart
     * queued for an older session does nothing once another has begun.
     */
    @JvmField var session = 0          // incremented for every recognizer session
    @JvmField
    var listening = false    // a recognizer session was started
    @JvmField var gotResult = false
    @JvmField var retries = 0

    /** Composes the transcript from the recognizer's results. */
    @JvmField
    val history = TranscriptComposer().apply {
        words = emptyList()
        partialWords = emptyList()
        finalWords = emptyList()
        sessionWords = emptyList()
    }

    /** The settled words, as published to the screen. */
    var words: List<String> by mutableStateOf(emptyList())

    /** The words the recognizer is still working on. */
    val partial = mutableStateOf<List<String>>(emptyList())

    var state: ListeningState by mutableStateOf(ListeningState.Idle)
    val error = mutableStateOf<String?>(null)
    val elapsed = mutableLongStateOf(0L)
    val level = mutableFloatStateOf(0f)
    val handler = Handler(Looper.getMainLooper())

    var elapsedMs = 0L
    var startedAt = 0L
    /**
     * Reposts itself every 1000 ms until accumulateElapsed removes it. For example, with elapsedMs
     * 5000 and startedAt 2500 ms ago, elapsed shows 7500.
     */
    val ticker: Runnable = object : Runnable {
        override fun run() {
            elapsed.longValue = elapsedMs + System.currentTimeMillis() - startedAt
            handler.postDelayed(this, 1000)
        }
    }

    /*
    With the audio pipe (API 33+) the recognizer is fed the PCM we record
    ourselves; otherwise the recognizer takes the microphone itself.
    */
    @Volatile
    var pipeOut: ParcelFileDescriptor.AutoCloseOutputStream? = null
    /**
     * The read end handed to the recognizer, kept here so closePipe can close it as well.
     */
    var pipeFd: ParcelFileDescriptor? = null
    var ar: AudioRecord? = null
    @Volatile
    var recording = false
    var recorder: Thread? = null
    var wav: RandomAccessFile? = null
    /**
     * Counts the PCM bytes written after the 44-byte placeholder; writeWavHeader uses it for both
     * size fields.
     */
    var wavBytes = 0L
    @JvmField var audioFile: File? = null
    /**
     * start clears this when no usable AudioRecord can be made, so every later startListening lets
     * the recognizer use the microphone itself.
     */
    @JvmField var useAudioPipe = Build.VERSION.SDK_INT >= 33

    /** Moves the pending words into the transcript and restarts the recognizer while still listening. */
    fun onSessionEnded() {
        val pending = history.pendingWords()
        history.words = history.words + pending
        history.sessionWords = history.sessionWords + pending
        history.finalWords = emptyList()
        history.partialWords = emptyList()
        syncState()
        // The ended session's pipe is closed here; the next startListening creates a fresh one.
        listening = false
        closePipe()
        // A pause or stop has already moved the state away from Listening, so no restart follows.
        if (state != ListeningState.Listening) return
        val sessionId = session
        // The 150 ms restart runs only if no other session was started in the meantime and the
        // state is still Listening.
        handler.postDelayed({
            if (sessionId == session && state == ListeningState.Listening) startListening()
        }, 150L)
    }

    fun start() {
        // Only an Idle controller starts, so Listening, Paused, Finished and Problem all ignore
        // repeated calls.
        if (state != ListeningState.Idle) return
        SamplePlayer.stopPlayer()
        SpeechPlayer.stop()
        if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            fail(LocalizedStrings.getLocalizedString("dictate.denied")); return
        }
        /* Prefer the on-device recognizer when it is available. */
        val available = Build.VERSION.SDK_INT >= 31 && SpeechRecognizer.isOnDeviceRecognitionAvailable(context)
        // startListening reads this to choose between the on-device and the default recognizer.
        onDevice = available
        if (!available && !SpeechRecognizer.isRecognitionAvailable(context)) {
            fail(LocalizedStrings.getLocalizedString("dictate.unavailable")); return
        }
        /* Record our own copy of the audio into a WAV file in the cache. */
        if (useAudioPipe) {
            val rate = 16000
            val channels = AudioFormat.CHANNEL_IN_MONO
            val enc = AudioFormat.ENCODING_PCM_16BIT
            // A non-positive result is an error code, and the pipe is then disabled.
            val min = AudioRecord.getMinBufferSize(rate, channels, enc)
            if (min > 0) {
                // The buffer is four times the minimum; a constructor that throws yields null.
                val rec = runCatching {
                    AudioRecord(
                        MediaRecorder.AudioSource.VOICE_RECOGNITION, rate, channels, enc, min * 4,
                    )
                }.getOrNull()
                if (rec != null && rec.state == AudioRecord.STATE_INITIALIZED) {
                    val dir = File(context.cacheDir, "voice-notes").also { it.mkdirs() }
                    val file = File(dir, "${UUID.randomUUID()}.wav")
                    val raf = RandomAccessFile(file, "rw")
                    raf.setLength(0)
                    // These 44 zero bytes are overwritten by writeWavHeader in stopRecording, once
                    // the data length is known.
                    raf.write(ByteArray(44))                    // header is filled in at the end
                    wav = raf; wavBytes = 0; audioFile = file
                    ar = rec
                    rec.startRecording()
                    // Set before the thread starts, so the loop's first check passes.
                    recording = true
                    val t = Thread {
                        val buffer = ByteArray(min)
                        while (recording) {
                            val read = rec.read(buffer, 0, buffer.size)
                            if (read > 0) {
                                // pipeOut is read anew on each buffer and is null between
                                // sessions. Audio read then goes only to the WAV file, and a
                                // failed pipe write is ignored.
                                pipeOut?.let { out -> runCatching { out.write(buffer, 0, read) } }
                                // Locks the controller, the same lock stopRecording takes, so the
                                // file is not closed in the middle of a write.
                                synchronized(this) {
                                    wav?.let { target ->
                                        runCatching { target.write(buffer, 0, read); wavBytes += read }
                                    }
                                }
                            }
                        }
                    }.apply {
                        // A daemon thread does not keep the process alive.
                        isDaemon = true; start()
                    }
                    recorder = t
                } else { rec?.release(); useAudioPipe = false }
            } else useAudioPipe = false
        }

        // The state must be Listening before startListening, because onSessionEnded's restart
        // depends on it.
        state = ListeningState.Listening
        startedAt = System.currentTimeMillis()
        handler.post(ticker)
        startListening()
    }

    fun startListening() {
        // The recognizer is reused across sessions and created only after destroyRecognizer has
        // cleared it.
        val r = recognizer ?: runCatching {
            if (onDevice && Build.VERSION.SDK_INT >= 31) SpeechRecognizer.createOnDeviceSpeechRecognizer(context)
            else SpeechRecognizer.createSpeechRecognizer(context)
        }.getOrNull()?.also { recognizer = it }
        if (r == null) { fail(LocalizedStrings.getLocalizedString("dictate.unavailable")); return }
        val sessionId = ++session
        listening = true
        gotResult = false
        // Settled words from the previous session move into words, so each session's sessionWords
        // starts empty.
        val pending = history.pendingWords()
        history.words = history.words + pending
        history.sessionWords = history.sessionWords + pending
        history.finalWords = emptyList()
        history.partialWords = emptyList()
        history.sessionWords = emptyList()
        syncState()
        r.setRecognitionListener(DictationListener(this, sessionId))
        // Maps the app language to a recognizer locale. For example, "ka" gives "ka-GE", and any
        // unlisted language falls back to "en-US".
        val languages = mapOf("ru" to "ru-RU", "en" to "en-US", "ka" to "ka-GE")
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, languages[AppLanguage.resolveLanguage()] ?: "en-US")
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            .putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true)
        // Feed the recognizer our own recording through a pipe.
        if (useAudioPipe && Build.VERSION.SDK_INT >= 33) {
            // createPipe returns the read end at index 0 and the write end at index 1. Closing the
            // wrapped write stream closes that end too.
            val pipe = ParcelFileDescriptor.createPipe()
            intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, pipe[0])
                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1)
                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 16000)
            pipeOut = ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])
            pipeFd = pipe[0]
            if (runCatching { r.startListening(intent) }.isFailure) {
                fail(LocalizedStrings.getLocalizedString("dictate.unavailable")); return
            }
        } else {
            if (runCatching { r.startListening(intent) }.isFailure) {
                fail(LocalizedStrings.getLocalizedString("dictate.unavailable"))
            }
        }
    }

    fun pause() {
        if (state != ListeningState.Listening) return
        // The state becomes Paused before stopListening, so the session-ended path does not
        // restart the recognizer.
        state = ListeningState.Paused
        if (listening) { closePipe(); runCatching { recognizer?.stopListening() } }
        accumulateElapsed()
        val r = ar
        // Only the AudioRecord is stopped here; the reader thread, the WAV file and recording stay
        // as they are.
        if (r != null) runCatching { r.stop() }
        level.floatValue = 0f
    }

    fun stopRecording() {
        // Order matters here: the loop flag drops first, then the pipe's EOF ends the recognizer's
        // input. The thread then gets up to 300 ms to finish. Only after that are the header
        // written and the file closed, under the lock.
        recording = false
        closePipe()                         // EOF tells the recognizer we are done
        recorder?.join(300); recorder = null
        val r = ar
        if (r != null) runCatching { r.stop(); r.release() }
        ar = null
        synchronized(this) {
            val file = wav
            // Failures while writing the header or closing the file are swallowed, and wav is
            // cleared either way.
            if (file != null) runCatching { writeWavHeader(file, wavBytes); file.close() }
            wav = null
        }
    }

    fun closePipe() {
        val out: OutputStream? = pipeOut
        // The field is cleared before close, so the reader thread, reading this volatile field,
        // stops writing to the stream.
        pipeOut = null
        if (out != null) runCatching { out.close() }
        runCatching { pipeFd?.close() }
        pipeFd = null
    }

    /**
     * Puts the controller into Problem, tears down recording and recognizer, and deletes any WAV
     * file. audioFile itself keeps its value.
     */
    fun fail(message: String) {
        error.value = message
        state = ListeningState.Problem
        accumulateElapsed()
        stopRecording()
        destroyRecognizer()
        level.floatValue = 0f
        audioFile?.delete()
    }

    fun destroyRecognizer() {
        runCatching {
            recognizer?.cancel()
            recognizer?.destroy()
        }
        recognizer = null
    }

    fun accumulateElapsed() {
        // startedAt is zero once time has been added, so repeated calls do not count twice. For
        // example, with elapsedMs 4000 and a start 3000 ms ago, the total becomes 7000.
        if (startedAt > 0) elapsedMs = System.currentTimeMillis() - startedAt + elapsedMs
        startedAt = 0; elapsed.longValue = elapsedMs
        handler.removeCallbacks(ticker)
    }

    /** Publishes the composer's words to the state the screen reads. */
    /** Everything heard so far: the settled words and those of the running session. */
    fun getTranscript(): List<String> = history.words + history.pendingWords()

    fun syncState() {
        // Each state is written only when its list differs.
        if (words != history.words) words = history.words
        if (partial.value != history.pendingWords()) partial.value = history.pendingWords()
    }

    fun stop() {
        // onResult is cleared at once, so only the first call delivers a result; with no callback
        // set, stop does nothing.
        val cb = onResult ?: return
        onResult = null
        val pending = history.pendingWords()
        history.words = history.words + pending
        history.sessionWords = history.sessionWords + pending
        history.finalWords = emptyList()
        history.partialWords = emptyList()
        syncState()
        accumulateElapsed()
        stopRecording()
        destroyRecognizer()
        level.floatValue = 0f
        state = ListeningState.Finished
        // The transcript is the published words and partial words joined by spaces and trimmed. An
        // empty transcript deletes the audio and reports null.
        val text = (words + partial.value).joinToString(" ").trim()
        if (text.isEmpty()) { audioFile?.delete(); cb(null); return }
        // A file of 44 bytes or less holds no PCM data and is passed as null.
        val file = audioFile?.takeIf { it.length() > 44 }   // a header-only WAV is not kept
        cb(VoiceNote(UUID.randomUUID().toString(), file, elapsedMs, text))
    }

    /**
     * Replace one word with new text, split on whitespace (a tap-to-edit fix).
     */
    fun replaceWord(index: Int, newText: String) {
        // An out-of-range index leaves the words as they are, but syncState still runs. For
        // example, [a, b, c] with replaceWord(1, "x  y") becomes [a, x, y, c]. A blank newText
        // removes the word.
        if (index >= 0 && index < history.words.size) {
            val before = history.words.subList(0, index)
            val replacement = newText.split(Regex("\\s+")).filter { !it.isBlank() }
            history.words = before + replacement + history.words.subList(index + 1, history.words.size)
        }
        syncState()
    }

    companion object {
        /** DictationListener's restart after a result or a retryable error: the session-ended path. */
        @JvmStatic
        fun restartAfterResult(controller: DictationController) = controller.onSessionEnded()

        /** Writes the 44-byte header of a 16 kHz mono 16-bit PCM WAV file. */
        fun writeWavHeader(file: RandomAccessFile, dataBytes: Long) {
            // Overwrites the placeholder at the start. For one second of audio (32000 data bytes),
            // the RIFF size is 32036. The byte rate is 16000 × 2 = 32000 and the block align is 2.
            file.seek(0L)
            file.write("RIFF".toByteArray())
            file.write(intLE(36 + dataBytes))
            file.write("WAVE".toByteArray())
            file.write("fmt ".toByteArray())
            file.write(intLE(16L))
            file.write(byteArrayOf(1, 0))
            file.write(byteArrayOf(1, 0))
            file.write(intLE(16000L))
            file.write(intLE(32000L))
            file.write(byteArrayOf(2, 0))
            file.write(byteArrayOf(16, 0))
            file.write("data".toByteArray())
            file.write(intLE(dataBytes))
        }

        /** The low 32 bits of [value], little-endian. */
        fun intLE(value: Long): ByteArray = byteArrayOf(
            value.toInt().toByte(),
            (value shr 8).toInt().toByte(),
            (value shr 16).toInt().toByte(),
            (value shr 24).toInt().toByte(),
        )
    }
}
