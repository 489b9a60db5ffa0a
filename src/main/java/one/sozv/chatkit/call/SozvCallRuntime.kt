package one.sozv.chatkit.call

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import java.util.Collections
import java.util.LinkedHashSet
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * Process-wide call state, holding at most one active and one held session.
 */
object SozvCallRuntime {

    /**
     * Native call media: the EGL context, the PeerConnectionFactory and the audio device module it
     * was built with.
     */
    class NativeMediaFactory(
        val egl: EglBase,
        val factory: PeerConnectionFactory,
        val adm: JavaAudioDeviceModule,
    )

    private const val EARLY_NONE = 0
    private const val EARLY_PENDING = 1
    private const val EARLY_PROVIDED = 2
    private const val EARLY_SENT = 3
    private const val HOLD_ARM_WINDOW_MS = 30_000L
    private const val TAG = "SozvAndroidNativeMedia"
    const val LOCAL_STREAM_ID = "sozv-android-native-stream"
    private const val LOCAL_TALK_LEVEL_KEY = "__local__"
    private const val MAX_UNANSWERED_OFFER_RETRIES = 2
    private const val MIC_PERMISSION_POLL_TICKS = 7
    private const val PEER_GONE_CHECK_MS = 1_000L
    private const val TALK_LEVEL_INTERVAL_MS = 300L
    private const val UNANSWERED_OFFER_RETRY_MS = 8_000L

    private const val WARM_MEDIA_WAIT_MS = 1_600L

    const val PEER_GONE_MS = 8_000L
    const val PEER_GONE_REASON = "local-peer-gone"

    private val MODERATION_TARGET_ACTIONS = setOf(
        SozvModerationAction.MUTE,
        SozvModerationAction.ALLOW,
        SozvModerationAction.REMOVE,
        SozvModerationAction.GIVE_FLOOR,
    )

    private val lock = Any()

    @Volatile
    private var activeSession: CallSession? = null

    @Volatile
    private var heldSession: CallSession? = null

    @Volatile
    private var eglBase: EglBase? = null

    @Volatile
    private var factoryInitialized = false

    // Elapsed-realtime deadline set by armHoldForNextCall(); cleared by disarmHoldForNextCall().
    @Volatile
    private var holdNextStartUntilMs = 0L

    internal val mainHandler = Handler(Looper.getMainLooper())

    // Last (active, held) call ids reported to the host.
    private var notifiedCalls: Pair<String?, String?> = Pair(null, null)

    private val endedCallIds = Collections.synchronizedSet(LinkedHashSet<String>())

    private fun toWebrtc(server: SozvIceServer): PeerConnection.IceServer? {
        val urls = server.urls
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        // A server with no usable URL yields null rather than an IceServer with an empty list.
        if (urls.isEmpty()) return null

        val builder = PeerConnection.IceServer.builder(urls)
        // Blank credentials are left unset instead of being sent as empty strings.
        server.username?.trim()?.takeIf { it.isNotEmpty() }?.let(builder::setUsername)
        server.credential?.trim()?.takeIf { it.isNotEmpty() }?.let(builder::setPassword)
        return builder.createIceServer()
    }

    private fun toWebrtc(description: SozvSessionDescription): SessionDescription {
        // Any type other than OFFER is sent to WebRTC as ANSWER.
        val type = if (description.type == SozvSessionDescription.Type.OFFER) {
            SessionDescription.Type.OFFER
        } else {
            SessionDescription.Type.ANSWER
        }
        return SessionDescription(type, description.sdp)
    }

    private fun clearSession(session: CallSession) {
        synchronized(lock) {
            if (activeSession === session) {
                activeSession = null
            }
            if (heldSession === session) {
                heldSession = null
            }
        }
    }

    // Removes the session; when it was the active one, the held session (if any) becomes active
    // and is returned.
    private fun detachSession(session: CallSession): CallSession? {
        synchronized(lock) {
            if (activeSession === session) {
                val promoted = heldSession
                activeSession = promoted
                heldSession = null
                return promoted
            } else if (heldSession === session) {
                heldSession = null
            }
            return null
        }
    }

