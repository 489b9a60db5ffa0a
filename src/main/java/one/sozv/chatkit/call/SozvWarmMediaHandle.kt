/*
 * Builds a WebRTC audio peer connection ahead of a call on a dedicated handler thread, then hands
 * it to one caller as a SozvWarmMedia. The build creates the factory, audio source and track, adds
 * the track with capture off and sender encodings inactive, and creates and sets a local offer. It
 * then polls ICE gathering on the same thread every GATHER_POLL_MS ms through
 * SozvEarlyOfferGather.observe until a decision comes back. The result is stored and the ready
 * latch released. Callers block in await or take. take claims the media once. dispose, unless the
 * media was taken, tears it down after one poll interval.
 */
package one.sozv.chatkit.call

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.RtpSender
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Prewarms a peer connection with an audio track on its own handler thread and polls ICE
 * gathering every [GATHER_POLL_MS] ms until an early offer is decided.
 */
public class SozvWarmMediaHandle(context: Context, private val iceServers: () -> List<SozvIceServer>) {

    private val appContext: Context = context.applicationContext
    private val thread: HandlerThread = HandlerThread("SozvVoicePrewarm").apply { start() }
    private val handler = Handler(thread.looper)
    /**
     * Written on the prewarm thread and read by await callers on other threads, hence volatile;
     * set only once gathering decides, and cleared by dispose.
     */
    @Volatile private var result: SozvWarmMedia? = null
    private val startedAt = SystemClock.elapsedRealtime()
    /**
     * Counted down when the build fails, when gathering reaches a decision, when a poll sees
     * disposal, or by dispose's own task; await blocks on it.
     */
    internal val ready = CountDownLatch(1)
    /**
     * take and dispose check these two flags against each other, so the media is either handed out
     * or torn down.
     */
    private val taken = AtomicBoolean(false)
    private val disposed = AtomicBoolean(false)

    init {
        handler.post(CallTaskRunnable(12, this))
    }

    /** Builds the peer connection and local offer; on failure [ready] is released with no result. */
    private fun build() {
        // Returning here does not count down ready; the task that dispose posts does that.
        if (disposed.get()) return
        try {
            val record = SozvForwardingRecordListener()
            // Starts closed. The factory's gate lambda reads this reference on each call, so
            // setting a new lambda later changes the gate without rebuilding the factory.
            val levelGate = AtomicReference<() -> Boolean>({ false })
            val media = SozvCallRuntime.ensureFactory(appContext, { levelGate.get()() }, record)
            val fac = media.factory
            val source = fac.createAudioSource(MediaConstraints())
            val track = fac.createAudioTrack("sozv_android_audio_prewarm", source)
            // Servers whose URLs are all blank map to null and are dropped.
            val servers: List<PeerConnection.IceServer> = iceServers().mapNotNull { it.toWebrtcServer() }
            val cfg = PeerConnection.RTCConfiguration(servers).apply {
                sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
                continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            }
            val obs = SozvForwardingPeerObserver()
            val pc = fac.createPeerConnection(cfg, obs)
            // With no peer connection, the source and factory are released here and waiters are
            // woken with a null result.
            if (pc == null) {
                runCatching { source.dispose() }
                runCatching { fac.dispose() }
                ready.countDown()
                return
            }
            // Recording off and inactive encodings keep the prewarmed connection from capturing or
            // sending audio until whoever takes it turns them on.
            runCatching { pc.setAudioRecording(false) }
            val sender = pc.addTrack(track, listOf("sozv-android-native-stream"))
            sender?.let { setEncodingsActive(it, false) }
            val offerConstraints = MediaConstraints().apply {
                mandatory += MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true")
                mandatory += MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false")
            }
            pc.createOffer(object : SdpObserver {
                override fun onCreateSuccess(description: SessionDescription) {
                    pc.setLocalDescription(object : SdpObserver {
                        override fun onSetSuccess() {
                            // The gathering clock starts only once the local offer is set, so
                            // observe measures time from this point.
                            val gather = SozvEarlyOfferGather(SystemClock.elapsedRealtime())
                            // Posting keeps every gathering poll on the prewarm thread, the same
                            // thread that build and the dispose cleanup run on.
                            handler.post(
                                WarmMediaSetupRunnable(
                                    this@SozvWarmMediaHandle, media, source, track, servers, pc, sender,
                                    obs, record, levelGate, gather, 1,
                                ),
                            )
                        }

                        override fun onSetFailure(error: String?) {
                            Log.e("SozvAgentVoice", "prewarm set local offer failed: $error")
                            ready.countDown()
                        }

                        override fun onCreateSuccess(description: SessionDescription?) = Unit
                        override fun onCreateFailure(error: String?) = Unit
                    }, description)
                }

                override fun onCreateFailure(error: String?) {
                    Log.e("SozvAgentVoice", "prewarm create offer failed: $error")
                    ready.countDown()
                }

                override fun onSetSuccess() = Unit
                override fun onSetFailure(error: String?) = Unit
            }, offerConstraints)
        } catch (t: Throwable) {
            Log.w("SozvAgentVoice", "prewarm media failed", t)
            ready.countDown()
        }
    }

