package app.onboarding

import java.net.HttpURLConnection
import org.json.JSONObject

import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import androidx.compose.runtime.mutableStateOf
import app.invite.DalnetorSession
import app.lira.OnboardingLoader
import app.lira.VoiceSession
import it.dalnetor.app.HostConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

object SpeechPlayer {
    val executor: Lazy<ExecutorService> = lazy { OnboardingLoader(26)() as ExecutorService }
    @JvmField
    val auxiliaryResource = lazy(OnboardingLoader(27))
    @JvmField
    var tts: TextToSpeech? = null
    @JvmField
    var ready = false

    /** Voice name whose sample is playing, or `null` when idle. */
    val currentVoice = mutableStateOf<String?>(null)

    /** Current sample player, or null. */
    @JvmField
    var player: MediaPlayer? = null

    /** Bumped on every player release; handed to queued fetches so they can tell they are stale. */
    @JvmField
    var generation = 0

    /**
     * Plays one sample line with the chosen [voice] style and [rate] step (0..2).
     *
     * In server mode the line is handed to a [VoiceSampleTask] on [executor]; otherwise it is
     * spoken by the on-device TextToSpeech engine.
     */
    @JvmStatic
    fun speak(rate: Int, voice: String, sampleText: String) {
        // Any mode other than exactly "server" uses the on-device engine.
        if (HostConfig.modeFlag.value != "server") {
            speakWhenReady(rate, voice, sampleText)
            return
        }
        // Server path: stop whatever is playing (local TTS and the current player).
        tts?.stop()
        releasePlayer()
        // Read after releasePlayer() has bumped generation; any later release bumps it again, so
        // this task's copy no longer matches.
        val myGeneration = generation
        val lang = AppLanguage.currentLanguage()
        setCurrentVoice(voice)
        executor.value.execute(VoiceSampleTask(voice, myGeneration, lang, rate, sampleText))
    }

    fun setCurrentVoice(voice: String?) {
        currentVoice.value = voice
    }

    /** Returns the cached WAV for [sampleText] in [voiceId]/[lang], fetching it from the server first if needed. Blocking. */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    @JvmStatic
    fun fetchSpeechFile(voiceId: String, lang: String, sampleText: String): File {
        // Cache key is the SHA-1 of voice|lang|text as 40 hex chars; the | separators keep fields
        // from running together.
        val key = MessageDigest.getInstance("SHA-1")
            .digest("$voiceId|$lang|$sampleText".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val dir = File(OnboardingData.appContext.cacheDir, "lira-say").apply { mkdirs() }
        val file = File(dir, "$key.wav")
        // 44 bytes is a bare WAV header, so a missing file (length 0) or a header-only file is
        // fetched again.
        if (file.length() > 44) return file
        val body = JSONObject().apply {
            put("text", sampleText)
            put("voice", voiceId)
            put("lang", lang)
        }.toString()
        var request = Request.Builder()
            .url("https://app-host.example/api/lira/voice/say")
            .post(body.toRequestBody("application/json".toMediaType()))
        DalnetorSession.getAccessToken()?.let { request = request.header("Authorization", "Bearer $it") }
        val call = VoiceSession.httpClientLazy.value
            .newCall(request.build())
            .apply { timeout().timeout(15, TimeUnit.SECONDS) }
        call.execute().use { response ->
            check(response.code == HttpURLConnection.HTTP_OK) { "say ${response.code}" }
            val data = response.body?.bytes() ?: error("say empty")
            check(data.size > 44) { "say short" }
            // Writing to .tmp and then renaming means a partly written download is never taken as
            // a valid cache entry.
            val tmp = File(dir, "$key.tmp")
            tmp.writeBytes(data)
            if (!tmp.renameTo(file)) {
                tmp.delete()
                error("say cache")
            }
        }
        return file
    }

    @JvmStatic
    fun speakWhenReady(rate: Int, voice: String, sampleText: String) {
        val engine = tts
        if (engine == null) {
            // Engine start-up is asynchronous: the first line is spoken from the init callback.
            // While init is pending, later calls find ready false and are not spoken.
            // Null while the constructor runs: an engine that fails at once reports from inside it.
            var self: TextToSpeech? = null
            var failedAtOnce = false
            self = TextToSpeech(OnboardingData.appContext) { status ->
                // Guard: only speak when onInit succeeded (status == SUCCESS)
                ready = status == TextToSpeech.SUCCESS
                if (ready) {
                    speakSample(rate, voice, sampleText)
                } else if (self == null) {
                    failedAtOnce = true
                } else if (tts === self) {
                    // A failed engine is dropped so the next line starts a new one.
                    self?.shutdown()
                    tts = null
                }
            }
            if (failedAtOnce) {
                self.shutdown()
                return
            }
            tts = self
            self.setOnUtteranceProgressListener(
                UtteranceListener()
            )
            return
        }

        if (ready) speakSample(rate, voice, sampleText)
    }


    /**
     * Plays one sample line on-device using the chosen [voice] style (pitch) and [rateStep]
     * (0..2, speed), on a system voice for the app language. `QUEUE_FLUSH` interrupts a
     * still-running sample.
     */
    @JvmStatic
    fun speakSample(rateStep: Int, voice: String, sampleText: String) {
        val engine = tts ?: return
        val lang = AppLanguage.currentLanguage()
        engine.language = Locale(lang)
        // Pick the best installed offline voice for this language by quality minus latency/10.
        // Best-effort: on failure the engine keeps its current voice.
        runCatching {
            engine.voices?.asSequence()
                ?.filter { it.locale.language == AppLanguage.currentLanguage() && !it.features.contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED) && !it.isNetworkConnectionRequired }
                ?.maxByOrNull { it.quality - it.latency / 10 }
                ?.let(engine::setVoice)
        }
        // Style → pitch (timbre); rate step → speed.
        val pitches = mapOf("soft" to 1.0f, "bright" to 1.08f, "calm" to 0.97f, "velvet" to 0.9f)
        // An unknown style falls back to normal pitch 1.0.
        engine.setPitch(pitches[voice] ?: 1.0f)
        // Out-of-range steps are clamped: -1 gives 0.88, 5 gives 1.06.
        engine.setSpeechRate(listOf(0.88f, 0.96f, 1.06f)[rateStep.coerceIn(0, 2)])
        setCurrentVoice(voice)
        engine.speak(sampleText, TextToSpeech.QUEUE_FLUSH, null, "sample")
    }

    /** Releases the speech engine; the next line starts a new one. */
    @JvmStatic
    fun shutdown() {
        tts?.shutdown()
        tts = null
        ready = false
    }

    @JvmStatic
    fun stop() {
        tts?.stop()
        releasePlayer()
        setCurrentVoice(null)
    }

    /** Stops and releases the current player and bumps [generation]. */
    fun releasePlayer() {
        // Bumped even when no player exists, so fetches already queued also become stale.
        generation++
        val current = player
        if (current != null) {
            runCatching { current.stop() }
            runCatching { current.release() }
        }
        player = null
    }
}