    private fun SozvCallStartConfig.initialSnapshot(): NativeCallScreenSnapshot {
        val trimmedDisplayName = displayName?.trim()?.takeIf { it.isNotEmpty() }
        return NativeCallScreenSnapshot(
            callId = callId.trim(),
            callName = trimmedDisplayName
                ?: NativeCallL10n.t(
                    if (isRoom) {
                        "Room"
                    } else {
                        "Outgoing call"
                    }
                ),
            conversationImageUrl = avatarUrl?.trim()?.takeIf { it.isNotEmpty() },
            false,
            false,
            false,
            0.0,
            false,
            false,
            false,
            isVideo = isVideo || startWithLocalVideo == true,
            false,
            false,
            false,
            true,
            0,
            isRoom = isRoom,
            isRoomOrganizer = isRoomOrganizer,
            shareUrl = shareUrl?.trim()?.takeIf { it.isNotEmpty() },
            emptyList(),
            null,
            metaState = locale?.trim()?.takeIf { it.isNotEmpty() }?.let(::NativeCallScreenMetaState),
            renderMode = presentation,
        )
    }

    private fun noteEnded(callId: String) {
        // Removing before adding moves a repeated id to the tail, so the set stays in recency
        // order and the first element is always the oldest.
        synchronized(endedCallIds) {
            endedCallIds.remove(callId)
            endedCallIds.add(callId)
            // Only the most recent ended call ids are remembered.
            while (endedCallIds.size > 16) {
                endedCallIds.remove(endedCallIds.first())
            }
        }
    }

    private fun notifyCallsChanged(reason: String) {
        val calls = synchronized(lock) {
            val current = Pair(activeSession?.callId, heldSession?.callId)
            // Returning inside the lock drops repeat notifications when neither id changed since
            // the last report.
            if (current == notifiedCalls) return
            notifiedCalls = current
            current
        }
        val (activeCallId, heldCallId) = calls
        Log.i(TAG, "calls changed reason=$reason active=$activeCallId held=$heldCallId")
        // The host is called outside the lock, and its exceptions are logged rather than passed to
        // the caller.
        runCatching {
            SozvCallKit.host.onRuntimeCallsChanged(activeCallId, heldCallId, reason)
        }.exceptionOrNull()?.let { error ->
            Log.w(TAG, "host onRuntimeCallsChanged failed reason=$reason", error)
        }
    }

    private fun session(callId: String?): CallSession? {
        // A null, empty or blank id never matches any session.
        val trimmed = callId?.trim()?.takeIf { it.isNotEmpty() } ?: return null

        // Each volatile field is read once into a local, so the id check and the returned value
        // refer to the same session.
        val active = activeSession
        if (active != null && active.callId == trimmed) return active
        val held = heldSession
        if (held != null && held.callId == trimmed) return held
        return null
    }

    private fun SozvCallParticipant.toMetadata(): MeshParticipantMetadata {
        return MeshParticipantMetadata(
            peerId,
            displayName?.trim()?.takeIf { it.isNotEmpty() },
            avatarUrl?.trim()?.takeIf { it.isNotEmpty() },
            isOwner.takeIf { it },
            isKnown,
            connectionState?.trim()?.takeIf { it.isNotEmpty() },
            userId?.toLongOrNull()?.takeIf { it > 0L },
        )
    }

    private fun SessionDescription.toSozv(): SozvSessionDescription {
        // WebRTC's PRANSWER and ROLLBACK are reported as ANSWER here, along with ANSWER itself.
        val type = if (this.type == SessionDescription.Type.OFFER) {
            SozvSessionDescription.Type.OFFER
        } else {
            SozvSessionDescription.Type.ANSWER
        }
        return SozvSessionDescription(type = type, sdp = description)
    }

    fun activeCallId(): String? {
        return activeSession?.callId
    }

    fun activeCallSnapshot(): NativeCallScreenSnapshot? {
        // A stopped session still held as active produces no snapshot.
        return activeSession?.takeIf { !it.isStopped }?.baseSnapshot()
    }

    fun armHoldForNextCall() {
        // Elapsed realtime keeps this 30-second window unaffected by wall-clock changes.
        holdNextStartUntilMs = SystemClock.elapsedRealtime() + HOLD_ARM_WINDOW_MS
    }

    fun attachParticipantRenderer(
        callId: String,
        peerId: String?,
        renderer: VideoSink?
    ) {
        session(callId)?.attachParticipantRenderer(peerId, renderer)
    }

    fun attachRenderers(callId: String, localSink: VideoSink?, remoteSink: VideoSink?) {
        session(callId)?.attachRenderers(localSink, remoteSink)
    }