    private fun waitGathering(
        media: SozvCallRuntime.NativeMediaFactory,
        source: AudioSource,
        track: AudioTrack,
        servers: List<PeerConnection.IceServer>,
        pc: PeerConnection,
        sender: RtpSender?,
        observer: SozvForwardingPeerObserver,
        record: SozvForwardingRecordListener,
        levelGate: AtomicReference<() -> Boolean>,
        gather: SozvEarlyOfferGather,
    ) {
        // Disposal seen mid-gathering: result is still null, so the cleanup that dispose posts
        // would find nothing. This poll therefore releases its own connection, source and factory.
        if (disposed.get()) {
            runCatching { pc.close() }
            runCatching { source.dispose() }
            runCatching { media.factory.dispose() }
            ready.countDown()
            return
        }
        // Both reads are guarded so that a connection failing here yields a null SDP or an
        // incomplete state, and observe still gets called.
        val sdp = runCatching { pc.localDescription?.description }.getOrNull()
        val complete = runCatching { pc.iceGatheringState() }.getOrNull() == PeerConnection.IceGatheringState.COMPLETE
        val decision = gather.observe(sdp, complete, SystemClock.elapsedRealtime())
        // A null decision means keep gathering: the next poll is scheduled GATHER_POLL_MS (20 ms)
        // later with the same objects.
        if (decision == null) {
            handler.postDelayed(WarmMediaSetupRunnable(this, media, source, track, servers, pc, sender, observer, record, levelGate, gather, 0), GATHER_POLL_MS)
            return
        }
        val warm = SozvWarmMedia(media, source, track, servers, pc, sender, observer, record, levelGate, gather, decision)
        result = warm
        // Measured from handle construction, so the log covers thread start, offer creation and
        // gathering.
        val elapsed = SystemClock.elapsedRealtime() - startedAt
        Log.i("SozvAgentVoice", "prewarm media ready +${elapsed}ms $decision")
        ready.countDown()
    }

    public fun await(timeoutMs: Long): SozvWarmMedia? {
        if (disposed.get()) return null
        // A negative timeout is clamped to 0, which just checks the latch without blocking. A
        // timeout or interruption is swallowed, so the return is null whenever no result is stored
        // yet.
        runCatching { ready.await(if (timeoutMs < 0) 0 else timeoutMs, TimeUnit.MILLISECONDS) }
        return result
    }

    public fun take(timeoutMs: Long): SozvWarmMedia? {
        val warm = await(timeoutMs) ?: return null
        if (disposed.get()) return null
        // Only the first successful caller gets the media; later ones get null. The thread is quit
        // because no further polls are needed once a result exists.
        if (!taken.compareAndSet(false, true)) return null
        quitThread()
        return warm
    }

