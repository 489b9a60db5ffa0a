/*
 * Runs one live voice conversation with a server over a WebSocket. start moves the ticket step to
 * a background thread, and fetchTicket asks the server for a ws URL. Once connected,
 * socketListener feeds server events and speech back into the session. pumpMic streams microphone
 * PCM out, and pumpPlayback writes queued server audio to an AudioTrack. updateStatus, repeated
 * every 250 ms on the main thread by the watchdog, derives the status from connected, playback
 * progress and thinking. Messages sent before the server's ready event wait in pendingMessages,
 * and endSession and fallBack both finish in release, which runs once because closed guards it.
 */
package app.lira

import java.net.HttpURLConnection
import app.invite.DalnetorSession
import app.invite.ActionHandler
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.NoiseSuppressor
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import okhttp3.MediaType.Companion.toMediaType
import app.call.UiUpdateRunnable
import okhttp3.OkHttpClient
import okhttp3.Request
import it.dalnetor.app.ProfileSync
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import app.onboarding.AppLanguage
import app.onboarding.OnboardingStore
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import org.json.JSONObject
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import okio.ByteString.Companion.toByteString
import kotlin.concurrent.thread

class VoiceSession(
    @JvmField
    val context: Context,
    val purpose: String,
    @JvmField
    val onStop: () -> Any?,
) {
    /**
     * Starts as Connecting and is rewritten only by updateStatus, which stores a new value only
     * when it differs.
     */
    val status: MutableState<VoiceStatus> = mutableStateOf(VoiceStatus.Connecting)
    /**
     * Holds at most the last eight lines, trimmed by appendTranscript.
     */
    val transcript: MutableState<List<TranscriptLine>> = mutableStateOf(emptyList())
    val readyState: MutableState<Boolean> = mutableStateOf(false)

    var audioConfig: ((Boolean) -> Unit)? = null
    /**
     * Handles server tool calls on the main thread. It receives the tool name, the arguments, and
     * a reply function that takes the result and a respond flag.
     */
    var responseCallback: ((String, JSONObject, (Any?, Boolean) -> Unit) -> Unit)? = null

    var endCallback: ActionHandler? = null
    var started = false

    /**
     * Set once by release. The pump loops, sendMessage, the watchdog and the teardown methods
     * check it, and it is volatile because the pump threads read it.
     */
    @JvmField
    @Volatile
    var closed = false

    /**
     * Set by endSession before it closes the socket, so the listener's failure and close callbacks
     * stay silent for an end the user asked for.
     */
    @Volatile
    var ended = false

    /**
     * Written by the listener's ready branch under the pendingMessages monitor, and read by
     * sendMessage under that same monitor. The pumps and updateStatus read it without the lock.
     */
    @JvmField
    @Volatile
    var connected = false

    @Volatile
    var webSocket: WebSocket? = null
    /**
     * Holds serialized messages waiting for the ready event, guarded by its own monitor.
     */
    val pendingMessages = ArrayList<String>()
    val isReady: Boolean get() = readyState.value
    val audioManager = context.getSystemService(AudioManager::class.java)!!
    /**
     * release restores audioMode and clears routing only when modeChanged is true.
     */
    var audioMode = 0
    var modeChanged = false

    @Volatile
    var audioRecord: AudioRecord? = null

    var echoCanceler: AcousticEchoCanceler? = null
    var noiseSuppressor: NoiseSuppressor? = null

    @Volatile
    var audioTrack: AudioTrack? = null
    /**
     * Guards playbackThreshold between the playback thread and updateStatus.
     */
    val lock = Any()
    val audioQueue = LinkedBlockingQueue<ByteArray>()
    /**
     * playbackBase is subtracted from the track's head position, and playbackThreshold counts the
     * frames written, at two bytes per frame. Playback counts as running while the head is behind
     * that count.
     */
    var playbackBase = 0L
    var playbackThreshold = 0L

    @Volatile
    var sessionId = 0
    var pendingByte: Byte? = null
    var pendingTranscript: String? = null

    var lastAudioTime = 0L
    @JvmField
    var thinking = false
    @JvmField
    var forceStop = false
    /**
     * Set by the server's end event, with its start time in timeoutStart. updateStatus runs and
     * clears it when the end timer expires, and release drops it.
     */
    var timeoutAction: (() -> Unit)? = null
    var timeoutStart = 0L
    var startTime = 0L

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val timeoutRunnable = HandlerTask(this, 0)
    // While the session runs, its status is brought up to date every quarter second.
    val watchdogRunnable: Runnable = object : Runnable {
        override fun run() {
            updateStatus(this@VoiceSession)
            // The runnable reschedules itself. The closed check here and the removal in release
            // together stop the loop.
            if (!closed) mainHandler.postDelayed(this, 250L)
        }
    }

    /**
     * Type 0 routes the socket's callbacks into this session.
     */
    val socketListener = IconMotionHelper(0, this)

    /**
     * Merges streamed text into the transcript. An empty partial does nothing. If the last line is
     * from the same speaker and not yet final, a partial extends it and a final text replaces it,
     * keeping the old text when the final one is empty. Otherwise a non-blank text starts a new
     * line. For example, an open user line Hel plus the partial lo becomes Hello, and the final
     * text Hello. then closes that line.
     */
    fun appendTranscript(text: String, isUser: Boolean, isFinal: Boolean) {
        if (text.isEmpty() && !isFinal) {
            return
        }
        val list = transcript.value.toMutableList()
        val last = list.lastOrNull()
        if (last != null && last.fromUser == isUser && !last.isFinal) {
            // Extend the still-open line of the same speaker instead of starting a new one.
            val previous = last.text
            val newText = if (!isFinal) {
                previous + text
            } else {
                text.ifEmpty { previous }
            }
            list[list.lastIndex] = TranscriptLine(newText, isUser, isFinal)
            transcript.value = list.takeLast(8)
            return
        }
        // Blank text that cannot extend an open line adds nothing, but the list is still trimmed
        // to eight.
        if (!text.isBlank()) {
            list.add(TranscriptLine(text, isUser, isFinal))
        }
        transcript.value = list.takeLast(8)
    }

    /**
     * Sends at once only after the ready event. Before that, the text is queued under the same
     * monitor the ready branch uses to drain the queue, and after close it is dropped.
     */
    fun sendMessage(json: JSONObject) {
        if (closed) {
            return
        }
        val text = json.toString()
        synchronized(pendingMessages) {
            if (!connected) {
                pendingMessages.add(text)
                return
            }
        }
        webSocket?.send(text)
    }

    /**
     * Chooses routing from the current outputs. When toBluetooth is true and no wired, USB,
     * Bluetooth SCO or BLE headset is present, it selects the built-in speaker: as the
     * communication device on API 31 and later, or through speakerphone before that. With a
     * headset and true, API 31 and later leave routing as it is, while older versions turn
     * speakerphone off. false clears the communication device or speakerphone. Exceptions from the
     * audio manager are swallowed.
     */
    fun routeAudio(toBluetooth: Boolean) {
        val am = audioManager
        runCatching {
            val devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            var hasHeadset = false
            for (device in devices) {
                // Wired headset/headphones, USB headset, Bluetooth SCO, BLE headset
                if (setOf(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLE_HEADSET).contains(device.type)) {
                    hasHeadset = true
                    break
                }
            }
            if (Build.VERSION.SDK_INT >= 31) {
                if (toBluetooth && !hasHeadset) {
                    val btDevice =
                        am.availableCommunicationDevices.firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
                    // When the platform lists no built-in speaker as a communication device,
                    // nothing changes.
                    if (btDevice != null) {
                        am.setCommunicationDevice(btDevice)
                    }
                } else if (!toBluetooth) {
                    am.clearCommunicationDevice()
                }
            } else {
                @Suppress("DEPRECATION")
                am.isSpeakerphoneOn = toBluetooth && !hasHeadset
            }
        }
    }

    /**
     * Runs at most once per session and never after release. It arms the 8 s timeout, starts the
     * status watchdog at once, and runs TicketFetcher on a named background thread.
     */
    fun start() {
        if (started || closed) {
            return
        }
        started = true
        mainHandler.postDelayed(timeoutRunnable, 8000L)
        mainHandler.post(watchdogRunnable)
        thread(name = "lira-live-ticket") {
            TicketFetcher(this, 0).invoke()
        }
    }

    /**
     * Makes a blocking HTTP call, so it must stay off the main thread. It posts the purpose,
     * language and profile fields, adds a bearer token only when one exists, and allows 15 s for
     * the whole call. Any status other than 200 throws ticket followed by the code. A url that
     * does not start with ws (so neither ws nor wss) also throws, as does a missing body, which is
     * read as {}. use closes the response on every path.
     */
    @Throws(IOException::class)
    fun fetchTicket(): String {
        val profile = OnboardingStore.current()
        val body = JSONObject()
        body.put("purpose", purpose)
        body.put("lang", AppLanguage.currentLanguage())
        body.put("companion", profile.displayName)
        body.put("character", profile.character)
        body.put("custom_character", profile.customCharacter)
        body.put("voice", profile.voice)
        body.put("name", profile.name)
        body.put("companion_at", ProfileSync.updatedAt(ProfileSync.Group.Companion))
        val builder = Request.Builder()
        builder.url(LiraManager.baseUrl + "/api/lira/voice/session")
        builder.post(body.toString().toRequestBody("application/json".toMediaType()))
        val accessToken = DalnetorSession.getAccessToken()
        if (accessToken != null) {
            builder.header("Authorization", "Bearer $accessToken")
        }
        val request = builder.build()
        val call = httpClientLazy.value.newCall(request)
        call.timeout().timeout(15L, TimeUnit.SECONDS)
        val response = call.execute()
        return response.use {
            val code = response.code
            if (code != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("ticket $code")
            }
            val responseBody = response.body
            val url = JSONObject(responseBody?.string() ?: "{}").optString("url", "")
            if (!url.startsWith("ws")) {
                throw IllegalStateException("ticket without url")
            }
            url
        }
    }

    /**
     * Goes through sendMessage, so context sent before the ready event is queued and delivered
     * once the server is ready.
     */
    fun sendContext(text: String, respond: Boolean) {
        val msg = JSONObject()
        msg.put("type", "context")
        msg.put("text", text)
        msg.put("respond", respond)
        sendMessage(msg)
    }

    /**
     * Marks the session ended before closing, so the listener's close callbacks do not report it.
     * It then sends an end message, closes with code 1000 and releases. If there is no socket yet,
     * it only releases.
     */
    fun endSession() {
        if (closed) {
            return
        }
        ended = true
        val socket = webSocket
        if (socket != null) {
            val msg = JSONObject()
            msg.put("type", "end")
            val payload = msg.toString()
            socket.send(payload)
            socket.close(1000, "client")
        }
        release()
    }

    /**
     * Tears down once, guarded by closed. It stops the timers and the end timer, stops recording,
     * drops unplayed audio and frees the effects. Only if modeChanged is set does it restore
     * routing and the earlier audio mode. Each platform call is wrapped in runCatching, so one
     * failure does not skip the rest, and the pump loops see closed and exit on their next turn.
     */
    fun release() {
        if (closed) {
            return
        }
        closed = true
        mainHandler.removeCallbacks(timeoutRunnable)
        mainHandler.removeCallbacks(watchdogRunnable)
        timeoutAction = null
        runCatching {
            audioRecord?.stop()
        }
        audioQueue.clear()
        runCatching {
            echoCanceler?.release()
        }
        echoCanceler = null
        runCatching {
            noiseSuppressor?.release()
        }
        noiseSuppressor = null
        if (modeChanged) {
            modeChanged = false
            routeAudio(false)
            runCatching {
                audioManager.mode = audioMode
            }
        }
    }

    /**
     * Abandons the live session and does nothing once closed. cancel drops the socket at once
     * without a closing handshake, release tears down audio, and then UiUpdateRunnable is posted
     * with stopOnClose.
     */
    fun fallBack(reason: String, stopOnClose: Boolean) {
        if (closed) {
            return
        }
        Log.i("LiraLive", "fallback ($purpose): $reason")
        val socket = webSocket
        if (socket != null) {
            socket.cancel()
        }
        release()
        mainHandler.post(UiUpdateRunnable(stopOnClose, this))
    }

    /** Set once the user typed a line instead of speaking. */
    var typedInput = false
    var finalHeard = false

    /** Starts at once when the microphone may be used, else asks for it; the answer comes back through [onMicPermission]. */
    fun start(ctx: Context, permission: ActivityResultLauncher<String>) {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            start()
        } else {
            permission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    fun onMicPermission(granted: Boolean) {
        MicCallback(this, 0).invoke(granted)
    }

    /** Sends the microphone's 16 kHz PCM to the socket in binary frames while the session is open. */
    fun pumpMic(record: AudioRecord) {
        // If the samples are 16-bit mono, 1280 bytes holds 640 samples, which is 40 ms at 16 kHz.
        val buffer = ByteArray(1280)
        while (!closed) {
            val n = record.read(buffer, 0, buffer.size)
            // A negative read result is an AudioRecord error code and ends the loop. Audio read
            // before the server is ready is discarded, not queued.
            if (n < 0) break
            if (n > 0 && connected) webSocket?.send(buffer.toByteString(0, n))
        }
    }

    /** Plays the server's queued 24 kHz PCM until the session closes; updateStatus counts the frames written. */
    fun pumpPlayback(track: AudioTrack) {
        while (!closed) {
            // The 200 ms poll timeout lets the loop notice closed within that time even when no
            // audio arrives.
            val chunk = audioQueue.poll(200L, TimeUnit.MILLISECONDS) ?: continue
            val written = track.write(chunk, 0, chunk.size)
            // written / 2 turns bytes into frames. For example, a 9600-byte chunk adds 4800
            // frames, which is 200 ms at 24 kHz.
            if (written > 0) synchronized(lock) { playbackThreshold += written / 2 }
        }
    }

    companion object {
        /**
         * One OkHttpClient is shared by all sessions and created on first use.
         */
        val httpClientLazy: Lazy<OkHttpClient> = lazy { OkHttpClient() }

        @JvmStatic
        fun updateStatus(session: VoiceSession) {
            // For example, with base 0, threshold 4800 and the head at 4000, 800 frames remain to
            // play, so playing is true.
            val playing = synchronized(session.lock) {
                val track = session.audioTrack
                // The playback head position is an unsigned 32-bit frame counter.
                track != null && !session.closed && (!session.audioQueue.isEmpty() || (track.playbackHeadPosition.toLong() and 4294967295L) - session.playbackBase < session.playbackThreshold)
            }
            val newStatus = if (!session.connected) {
                VoiceStatus.Connecting
            } else if (playing) {
                VoiceStatus.Speaking
            } else if (session.thinking) {
                VoiceStatus.Thinking
            } else {
                VoiceStatus.Listening
            }
            if (session.status.value != newStatus) {
                session.status.value = newStatus
            }
            // Once the end timer is armed and playback has stopped, the session ends when
            // forceStop is set or more than 4 s have passed. While audio still plays, it ends
            // after 15 s regardless. In both cases the action is cleared first and then runs after
            // endSession, so it runs only once.
            val action = session.timeoutAction
            if (action != null && !playing) {
                val elapsed = System.currentTimeMillis() - session.timeoutStart
                if (session.forceStop || elapsed > 4000L) {
                    session.timeoutAction = null
                    session.endSession()
                    action.invoke()
                    return
                }
                return
            }
            if (action != null && System.currentTimeMillis() - session.timeoutStart > 15000L) {
                session.timeoutAction = null
                session.endSession()
                action.invoke()
            }
        }
    }
}