    fun configureRenderer(renderer: SurfaceViewRenderer, mirror: Boolean) {
        // The renderer gets the process-wide EGL context that the video codec factories are built
        // on.
        renderer.init(sharedEglContext(), null)
        renderer.setEnableHardwareScaler(true)
        renderer.setMirror(mirror)
        renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
    }

    fun connectedSinceElapsedMs(callId: String): Long? {
        return session(callId)?.connectedSinceElapsedMs
    }

    fun detachParticipantRenderer(callId: String, peerId: String?, renderer: VideoSink?) {
        session(callId)?.detachParticipantRenderer(peerId, renderer)
    }

    fun detachRenderers(callId: String, localSink: VideoSink?, remoteSink: VideoSink?) {
        session(callId)?.detachRenderers(localSink, remoteSink)
    }

    fun disarmHoldForNextCall() {
        holdNextStartUntilMs = 0L
    }

    fun endCall(callId: String, reason: String?): R6.c_2? {
        // An unknown or blank id returns null and touches no screen state.
        val session = session(callId) ?: return null
        // Without a reason the session is stopped with "end-call".
        session.stop(reason ?: "end-call")
        NativeCallScreenStore.hide(session.callId)
        return session.state(false)
    }

    internal fun ensureFactory(
        context: Context,
        micLevelGate: () -> Boolean = { true },
        listener: NativeAudioRecordListener? = null,
    ): NativeMediaFactory {
        // Only the EGL context and the one-time PeerConnectionFactory.initialize are shared; every
        // call builds its own audio device module and factory.
        val egl = synchronized(lock) {
            eglBase ?: EglBase.create().also { eglBase = it }
        }
        if (!factoryInitialized) {
            synchronized(lock) {
                // Re-checked under the lock so concurrent first callers run initialize only once.
                if (!factoryInitialized) {
                    PeerConnectionFactory.initialize(
                        PeerConnectionFactory.InitializationOptions.builder(context)
                            .setEnableInternalTracer(false)
                            .createInitializationOptions()
                    )
                    factoryInitialized = true
                }
            }
        }
        val adm = JavaAudioDeviceModule.builder(context)
            .setUseHardwareAcousticEchoCanceler(true)
            .setUseHardwareNoiseSuppressor(true)
            .setSamplesReadyCallback { samples ->
                if (micLevelGate()) {
                    NativeMicLevel.onSamples(samples.data, samples.audioFormat)
                }
            }
            .setAudioRecordErrorCallback(object : JavaAudioDeviceModule.AudioRecordErrorCallback {
                override fun onWebRtcAudioRecordInitError(errorMessage: String) {
                    listener?.onAudioRecordError(errorMessage)
                }

                override fun onWebRtcAudioRecordStartError(
                    errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode,
                    errorMessage: String,
                ) {
                    // All three record error callbacks forward only the message; the start error
                    // code is dropped.
                    listener?.onAudioRecordError(errorMessage)
                }

                override fun onWebRtcAudioRecordError(errorMessage: String) {
                    listener?.onAudioRecordError(errorMessage)
                }
            })
            .setAudioRecordStateCallback(object : JavaAudioDeviceModule.AudioRecordStateCallback {
                override fun onWebRtcAudioRecordStart() {
                    listener?.onAudioRecordStarted()
                }

                override fun onWebRtcAudioRecordStop() {
                    listener?.onAudioRecordStopped()
                }
            })
            .createAudioDeviceModule()
        // The two true flags enable the Intel VP8 encoder and H.264 High Profile.
        val encoderFactory = DefaultVideoEncoderFactory(egl.eglBaseContext, true, true)
        val decoderFactory = DefaultVideoDecoderFactory(egl.eglBaseContext)
        val factory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(adm)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
        // The factory holds its own reference to the audio device module.
        adm.release()
        return NativeMediaFactory(egl, factory!!, adm)
    }

    fun getActiveCall(): R6.c_2? {
        return activeSession?.state()
    }

    fun getActivePublicRoomCall(): R6.c_2? {
        return activeSession?.takeIf { it.isPublicRoom }?.state()
    }

    fun getCall(callId: String): R6.c_2? {
        return session(callId)?.state()
    }

    fun getHeldCall(): R6.c_2? {
        return heldSession?.state()
    }
}