    public fun dispose(reason: String) {
        // Once taken, the media belongs to the taker and dispose leaves it alone; a second dispose
        // is also ignored.
        if (taken.get()) return
        if (!disposed.compareAndSet(false, true)) return
        // Posted one poll later so cleanup runs after tasks already queued on the prewarm thread,
        // a pending gathering poll among them, which then releases its own media.
        handler.postDelayed({
            result?.let {
                Log.i("SozvAgentVoice", "prewarm media disposed reason=$reason")
                runCatching { it.pc.close() }
                runCatching { it.audioSource.dispose() }
                runCatching { it.media.factory.dispose() }
            }
            result = null
            ready.countDown()
            quitThread()
        }, GATHER_POLL_MS)
    }

    private fun quitThread() {
        // quitSafely lets messages that are already due run, then stops the looper.
        runCatching { thread.quitSafely() }
    }

    public companion object {
        /** The prewarm thread's first task. */
        @JvmStatic
        public fun startBuild(handle: SozvWarmMediaHandle) = handle.build()

        @JvmStatic
        public fun disposeWithReason(handle: SozvWarmMediaHandle, reason: String) = handle.dispose(reason)

        /** The capture gate of a handle that nothing took yet: closed. */
        @JvmStatic
        public fun noGate(): Boolean = false

        /** The next gathering poll on the prewarm thread. */
        @JvmStatic
        public fun waitGatheringOn(
            handle: SozvWarmMediaHandle, media: SozvCallRuntime.NativeMediaFactory, source: AudioSource, track: AudioTrack,
            servers: List<*>, pc: PeerConnection, sender: RtpSender?, observer: SozvForwardingPeerObserver,
            record: SozvForwardingRecordListener, levelGate: AtomicReference<() -> Boolean>, gather: SozvEarlyOfferGather,
        ) = handle.waitGathering(media, source, track, servers.filterIsInstance<PeerConnection.IceServer>(), pc, sender, observer, record, levelGate, gather)

        /** The first gathering poll, once the local offer is set. */
        @JvmStatic
        public fun waitGatheringAfterSet(
            handle: SozvWarmMediaHandle, media: SozvCallRuntime.NativeMediaFactory, source: AudioSource, track: AudioTrack,
            servers: List<*>, pc: PeerConnection, sender: RtpSender?, observer: SozvForwardingPeerObserver,
            record: SozvForwardingRecordListener, levelGate: AtomicReference<() -> Boolean>, gather: SozvEarlyOfferGather,
        ) = waitGatheringOn(handle, media, source, track, servers, pc, sender, observer, record, levelGate, gather)

        private const val TAG = "SozvAgentVoice"
        /**
         * Serves as both the gathering poll interval and the delay before dispose's cleanup task.
         */
        const val GATHER_POLL_MS = 20L

        /**
         * Sets every encoding's active flag to the requested value. It returns false when there
         * are no parameters, no encodings, or on any exception. Example: two encodings both active
         * and active=false means both flip and setParameters' result is returned.
         */
        fun setEncodingsActive(sender: RtpSender, active: Boolean): Boolean = runCatching {
            val params = sender.parameters ?: return@runCatching false
            val encodings = params.encodings
            if (encodings.isNullOrEmpty()) return@runCatching false
            var changed = false
            for (e in encodings) {
                if (e.active != active) {
                    e.active = active
                    changed = true
                }
            }
            // If every encoding already matched, parameters are not re-applied and the call still
            // counts as success.
            if (!changed) true else sender.setParameters(params)
        }.getOrDefault(false)

        /**
         * Trims each URL and drops blanks, so [" a ", " "] becomes ["a"] and all-blank lists
         * return null. Username and credential are set only when non-blank after trimming.
         */
        fun SozvIceServer.toWebrtcServer(): PeerConnection.IceServer? {
            val trimmedUrls = urls.map { it.trim() }.filter { it.isNotEmpty() }
            if (trimmedUrls.isEmpty()) return null
            val builder = PeerConnection.IceServer.builder(trimmedUrls)
            username?.trim()?.takeIf { it.isNotEmpty() }?.let { builder.setUsername(it) }
            credential?.trim()?.takeIf { it.isNotEmpty() }?.let { builder.setPassword(it) }
            return builder.createIceServer()
        }
    }
}
