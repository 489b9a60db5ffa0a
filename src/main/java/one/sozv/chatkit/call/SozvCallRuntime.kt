/*
 * Runs native WebRTC calls on Android and keeps up to two of them at once, one active and one
 * parked on hold, reporting both to the host and to the native call screen. The singleton keeps
 * the two slots under one lock, lazily builds the shared EGL context and the
 * PeerConnectionFactory, and routes screen actions, hold swaps and renderer hookups to the
 * matching CallSession by trimmed call id. Each CallSession owns a HandlerThread where peer
 * connections, offers, ICE, hold and capture changes run, while renderer wiring, notices and
 * screen-store updates are posted to the main looper. A session must be started before it handles
 * signaling, and stop() detaches it, promotes any held call and reports the ending.
 */
package one.sozv.chatkit.call

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import one.messaging.chatkit.SozvForeground
import one.messaging.chatkit.SozvNotice
import one.sozv.chatkit.voice.SozvAgentVoice
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule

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

    /**
     * The four early-offer stages; MeshPeerContext.earlyOffer carries the same numbers as
     * literals: 0 none, 1 offer created and ICE still gathering, 2 handed to voice signaling, 3
     * sent to the peer or accepted by the server.
     */
    private const val EARLY_NONE = 0
    private const val EARLY_PENDING = 1
    private const val EARLY_PROVIDED = 2
    private const val EARLY_SENT = 3
    /**
     * Length of the window that armHoldForNextCall opens: a start() for a new call id inside it
     * parks the live active call on hold instead of ending it. Example: armed at elapsed 100000
     * ms, the deadline is 130000 ms, so a start at 120000 holds and one at 131000 supersedes.
     */
    private const val HOLD_ARM_WINDOW_MS = 30_000L
    private const val TAG = "SozvAndroidNativeMedia"
    /**
     * Stream id given to every local audio and video sender; the sender code in CallSession writes
     * the same value as a string literal.
     */
    const val LOCAL_STREAM_ID = "sozv-android-native-stream"
    /**
     * Key of the local speaking level inside CallSession.peerAudioLevels; pollTalkLevels uses the
     * same literal and leaves this key out when picking the dominant remote talker.
     */
    private const val LOCAL_TALK_LEVEL_KEY = "__local__"
    /**
     * Cap on ICE-restart re-offers for one room peer whose offer gets no answer;
     * scheduleUnansweredOfferCheck uses the literal 2, so a peer gets at most two retries.
     */
    private const val MAX_UNANSWERED_OFFER_RETRIES = 2
    /**
     * While RECORD_AUDIO is missing, pollTalkLevels rechecks permission on every seventh poll; at
     * the 300 ms poll interval that is about every 2.1 seconds.
     */
    private const val MIC_PERMISSION_POLL_TICKS = 7
    /**
     * Re-check period of checkPeerGone while a departed peer is still watched; handlePeerLeft
     * schedules the first check with the same 1000 ms literal.
     */
    private const val PEER_GONE_CHECK_MS = 1_000L
    /**
     * Interval between talk-level polls on the signaling thread; pollTalkLevels re-posts itself
     * with the literal 300.
     */
    private const val TALK_LEVEL_INTERVAL_MS = 300L
    /**
     * Delay before an unanswered room offer is retried with an ICE restart;
     * scheduleUnansweredOfferCheck posts with the literal 8000.
     */
    private const val UNANSWERED_OFFER_RETRY_MS = 8_000L

    /**
     * Longest wait startMedia gives voice signaling to hand over prewarmed media before it builds
     * its own factory, audio source and track.
     */
    private const val WARM_MEDIA_WAIT_MS = 1_600L

    const val PEER_GONE_MS = 8_000L
    /**
     * Stop reason used when checkPeerGone ends a call; stop() compares against the same text to
     * choose the "The other person ended the call" toast over the plain "Call ended" one.
     */
    const val PEER_GONE_REASON = "local-peer-gone"

    /**
     * Moderation actions that need a target peer; runRoomModerationAction sends one only from an
     * action key of exactly three colon-separated parts, the last being the peer id.
     */
    private val MODERATION_TARGET_ACTIONS = setOf(
        SozvModerationAction.MUTE,
        SozvModerationAction.ALLOW,
        SozvModerationAction.REMOVE,
        SozvModerationAction.GIVE_FLOOR,
    )

    /**
     * Guards the activeSession and heldSession slots together with notifiedCalls, the lazily
     * created eglBase and the factory init flag, so a move between the two slots is seen as one
     * step.
     */
    private val lock = Any()

    /**
     * The call in the foreground. Written under lock, but volatile so lookups such as session()
     * and getActiveCall() can read it without taking the lock.
     */
    @Volatile
    private var activeSession: CallSession? = null

    /**
     * The single call parked on hold; start() stops a previously held call before parking another
     * one here.
     */
    @Volatile
    private var heldSession: CallSession? = null

    /**
     * Shared EGL context created on first use by ensureFactory or sharedEglContext and then kept,
     * so renderers and the video codec factories use one context.
     */
    @Volatile
    private var eglBase: EglBase? = null

    /**
     * Guards the one-time PeerConnectionFactory.initialize; it is checked outside and again inside
     * the lock, so later ensureFactory calls skip locking once it is set.
     */
    @Volatile
    private var factoryInitialized = false

    // Elapsed-realtime deadline set by armHoldForNextCall(); cleared by disarmHoldForNextCall().
    @Volatile
    private var holdNextStartUntilMs = 0L

    /**
     * Main-thread handler for screen-store updates, renderer wiring and notices, so these run in
     * posting order relative to each other.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    // Last (active, held) call ids reported to the host.
    private var notifiedCalls: Pair<String?, String?> = Pair(null, null)

    /**
     * Recently ended call ids in insertion order, capped by noteEnded and read by wasEnded;
     * multi-step edits also lock the set itself.
     */
    private val endedCallIds = Collections.synchronizedSet(LinkedHashSet<String>())

    internal fun toWebrtc(server: SozvIceServer): PeerConnection.IceServer? {
        // URLs are trimmed and blank ones dropped; a server left with no URLs returns null so
        // callers using mapNotNull skip it. Example: [" turn:a ", " "] becomes ["turn:a"].
        val urls = server.urls
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        if (urls.isEmpty()) return null

        val builder = PeerConnection.IceServer.builder(urls)
        // Username and credential are set only when non-blank after trimming; otherwise the
        // builder keeps its defaults.
        server.username?.trim()?.takeIf { it.isNotEmpty() }?.let(builder::setUsername)
        server.credential?.trim()?.takeIf { it.isNotEmpty() }?.let(builder::setPassword)
        return builder.createIceServer()
    }

    internal fun toWebrtc(description: SozvSessionDescription): SessionDescription {
        // Any type other than OFFER is handed to WebRTC as ANSWER.
        val type = if (description.type == SozvSessionDescription.Type.OFFER) {
            SessionDescription.Type.OFFER
        } else {
            SessionDescription.Type.ANSWER
        }
        return SessionDescription(type, description.sdp)
    }

    private fun clearSession(session: CallSession) {
        // Compares by identity, so a newer session with the same call id that already took a slot
        // is left alone; unlike detachSession it does not promote the held call.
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
        // Example: active A, held B; detaching A makes B active, empties the held slot and returns
        // B so stop() can resume it. Detaching B only empties the held slot and returns null, as
        // does detaching a session found in neither slot.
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
        // Builds the screen state shown before any media exists. The caller name falls back to the
        // localized "Room" or "Outgoing call" label when the display name is blank, the screen
        // counts as video when either isVideo or startWithLocalVideo is true, and callMeta is
        // built from the locale only when the locale is non-blank.
        val trimmedDisplayName = displayName?.trim()?.takeIf { it.isNotEmpty() }
        return NativeCallScreenSnapshot(
            callId = callId.trim(),
            callerName = trimmedDisplayName
                ?: NativeCallL10n.t(
                    if (isRoom) {
                        "Room"
                    } else {
                        "Outgoing call"
                    }
                ),
            callerAvatarUrl = avatarUrl?.trim()?.takeIf { it.isNotEmpty() },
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
            isPublicRoom = isRoom,
            isPublicRoomOrganizer = isRoomOrganizer,
            shareUrl = shareUrl?.trim()?.takeIf { it.isNotEmpty() },
            emptyList(),
            null,
            callMeta = locale?.trim()?.takeIf { it.isNotEmpty() }?.let(::NativeCallScreenMetaState),
            presentation = presentation,
        )
    }

    private fun noteEnded(callId: String) {
        // Remove-then-add moves a repeated id to the end, so the cap below evicts the oldest id
        // first; the whole sequence runs under the set's monitor. Example: with 16 ids stored,
        // adding a 17th evicts the first one.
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
        // The pair is compared and stored under the lock, and an unchanged pair returns from the
        // whole function, so the host hears only real changes; the host call itself runs outside
        // the lock and any error it throws is only logged.
        val calls = synchronized(lock) {
            val current = Pair(activeSession?.callId, heldSession?.callId)
            if (current == notifiedCalls) return
            notifiedCalls = current
            current
        }
        val (activeCallId, heldCallId) = calls
        Log.i(TAG, "calls changed reason=$reason active=$activeCallId held=$heldCallId")
        runCatching {
            SozvCallKit.host.onRuntimeCallsChanged(activeCallId, heldCallId, reason)
        }.exceptionOrNull()?.let { error ->
            Log.w(TAG, "host onRuntimeCallsChanged failed reason=$reason", error)
        }
    }

    private fun session(callId: String?): CallSession? {
        // Null or blank ids match nothing. Both volatile slots are read without the lock, so a
        // lookup racing a swap may see either the old or the new slot contents.
        val trimmed = callId?.trim()?.takeIf { it.isNotEmpty() } ?: return null

        val active = activeSession
        if (active != null && active.callId == trimmed) return active
        val held = heldSession
        if (held != null && held.callId == trimmed) return held
        return null
    }

    private fun SozvCallParticipant.toMetadata(): MeshParticipantMetadata {
        // isOwner is kept only when true, so false becomes null; userId is parsed as a number and
        // kept only when positive, so "0", "-3" or non-numeric text all give null.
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

    internal fun SessionDescription.toSozv(): SozvSessionDescription {
        // Mirrors toWebrtc: every type other than OFFER becomes ANSWER.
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
        // Null both when no call is active and when the active session is already stopped.
        return activeSession?.takeIf { !it.isStopped() }?.baseSnapshot()
    }

    fun armHoldForNextCall() {
        // Sets the deadline on the elapsed-realtime clock, which wall-clock changes do not move;
        // the next start() consumes it whether or not it applies.
        holdNextStartUntilMs = SystemClock.elapsedRealtime() + HOLD_ARM_WINDOW_MS
    }

    fun attachParticipantRenderer(
        callId: String,
        peerId: String?,
        renderer: VideoSink?
    ) {
        // Unknown or ended call ids are ignored; the session posts the actual wiring to the main
        // thread.
        session(callId)?.attachParticipantRenderer(peerId, renderer)
    }

    fun attachRenderers(callId: String, localSink: VideoSink?, remoteSink: VideoSink?) {
        session(callId)?.attachRenderers(localSink, remoteSink)
    }

    fun configureRenderer(renderer: SurfaceViewRenderer, mirror: Boolean) {
        // Initializes the renderer on the same shared EGL context the codec factories use;
        // hardware scaling, the mirror flag and aspect-fill cropping are set here.
        renderer.init(sharedEglContext(), null)
        renderer.setEnableHardwareScaler(true)
        renderer.setMirror(mirror)
        renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
    }

    fun connectedSinceElapsedMs(callId: String): Long? {
        // Elapsed-realtime time of the call's first ICE connection; null before that or for an
        // unknown id.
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

    /**
     * The session is stopped first, its screen hidden, and the returned state is built with active
     * forced to false. Null when no session has this id.
     */
    fun endCall(callId: String, reason: String?): JSONObject? {
        val session = session(callId) ?: return null
        session.stop(reason ?: "end-call")
        NativeCallScreenStore.hide(session.callId)
        return session.state(false)
    }

    internal fun ensureFactory(
        context: Context,
        micLevelGate: () -> Boolean = { true },
        listener: NativeAudioRecordListener? = null,
    ): NativeMediaFactory {
        // Only the EGL context and PeerConnectionFactory.initialize are shared; each call still
        // builds a new audio device module and factory, and teardownMedia disposes the factory a
        // session got.
        val egl = synchronized(lock) {
            eglBase ?: EglBase.create().also { eglBase = it }
        }
        if (!factoryInitialized) {
            synchronized(lock) {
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
                    listener?.onRecordError("init", errorMessage)
                }

                override fun onWebRtcAudioRecordStartError(
                    errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode,
                    errorMessage: String,
                ) {
                    listener?.onRecordError("start", errorMessage)
                }

                override fun onWebRtcAudioRecordError(errorMessage: String) {
                    listener?.onRecordError("record", errorMessage)
                }
            })
            .setAudioRecordStateCallback(object : JavaAudioDeviceModule.AudioRecordStateCallback {
                override fun onWebRtcAudioRecordStart() {
                    listener?.onRecordStarted()
                }

                override fun onWebRtcAudioRecordStop() {
                    listener?.onRecordStopped()
                }
            })
            .createAudioDeviceModule()
        // Both codec factories use the shared EGL context, the same one configureRenderer gives to
        // SurfaceViewRenderers.
        val encoderFactory = DefaultVideoEncoderFactory(egl.eglBaseContext, true, true)
        val decoderFactory = DefaultVideoDecoderFactory(egl.eglBaseContext)
        val factory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(adm)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
        // The factory holds its own reference to the audio device module.
        adm.release()
        // The factory is taken as non-null here; a thrown error surfaces in startMedia's catch,
        // which turns it into a start failure.
        return NativeMediaFactory(egl, factory!!, adm)
    }

    fun getActiveCall(): JSONObject? {
        // Reports the active session even when it is stopped; the state's active flag shows that.
        return activeSession?.state()
    }

    fun getActivePublicRoomCall(): JSONObject? {
        // Only a public-room active call is reported; a direct call gives null.
        return activeSession?.takeIf { it.isPublicRoom }?.state()
    }

    fun getCall(callId: String): JSONObject? {
        return session(callId)?.state()
    }

    fun getHeldCall(): JSONObject? {
        return heldSession?.state()
    }

  /**
   * Same lazily created context as ensureFactory, so a renderer configured before any call shares
   * it with later factories.
   */
  fun sharedEglContext(): EglBase.Context = synchronized(lock) {
    (eglBase ?: EglBase.create().also { eglBase = it }).eglBaseContext
  }

  fun start(context: Context, config: SozvCallStartConfig, signalingFactory: () -> SozvCallSignaling): JSONObject {
    // A blank call id creates no session; the caller gets the unsupported-state JSON instead.
    val normalizedCallId = config.callId.trim()
    if (normalizedCallId.isEmpty()) {
      return unsupportedState(config.callId)
    }
    val applicationContext = context.applicationContext
    (applicationContext as? Application)?.let { SozvForeground.attach(it) }

    val session: CallSession
    val resumed: Boolean
    val heldNow: Boolean
    // All slot decisions and the new session's creation happen under the lock, so two concurrent
    // starts cannot both install a session.
    synchronized(lock) {
      val active = activeSession
      val held = heldSession
      // Same id as the active call: no new session is made; only the desired local video changes,
      // taking startWithLocalVideo when set and isVideo otherwise.
      if (active?.callId == normalizedCallId) {
        val desired = config.startWithLocalVideo ?: config.isVideo
        active.updateDesiredVideo(desired)
        session = active
        resumed = false
        heldNow = false
      } else if (held?.callId == normalizedCallId) {
        // The held call is started again: swap it back in instead of creating a new session.
        session = held
        resumed = true
        heldNow = false
      } else {
        // The armed window is consumed by this start whether or not it is used. The current call
        // is held when the config asks for it or the window is still open, and only if that call
        // exists and is not stopped.
        val withinWindow = holdNextStartUntilMs > SystemClock.elapsedRealtime()
        holdNextStartUntilMs = 0L
        val holdOutgoing =
          (config.holdCurrent || withinWindow) && active != null && !active.isStopped()
        // Capture the outgoing screen before the session is moved to hold.
        val outgoingHoldSnapshot = if (holdOutgoing) NativeOngoingCall.current() else null
        activeSession = null
        // Example: active A, held B, a new C started with holdCurrent: B stops as superseded-held,
        // A moves to the held slot, and C becomes active. Without a hold, A stops as superseded
        // and B stays held.
        heldNow = if (holdOutgoing && active != null) {
          // At most one held slot: a new hold ends the previously held call.
          heldSession = null
          held?.stop("superseded-held")
          heldSession = active
          active.setHeld(true)
          NativeCallScreenStore.moveToHeld(active.callId, outgoingHoldSnapshot)
          Log.i(TAG, "start: callId=${active.callId} held for callId=$normalizedCallId")
          true
        } else {
          active?.stop("superseded")
          false
        }
        // A call started again with this id must not report as ended.
        endedCallIds.remove(normalizedCallId)
        // signalingFactory runs here, once per new session and inside the lock; session.start()
        // launches the session thread and posts its startup work before the lock is released.
        session = CallSession(applicationContext!!, config, signalingFactory())
        activeSession = session
        session.start()
        resumed = false
      }
    }
    // A held call started again is swapped back through swapHeld, which notifies the host itself,
    // so the notification and screen seeding below are skipped.
    if (resumed) {
      swapHeld("start")
      return session.state()
    }
    // "start-hold" tells the host that the previous call was parked, not ended; for a restarted
    // active call the pair is unchanged and no notification goes out.
    notifyCallsChanged(if (heldNow) "start-hold" else "start")
    // Seed the screen store unless it already shows this call.
    if (NativeCallScreenStore.current()?.callId != normalizedCallId) {
      NativeCallScreenStore.show(config.initialSnapshot())
    }
    // Null fields leave the stored values, so a restarted active call keeps its connected,
    // answered, muted and speaker state on screen.
    updateScreen(
      normalizedCallId,
      mediaConnected = session.isMediaConnected(),
      connected = null,
      answered = null,
      muted = null,
      video = config.isVideo || config.startWithLocalVideo == true,
      localVideoEnabled = session.isLocalVideoEnabled(),
      hasRemoteVideo = session.hasRemoteVideo(),
      hasRemoteVideoFrames = session.hasRemoteVideoFrames(),
      usingFrontCamera = session.isUsingFrontCamera(),
      isPublicRoom = session.isPublicRoom,
      speakerEnabled = null,
    )
    return session.state()
  }

  /**
   * Swaps the active and the held session. Returns false when either slot is empty.
   */
  fun swapHeld(reason: String): Boolean {
    // Read before the swap so the outgoing call's screen is known.
    val outgoingSnapshot = NativeOngoingCall.current()
    // The slots are read and exchanged atomically under the lock; the hold changes run after the
    // lock is released.
    val outgoing: CallSession
    val resuming: CallSession
    synchronized(lock) {
      outgoing = activeSession ?: return false
      resuming = heldSession ?: return false
      activeSession = resuming
      heldSession = outgoing
    }
    val outgoingId = outgoing.callId
    val resumingId = resuming.callId
    Log.i(TAG, "swap reason=$reason hold=$outgoingId resume=$resumingId")
    notifyCallsChanged(reason)
    // The resumed call is taken off hold only from the callback, which runs after the outgoing
    // call's hold was applied on its signaling thread, or at once when its hold state did not
    // change.
    outgoing.setHeld(true) { resuming.setHeld(false) }
    // Runs on main after the update posted by notifyCallsChanged.
    if (outgoingSnapshot != null) mainHandler.post(DeferredCallRunnable(0, resuming, outgoingSnapshot))
    return true
  }

  /** The resumed call's parked screen comes back, with the outgoing call as its held card. */
  @JvmStatic
  fun applySwapSnapshot(resuming: CallSession, outgoingSnapshot: NativeCallScreenSnapshot) {
    // When the store cannot bring back a parked screen for the resumed call, the outgoing call's
    // screen is hidden, unless the snapshot belongs to the resumed call itself.
    if (NativeCallScreenStore.swap(resuming.callId, outgoingSnapshot) == null && outgoingSnapshot.callId != resuming.callId) {
      NativeCallScreenStore.hide(outgoingSnapshot.callId)
    }
  }

  /** Takes the session off hold; used by the Java action holders. */
  @JvmStatic
  fun releaseHold(session: CallSession): Any {
    // Returns Unit typed as Any so Java-side callers get a value.
    session.setHeld(false)
    return Unit
  }

  /** The default capture gate: always open. */
  @JvmStatic
  fun alwaysReady(): Boolean = true

  fun setSpeaker(context: Context, callId: String?, speaker: Boolean): JSONObject? {
    // Only the active call can change speaker, never the held one; a null callId means the active
    // call whatever its id. Returns null when nothing matches.
    val session = activeSession?.takeIf { callId == null || it.callId == callId.trim() } ?: return null
    session.setSpeaker(speaker)
    return session.speakerState()
  }

  internal fun updateScreen(
    callId: String,
    mediaConnected: Boolean? = null,
    connected: Boolean? = null,
    muted: Boolean? = null,
    speakerEnabled: Boolean? = null,
    video: Boolean? = null,
    localVideoEnabled: Boolean? = null,
    hasRemoteVideo: Boolean? = null,
    hasRemoteVideoFrames: Boolean? = null,
    usingFrontCamera: Boolean? = null,
    isPublicRoom: Boolean? = null,
    participants: List<NativeRoomParticipantSummaryState>? = null,
    answered: Boolean? = null,
    awaitingAdmission: Boolean? = null,
  ) {
    // Posted to main so screen updates stay ordered with hide() calls.
    mainHandler.post {
      // The argument names map to different patch fields: mediaConnected sets isConnected,
      // connected sets audioSessionActive and awaitingAdmission sets roomAdmissionPending.
      NativeCallScreenStore.update(
        NativeCallScreenPatch(
          callId,
          // An answered call is no longer shown as incoming; null keeps the stored value.
          isIncoming = if (answered == true) false else null,
          isConnected = mediaConnected,
          audioSessionActive = connected,
          isMuted = muted,
          isSpeaker = speakerEnabled,
          isVideo = video,
          isLocalVideoEnabled = localVideoEnabled,
          hasRemoteVideo = hasRemoteVideo,
          hasRemoteVideoFrames = hasRemoteVideoFrames,
          isUsingFrontCamera = usingFrontCamera,
          isPublicRoom = isPublicRoom,
          participantSummaries = participants,
          roomAdmissionPending = awaitingAdmission,
        )
      )
    }
  }

  /**
   * Same keys as CallSession.state with every flag off, reported when no native session runs, such
   * as for a blank call id.
   */
  fun unsupportedState(callId: String) = JSONObject().apply {
    put("supported", false)
    put("active", false)
    put("connected", false)
    put("answered", false)
    put("preferWebFallback", false)
    put("isVideo", false)
    put("isLocalVideoEnabled", false)
    put("hasRemoteVideo", false)
    put("hasRemoteVideoFrames", false)
    put("hasOutboundAudioRtp", false)
    put("hasOutboundVideoRtp", false)
    put("isUsingFrontCamera", true)
    put("audioSessionActive", false)
    put("nativeSessionOwned", false)
    put("isPublicRoom", false)
    put("callDomain", "direct")
    put("callSurface", "nativeCallScreen")
    put("mediaOwner", "tauri-webview")
    put("systemUiMode", "native")
    put("outgoing", false)
    put("callId", callId)
  }

  fun handleControlAction(context: Context, callId: String, action: String): JSONObject? {
    // open-chat is left to the caller and returns null; the two hold actions act on the slots
    // whatever callId says and report the active call afterwards.
    if (action == "open-chat") return null
    if (action == "hold-swap") {
      swapHeld("screen")
      return activeSession?.state()
    }
    // Merges the current call with the held one.
    if (action == "hold-merge") {
      val store = NativeCallScreenStore
      // The store's current snapshot is used, or the ongoing-call one when the store shows none;
      // the held side comes from the store.
      val active = store.current() ?: NativeOngoingCall.current()
      NativeCallMerge.merge(context, active, store.heldSnapshot())
      return activeSession?.state()
    }
    // Every other action needs a session for this id; an unknown id returns null.
    val session = session(callId) ?: return null
    if (action.startsWith("room-moderation:") || action == "room-hand:toggle") {
      session.handleRoomModerationAction(action)
      return session.state()
    }
    // Audio output route selection.
    SozvAudioRoutePolicy.routeIdOf(action)?.let { routeId ->
      session.setAudioRoute(routeId)
      return session.state()
    }
    when (action) {
      "toggle-mute" -> if (session.isMuted()) {
        val moderation = NativeRoomModerationStore.snapshot(session.callId)
        if (moderation?.isSelfMuted() == true) {
          Log.i(TAG, "unmute blocked by organizer callId=${session.callId}")
        } else {
          session.setMuted(!session.isMuted())
        }
      } else {
        session.setMuted(!session.isMuted())
      }
      "switch-camera" -> session.switchCamera()
      "toggle-video" -> session.updateDesiredVideo(!session.isLocalVideoEnabled())
      "toggle-speaker" -> session.setSpeaker(!session.isSpeakerEnabled())
      "accept" -> updateScreen(
        callId = session.callId,
        mediaConnected = session.isMediaConnected(),
      )
      "reject", "end" -> {
        // The stop reason becomes local-reject or local-end.
        session.stop("local-$action")
        NativeCallScreenStore.hide(session.callId)
      }
    }
    // Unknown actions change nothing and still return the current state.
    return session.state()
  }

  fun setCallHeld(callId: String, held: Boolean): Boolean {
    // Example: A active, B held. setCallHeld(A, true) swaps so B becomes active; setCallHeld(B,
    // false) swaps too. Holding the only call, or unholding a call that is already active, returns
    // false and changes nothing.
    val session = session(callId) ?: return false
    val heldSession = session === this.heldSession
    if (held && !heldSession && this.heldSession != null) {
      return swapHeld("system-hold")
    }
    if (!held && heldSession) {
      return swapHeld("system-unhold")
    }
    return false
  }

  internal fun setMuted(callId: String, muted: Boolean): Boolean {
    val session = session(callId) ?: return false
    // Returns true for any known call even when it is already in the requested state; the track
    // change itself runs on the session's signaling thread.
    if (session.isMuted() != muted) session.setMuted(muted)
    return true
  }

  internal fun releaseCapture(callId: String, reason: String): Boolean {
    val session = session(callId) ?: return false
    // The release runs on the session's signaling thread; true only means the session was found.
    session.releaseCapture(reason)
    return true
  }

  /**
   * Forwards a microphone permission change to every live session.
   */
  fun onMicPermissionChanged(context: Context, reason: String) {
    // The slots are copied under the lock and each session is told outside it; each re-reads
    // permission on its own thread.
    val sessions = synchronized(lock) { listOfNotNull(activeSession, heldSession) }
    Log.i(
      TAG,
      "mic permission changed reason=$reason granted=${SozvMicAccess.hasPermission(context)} sessions=${sessions.size}",
    )
    for (s in sessions) s.refreshMicPermission(reason)
  }

  fun hasActiveCall(callId: String): Boolean = session(callId) != null

  fun hasLocalVideoTrack(callId: String): Boolean = session(callId)?.hasLocalVideoTrack() == true

  fun heldCallId(): String? = heldSession?.callId

  /** True when another live call exists besides [otherCallId]. A stopped call
   *  does not count. */
  fun hasLiveCallOtherThan(otherCallId: String?): Boolean {
    // A null or blank id excludes nothing, so any live session counts; a stopped session still
    // sitting in a slot does not.
    val exclude = otherCallId?.trim()?.toString().orEmpty()
    synchronized(lock) {
      return listOfNotNull(activeSession, heldSession).any {
        it.callId != exclude && !it.isStopped()
      }
    }
  }

  internal fun isMuted(callId: String): Boolean? = session(callId)?.isMuted()

  fun micIssue(callId: String?): SozvMicIssue? = session(callId)?.micIssue

  fun retryMicrophone(callId: String?) {
    session(callId)?.retryMicrophone()
  }


  /**
   * True only for an id that no slot holds and that is among the last 16 ended ids; null or blank
   * ids give false.
   */
  fun wasEnded(callId: String?): Boolean =
    callId?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let { id ->
      session(id) == null && endedCallIds.contains(id)
    } == true

  /**
   * One call's media and signaling state. Peer connections, offers, ICE, hold and capture changes
   * run on its own HandlerThread through signalingHandler, while renderer fields and notices are
   * touched on the main thread; fields carry no lock, and the volatile ones are those read across
   * threads.
   */
  class CallSession(
    private val appContext: Context,
    internal val config: SozvCallStartConfig,
    internal val signaling: SozvCallSignaling,
  ) {
    private var audioDeviceModule: JavaAudioDeviceModule? = null
    private var audioRouter: SozvAudioRouter? = null
    private var audioSource: AudioSource? = null
    internal var audioTrack: AudioTrack? = null
    /**
     * Set when self hold stopped the camera, so resume restarts capture only if hold was what
     * stopped it.
     */
    private var captureStoppedForHold = false
    /**
     * Set once, when any peer first reports an ICE connection; the reconnect notice and the ended
     * toast with talk time depend on it.
     */
    @Volatile
    internal var connectedSinceElapsedMs: Long? = null
    private var egl: EglBase? = null
    private var factory: PeerConnectionFactory? = null
    /**
     * Hold imposed from outside this session's own hold flag; like held it silences local and
     * remote audio, but it leaves the camera and senders running.
     */
    @Volatile
    internal var groupHeld = false
    /**
     * Self hold, flipped by setHeld on the caller's thread; the media changes follow on the
     * signaling thread.
     */
    @Volatile
    internal var held = false
    /**
     * An incoming call counts as answered in state() and speakerState() once this is true.
     */
    internal var joinedSignalingRoom = false
    /**
     * Last media state sent to signaling; publishMicState sends only changes, and state() reports
     * its audioState.
     */
    private var lastSentMediaState: SozvLocalMediaState? = null
    private var localRenderer: VideoSink? = null
    /**
     * Last logged media-state line, so logMediaState writes only changes.
     */
    @Volatile
    private var loggedMediaState: String? = null
    /**
     * True while any peer reports ICE connected or completed; recomputed on each ICE change and
     * when a peer closes.
     */
    private var mediaConnected = false
    @Volatile
    var micIssue: SozvMicIssue? = null
      private set
    /**
     * Counts talk-level polls while mic permission is missing, to pace permission rechecks.
     */
    private var micPermissionPollTick = 0
    internal var muted = false
    /**
     * Touched only on the main thread, so the reconnecting toast shows once per outage and is
     * hidden only if it was shown.
     */
    private var reconnectNoticeShown = false
    internal var recordError: String? = null
    internal var recordSilenced = false
    internal var recording = false
    private var recordingCallback: AudioManager.AudioRecordingCallback? = null
    /**
     * Set when signaling reports ACCEPTED; it counts as answered in state().
     */
    private var remoteAccepted = false
    private var remoteRenderer: VideoSink? = null
    /**
     * Sticky: stays true after the first remote frame even if that peer later closes.
     */
    private var remoteVideoFrames = false
    /**
     * Tracks the local and main remote renderers are attached to, compared by identity so a sink
     * is not added twice or left on an old track.
     */
    private var renderedLocalTrack: VideoTrack? = null
    private var renderedRemoteTrack: VideoTrack? = null
    /**
     * Created in start(); handleRoomModerationAction checks isInitialized because it can be called
     * before that.
     */
    internal lateinit var signalingHandler: Handler
    private var speakerEnabled = false
    /**
     * Set once by stop(); queued work checks it before running, so tasks posted before the stop do
     * nothing.
     */
    @Volatile
    internal var stopped = false
    /**
     * Set for endings that show their own notice, such as busy, rejected or removed, and for a
     * transfer; stop() then skips the ended toast and the call-back action.
     */
    @Volatile
    private var suppressEndedToast = false
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoCapturer: VideoCapturer? = null
    private var videoSource: VideoSource? = null
    private var videoTrack: VideoTrack? = null

    val callId: String = config.callId.trim()
    val isPublicRoom: Boolean = config.isRoom
    // Calls with an agent carry audio only.
    private val audioOnly: Boolean = config.presentation.agent != null
    private val outgoing: Boolean = config.outgoing
    internal val hooks: SozvCallRuntimeHooks? = signaling as? SozvCallRuntimeHooks
    internal val voiceMedia: SozvVoiceMediaSignaling? =
      (signaling as? SozvTenantRoomSignaling)?.voiceMedia
    /**
     * True while voice pre-roll defers mic capture: new connections start with recording off and
     * audio senders inactive until releaseCallCapture clears it.
     */
    @Volatile
    private var captureDeferred: Boolean = voiceMedia?.captureDeferred == true
    /**
     * Peer whose video goes to the main remote renderer; null means the first peer that has remote
     * video. Changed only through updateTargetPeer, which ignores blank and local ids.
     */
    private var targetPeerId: String? =
      config.initialTargetPeerId?.trim()?.takeIf { it.isNotEmpty() }
    /**
     * The user's wish for local video; startWithLocalVideo wins over isVideo. It is turned off
     * again when the camera cannot be opened.
     */
    private var desiredVideo: Boolean = config.startWithLocalVideo ?: config.isVideo
    internal var usingFrontCamera = true
    /**
     * Peers whose incoming audio is muted locally; onTrack and applyHoldToMedia disable their
     * audio.
     */
    @Volatile
    internal var groupSilenced: Set<String> = emptySet()
    /**
     * Visual levels per remote peer plus the local key, written on the signaling thread from stats
     * callbacks and read by pollTalkLevels.
     */
    private val peerAudioLevels = LinkedHashMap<String, Double>()
    private val talkLevelRunnable = object : Runnable {
      override fun run() {
        pollTalkLevels()
      }
    }
    /**
     * One thread per call, named after the tag and call id; teardownMedia quits it last.
     */
    private val signalingThread = HandlerThread("$TAG-$callId")
    /**
     * Cached permission state, refreshed by refreshMicPermissionNow; it decides whether the audio
     * track goes onto senders and which mic issue is reported.
     */
    internal var micPermissionGranted: Boolean = SozvMicAccess.hasPermission(appContext)
    /**
     * Remote peers reported without a microphone; a non-empty set shows the peer-mic warning on
     * screen.
     */
    internal val peersWithoutMic = LinkedHashSet<String>()
    private val recordListener: NativeAudioRecordListener = RecordListener(this)
    private var iceServers: List<PeerConnection.IceServer> = emptyList()
    private val participantRenderersByPeerId = LinkedHashMap<String, VideoSink>()
    private val participantRenderedTracksByPeerId = LinkedHashMap<String, VideoTrack>()
    /**
     * Connections by remote peer id; the early-offer and prewarm paths use the fixed key "remote".
     */
    internal val peers = LinkedHashMap<String, MeshPeerContext>()
    internal val participantMetadataByPeerId = LinkedHashMap<String, MeshParticipantMetadata>()
    /**
     * Whether this side offers to each peer, as given by peer-ready; failEarlyOffer, provideEarly
     * and runPeerUpdate read it, and shouldWinGlare falls back to it.
     */
    internal val peerOfferRole: MutableMap<String, Boolean> = LinkedHashMap()
    /**
     * Direct-call peers that left signaling while their media is kept; a peer-ready or offer from
     * them removes the entry, and a peer-ready from one gets an ICE-restart offer.
     */
    internal val leftPeers: MutableSet<String> = LinkedHashSet()
    /**
     * Fed with left peers and their inbound packet counts for the direct-call end-when-gone rule.
     */
    internal val peerGone = SozvPeerGoneWatch()
    private val signalingListener: SozvCallSignalingListener = CallSessionSignalingListener(this)
    private val moderationListener: SozvCallModerationListener = ModerationListener(this)

        /**
         * Read from signaling on each access, so it can change after connect; ensurePeer creates
         * no connection for this id.
         */
        val localPeerId: String?
            get() = signaling.localPeerId

        /**
         * One Runnable instance, so removeCallbacks can cancel a pending check before re-posting
         * it.
         */
        private val peerGoneRunnable = Runnable { checkPeerGone() }

        /**
         * Lazy because signalingHandler is set only in start(); the watch's timers run on that
         * handler and a loss ends the call through onPeerLost.
         */
        private val peerLossWatch by lazy {
            SozvPeerLossWatch(
                schedule = { block, ms -> signalingHandler.postDelayed(block, ms) },
                cancel = { block -> signalingHandler.removeCallbacks(block) },
                onLost = { peerLossWatchDelegateLambda(this) },
            )
        }

        private fun currentParticipantSummaries(): List<NativeRoomParticipantSummaryState> {
            // Participants are the union of peers with connections and peers known from signaling
            // metadata, in insertion order, without blank ids or this device.
            val peerIds = LinkedHashSet<String>()
            peerIds.addAll(peers.keys)
            peerIds.addAll(participantMetadataByPeerId.keys)
            // Without an explicit target, the first peer with remote video counts as the focused one.
            val focusedPeerId = targetPeerId
                ?: peers.entries.firstOrNull { it.value.remoteVideoTrack != null }?.key
            val summaries = peerIds
                .filter { !it.isBlank() && it != localPeerId }
                .map { peerId ->
                    val context = peers[peerId]
                    val metadata = participantMetadataByPeerId[peerId]
                    val displayName = metadata?.displayName?.takeIf { !it.isBlank() }
                        ?: NativeCallL10n.t("Participant")
                    val avatarUrl = metadata?.avatarUrl?.trim()?.takeIf { it.isNotEmpty() }
                    // A live ICE connection wins; otherwise the state from signaling metadata, or
                    // "connecting" when none is given.
                    val connectionState = if (context != null && context.connected) {
                        "connected"
                    } else {
                        metadata?.connectionState?.trim()?.takeIf { it.isNotEmpty() } ?: "connecting"
                    }
                    val hasVideo = context?.remoteVideoTrack != null || context?.hasRemoteVideoFrames == true
                    NativeRoomParticipantSummaryState(
                        peerId,
                        displayName,
                        avatarUrl,
                        metadata?.isOwner,
                        metadata?.isKnown,
                        connectionState,
                        hasVideo,
                        peerId == focusedPeerId,
                        peerAudioLevels[peerId] ?: 0.0,
                        metadata?.userId?.takeIf { it > 0L },
                    )
                }
            return summaries.uniqueLiveParticipants()
        }

        // Remembers each sender's id and kind so it can be restored after the hold, then silences it.
        private fun detachSendersForHold(peer: MeshPeerContext) {
            // Covers every sender the peer has, cached or found on its transceivers; a sender id
            // already recorded is not added again, so the first record is kept.
            for (sender in peerSenders(peer)) {
                val kind = runCatching { sender.track()?.kind() }.getOrNull()
                val senderId = runCatching { sender.id() }.getOrNull()
                if (kind != null && senderId != null && peer.heldSenders.none { it.first == senderId }) {
                    peer.heldSenders.add(Pair(senderId, kind))
                }
                setSenderActive(sender, active = false)
                runCatching { sender.setTrack(null, false) }.exceptionOrNull()?.let {
                    Log.w("SozvAndroidNativeMedia", "hold setTrack(null) failed callId=$callId", it)
                }
            }
        }

        private fun ensureDirectPassiveVideoTransceiver(
            peer: MeshPeerContext,
            reason: String,
        ): RtpTransceiver? {
            // A live video transceiver already on the connection is reused and cached.
            preferredTransceiver(peer, MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO)?.let { transceiver ->
                peer.videoTransceiver = transceiver
                peer.videoSender = transceiver.sender
                return transceiver
            }

            // Otherwise a receive-only video transceiver is added, so a direct call's offer
            // carries a video section and can take remote video before any camera is on. A failure
            // is logged and gives null, which sends the caller to the addTrack path.
            return runCatching {
                peer.pc.addTransceiver(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                    RtpTransceiver.RtpTransceiverInit(
                        RtpTransceiver.RtpTransceiverDirection.RECV_ONLY,
                        listOf("sozv-android-native-stream"),
                    )
                )
            }.onFailure { error ->
                Log.w(
                    "SozvAndroidNativeMedia",
                    "mesh passive video transceiver precreate failed callId=$callId peerId=${peer.peerId} reason=$reason",
                    error,
                )
            }.onSuccess { transceiver ->
                peer.videoTransceiver = transceiver
                peer.videoSender = transceiver.sender
                Log.i(
                    "SozvAndroidNativeMedia",
                    "mesh passive video transceiver precreated callId=$callId peerId=${peer.peerId} mid=${transceiver.mid} reason=$reason",
                )
            }.getOrNull()
        }

        internal fun ensureLocalMediaSenders(peer: MeshPeerContext) {
            // While held, senders are only silenced and nothing is attached; resume goes through
            // restoreSendersAfterHold.
            if (held) {
                detachSendersForHold(peer)
                return
            }
            // Audio is attached in one of three ways: through a live audio transceiver, by
            // addTrack when the peer has no audio sender yet, or by putting the track back on a
            // sender that has none.
            audioTrack?.let { track ->
                track.setEnabled(!muted)
                // Without microphone permission the sender exists but carries no track.
                val outgoing = if (micPermissionGranted) {
                    track
                } else {
                    null
                }
                val audioTransceiver = preferredTransceiver(peer, MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO)
                if (audioTransceiver != null) {
                    val audioSender = audioTransceiver.sender
                    audioTransceiver.setDirection(RtpTransceiver.RtpTransceiverDirection.SEND_RECV)
                    audioSender?.setStreams(listOf("sozv-android-native-stream"))
                    audioSender?.setTrack(outgoing, false)
                    peer.audioTransceiver = audioTransceiver
                    peer.audioSender = audioSender
                    Log.i(
                        "SozvAndroidNativeMedia",
                        "mesh local audio attached via transceiver callId=$callId peerId=${peer.peerId} mid=${audioTransceiver.mid} track=${outgoing != null}",
                    )
                } else if (peer.audioSender == null) {
                    // addTrack needs a real track, so without permission the sender is created
                    // with it and then emptied.
                    val audioSender = peer.pc.addTrack(track, listOf("sozv-android-native-stream"))
                    if (outgoing == null && audioSender != null) audioSender.setTrack(null, false)
                    peer.audioSender = audioSender
                    Log.i(
                        "SozvAndroidNativeMedia",
                        "mesh local audio attached via addTrack callId=$callId peerId=${peer.peerId} track=${outgoing != null}",
                    )
                } else if (outgoing != null) {
                    // Only fills an empty sender; a sender that already carries a track is left
                    // alone.
                    val existingTrack = runCatching { peer.audioSender?.track() }.getOrNull()
                    if (existingTrack == null) {
                        runCatching { peer.audioSender?.setTrack(outgoing, false) }
                            .onSuccess {
                                Log.i(
                                    "SozvAndroidNativeMedia",
                                    "mesh local audio track set on existing sender callId=$callId peerId=${peer.peerId}",
                                )
                            }
                            .onFailure { error ->
                                Log.w("SozvAndroidNativeMedia", "mesh local audio track set failed callId=$callId", error)
                            }
                    }
                }
                // During voice pre-roll the audio sender stays inactive; setSenderActive refuses
                // to turn it back on until capture is released.
                if (captureDeferred) {
                    peer.audioSender?.let { setSenderActive(it, active = false) }
                }
            }
            // Audio-only calls skip video. Direct calls get a passive video transceiver; rooms use
            // a video transceiver only if one already exists.
            val videoTransceiver = when {
                audioOnly -> null
                !isPublicRoom -> ensureDirectPassiveVideoTransceiver(peer, "ensure-local-media")
                else -> preferredTransceiver(peer, MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO)
            }
            // The camera opens lazily the first time a peer needs video while it is desired; a
            // failure turns desiredVideo off, which leads into the disabling branch below.
            if (desiredVideo) ensureLocalVideoTrack("sender:${peer.peerId}")
            val track = videoTrack
            if (desiredVideo && track != null) {
                track.setEnabled(true)
                if (videoTransceiver != null) {
                    val videoSender = videoTransceiver.sender
                    videoTransceiver.setDirection(RtpTransceiver.RtpTransceiverDirection.SEND_RECV)
                    videoSender?.setStreams(listOf("sozv-android-native-stream"))
                    videoSender?.setTrack(track, false)
                    peer.videoTransceiver = videoTransceiver
                    peer.videoSender = videoSender
                    Log.i(
                        "SozvAndroidNativeMedia",
                        "mesh local video attached via transceiver callId=$callId peerId=${peer.peerId} mid=${videoTransceiver.mid}",
                    )
                } else if (peer.videoSender == null) {
                    peer.videoSender = peer.pc.addTrack(track, listOf("sozv-android-native-stream"))
                    Log.i(
                        "SozvAndroidNativeMedia",
                        "mesh local video attached via addTrack callId=$callId peerId=${peer.peerId}",
                    )
                } else {
                    peer.videoSender?.setTrack(track, false)
                }
            } else {
                // Without desired video the transceiver goes back to receive-only and the sender
                // drops its track, so remote video keeps flowing.
                setVideoTransceiverDirectionSafely(peer, RtpTransceiver.RtpTransceiverDirection.RECV_ONLY, "disable-video")
                peer.videoSender?.setTrack(null, false)
            }
        }

        private fun ensureLocalVideoTrack(reason: String): VideoTrack? {
            // An existing track is returned as is; factory and egl are set in startMedia, so
            // nothing is created before that.
            videoTrack?.let { return it }
            val peerConnectionFactory = factory ?: return null
            val eglBaseValue = egl ?: return null
            val capturerEnumerator = runCatching { Camera2Enumerator(appContext) }
                .onFailure {
                    Log.w("SozvAndroidNativeMedia", "camera enumerator failed callId=$callId reason=$reason", it)
                    // Each failure from here on turns desiredVideo off and disposes what was built
                    // so far.
                    desiredVideo = false
                }
                .getOrNull()
                ?: return null
            // Falls back to the other facing when the preferred camera is missing.
            val cameraId = selectCameraDevice(capturerEnumerator, usingFrontCamera)
                ?: selectCameraDevice(capturerEnumerator, !usingFrontCamera)
                ?: return null
            val capturer = runCatching { capturerEnumerator.createCapturer(cameraId, null) }
                .onFailure {
                    Log.w("SozvAndroidNativeMedia", "camera capturer creation failed callId=$callId device=$cameraId reason=$reason", it)
                    desiredVideo = false
                }
                .getOrNull()
                ?: return null
            val textureHelper = runCatching {
                SurfaceTextureHelper.create("SozvNativeCamera-$callId", eglBaseValue.eglBaseContext)
            }.onFailure {
                Log.w("SozvAndroidNativeMedia", "camera texture helper creation failed callId=$callId reason=$reason", it)
                desiredVideo = false
                runCatching { capturer.dispose() }
            }.getOrNull() ?: return null
            val source = runCatching { peerConnectionFactory.createVideoSource(false) }
                .onFailure {
                    Log.w("SozvAndroidNativeMedia", "camera video source creation failed callId=$callId reason=$reason", it)
                    desiredVideo = false
                    runCatching { capturer.dispose() }
                    runCatching { textureHelper.dispose() }
                }
                .getOrNull() ?: return null
            runCatching {
                capturer.initialize(textureHelper, appContext, source.capturerObserver)
                // Fixed capture format of 640x480 at 24 fps; applyHoldToMedia restarts capture
                // with the same values.
                capturer.startCapture(640, 480, 24)
            }.onFailure {
                Log.w("SozvAndroidNativeMedia", "camera capture start failed callId=$callId device=$cameraId reason=$reason", it)
                desiredVideo = false
                runCatching { capturer.stopCapture() }
                runCatching { capturer.dispose() }
                runCatching { source.dispose() }
                runCatching { textureHelper.dispose() }
            }.getOrNull() ?: return null

            // The facing flag follows the camera actually opened, which differs from the preferred
            // one after the fallback above.
            usingFrontCamera = capturerEnumerator.isFrontFacing(cameraId)
            val track = peerConnectionFactory.createVideoTrack("sozv_android_video_$callId", source).apply {
                setEnabled(desiredVideo)
            }
            videoCapturer = capturer
            surfaceTextureHelper = textureHelper
            videoSource = source
            videoTrack = track
            Log.i("SozvAndroidNativeMedia", "local video track created callId=$callId reason=$reason front=$usingFrontCamera")
            // Hooks the new track to the local renderer on the main thread.
            mainHandler.post { ensureLocalVideoTrackLambda(this) }
            return track
        }

        private fun ensurePeer(peerId: String): MeshPeerContext? {
            // The local peer id and an existing peer return early; without a factory, before
            // startMedia or after teardown, no connection is made.
            if (peerId == localPeerId) return null
            peers[peerId]?.let { return it }
            val factory = factory ?: return null
            // Unified plan matches the transceiver-based sender handling; continual gathering
            // keeps collecting candidates as networks change.
            val configuration = PeerConnection.RTCConfiguration(iceServers).apply {
                sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
                continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            }
            val connection = factory.createPeerConnection(
                configuration,
                MeshPeerObserver(peerId)
            ) ?: return null
            // With deferred capture the new connection starts with recording off, until
            // releaseCallCapture turns it on.
            if (captureDeferred) runCatching { connection.setAudioRecording(false) }
            val context = MeshPeerContext(peerId, connection)
            peers[peerId] = context
            // Senders are attached before any offer, so the first offer already describes local
            // media.
            ensureLocalMediaSenders(context)
            Log.i("SozvAndroidNativeMedia", "mesh peer created callId=$callId peerId=$peerId")
            return context
        }

        fun failEarlyOffer(signaling: SozvVoiceMediaSignaling, context: MeshPeerContext) {
            // Clearing the stage lets onIceCandidate send candidates again; signaling is told
            // there is no early offer, and an offering side falls back to a normal offer.
            context.makingOffer = false
            context.earlyOffer = 0
            signaling.provideEarlyOffer(null) { }
            if (!stopped && peerOfferRole[context.peerId] == true) {
                createAndSendOffer(context, "early-offer-failed")
            }
        }

        fun flushRemoteCandidates(context: MeshPeerContext) {
            // Copied before clearing, then added in arrival order; used once a remote description
            // is set.
            val pending = context.pendingCandidates.toList()
            context.pendingCandidates.clear()
            pending.forEach(context.pc::addIceCandidate)
        }

        fun handleEnded(reason: SozvCallEndReason, message: String?) {
            // With a blank message the text becomes "remote-" plus the lowercase reason name, e.g.
            // BUSY gives remote-busy; that text is the stop reason.
            val cleanedMessage = message?.trim()?.ifEmpty { null }
                ?: "remote-${reason.name.lowercase(Locale.US)}"
            if (
                reason == SozvCallEndReason.REMOVED ||
                reason == SozvCallEndReason.FULL ||
                reason == SozvCallEndReason.ADMISSION_REJECTED ||
                reason == SozvCallEndReason.FORBIDDEN ||
                reason == SozvCallEndReason.BUSY ||
                reason == SozvCallEndReason.REJECTED
            ) {
                // These endings show their own notice below, so the generic ended toast is
                // skipped.
                suppressEndedToast = true
            }
            // A transfer is matched on the untrimmed message and also skips the ended toast.
            if (message == "transferred") suppressEndedToast = true
            when (reason) {
                SozvCallEndReason.REMOVED -> {
                    NativeRoomModerationStore.clear(callId)
                    showRoomNotice("You were removed from the call")
                }
                SozvCallEndReason.FULL -> showRoomNotice("The call is full")
                SozvCallEndReason.ADMISSION_REJECTED -> {
                    showRoomNotice("The organizer did not approve this room entry request.")
                }
                SozvCallEndReason.FORBIDDEN -> showRoomNotice(callForbiddenNoticeKey(message))
                SozvCallEndReason.BUSY -> showBusyNotice()
                SozvCallEndReason.REJECTED -> showDeclinedNotice()
                else -> Unit
            }
            stop(cleanedMessage)
        }

        fun handleParticipants(participants: List<SozvCallParticipant>) {
            val local = localPeerId
            val remote = participants
                .filter { !it.peerId.isBlank() && it.peerId != local }
            // The metadata is replaced wholesale on each list. In rooms the first remote
            // participant becomes the focused peer; an empty list keeps the old target, since
            // updateTargetPeer ignores null.
            participantMetadataByPeerId.clear()
            for (participant in remote) participantMetadataByPeerId[participant.peerId] = participant.toMetadata()
            if (isPublicRoom) {
                val next = remote.firstOrNull()?.peerId
                updateTargetPeer(next)
            }
            updateScreenFromState()
        }

        fun handlePeerLeft(peerId: String) {
            // The peer's no-mic flag is dropped, and the screen republished only if it was set.
            if (peersWithoutMic.remove(peerId)) publishPeerMicState()
            // Rooms close the leaving peer at once and focus on any remaining one; direct calls
            // keep media running, since the peer may come back.
            if (isPublicRoom) {
                participantMetadataByPeerId.remove(peerId)
                peerOfferRole.remove(peerId)
                closePeer(peerId, "participant_left")
                updateTargetPeer(peers.keys.firstOrNull())
            } else if (peers.containsKey(peerId)) {
                leftPeers.add(peerId)
                val watch = config.endWhenPeerGone
                Log.i(
                    "SozvAndroidNativeMedia",
                    "peer left signaling, keeping media callId=$callId peerId=$peerId watch=$watch"
                )
                if (config.endWhenPeerGone) {
                    // Records the departure time and schedules the first gone check, replacing any
                    // pending one.
                    peerGone.left(peerId, SystemClock.elapsedRealtime())
                    signalingHandler.removeCallbacks(peerGoneRunnable)
                    signalingHandler.postDelayed(peerGoneRunnable, 1000L)
                }
            }
            updateScreenFromState()
        }

        fun handlePeerReady(peerId: String, shouldOffer: Boolean) {
            // The offer role is stored first, so later glare and early-offer decisions see it.
            if (peerId.isBlank() || peerId == localPeerId) return
            peerOfferRole[peerId] = shouldOffer
            if (!isPublicRoom) updateTargetPeer(peerId)
            val context = ensurePeer(peerId) ?: return
            // A peer found in leftPeers is coming back; its offer below asks for an ICE restart.
            val returned = leftPeers.remove(peerId)
            peerGone.back(peerId)
            // An early offer still gathering (1) or provided (2) is kept: a provided one is sent
            // now, while one still gathering is sent from provideEarly when gathering ends. A sent
            // one (3) falls through to a normal offer.
            if (shouldOffer && context.earlyOffer != 0 && context.earlyOffer != 3) {
                if (context.earlyOffer == 2) sendEarlyOffer(context, "peer-ready")
                updateScreenFromState()
                return
            }
            if (shouldOffer) createAndSendOffer(context, if (returned) "peer-ready-restart" else "peer-ready", returned)
            updateScreenFromState()
        }

        fun handleRemoteAnswer(peerId: String, description: SozvSessionDescription) {
            if (peerId.isEmpty() || peerId == localPeerId) return
            // Answers for unknown peers are dropped; no connection is created for an answer.
            val context = peers[peerId] ?: return
            // Only an outstanding local offer can take an answer; a late or repeated answer in any
            // other state is logged and ignored.
            if (context.pc.signalingState() != PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                Log.i("SozvAndroidNativeMedia", "mesh answer ignored callId=$callId peerId=$peerId signaling=${context.pc.signalingState()}")
                return
            }
            context.pc.setRemoteDescription(
                AnswerSetSuccessObserver(context, this, peerId),
                toWebrtc(description)
            )
        }

        fun handleRemoteIce(peerId: String, candidate: SozvIceCandidate) {
            if (peerId.isEmpty() || peerId == localPeerId || candidate.candidate.isBlank()) return
            // Candidates can arrive before the offer, so the connection is created on demand.
            val context = ensurePeer(peerId) ?: return
            // Without an sdpMid, take the mid of the transceiver at the candidate's m-line index.
            val candidateMid = candidate.sdpMid?.ifEmpty { null }
                ?: runCatching {
                    liveTransceivers(context).getOrNull(candidate.sdpMLineIndex)?.mid
                }.getOrNull().orEmpty()
            val webrtcCandidate = IceCandidate(
                candidateMid,
                candidate.sdpMLineIndex,
                candidate.candidate
            )
            // Queued until the remote description is set, then added through
            // flushRemoteCandidates.
            if (!context.didSetRemoteDescription) {
                context.pendingCandidates.add(webrtcCandidate)
            } else {
                context.pc.addIceCandidate(webrtcCandidate)
            }
        }

        fun handleRemoteOffer(peerId: String, description: SozvSessionDescription) {
            if (peerId.isEmpty() || peerId == localPeerId) return
            val sessionDescription = toWebrtc(description)
            val context = ensurePeer(peerId) ?: return
            // A collision means this side is making its own offer or the connection is not in
            // stable state.
            val collision = context.makingOffer || context.pc.signalingState() != PeerConnection.SignalingState.STABLE
            // On an offer collision the side that wins the glare keeps its own offer.
            if (collision && shouldWinGlare(peerId)) {
                Log.i("SozvAndroidNativeMedia", "mesh glare ignored callId=$callId peerId=$peerId")
                return
            }
            // Taking an offer also means the peer is back, so its left mark and gone watch are
            // cleared.
            leftPeers.remove(peerId)
            peerGone.back(peerId)
            context.pc.setRemoteDescription(
                RemoteOfferObserver(context, this, peerId),
                sessionDescription
            )
        }

        private fun runRoomModerationAction(
            actionKey: String,
            moderation: SozvCallModeration,
            origin: String?,
            snapshot: NativeCallScreenSnapshot?
        ) {
            if (stopped) return
            // The hand toggle needs no target: it lowers the hand if the moderation store says it
            // is raised and raises it otherwise.
            if (actionKey == "room-hand:toggle") {
                val moderationSnapshot = NativeRoomModerationStore.snapshot(callId)
                moderation.send(
                    if (moderationSnapshot?.isSelfHandRaised() == true) SozvModerationAction.LOWER_HAND
                    else SozvModerationAction.RAISE_HAND,
                    null,
                    null,
                    origin
                )
                return
            }
            // Example: room-moderation:<wire>:p7 splits into three parts; the middle part must
            // equal an action's wire value and that action must be a target action. A peer id
            // containing a colon gives more parts, and nothing is sent.
            val parts = actionKey.split(":")
            val action = SozvModerationAction.values().firstOrNull { it.wire == parts.getOrNull(1) }
            if (parts.size == 3 && action != null && MODERATION_TARGET_ACTIONS.contains(action)) {
                val targetPeerId = parts[2]
                // The user id comes from the screen snapshot first, then from signaling metadata,
                // and goes out only when positive.
                val userId = snapshot?.participantSummaries
                    ?.firstOrNull { it.peerId == targetPeerId }
                    ?.userId
                    ?: participantMetadataByPeerId[targetPeerId]?.userId
                val userIdText = userId?.takeIf { it > 0L }?.toString()
                moderation.send(action, targetPeerId, userIdText, origin)
            }
        }

        fun handleStatus(status: SozvCallStatus, message: String?) {
            when (status) {
                SozvCallStatus.ACCEPTED -> {
                    remoteAccepted = true
                    updateScreenFromState()
                }
                SozvCallStatus.WAITING_ADMISSION -> {
                    Log.i("SozvAndroidNativeMedia", "room join pending callId=$callId")
                    updateScreen(callId, awaitingAdmission = true)
                }
                SozvCallStatus.ADMITTED -> {
                    Log.i("SozvAndroidNativeMedia", "room join approved callId=$callId")
                    updateScreen(callId, awaitingAdmission = false)
                }
                // The reconnect notice shows only for calls that were connected at some point.
                SozvCallStatus.RECONNECTING -> {
                    if (connectedSinceElapsedMs != null) showReconnecting(true)
                    updateScreenFromState()
                }
                else -> {
                    // Every other status hides the reconnect notice when media is up.
                    if (mediaConnected) showReconnecting(false)
                    updateScreenFromState()
                }
            }
        }

        /**
         * The app counts as on screen when any activity is in the foreground or the call screen
         * shows this call.
         */
        private fun isAppOnScreen(): Boolean =
            SozvForeground.activity() != null || NativeCallActivity.isShowingCall(callId)

        private fun liveTransceivers(context: MeshPeerContext): List<RtpTransceiver> {
            val audio = context.audioTransceiver
            val video = context.videoTransceiver
            // Cached transceivers are re-resolved against the connection's current list by mid; a
            // stopped one is replaced by the first live transceiver of its kind, or cleared.
            // Example: cached audio on mid 0 stopped and a live audio on mid 2 makes mid 2 the
            // cached one.
            val audioMid = audio?.run { Result.runCatching { mid }.getOrNull() }
            val videoMid = video?.run { Result.runCatching { mid }.getOrNull() }
            // A list that cannot be read counts as empty, which clears both cached transceivers
            // and their senders.
            val transceivers = Result.runCatching { context.pc.transceivers.toList() }
                .onFailure { Log.w("SozvAndroidNativeMedia", "peer transceivers unavailable callId=$callId peerId=${context.peerId}", it) }
                .getOrDefault(emptyList())
            if (audio != null) {
                context.audioTransceiver = sameLine(transceivers, MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, audioMid)
                context.audioSender = context.audioTransceiver?.run { Result.runCatching { sender }.getOrNull() }
            }
            if (video != null) {
                context.videoTransceiver = sameLine(transceivers, MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, videoMid)
                context.videoSender = context.videoTransceiver?.run { Result.runCatching { sender }.getOrNull() }
            }
            return transceivers
        }

        private fun logHoldMedia(reason: String) {
            // Diagnostics only: logs each peer's sender kinds with their encoding active flags,
            // and each receiver's track kind and enabled state.
            peers.values.forEach { peer ->
                val senders = peerSenders(peer).joinToString { sender ->
                    val kind = runCatching { sender.track()?.kind() }.getOrNull() ?: "none"
                    val enc = runCatching {
                        sender.parameters?.encodings?.map { it.active }
                    }.getOrNull()
                    "$kind:$enc"
                }
                val recvs = runCatching { peer.pc.receivers.toList() }.getOrDefault(emptyList()).joinToString { receiver ->
                    val track = runCatching { receiver.track() }.getOrNull()
                    val enabled = if (track != null) runCatching { track.enabled() }.getOrNull() else null
                    "${track?.kind() ?: "none"}:$enabled"
                }
                Log.i(
                    "SozvAndroidNativeMedia",
                    "hold media $reason callId=$callId held=$held peerId=${peer.peerId} senders=[$senders] receivers=[$recvs] localAudio=${audioTrack?.enabled()}",
                )
            }
        }

        private fun logMediaState() {
            // Uses what signaling was last told about the mic, or the permission flag before
            // anything was sent.
            val micAvailable = lastSentMediaState?.micAvailable ?: micPermissionGranted
            val line = SozvTenantProtocol.mediaStateLogLine(micAvailable, desiredVideo && videoTrack != null, muted)
            if (line == loggedMediaState) return
            loggedMediaState = line
            Log.i("SozvAndroidNativeMedia", "$line callId=$callId")
        }

        internal fun markRemoteVideoFrame(peerId: String) {
            // Acts once per peer: the first frame sets the peer's flag, reports media connected
            // for that peer and refreshes the screen.
            val peer = peers[peerId] ?: return
            if (peer.hasRemoteVideoFrames) return
            peer.hasRemoteVideoFrames = true
            remoteVideoFrames = true
            signaling.reportMediaConnected(peerId)
            updateScreenFromState()
            Log.i("SozvAndroidNativeMedia", "remote video frame callId=$callId peerId=$peerId")
        }

        /**
         * IceRestart is added only for re-offers to a returning or unanswered peer.
         */
        internal fun mediaConstraints(receiveVideo: Boolean, iceRestart: Boolean = false): MediaConstraints =
            MediaConstraints().apply {
                mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (receiveVideo) "true" else "false"))
                if (iceRestart) mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
            }

        private fun onAudioRoutes(state: SozvAudioRouteState) {
            if (stopped) return
            speakerEnabled = state.isSpeaker
            updateScreenFromState()
        }

        internal fun onMediaThread(block: () -> Unit) {
            // Checked before posting and again when the block runs, so work queued before stop()
            // is dropped.
            if (stopped) return
            signalingHandler.post {
                if (!stopped) block()
            }
        }

        private fun peerSenders(peer: MeshPeerContext): List<RtpSender> {
            // Senders from live transceivers plus the cached ones, keeping only those whose id can
            // still be read and each id once.
            val bySlot = liveTransceivers(peer)
                .mapNotNull { runCatching { it.sender }.getOrNull() }
            val senders = (bySlot + listOfNotNull(peer.audioSender, peer.videoSender))
                .filter { runCatching { it.id() }.isSuccess }
                .distinctBy { it.id() }
            return senders
        }

        private fun pollTalkLevels() {
            if (stopped) return
            // Permission is polled only while it is missing, on every seventh tick.
            if (!micPermissionGranted && ++micPermissionPollTick % 7 == 0) {
                refreshMicPermissionNow("poll")
            }
            try {
                // Stats come back through a callback that may arrive after this pass; each result
                // is posted to the signaling thread, so the sums below use levels from earlier
                // callbacks.
                val statsPeers = peers.values.toList()
                statsPeers.forEach { peer ->
                    val peerId = peer.peerId
                    // Per-peer failures are ignored so the periodic re-post in finally still runs.
                    runCatching {
                        peer.pc.getStats { report ->
                            var inbound = 0.0
                            var outbound = 0.0
                            var inboundPackets = 0L
                            // Inbound packets count every inbound-rtp entry, audio or video;
                            // levels use only audio: the loudest inbound audioLevel and the local
                            // media-source level.
                            report.statsMap.values.forEach { stats ->
                                if (stats.type == "inbound-rtp") {
                                    inboundPackets += (stats.members["packetsReceived"] as? Number)?.toLong() ?: 0L
                                }
                                if (stats.members["kind"] != "audio") return@forEach
                                val level = (stats.members["audioLevel"] as? Number)?.toDouble() ?: return@forEach
                                when (stats.type) {
                                    "inbound-rtp" -> inbound = maxOf(inbound, level)
                                    "media-source" -> outbound = maxOf(outbound, level)
                                }
                            }
                            signalingHandler.post {
                                if (stopped) return@post
                                peerAudioLevels[peerId] = NativeCallTalkLevels.visualLevel(inbound)
                                peerAudioLevels["__local__"] = NativeCallTalkLevels.visualLevel(outbound)
                                // Packet counts feed the gone watch only for calls that end when
                                // the peer is gone.
                                if (config.endWhenPeerGone) {
                                    peerGone.inbound(peerId, inboundPackets, SystemClock.elapsedRealtime())
                                }
                            }
                        }
                    }
                }
                // Drops levels of peers that closed since the last poll, keeping the local key.
                peerAudioLevels.keys.retainAll(statsPeers.map { it.peerId }.toSet() + "__local__")
                val selfLevel = NativeCallTalkLevels.visualLevel(NativeMicLevel.take())
                // The local level is the higher of WebRTC's media-source level and the raw mic
                // meter, and zero while muted.
                val localSpeaking = if (!muted) maxOf(peerAudioLevels["__local__"] ?: 0.0, selfLevel) else 0.0
                val remoteLevels = peerAudioLevels.filterKeys { it != "__local__" }
                val dominant = remoteLevels.maxByOrNull { it.value }
                val peak = dominant?.value ?: 0.0
                // The dominant speaker is named only above 0.05 and when signaling gave a
                // non-blank name.
                val dominantName = if (dominant != null && dominant.value > 0.05) {
                    participantMetadataByPeerId[dominant.key]?.displayName?.takeIf { it.isNotBlank() }
                } else {
                    null
                }
                // Nothing is published before media connects unless someone is audible.
                if (mediaConnected || peak > 0.0 || localSpeaking > 0.0) {
                    NativeCallTalkLevels.publish(NativeCallTalkLevel(callId, peak, localSpeaking, dominantName, remoteLevels))
                }
            } catch (error: Throwable) {
                Log.w("SozvAndroidNativeMedia", "talk level poll failed callId=$callId", error)
            } finally {
                // Rescheduled in finally so a failed pass does not end polling; polling stops once
                // the session stops.
                if (!stopped) signalingHandler.postDelayed(talkLevelRunnable, 300)
            }
        }

        private fun preferredTransceiver(
            peer: MeshPeerContext,
            kind: MediaStreamTrack.MediaType,
        ): RtpTransceiver? =
            safeTransceiver(peer, when (kind) {
                // The cached transceiver for the kind is tried first; if it is missing, stopped,
                // disposed or of another kind, the first live one of that kind on the connection
                // is used.
                MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO -> peer.audioTransceiver
                MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO -> peer.videoTransceiver
            }, kind, "cached")
                ?: liveTransceivers(peer).firstNotNullOfOrNull { safeTransceiver(peer, it, kind, "peer-list") }

        private fun provideEarly(
            signaling: SozvVoiceMediaSignaling,
            peer: MeshPeerContext,
            reason: String,
            decision: SozvEarlyOfferGather.Decision,
        ) {
            // Without a local description the early offer cannot be used, and failEarlyOffer falls
            // back.
            val offer = runCatching { peer.pc.localDescription }.getOrNull()
            if (offer == null) {
                failEarlyOffer(signaling, peer)
                return
            }
            // Early-offer state 2: handed to signaling; 3: accepted by the server.
            peer.earlyOffer = 2
            // When the gather decision rejects the offer, signaling is told there is none and the
            // call joins the usual way; the offer stays on the connection.
            if (!decision.useOffer) {
                signaling.mediaMark("offer", "$decision source=$reason fast=no")
                Log.i(
                    "SozvAndroidNativeMedia",
                    "early offer without external candidate — join_room path callId=$callId $decision",
                )
                signaling.provideEarlyOffer(null) {}
            } else {
                signaling.mediaMark("offer", "$decision source=$reason")
                // The server's acknowledgement is handled on the media thread and moves stage 2 to
                // 3 only if nothing changed the stage meanwhile.
                signaling.provideEarlyOffer(offer.toSozv()) {
                    onMediaThread {
                        if (peer.earlyOffer == 2) peer.earlyOffer = 3
                        Log.i("SozvAndroidNativeMedia", "early offer accepted by server (fast start) callId=$callId")
                    }
                }
            }
            // An offering side also sends the same local offer straight to the peer.
            if (peerOfferRole[peer.peerId] == true) sendEarlyOffer(peer, "peer-ready-early")
        }

        fun publishMicState(reason: String) {
            // Screen and signaling update separately: the screen when the issue changes, signaling
            // when the derived local state changes.
            val issue = currentMicIssue()
            if (issue != micIssue) {
                micIssue = issue
                Log.i(
                    "SozvAndroidNativeMedia",
                    "mic state callId=$callId issue=${issue?.wire ?: "none"} recording=$recording reason=$reason",
                )
                mainHandler.post {
                    NativeCallScreenStore.updateCallExtras(callId) { it.copy(micIssue = issue) }
                }
            }
            val localState = SozvMicAccess.localState(appContext, issue, recording)
            if (localState != lastSentMediaState) {
                lastSentMediaState = localState
                runCatching {
                    signaling.sendMediaState(localState)
                }.onFailure { error ->
                    Log.w(
                        "SozvAndroidNativeMedia",
                        "sendMediaState failed callId=$callId",
                        error,
                    )
                }
            }
            logMediaState()
        }

        fun publishPeerMicState() {
            // The screen flag is true while any remote peer has no mic.
            val peerMuted = peersWithoutMic.isNotEmpty()
            mainHandler.post {
                NativeCallScreenStore.updateCallExtras(callId) { publishPeerMicStateLambda(peerMuted, it) }
            }
        }

        private fun refreshMicPermissionOnMediaThread(reason: String) {
            refreshMicPermissionNow(reason)
        }

        private fun refreshMicPermissionNow(reason: String) {
            val granted = SozvMicAccess.hasPermission(appContext)
            // A grant seen only by the background poll is not adopted while the app is off screen;
            // a later refresh with another reason, such as onMicPermissionChanged or retry, picks
            // it up.
            if (granted && !micPermissionGranted && !isAppOnScreen() && reason == "poll") {
                return
            }
            if (granted && !micPermissionGranted) {
                SozvMicAccess.noteGranted(appContext)
                micPermissionGranted = true
                recordError = null
                Log.i(
                    "SozvAndroidNativeMedia",
                    "RECORD_AUDIO granted mid-call callId=$callId reason=$reason",
                )
                // A fresh grant restarts capture so the audio senders get the track.
                restartAudioCapture("permission-$reason")
            } else if (!granted) {
                micPermissionGranted = false
            }
            publishMicState("permission-$reason")
        }

        private fun registerRecordingCallback() {
            // AudioRecordingCallback needs API 29; on older devices no callback is kept.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
            val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return
            val callback = object : AudioManager.AudioRecordingCallback() {
                @Suppress("DEPRECATION")
                override fun onRecordingConfigChanged(
                    configs: MutableList<AudioRecordingConfiguration>?,
                ) {
                    Log.d(
                        "SozvAndroidNativeMedia",
                        "audio recording config changed callId=$callId active=${configs?.size ?: 0}",
                    )
                }
            }
            runCatching {
                audioManager.registerAudioRecordingCallback(callback, signalingHandler)
            }.onSuccess {
                recordingCallback = callback
            }.onFailure { error ->
                Log.w(
                    "SozvAndroidNativeMedia",
                    "registerAudioRecordingCallback failed callId=$callId",
                    error,
                )
            }
        }

        private fun releaseCallCapture(reason: String) {
            // Runs once: the flag is cleared before senders are reactivated, because
            // setSenderActive refuses to turn on audio senders while capture is deferred.
            if (!captureDeferred) return
            captureDeferred = false
            val peerList = peers.values.toList()
            peerList.forEach { context ->
                runCatching { context.pc.setAudioRecording(true) }
            }
            // While held the senders stay inactive; restoreSendersAfterHold turns them on at
            // resume.
            if (!held) {
                peerList.forEach { context ->
                    liveTransceivers(context)
                        .filter {
                            runCatching { it.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO }
                                .getOrDefault(false)
                        }
                        .mapNotNull { runCatching { it.sender }.getOrNull() }
                        .forEach { sender -> setSenderActive(sender, true) }
                    runCatching { ensureLocalMediaSenders(context) }
                }
            }
            Log.i(
                "SozvAndroidNativeMedia",
                "audio capture released callId=$callId reason=$reason peers=${peerList.size} held=$held",
            )
        }

        private fun releaseRenderersForHold() {
            // Runs on the main thread, which owns the renderer fields; renderers come back only
            // through a later attachRenderers call.
            mainHandler.post {
                renderedRemoteTrack?.removeSink(remoteRenderer)
                renderedRemoteTrack = null
                remoteRenderer = null

                renderedLocalTrack?.removeSink(localRenderer)
                renderedLocalTrack = null
                localRenderer = null

                participantRenderersByPeerId.forEach { (peerId, sink) ->
                    participantRenderedTracksByPeerId[peerId]?.removeSink(sink)
                }
                participantRenderedTracksByPeerId.clear()
                participantRenderersByPeerId.clear()
            }
        }

        private fun resetWebRtcRecordState(reason: String) {
            // Reaches into the audio device module's audio input by reflection to clear its record
            // state so recording can start again; nothing happens while its record thread is
            // alive, and any reflection failure is only logged.
            val audioInput =
                (audioDeviceModule ?: return).audioInput
                    ?: return
            runCatching {
                val threadField = audioInput.javaClass.getDeclaredField("audioThread").apply {
                    isAccessible = true
                }
                if (threadField.get(audioInput) != null) {
                    Log.w(
                        "SozvAndroidNativeMedia",
                        "webrtc record state reset skipped (record thread alive) callId=$callId reason=$reason",
                    )
                    return
                }
                runCatching {
                    audioInput.javaClass.getDeclaredMethod("releaseAudioResources").apply {
                        isAccessible = true
                    }.invoke(audioInput)
                }
                // Both fields are AtomicBooleans and are set back to false.
                listOf(
                    "nativeCalledInitRecording",
                    "nativeCalledStartRecording",
                ).forEach { fieldName ->
                    audioInput.javaClass.getDeclaredField(fieldName).apply {
                        isAccessible = true
                    }.get(audioInput)
                        ?.let { it as? AtomicBoolean }
                        ?.set(false)
                }
                Log.i(
                    "SozvAndroidNativeMedia",
                    "webrtc record state reset callId=$callId reason=$reason",
                )
            }.onFailure { error ->
                Log.w(
                    "SozvAndroidNativeMedia",
                    "webrtc record state reset failed callId=$callId reason=$reason",
                    error,
                )
            }
        }

        private fun restartAudioCapture(reason: String) {
            // Needs a live session with an audio track; while held the restart is skipped, and
            // resume restores senders instead.
            if (stopped) return
            val track = audioTrack ?: return
            if (held) {
                Log.i(
                    "SozvAndroidNativeMedia",
                    "audio capture restart deferred (held) callId=$callId reason=$reason",
                )
                return
            }
            val senders =
                peers.values.toList()
                    .flatMap { context ->
                        liveTransceivers(context)
                            .filter {
                                runCatching {
                                    it.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
                                }.getOrDefault(false)
                            }
                            .mapNotNull { runCatching { it.sender }.getOrNull() }
                    }

            // Audio senders go inactive, the record state is reset, then the track is put back and
            // the senders reactivated, so the stream restarts on fresh capture.
            senders.forEach { sender -> setSenderActive(sender, false) }
            resetWebRtcRecordState(reason)
            track.setEnabled(!muted)
            senders.forEach { sender ->
                runCatching { sender.setTrack(track, false) }.onFailure { error ->
                    Log.w(
                        "SozvAndroidNativeMedia",
                        "capture restart attach failed callId=$callId",
                        error,
                    )
                }
                setSenderActive(sender, true)
            }
            // A second pass covers peers whose audio sender is not on a live transceiver.
            peers.values.toList().forEach { context ->
                runCatching { ensureLocalMediaSenders(context) }
            }
            Log.i(
                "SozvAndroidNativeMedia",
                "audio capture restart callId=$callId reason=$reason senders=${senders.size} peers=${peers.size}",
            )
        }

        private fun restoreSendersAfterHold(context: MeshPeerContext) {
            // Each recorded (sender id, kind) pair is matched to a sender that still exists;
            // records of vanished senders are dropped.
            val heldSenders = context.heldSenders.toList()
            context.heldSenders.clear()
            val senders = peerSenders(context).associateBy { sender -> sender.id() }
            heldSenders.forEach { (senderId, kind) ->
                val sender = senders[senderId] ?: return@forEach
                val track =
                    when (kind) {
                        "audio" -> if (micPermissionGranted) audioTrack else null
                        "video" -> if (desiredVideo) videoTrack else null
                        else -> null
                    }
                if (track != null) {
                    runCatching { sender.setTrack(track, false) }.onFailure { error ->
                        Log.w(
                            "SozvAndroidNativeMedia",
                            "resume setTrack failed callId=$callId kind=$kind",
                            error,
                        )
                    }
                }
            }
            // All senders are reactivated, recorded or not; audio senders stay off while capture
            // is deferred.
            senders.values.forEach { sender -> setSenderActive(sender, true) }
        }

        private fun retryMicrophoneOnMediaThread() {
            // The error and silence marks are cleared before the permission check, so
            // currentMicIssue recomputes from scratch.
            recordError = null
            recordSilenced = false
            refreshMicPermissionNow("retry")
            if (micPermissionGranted) {
                restartAudioCapture("retry")
            }
            publishMicState("retry")
        }

        private fun safePeerSignalingState(
            context: MeshPeerContext,
            reason: String,
        ): PeerConnection.SignalingState? =
            runCatching {
                context.pc.signalingState()
            }.onFailure { error ->
                Log.w(
                    "SozvAndroidNativeMedia",
                    "peer signaling state unavailable callId=$callId " +
                        "peerId=${context.peerId} reason=$reason",
                    error,
                )
            }.getOrNull()

        private fun safeTransceiver(
            context: MeshPeerContext,
            transceiver: RtpTransceiver?,
            expectedMediaType: MediaStreamTrack.MediaType,
            source: String,
        ): RtpTransceiver? {
            // Gives the transceiver only when it is live and of the expected kind; if touching it
            // throws, the cached reference is dropped so later lookups scan the connection
            // instead.
            transceiver ?: return null
            return runCatching {
                if (
                    !transceiver.isStopped &&
                        transceiver.mediaType == expectedMediaType
                ) {
                    transceiver
                } else {
                    null
                }
            }
                .onFailure { error ->
                    Log.w(
                        "SozvAndroidNativeMedia",
                        "disposed transceiver ignored callId=$callId " +
                            "peerId=${context.peerId} source=$source mediaType=$expectedMediaType",
                        error,
                    )
                    if (context.audioTransceiver === transceiver) {
                        context.audioTransceiver = null
                    }
                    if (context.videoTransceiver === transceiver) {
                        context.videoTransceiver = null
                    }
                }
                .getOrNull()
        }

        // Picks the live transceiver of the given type, preferring the one on the given mid.
        private fun sameLine(
            list: List<RtpTransceiver>,
            type: MediaStreamTrack.MediaType,
            mid: String?,
        ): RtpTransceiver? {
            // Stopped transceivers and those of another kind are skipped; a matching mid wins,
            // else the first match, else null.
            val matching = list.filter { transceiver ->
                runCatching { !transceiver.isStopped && transceiver.mediaType == type }.getOrDefault(false)
            }
            if (mid != null) {
                val sameMid = matching.firstOrNull { transceiver ->
                    runCatching { transceiver.mid }.getOrNull() == mid
                }
                if (sameMid != null) return sameMid
            }
            return matching.firstOrNull()
        }

        internal fun scheduleUnansweredOfferCheck(context: MeshPeerContext) {
            // Rooms only, at most two retries per peer. After eight seconds a retry fires only if
            // this same context is still mapped, no offer is in flight and the offer is still
            // unanswered; the retry restarts ICE. Example: retries go 0 to 1 to 2, then the checks
            // stop.
            if (isPublicRoom && context.unansweredOfferRetries < 2) {
                signalingHandler.postDelayed({
                    if (!stopped && peers[context.peerId] === context && !context.makingOffer &&
                        context.pc.signalingState() == PeerConnection.SignalingState.HAVE_LOCAL_OFFER
                    ) {
                        context.unansweredOfferRetries++
                        Log.i(
                            "SozvAndroidNativeMedia",
                            "mesh offer unanswered callId=$callId peerId=${context.peerId} retry=${context.unansweredOfferRetries}",
                        )
                        createAndSendOffer(context, "offer-unanswered", true)
                    }
                }, 8000L)
            }
        }

        private fun selectCameraDevice(enumerator: Camera2Enumerator, front: Boolean): String? {
            // The first device in enumerator order with the wanted facing wins.
            val deviceNames = enumerator.deviceNames
            for (deviceName in deviceNames) {
                if (if (front) enumerator.isFrontFacing(deviceName) else enumerator.isBackFacing(deviceName)) {
                    return deviceName
                }
            }
            return null
        }

        private fun sendEarlyOffer(context: MeshPeerContext, reason: String) {
            // The early offer is reused only while it is still the outstanding local offer;
            // otherwise the stage is reset and a fresh offer made.
            val description = runCatching { context.pc.localDescription }.getOrNull()
            if (description != null && context.pc.signalingState() == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                context.earlyOffer = 3
                signaling.sendOffer(
                    context.peerId,
                    description.toSozv(),
                )
                Log.i(
                    "SozvAndroidNativeMedia",
                    "mesh early offer sent callId=$callId peerId=${context.peerId} reason=$reason",
                )
            } else {
                context.earlyOffer = 0
                createAndSendOffer(context, reason)
            }
        }

        internal fun selectAudioRoute(kind: String) {
            // Before the router starts or after its release the selection is dropped.
            audioRouter?.select(routeId = kind, reason = "user")
        }

        // Runs on behalf of setHeld; the callback fires even when stopped or on failure.
        private fun applyHeldState(holding: Boolean, onApplied: (() -> Unit)?) {
            try {
                if (stopped) return
                applyHoldToMedia()
                // Resuming also reapplies the audio route and refreshes the screen.
                if (!holding) {
                    configureAudioSession()
                    updateScreenFromState()
                }
            } finally {
                onApplied?.invoke()
            }
        }

        private fun applyMuted(mute: Boolean) {
            // The track stays off while muted or under either kind of hold.
            audioTrack?.setEnabled(!mute && !held && !groupHeld)
            updateScreenFromState()
        }

        internal fun setRemoteAudioEnabled(context: MeshPeerContext, enabled: Boolean) {
            // Silences or restores every incoming audio track of the peer through both volume and
            // the enabled flag.
            val receivers = runCatching { context.pc.receivers }.getOrNull() ?: return
            for (receiver in receivers) {
                val track = runCatching { receiver.track() }.getOrNull() as? AudioTrack ?: continue
                val volume = if (enabled) 1.0 else 0.0
                runCatching { track.setVolume(volume) }
                runCatching { track.setEnabled(enabled) }
            }
        }

        private fun setSenderActive(sender: RtpSender, active: Boolean) {
            // During deferred capture only video senders may be turned on; audio waits for
            // releaseCallCapture.
            if (active && captureDeferred) {
                val kind = runCatching { sender.track()?.kind() }.getOrNull()
                if (kind != "video") return
            }
            runCatching {
                val parameters = sender.parameters
                if (parameters != null) {
                    val encodings = parameters.encodings
                    // Parameters are written back only when some encoding has a different active
                    // flag, sparing a setParameters call when nothing changes.
                    if (!encodings.isNullOrEmpty() && encodings.any { it.active != active }) {
                        for (encoding in encodings) {
                            encoding.active = active
                        }
                        sender.setParameters(parameters)
                    }
                }
            }.exceptionOrNull()?.let { error ->
                Log.w("SozvAndroidNativeMedia", "hold sender active=$active failed callId=$callId", error)
            }
        }

        private fun applySpeaker(enabled: Boolean) {
            audioRouter?.setSpeaker(enabled, "user")
        }

        private fun setVideoTransceiverDirectionSafely(
            context: MeshPeerContext,
            direction: RtpTransceiver.RtpTransceiverDirection,
            reason: String,
        ) {
            // Uses only the cached video transceiver; if setting the direction fails, it is
            // dropped from the cache.
            val transceiver = safeTransceiver(
                context,
                context.videoTransceiver,
                MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                reason,
            ) ?: return
            runCatching { transceiver.setDirection(direction) }.exceptionOrNull()?.let { error ->
                Log.w(
                    "SozvAndroidNativeMedia",
                    "set video transceiver direction failed callId=$callId peerId=${context.peerId} reason=$reason",
                    error,
                )
                if (context.videoTransceiver === transceiver) context.videoTransceiver = null
            }
        }

        private fun shouldWinGlare(peerId: String): Boolean {
            // The hooks decide when present; otherwise the side that offers to this peer wins.
            return hooks?.shouldWinGlare(peerId) ?: (peerOfferRole[peerId] == true)
        }

        private fun showBusyNotice() {
            // The caller name is used only when the screen shows this call; otherwise empty text
            // is passed.
            val callerName = NativeCallScreenStore.current()
                ?.takeIf { it.callId == callId }
                ?.callerName
                ?.trim()
            SozvCallToast.showBusy(callerName ?: "")
        }

        private fun showDeclinedNotice() {
            val callerName = NativeCallScreenStore.current()
                ?.takeIf { it.callId == callId }
                ?.callerName
                ?.trim()
            SozvCallToast.showDeclined(callerName ?: "")
        }

        private fun showReconnecting(show: Boolean) {
            // On the main thread the notice shows at most once per outage and not for agent voice
            // calls; it is hidden only if it was shown.
            mainHandler.post {
                if (show) {
                    if (!stopped && !reconnectNoticeShown && !SozvAgentVoice.isVoiceCall(callId)) {
                        reconnectNoticeShown = true
                        SozvCallToast.showReconnecting()
                    }
                } else if (reconnectNoticeShown) {
                    reconnectNoticeShown = false
                    SozvCallToast.hideReconnecting()
                }
            }
        }

        private fun showRoomNotice(key: String) {
            // The key is localized before posting; inside the app an error notice appears on the
            // foreground activity, otherwise a long toast.
            val message = NativeCallL10n.t(key)
            mainHandler.post {
                val activity = SozvForeground.activity()
                if (activity != null) {
                    SozvNotice.show(activity, message, SozvNotice.Kind.ERROR)
                    return@post
                }
                runCatching { Toast.makeText(appContext, message, Toast.LENGTH_LONG).show() }
            }
        }

        private fun startAudioRouter() {
            if (stopped) return
            // The router treats the call as video when local video is wanted, the call is video or
            // it is an agent voice call, and as active only while not held or stopped.
            audioRouter = SozvAudioRouter(appContext, callId, isVideo = { desiredVideo || config.isVideo || config.agentVoice }, isActive = { !held && !stopped }, onChanged = { routes ->
                onAudioRoutes(routes)
            }).apply { start() }
        }

        private fun startMedia() {
            try {
                // Takes prewarmed media if it arrives within 1.6 s and points its level gate and
                // record listener at this session.
                val media = voiceMedia?.takeWarmMedia(1600L)
                if (media != null) {
                    media.levelGate.set { !held && !stopped }
                    media.record.target = recordListener
                }
                val nativeMedia = media?.media
                    ?: SozvCallRuntime.ensureFactory(appContext, { !held && !stopped }, recordListener)
                val factory = nativeMedia.factory
                egl = nativeMedia.egl
                this.factory = factory
                audioDeviceModule = nativeMedia.adm
                val source = media?.audioSource ?: factory.createAudioSource(MediaConstraints())
                audioSource = source
                val track = media?.audioTrack ?: factory.createAudioTrack("sozv_android_audio_$callId", source)
                // The track starts disabled if the session is already muted or held.
                track.setEnabled(!muted && !held && !groupHeld)
                audioTrack = track
                registerRecordingCallback()
                publishMicState("start")
                if (!micPermissionGranted) {
                    Log.w(
                        "SozvAndroidNativeMedia",
                        "call started without RECORD_AUDIO callId=$callId outgoing=$outgoing",
                    )
                }
                if (desiredVideo) {
                    ensureLocalVideoTrack("start")
                }
                if (captureDeferred) {
                    Log.i("SozvAndroidNativeMedia", "audio capture deferred (voice pre-roll) callId=$callId")
                }
                // Early-offer path: signaling connects first, then ICE servers are fetched and the
                // early offer started. The other path resolves ICE servers first, adopts any warm
                // connection and sets the moderation listener before connecting.
                val earlyOfferMedia = voiceMedia?.takeIf { it.wantsEarlyOffer }
                if (earlyOfferMedia != null) {
                    signaling.connect(signalingListener)
                    val servers = media?.iceServers
                        ?: signaling.fetchIceServers().mapNotNull { server -> SozvCallRuntime.toWebrtc(server) }
                    iceServers = servers
                    earlyOfferMedia.mediaMark("ice", "servers=${servers.size}" + (if (media != null) " prewarm" else ""))
                    startEarlyOffer(earlyOfferMedia, media)
                } else {
                    val servers = media?.iceServers
                        ?: signaling.fetchIceServers().mapNotNull { server -> SozvCallRuntime.toWebrtc(server) }
                    iceServers = servers
                    voiceMedia?.mediaMark("ice", "servers=${servers.size}")
                    if (media != null) {
                        adoptWarmPeer(media)
                    }
                    signaling.moderation?.setListener(moderationListener)
                    signaling.connect(signalingListener)
                }
                updateScreenFromState()
                // Talk-level polling starts only once media is in place.
                signalingHandler.postDelayed(talkLevelRunnable, 300L)
            } catch (error: Throwable) {
                Log.e("SozvAndroidNativeMedia", "start failed callId=$callId", error)
                // Any failure shows a notice chosen from the error and stops the call.
                showRoomNotice(callStartFailureNoticeKey(error))
                stop("start-failed")
            }
        }

        /**
         * Public entry points that move to the signaling thread and do nothing after stop.
         */
        fun releaseCapture(reason: String) = onMediaThread { releaseCallCapture(reason) }
        fun refreshMicPermission(reason: String) = onMediaThread { refreshMicPermissionOnMediaThread(reason) }

        fun retryMicrophone() = onMediaThread { retryMicrophoneOnMediaThread() }

        private fun unregisterRecordingCallback() {
            // The field is cleared before the API check, so a second call returns at once.
            val cb = recordingCallback ?: return
            recordingCallback = null
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
            val am = appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            if (am != null) {
                runCatching { am.unregisterAudioRecordingCallback(cb) }
            }
        }

        private fun releasePeerLossWatch() {
            peerLossWatch.release()
        }

        private fun releaseAudioRouter() {
            audioRouter?.release()
            audioRouter = null
            // Also clears the route state kept for this call id.
            SozvAudioRoutes.clear(callId)
        }

        // Closes every peer and disposes capture, sources and the factory.
        private fun teardownMedia(reason: String) {
            // Cancels polls and gone checks first, then removes renderer sinks from each remote
            // track before its connection is closed and disposed.
            Log.i("SozvAndroidNativeMedia", "stop callId=$callId reason=$reason")
            unregisterRecordingCallback()
            runCatching { signalingHandler.removeCallbacks(talkLevelRunnable) }
            runCatching { signalingHandler.removeCallbacks(peerGoneRunnable) }
            peerAudioLevels.clear()
            NativeCallTalkLevels.clear(callId)
            for (peer in peers.values) {
                peer.remoteVideoTrack?.removeSink(remoteRenderer)
                val sink = participantRenderersByPeerId[peer.peerId]
                if (sink != null) {
                    peer.remoteVideoTrack?.removeSink(sink)
                }
                runCatching { peer.pc.close() }
                runCatching { peer.pc.dispose() }
            }
            peers.clear()
            participantRenderersByPeerId.clear()
            participantRenderedTracksByPeerId.clear()
            runCatching { videoCapturer?.stopCapture() }
            runCatching { videoCapturer?.dispose() }
            videoCapturer = null
            runCatching { surfaceTextureHelper?.dispose() }
            surfaceTextureHelper = null
            // The local tracks are disposed before their sources.
            runCatching { videoTrack?.dispose() }
            videoTrack = null
            runCatching { videoSource?.dispose() }
            videoSource = null
            runCatching { audioTrack?.dispose() }
            audioTrack = null
            runCatching { audioSource?.dispose() }
            audioSource = null
            // The factory is disposed after everything built from it.
            runCatching { factory?.dispose() }
            factory = null
            audioDeviceModule = null
            // Drops the session from a slot only if it is still there.
            SozvCallRuntime.clearSession(this)
            // quitSafely lets messages already due run and drops later ones, so delayed polls and
            // checks do not fire.
            runCatching { signalingThread.quitSafely() }
        }

        private fun switchCameraNow() {
            runCatching {
                // Without a camera capturer only the flag flips and the screen refreshes.
                if (!stopped) {
                    val capturer = videoCapturer as? CameraVideoCapturer
                    if (capturer == null) {
                        // Without a camera capturer only the facing flag flips.
                        usingFrontCamera = !usingFrontCamera
                        updateScreenFromState()
                    } else {
                        capturer.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
                            // The flag follows the camera actually switched to; a switch error
                            // leaves it unchanged.
                            override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                                usingFrontCamera = isFrontCamera
                                updateScreenFromState()
                            }

                            override fun onCameraSwitchError(errorDescription: String?) {
                            }
                        })
                    }
                }
            }.exceptionOrNull()?.let { e ->
                Log.w("SozvAndroidNativeMedia", "switchCamera crashed callId=$callId", e)
            }
        }

        private fun applyDesiredVideo(enabled: Boolean) {
            runCatching {
                if (stopped) return@runCatching
                // If the camera cannot open, desired video is turned off and the peers below go
                // back to receive-only.
                if (enabled && ensureLocalVideoTrack("toggle") == null) {
                    desiredVideo = false
                }
                for (peer in peers.values.toList()) {
                    runCatching {
                        ensureLocalMediaSenders(peer)
                        // Each stable peer gets a new offer to announce the change; peers in mid
                        // negotiation only get their senders updated.
                        if (safePeerSignalingState(peer, "toggle-video") == PeerConnection.SignalingState.STABLE) {
                            createAndSendOffer(peer, "toggle-video")
                        }
                    }.exceptionOrNull()?.let { e ->
                        Log.w(
                            "SozvAndroidNativeMedia",
                            "toggle video peer update failed callId=$callId peerId=${peer.peerId}",
                            e,
                        )
                    }
                }
                updateScreenFromState()
            }.exceptionOrNull()?.let { e ->
                Log.w("SozvAndroidNativeMedia", "toggle video failed callId=$callId enabled=$enabled", e)
                desiredVideo = false
                updateScreenFromState()
            }
        }

        /**
         * The screen's video flag is local video, any remote frame, or a remote track when the
         * call started as video. Example: an audio call with a remote track but no frames shows
         * video false; a video call in the same state shows true. Participants are sent only for
         * rooms.
         */
        fun updateScreenFromState() {
            logMediaState()
            SozvCallRuntime.updateScreen(
                callId,
                mediaConnected,
                true,
                muted,
                speakerEnabled,
                desiredVideo || hasRemoteVideoFrames() || config.isVideo && hasRemoteVideo(),
                desiredVideo,
                hasRemoteVideoFrames() || config.isVideo && hasRemoteVideo(),
                hasRemoteVideoFrames(),
                usingFrontCamera,
                isPublicRoom,
                if (isPublicRoom) currentParticipantSummaries() else null,
            )
        }

        fun updateTargetPeer(targetPeerId: String?) {
            // Null, blank and local ids keep the current target.
            if (targetPeerId != null && !targetPeerId.isBlank() && targetPeerId != localPeerId) {
                this.targetPeerId = targetPeerId
            }
        }

        private fun startEarlyOffer(
            signaling: SozvVoiceMediaSignaling,
            warm: SozvWarmMedia?,
        ) {
            // The early offer is aimed at the fixed peer id "remote", since the real peer id is
            // not known yet.
            updateTargetPeer("remote")
            if (warm != null) {
                val peer = adoptWarmPeer(warm)
                peer.earlyOffer = 1
                peer.earlyGather = warm.gather
                waitEarlyGathering(signaling, peer, "prewarm")
                return
            }
            val peer = ensurePeer("remote") ?: run {
                signaling.provideEarlyOffer(null) {}
                return
            }
            peer.earlyOffer = 1
            peer.makingOffer = true
            // Remote video is offered only when the call is not audio-only and local video is
            // wanted.
            val useRemoteVideo = !audioOnly && desiredVideo
            peer.pc.createOffer(
                EarlyOfferCreateObserver(peer, this, signaling),
                mediaConstraints(useRemoteVideo),
            )
        }

        internal fun waitEarlyGathering(
            signaling: SozvVoiceMediaSignaling,
            peer: MeshPeerContext,
            reason: String,
        ) {
            // Stops once the session stops or the early offer has left the gathering stage.
            if (stopped) return
            if (peer.earlyOffer != 1) return
            val gather = peer.earlyGather ?: return failEarlyOffer(signaling, peer)
            val sdp = runCatching { peer.pc.localDescription?.description }
                .getOrNull()
            val iceState = runCatching { peer.pc.iceGatheringState() }
                .getOrNull()
            // observe decides from the current SDP, whether ICE gathering is complete and the
            // clock; null means keep waiting.
            val decision = gather.observe(
                sdp,
                iceState == PeerConnection.IceGatheringState.COMPLETE,
                SystemClock.elapsedRealtime(),
            )
            if (decision == null) {
                // Not done yet; check again in 20 ms.
                signalingHandler.postDelayed({ waitEarlyGathering(signaling, peer, reason) }, 20)
                return
            }
            provideEarly(signaling, peer, reason, decision)
        }

        fun setAudioRoute(routeId: String) {
            // Route selection runs on the main thread.
            mainHandler.post { selectAudioRoute(routeId) }
        }

        fun baseSnapshot(): NativeCallScreenSnapshot {
            val snapshot = config.initialSnapshot()
            // Incoming direct calls without a name show the localized "Call" instead of the
            // outgoing label.
            val callerName = if (!outgoing) {
                val displayName = config.displayName
                if ((displayName == null || displayName.isBlank()) && !isPublicRoom) {
                    NativeCallL10n.t("Call")
                } else {
                    snapshot.callerName
                }
            } else {
                snapshot.callerName
            }
            // Live media flags overlay the initial snapshot.
            return snapshot.copy(
                callerName = callerName,
                isConnected = isMediaConnected(),
                isMuted = isMuted(),
                isSpeaker = isSpeakerEnabled(),
                isLocalVideoEnabled = isLocalVideoEnabled(),
            )
        }

        fun attachParticipantRenderer(participantId: String?, sink: VideoSink?) {
            // A null id becomes empty text, which the main-thread step ignores.
            val key = participantId?.trim().orEmpty()
            mainHandler.post { attachParticipantRendererNow(key, this, sink) }
        }

        fun detachParticipantRenderer(participantId: String?, sink: VideoSink?) {
            val key = participantId?.trim().orEmpty()
            mainHandler.post { detachParticipantRendererLambda(key, this, sink) }
        }

        fun handleRoomModerationAction(action: String) {
            // Before start() created the handler there is nowhere to post, so the action is
            // dropped.
            if (!::signalingHandler.isInitialized) return
            val moderation = signaling.moderation ?: return
            // The snapshot is used only when the screen shows this call; its selfName goes along
            // as the origin.
            val snapshot = NativeCallScreenStore.current()?.takeIf { it.callId == callId }
            val selfName = snapshot?.callMeta?.selfName
            signalingHandler.post {
                runRoomModerationAction(action, moderation, selfName, snapshot)
            }
        }

        fun attachRenderers(localRenderer: VideoSink?, remoteRenderer: VideoSink?) {
            mainHandler.post {
                // A stopped session clears the remote renderer instead of attaching the new one.
                val nextRemote = if (stopped) null else remoteRenderer
                if (this.remoteRenderer !== nextRemote) {
                    this.remoteRenderer?.let { renderedRemoteTrack?.removeSink(it) }
                    renderedRemoteTrack = null
                }
                this.remoteRenderer = nextRemote
                if (stopped) return@post
                // A null local renderer leaves the current one in place.
                if (localRenderer != null) {
                    if (this.localRenderer !== localRenderer) {
                        this.localRenderer?.let { renderedLocalTrack?.removeSink(it) }
                        renderedLocalTrack = null
                        this.localRenderer = localRenderer
                    }
                    attachLocalTrackToRenderer()
                }
                // Re-attaches the focused peer's remote track from the media thread, where peers
                // is read.
                onMediaThread {
                    val peerId = targetPeerId
                        ?: peers.entries.firstOrNull { it.value.remoteVideoTrack != null }?.key
                    peerId?.let { id -> peers[id]?.remoteVideoTrack?.let { assignRemoteVideoTrack(id, it) } }
                }
            }
        }

        fun detachRenderers(localRenderer: VideoSink?, remoteRenderer: VideoSink?) {
            mainHandler.post {
                // Only renderers that are currently stored are cleared; the extra removeSink also
                // takes the local renderer off the current video track.
                detachRenderersLambda(remoteRenderer, this, localRenderer)
                videoTrack?.removeSink(localRenderer)
            }
        }

        fun isHeld(): Boolean = held

        fun isStopped(): Boolean = stopped

        fun isUsingFrontCamera(): Boolean = usingFrontCamera

        fun isMuted(): Boolean = muted

        fun isSpeakerEnabled(): Boolean = speakerEnabled

        fun isMediaConnected(): Boolean = mediaConnected

        fun isLocalVideoEnabled(): Boolean = desiredVideo

        fun hasLocalVideoTrack(): Boolean = videoTrack != null

        fun hasRemoteVideo(): Boolean = peers.values.any { it.remoteVideoTrack != null }

        fun hasRemoteVideoFrames(): Boolean = remoteVideoFrames || peers.values.any { it.hasRemoteVideoFrames }

        fun setHeld(nextHeld: Boolean, after: (() -> Unit)? = null) {
            // A stopped session or an unchanged state runs the callback at once, so swapHeld's
            // chain still completes.
            if (stopped || held == nextHeld) {
                after?.invoke()
                return
            }
            held = nextHeld
            Log.i(TAG, "hold callId=$callId held=$nextHeld")
            // Signaling and host failures are logged and do not stop the local hold change.
            runCatching { signaling.sendHold(nextHeld) }
                .onFailure { Log.w(TAG, "sendHold failed callId=$callId", it) }
            runCatching { SozvCallKit.host.onRuntimeHoldChanged(callId, nextHeld) }
                .onFailure { Log.w(TAG, "host onRuntimeHoldChanged failed callId=$callId", it) }
            // Renderers are released at once when holding; media changes follow on the signaling
            // thread.
            if (nextHeld) releaseRenderersForHold()
            val posted = signalingHandler.post(CallLayoutRunnable(0, this, after, nextHeld))
            // If the handler no longer takes posts because its thread quit, the callback runs
            // directly.
            if (!posted) after?.invoke()
        }

        fun setMuted(nextMuted: Boolean) {
            // The field changes at once so isMuted() reflects it; the track is updated on the
            // signaling thread.
            muted = nextMuted
            signalingHandler.post(CallSessionFlagRunnable(this, nextMuted, 1))
        }

        fun setSpeaker(enabled: Boolean) {
            // The flag and screen update at once; the router change runs on the main thread.
            speakerEnabled = enabled
            mainHandler.post(CallSessionFlagRunnable(this, enabled, 0))
            updateScreenFromState()
        }

        fun speakerState(): JSONObject = JSONObject().apply {
            put("supported", true)
            put("active", !stopped)
            put("connected", mediaConnected)

            // Answered once media connected, the remote side accepted, or an incoming call joined
            // the signaling room.
            put("answered",
                mediaConnected ||
                    remoteAccepted ||
                    (!outgoing && joinedSignalingRoom))
            put("outgoing", outgoing)
            put("callId", callId)
            put("speakerEnabled", speakerEnabled)

            put("speakerApplied", true)
        }

        fun start() {
            // The thread must be running before its looper exists; both startup tasks are posted
            // only after the handler is set.
            signalingThread.start()
            signalingHandler = Handler(signalingThread.looper)
            mainHandler.post(CallSessionActionRunnable(this, 0))
            signalingHandler.post(CallSessionActionRunnable(this, 1))
        }

        /**
         * Same keys as unsupportedState, plus hold and mic fields, filled with live values;
         * audioState reads "starting" until a media state was sent.
         */
        fun state(active: Boolean = !stopped): JSONObject = JSONObject().apply {
            put("supported", true)
            put("active", active)
            put("connected", mediaConnected)
            put("answered", mediaConnected || remoteAccepted || (!outgoing && joinedSignalingRoom))
            put("preferWebFallback", false)
            put("isVideo", desiredVideo || hasRemoteVideo())
            put("isLocalVideoEnabled", desiredVideo)
            put("hasRemoteVideo", hasRemoteVideo())
            put("hasRemoteVideoFrames", hasRemoteVideoFrames())
            put("hasOutboundAudioRtp", mediaConnected && audioTrack != null)
            put("hasOutboundVideoRtp", desiredVideo && videoTrack != null)
            put("isUsingFrontCamera", usingFrontCamera)
            put("audioSessionActive", true)
            put("nativeSessionOwned", true)
            put("isPublicRoom", isPublicRoom)
            put("callDomain", if (isPublicRoom) "publicRoom" else "direct")
            put("callSurface", if (isPublicRoom) "nativeRoomShell" else "nativeCallScreen")
            put("mediaOwner", "android-native")
            put("systemUiMode", "native")
            put("outgoing", outgoing)
            put("callId", callId)

            put("held", held)

            put("micPermission", SozvMicAccess.permissionWire(appContext))

            put("audioState", lastSentMediaState?.audioState ?: "starting")
            micIssue?.let { put("micIssue", it.wire) }
        }

        fun stop(reason: String) {
            // Only the first call acts; later calls return at once.
            if (stopped) return
            stopped = true
            showReconnecting(false)
            signalingHandler.post(CallSessionActionRunnable(this, 2))
            mainHandler.post(CallSessionActionRunnable(this, 3))

            // Name for the ended toast, taken from the screen only if it shows this call.
            val peer = NativeCallScreenStore.current()
                ?.takeIf { it.callId == callId }
                ?.callerName?.trim()
                .orEmpty()
            val connectedAt = connectedSinceElapsedMs
            // Whole seconds since the first connection, e.g. connected at 50000 ms and stopped at
            // 125900 ms gives 75; null if never connected, which also rules out the toast.
            val talkedSeconds = connectedAt?.let { (SystemClock.elapsedRealtime() - it) / 1000 }

            var endedBackAction: Runnable? = null
            if (talkedSeconds != null && !suppressEndedToast) {
                // The call-back action is requested only when a toast may follow.
                endedBackAction = runCatching { SozvCallKit.host.callBackAction(callId) }
                    .getOrNull()
            }
            // Read before detaching, so the host is notified only for sessions that were in a
            // slot.
            val wasActive = synchronized(lock) {
                activeSession === this || heldSession === this
            }
            val wasHeld = held
            val resumed = detachSession(this)

            // When a held call takes over, its parked screen is promoted, and when the returned
            // pair's second value is false the ongoing-call state is replaced with that snapshot.
            resumed?.let { _ ->
                val persistSnapshot = NativeCallScreenStore.promoteHeld(callId)
                if (persistSnapshot != null && !persistSnapshot.second) {
                    NativeOngoingCall.replace(persistSnapshot.first)
                }
            }
            NativeCallScreenStore.hide(callId)
            NativeRoomModerationStore.clear(callId)
            noteEnded(callId)
            NativeOngoingCall.ended(callId)
            runCatching { SozvCallKit.host.onRuntimeEnded(callId, reason) }
                .onFailure { throwable ->
                    Log.w(TAG, "host onRuntimeEnded failed callId=$callId", throwable)
                }
            if (wasActive) {
                // The reason tells the host whether a held call took over, the held call itself
                // ended, or the active call simply ended.
                notifyCallsChanged(
                    when {
                        resumed != null -> "held-resumed"
                        wasHeld -> "held-ended"
                        else -> "ended"
                    },
                )
            }
            if (resumed != null) {
                Log.i(TAG, "stop callId=$callId -> resume held callId=${resumed.callId}")
                // The promoted call leaves hold after the host was notified.
                resumed.setHeld(false)
            }

            Log.i(
                TAG,
                "ended toast callId=$callId reason=$reason talked=${talkedSeconds != null} " +
                    "suppressed=$suppressEndedToast promoted=${resumed != null}",
            )
            val isVoiceCallId = SozvAgentVoice.isVoiceCall(callId)
            // No ended toast when the call never connected, when it is suppressed, when a held
            // call takes over, for superseded calls or for agent voice calls.
            if (talkedSeconds != null && !suppressEndedToast && resumed == null
                && !reason.contains("superseded")
                && !isVoiceCallId
            ) {
                SozvCallToast.showEnded(
                    peer,
                    talkedSeconds,
                    if (reason == "local-peer-gone")
                        "The other person ended the call"
                    else
                        "Call ended",
                    endedBackAction,
                )
            }

            // The moderation listener is detached and signaling left on the caller's thread;
            // failures are only logged.
            runCatching { signaling.moderation?.setListener(null) }
            runCatching { signaling.leave(reason) }
                .onFailure { Log.w(TAG, "signaling leave failed callId=$callId", it) }
            signalingHandler.post(CallSessionStringRunnable(this, reason, 1))
        }

        fun switchCamera() {
            // The camera switch runs on the signaling thread.
            signalingHandler.post(CallSessionActionRunnable(this, 7))
        }

        fun updateDesiredVideo(nextDesiredVideo: Boolean) {
            // The field changes at once so state() and the screen see it; the media work runs on
            // the signaling thread.
            desiredVideo = nextDesiredVideo
            signalingHandler.post(CallSessionFlagRunnable(this, nextDesiredVideo, 4))
        }

        /**
         * Reports one peer's events to the session; one is created per peer id, and an adopted
         * warm connection gets one for "remote".
         */
        inner class MeshPeerObserver(internal val peerId: String) : PeerConnection.Observer {
            override fun onAddStream(stream: MediaStream?) = Unit

            override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>?) = Unit

            override fun onDataChannel(channel: DataChannel?) = Unit

            override fun onIceCandidate(candidate: IceCandidate?) {
                if (candidate == null) return
                // Candidates are held back while an early offer is gathering or handed over, since
                // that offer's description is what goes out; at other stages each one is sent as
                // it appears.
                val pendingEarly = peers[peerId]?.earlyOffer?.let { it == 1 || it == 2 } ?: false
                if (!pendingEarly) {
                    signaling.sendIce(
                        peerId,
                        SozvIceCandidate(
                            candidate = candidate.sdp,
                            sdpMid = candidate.sdpMid,
                            sdpMLineIndex = candidate.sdpMLineIndex,
                        ),
                    )
                }
            }

            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) = Unit

            override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit

            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {
                Log.i(TAG, "iceConnectionState callId=$callId peerId=$peerId state=$state")
                // Handled on the session's signaling thread, where peers are added and closed.
                signalingHandler.post {
                // Connected or completed counts as connected for this peer; the session is
                // connected while any peer is.
                val connectedNow = state == PeerConnection.IceConnectionState.CONNECTED ||
                    state == PeerConnection.IceConnectionState.COMPLETED
                val newConnectedNow = connectedNow
                peers[peerId]?.connected = newConnectedNow
                val wasConnected = mediaConnected

                mediaConnected = peers.values.any { it.connected }
                when {
                    // Losing the last connection through disconnected or failed, after the call
                    // had connected once, shows the reconnect notice; regaining any connection
                    // hides it.
                    wasConnected && !mediaConnected && connectedSinceElapsedMs != null &&
                        (state == PeerConnection.IceConnectionState.DISCONNECTED ||
                            state == PeerConnection.IceConnectionState.FAILED) ->
                        showReconnecting(true)
                    mediaConnected && !wasConnected -> showReconnecting(false)
                }
                if (mediaConnected && connectedSinceElapsedMs == null) {
                    connectedSinceElapsedMs = SystemClock.elapsedRealtime()
                    voiceMedia?.mediaMark("ice_connected", "state=$state")
                }
                // The loss watch is fed on connect and on disconnect, failure or close; the peer
                // counts as present unless it left signaling, and held or stopped calls count as
                // ended.
                if (mediaConnected ||
                    state == PeerConnection.IceConnectionState.DISCONNECTED ||
                    state == PeerConnection.IceConnectionState.FAILED ||
                    state == PeerConnection.IceConnectionState.CLOSED
                ) {
                    peerLossWatch.onMedia(
                        hasMedia = mediaConnected,
                        peerPresent = peerId !in leftPeers,
                        ended = held || stopped,
                    )
                }
                hooks?.onMediaConnectionChanged(mediaConnected)
                // Reported per peer on every ICE connect, reconnects included.
                if (newConnectedNow) {
                    signaling.reportMediaConnected(peerId)
                }
                updateScreenFromState()
                }
            }

            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) = Unit

            override fun onRemoveStream(stream: MediaStream?) = Unit

            override fun onRenegotiationNeeded() = Unit

            override fun onSignalingChange(state: PeerConnection.SignalingState?) = Unit

            override fun onTrack(transceiver: RtpTransceiver?) {
                val track = transceiver?.receiver?.track()
                // Incoming audio that arrives while held, group held or silenced for this peer
                // starts muted.
                if (track is AudioTrack && (held || groupHeld || peerId in groupSilenced)) {
                    runCatching { track.setVolume(0.0) }
                    track.setEnabled(false)
                }
                if (track is VideoTrack) {

                    assignRemoteVideoTrack(peerId, track)
                    // The first frame is caught once per track, and the track is then assigned
                    // again on main so renderers attach once frames really flow; the probe sink
                    // stays on the track.
                    val seen = AtomicBoolean(false)
                    val frameProbe = object : VideoSink {
                        override fun onFrame(frame: VideoFrame?) {
                            if (seen.compareAndSet(false, true)) {

                                mainHandler.post {
                                    if (!stopped) assignRemoteVideoTrack(peerId, track)
                                }
                            }
                        }
                    }
                    runCatching { track.addSink(frameProbe) }
                }
            }
        }

        // Ends the call once a peer that left signaling stays quiet past the gone window; while
        // a departed peer is still watched the check runs again.
        private fun checkPeerGone() {
            // Does nothing after stop or for calls without the end-when-gone rule.
            if (stopped || !config.endWhenPeerGone) return
            val gone = peerGone.gone(SystemClock.elapsedRealtime())
            if (gone != null) {
                Log.i(TAG, "peer gone callId=$callId peerId=$gone")
                stop(PEER_GONE_REASON)
                return
            }
            if (peerGone.watching) signalingHandler.postDelayed(peerGoneRunnable, PEER_GONE_CHECK_MS)
        }

        private fun onPeerLost() {
            // Ends the call only when no media is up and the call is not held.
            if (!stopped && !mediaConnected && !held) {
                Log.i("SozvAndroidNativeMedia", "peer lost 30s \u2014 ending callId=$callId")
                stop("local-peer-lost")
                NativeCallScreenStore.hide(callId)
            }
        }

        // Creates an offer for the peer; the observers set it locally, send it and arm the
        // unanswered check. A peer already making an offer is left alone.
        internal fun createAndSendOffer(context: MeshPeerContext, reason: String, iceRestart: Boolean = false) {
            if (stopped || context.makingOffer) return
            context.makingOffer = true
            // Senders are refreshed first so the offer matches current local media; video
            // reception is offered unless the call is audio-only.
            ensureLocalMediaSenders(context)
            context.pc.createOffer(
                OfferCreateObserver(context, this, reason),
                mediaConstraints(!audioOnly, iceRestart),
            )
        }

        internal fun closePeer(peerId: String, reason: String) {
            // Unknown peers are ignored. Renderer sinks come off the peer's track before its
            // connection is closed; the connection is closed here but not disposed.
            val context = peers.remove(peerId) ?: return
            participantRenderersByPeerId[peerId]?.let { sink -> context.remoteVideoTrack?.removeSink(sink) }
            participantRenderedTracksByPeerId.remove(peerId)
            if (renderedRemoteTrack != null && renderedRemoteTrack === context.remoteVideoTrack) {
                remoteRenderer?.let { renderedRemoteTrack?.removeSink(it) }
                renderedRemoteTrack = null
            }
            runCatching { context.pc.close() }
            // Media stays connected while any other peer is.
            mediaConnected = peers.values.any { it.connected }
            Log.i(TAG, "mesh peer closed callId=$callId peerId=$peerId reason=$reason")
        }

        // The issue the mic has now: permission first, then a record error, then silence.
        private fun currentMicIssue(): SozvMicIssue? = when {
            // Example: without permission and with permission blocked the issue is BLOCKED even if
            // a record error is also set.
            !micPermissionGranted && SozvMicAccess.isBlocked(appContext) -> SozvMicIssue.BLOCKED
            !micPermissionGranted -> SozvMicIssue.NO_PERMISSION
            recordError != null -> SozvMicIssue.RECORD_ERROR
            recordSilenced -> SozvMicIssue.SILENCED
            else -> null
        }

        // Applies self hold and group hold to local capture, the senders and remote audio.
        internal fun applyHoldToMedia() {
            val holding = held || groupHeld
            // Self hold also stops the camera and silences senders; group hold only mutes local
            // and remote audio.
            audioTrack?.setEnabled(!muted && !holding)
            if (held && !captureStoppedForHold && videoCapturer != null) {
                runCatching { videoCapturer?.stopCapture() }
                captureStoppedForHold = true
            } else if (!held && captureStoppedForHold) {
                captureStoppedForHold = false
                runCatching { videoCapturer?.startCapture(640, 480, 24) }
            }
            for (peer in peers.values.toList()) {
                runCatching {
                    if (held) detachSendersForHold(peer) else if (peer.heldSenders.isNotEmpty()) restoreSendersAfterHold(peer)
                    // Remote audio comes back only when no hold applies and the peer is not
                    // silenced.
                    setRemoteAudioEnabled(peer, !holding && peer.peerId !in groupSilenced)
                }
            }
            logHoldMedia(if (holding) "held" else "resumed")
        }

        private fun configureAudioSession() {
            // Resuming reapplies the current audio route.
            audioRouter?.reapply()
        }

        // A prewarmed connection becomes the "remote" peer: its observer now reports to this
        // session.
        private fun adoptWarmPeer(warm: SozvWarmMedia): MeshPeerContext {
            // An existing "remote" peer is reused; the warm audio sender is kept so no second
            // audio sender is added.
            peers["remote"]?.let { return it }
            val context = MeshPeerContext("remote", warm.pc, audioSender = warm.audioSender)
            warm.observer.target = MeshPeerObserver("remote")
            peers["remote"] = context
            ensureLocalMediaSenders(context)
            return context
        }

        // Keeps the peer's remote video track and moves the main and participant renderers onto
        // it on the main thread.
        private fun assignRemoteVideoTrack(peerId: String, track: VideoTrack) {
            val peer = peers[peerId] ?: return
            peer.remoteVideoTrack = track
            mainHandler.post {
                if (stopped) return@post
                val renderer = remoteRenderer
                // The main renderer follows the focused peer, or any peer when none is focused;
                // participant renderers follow their own peer.
                if (renderer != null && (targetPeerId == null || targetPeerId == peerId) && renderedRemoteTrack !== track) {
                    renderedRemoteTrack?.removeSink(renderer)
                    track.addSink(renderer)
                    renderedRemoteTrack = track
                }
                participantRenderersByPeerId[peerId]?.let { sink ->
                    if (participantRenderedTracksByPeerId[peerId] !== track) {
                        participantRenderedTracksByPeerId[peerId]?.removeSink(sink)
                        track.addSink(sink)
                        participantRenderedTracksByPeerId[peerId] = track
                    }
                }
            }
            // The screen refresh makes hasRemoteVideo show before any frame arrives.
            updateScreenFromState()
        }

        private fun attachLocalTrackToRenderer() {
            // Does nothing without a renderer or a track, or when this track is already attached.
            val renderer = localRenderer ?: return
            val track = videoTrack ?: return
            if (renderedLocalTrack === track) return
            renderedLocalTrack?.removeSink(renderer)
            track.addSink(renderer)
            renderedLocalTrack = track
        }

        // Runs one of setSpeaker (0), setMuted (1) or updateDesiredVideo (4) on its thread.
        private class CallSessionFlagRunnable(
            private val session: CallSession,
            private val flag: Boolean,
            private val kind: Int,
        ) : Runnable {
            /**
             * Any kind other than 0 and 1 takes the video path.
             */
            override fun run() {
                when (kind) {
                    0 -> session.applySpeaker(flag)
                    1 -> session.applyMuted(flag)
                    else -> session.applyDesiredVideo(flag)
                }
            }
        }

        // Applies a hold change on the signaling thread, then runs the caller's callback.
        private class CallLayoutRunnable(
            private val kind: Int,
            private val session: CallSession,
            private val after: (() -> Unit)?,
            private val holding: Boolean,
        ) : Runnable {
            override fun run() {
                session.applyHeldState(holding, after)
            }
        }

        companion object {
            @JvmStatic
            fun getPeerLossWatch3(callSession: CallSession): Any {
                return peerLossWatchDelegateLambda(callSession)
            }

            private fun detachRenderersLambda(remoteRendererIn: VideoSink?, callSession: CallSession, localRendererIn: VideoSink?) {
                // Only a renderer that is currently stored is cleared; a stale one passed in is
                // ignored.
                if (remoteRendererIn != null && callSession.remoteRenderer === remoteRendererIn) {
                    callSession.renderedRemoteTrack?.removeSink(remoteRendererIn)
                    callSession.renderedRemoteTrack = null
                    callSession.remoteRenderer = null
                }
                if (localRendererIn != null && callSession.localRenderer === localRendererIn) {
                    callSession.renderedLocalTrack?.removeSink(localRendererIn)
                    callSession.renderedLocalTrack = null
                    callSession.localRenderer = null
                }
            }

            // A null sink detaches whatever renderer the peer has; otherwise only that renderer.
            private fun detachParticipantRendererLambda(peerId: String, callSession: CallSession, sink: VideoSink?) {
                val normalized = peerId.takeIf { it.isNotBlank() } ?: return
                val current = callSession.participantRenderersByPeerId[normalized] ?: return
                if (sink != null && current !== sink) return
                callSession.participantRenderedTracksByPeerId[normalized]?.removeSink(current)
                callSession.participantRenderedTracksByPeerId.remove(normalized)
                callSession.participantRenderersByPeerId.remove(normalized)
            }

            @JvmStatic
            fun applyPeerMicState(status: Boolean, nativeCallScreenSnapshot: NativeCallScreenSnapshot): NativeCallScreenSnapshot {
                return publishPeerMicStateLambda(status, nativeCallScreenSnapshot)
            }

            private fun ensureLocalVideoTrackLambda(callSession: CallSession) {
                callSession.attachLocalTrackToRenderer()
            }

            private fun peerLossWatchDelegateLambda(callSession: CallSession) {
                callSession.onPeerLost()
            }

            @JvmStatic
            fun getPeerLossWatch2(callSession: CallSession): SozvPeerLossWatch = callSession.peerLossWatch

            private fun publishPeerMicStateLambda(peerMuted: Boolean, snapshot: NativeCallScreenSnapshot): NativeCallScreenSnapshot =
                snapshot.copy(peerMicUnavailable = peerMuted)

            private fun attachParticipantRendererNow(peerId: String, callSession: CallSession, sink: VideoSink?) {
                val normalized = peerId.takeIf { it.isNotBlank() } ?: return
                // Any previous renderer for the peer is detached first. The sink is stored even
                // when the peer has no track yet, so assignRemoteVideoTrack attaches it later.
                detachParticipantRendererLambda(normalized, callSession, null)
                sink ?: return
                callSession.participantRenderersByPeerId[normalized] = sink
                val track = callSession.peers[normalized]?.remoteVideoTrack ?: return
                track.addSink(sink)
                callSession.participantRenderedTracksByPeerId[normalized] = track
            }

            // Entry points of the Java action holders (CallSessionActionRunnable, CallSessionInvoker, ...).
            @JvmStatic fun start2(s: CallSession) = s.startAudioRouter()
            @JvmStatic fun startCall(s: CallSession) = s.startMedia()
            @JvmStatic fun stop2(s: CallSession) = s.releasePeerLossWatch()
            @JvmStatic fun stopSession(s: CallSession) {
                s.releaseAudioRouter()
                s.releaseRenderersForHold()
            }
            @JvmStatic fun configureAudioSession2(s: CallSession) = s.configureAudioSession()
            @JvmStatic fun onPeerGone(s: CallSession) = s.checkPeerGone()
            @JvmStatic fun ensureLocalVideoTrack2(s: CallSession) = s.ensureLocalVideoTrack("dispatch")
            @JvmStatic fun switchCamera2(s: CallSession) = s.switchCameraNow()
            @JvmStatic fun releaseRenderersForHold2(s: CallSession) = s.releaseRenderersForHold()
            @JvmStatic fun refreshModeration(s: CallSession) = NativeCallScreenStore.refreshModeration(s.callId)
            @JvmStatic fun setAudioRoute2(routeId: String, s: CallSession) = s.selectAudioRoute(routeId)
            @JvmStatic fun stopCall(reason: String, s: CallSession) = s.teardownMedia(reason)
            @JvmStatic fun assignRemoteVideoTrack2(peerId: String, s: CallSession) {
                s.peers[peerId]?.remoteVideoTrack?.let { s.assignRemoteVideoTrack(peerId, it) }
            }
            @JvmStatic fun showRoomNotice2(key: String, s: CallSession) = s.showRoomNotice(key)
            @JvmStatic fun holdMediaDescription(s: CallSession, sender: RtpSender): String {
                val kind = runCatching { sender.track()?.kind() }.getOrNull() ?: "none"
                val enc = runCatching { sender.parameters?.encodings?.map { it.active } }.getOrNull()
                return "$kind:$enc"
            }
            @JvmStatic fun describeHoldReceiver(s: CallSession, receiver: RtpReceiver): String {
                val track = runCatching { receiver.track() }.getOrNull()
                val enabled = if (track != null) runCatching { track.enabled() }.getOrNull() else null
                return "${track?.kind() ?: "none"}:$enabled"
            }
            @JvmStatic fun applyAudioRoute(s: CallSession, state: SozvAudioRouteState): Any {
                s.onAudioRoutes(state)
                return Unit
            }
            /**
             * Returns the post result boxed as Any.
             */
            @JvmStatic fun runPeerLossTask(s: CallSession, task: Runnable): Any = s.signalingHandler.post(task)
            @JvmStatic fun canStartCall2(s: CallSession): Boolean = !s.held && !s.stopped
            @JvmStatic fun canStartCall(s: CallSession): Boolean = !s.held && !s.stopped
            @JvmStatic fun isRouteReady(s: CallSession): Boolean = !s.held && !s.stopped
            @JvmStatic fun canStartSession(s: CallSession): Boolean = s.desiredVideo || s.config.isVideo || s.config.agentVoice
            @JvmStatic fun retryMicrophone2(s: CallSession): Any {
                s.retryMicrophoneOnMediaThread()
                return Unit
            }
            @JvmStatic fun applyRecordStarted(s: CallSession): Any {
                // A record start clears any record error, since capture works again.
                s.recording = true
                s.recordError = null
                s.publishMicState("record-start")
                return Unit
            }
            @JvmStatic fun applyRecordStopped(s: CallSession): Any {
                s.recording = false
                s.publishMicState("record-stop")
                return Unit
            }
            @JvmStatic fun refreshMicPermission2(reason: String, s: CallSession): Any {
                s.refreshMicPermissionOnMediaThread(reason)
                return Unit
            }
            @JvmStatic fun releaseCapture2(reason: String, s: CallSession): Any {
                s.releaseCallCapture(reason)
                return Unit
            }
            @JvmStatic fun providePeerEarlyOffer(s: CallSession, peer: MeshPeerContext): Any {
                s.onMediaThread { markEarlyOfferAccepted(s, peer) }
                return Unit
            }
            @JvmStatic fun markEarlyOfferAccepted(s: CallSession, peer: MeshPeerContext): Any {
                if (peer.earlyOffer == 2) peer.earlyOffer = 3
                return Unit
            }
            @JvmStatic fun publishMicState2(s: CallSession, issue: SozvMicIssue?) {
                NativeCallScreenStore.updateCallExtras(s.callId) { it.copy(micIssue = issue) }
            }
            @JvmStatic fun onMediaThread2(s: CallSession, block: () -> Unit) {
                // Runs inline, without posting, unlike onMediaThread.
                if (!s.stopped) block()
            }
            @JvmStatic fun scheduleOfferCheck(s: CallSession, peer: MeshPeerContext) = s.scheduleUnansweredOfferCheck(peer)
            @JvmStatic fun provideEarlyOffer(): Any = Unit
            @JvmStatic fun startEarlyOffer2(): Any = Unit
            @JvmStatic fun defaultValue(): Boolean = true
            @JvmStatic fun applyModeration(s: CallSession, action: String, moderation: SozvCallModeration, origin: String?, snapshot: NativeCallScreenSnapshot?) =
                s.runRoomModerationAction(action, moderation, origin, snapshot)
            /**
             * A peer is ready again: [returned] tells whether it had left, [offers] whether this side
             * offers, [reason] carries the offer reason.
             */
            @JvmStatic fun runPeerUpdate(
                s: CallSession,
                peerId: String,
                returned: kotlin.jvm.internal.Ref.BooleanRef,
                offers: kotlin.jvm.internal.Ref.BooleanRef,
                reason: kotlin.jvm.internal.Ref.ObjectRef<*>,
            ) {
                // Unknown peers are ignored; the ref holders report back whether the peer had left
                // and whether this side offers.
                val context = s.peers[peerId] ?: return
                returned.element = s.leftPeers.remove(peerId)
                offers.element = s.peerOfferRole[peerId] == true
                if (offers.element) s.createAndSendOffer(context, reason.element?.toString() ?: "peer-update", returned.element)
            }
        }
  }

    /**
     * Signaling metadata for one remote participant, normalized by toMetadata.
     */
    data class MeshParticipantMetadata(
        val peerId: String,
        val displayName: String?,
        val avatarUrl: String?,
        val isOwner: Boolean?,
        val isKnown: Boolean?,
        val connectionState: String?,
        val userId: Long? = null
    )

    /**
     * Mutable per-peer negotiation and media state touched on the signaling thread;
     * pendingCandidates queues remote ICE until a remote description is set, and heldSenders keeps
     * (sender id, kind) pairs across a hold.
     */
    data class MeshPeerContext(
        val peerId: String,
        val pc: PeerConnection,
        var makingOffer: Boolean = false,
        var unansweredOfferRetries: Int = 0,
        var didSetRemoteDescription: Boolean = false,
        var audioSender: RtpSender? = null,
        var videoSender: RtpSender? = null,
        var audioTransceiver: RtpTransceiver? = null,
        var videoTransceiver: RtpTransceiver? = null,
        var connected: Boolean = false,
        var remoteVideoTrack: VideoTrack? = null,
        var hasRemoteVideoFrames: Boolean = false,
        val pendingCandidates: MutableList<IceCandidate> = mutableListOf(),
        val heldSenders: MutableList<Pair<String, String>> = mutableListOf()
    ) {
        /**
         * Gather policy for the early offer; waitEarlyGathering fails the early offer when it is
         * null.
         */
        var earlyGather: SozvEarlyOfferGather? = null
        /**
         * Early-offer stage, 0 to 3 as listed at the object's constants; failEarlyOffer and
         * sendEarlyOffer reset it to 0.
         */
        var earlyOffer: Int = 0
        var connectionStatsUpdated: Boolean = false
    }

    /**
     * Base SDP observer whose success callbacks do nothing and whose failures are logged at debug
     * level; subclasses override what they need.
     */
    open class SimpleSdpObserver : SdpObserver {
        open override fun onCreateSuccess(description: SessionDescription) {}
        open override fun onSetSuccess() {}
        open override fun onCreateFailure(error: String?) {
            Log.d("SozvAndroidNativeMedia", "sdp create failed: $error")
        }
        open override fun onSetFailure(error: String?) {
            Log.d("SozvAndroidNativeMedia", "sdp set failed: $error")
        }
    }
}
