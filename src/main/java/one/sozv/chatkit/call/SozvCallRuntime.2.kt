package one.sozv.chatkit.call

import R6.c_2
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import java.util.Collections

import one.messaging.chatkit.SozvForeground

import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule

object SozvCallRuntime {
  private const val TAG = "SozvAndroidNativeMedia"

  private val lock = Any()
  // Main-thread handler; screen updates posted here run in order.
  internal val mainHandler = Handler(Looper.getMainLooper())
  // Elapsed-realtime deadline until which the next start() holds the current
  // call instead of ending it; cleared by start().
  @Volatile
  private var holdNextStartUntilMs: Long = 0L
  @Volatile
  private var eglBase: EglBase? = null
  @Volatile
  private var activeSession: CallSession? = null
  // The call suspended by a hold swap. At most one: holding another call ends
  // the previously held one.
  @Volatile
  private var heldSession: CallSession? = null
  private val endedCallIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

  /**
   * The EGL context is created once on first use and shared by every later session.
   */
  fun sharedEglContext(): EglBase.Context = synchronized(lock) {
    (eglBase ?: EglBase.create().also { eglBase = it }).eglBaseContext
  }

  fun start(context: Context, config: SozvCallStartConfig, signaling: () -> SozvCallSignaling): c_2 {
    val normalizedCallId = config.callId.trim()
    if (normalizedCallId.isEmpty()) {
      return unsupportedState(config.callId)
    }
    val applicationContext = context.applicationContext
    (applicationContext as? Application)?.let { SozvForeground.attach(it) }

    val session: CallSession
    val resumed: Boolean
    val heldNow: Boolean
    synchronized(lock) {
      val active = activeSession
      val held = heldSession
      // Starting the id that is already active creates no new session. Only the desired video is
      // updated, and the notify and screen refresh below still run.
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
        // The hold window is one-shot. It is cleared here whether or not it applied, so a later
        // unrelated start() will not hold the call again.
        val withinWindow = holdNextStartUntilMs > SystemClock.elapsedRealtime()
        holdNextStartUntilMs = 0L
        val holdOutgoing =
          (config.holdCurrent || withinWindow) && active != null && !active.isStopped()
        // Capture the outgoing screen before the session is moved to hold.
        val outgoingHoldSnapshot = if (holdOutgoing) NativeOngoingCall.current() else null
        // The active slot is cleared before the outgoing session is held or stopped. While the
        // lock is held, neither slot points at a session that is being torn down.
        activeSession = null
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
        // The signaling factory is invoked only on this branch. A re-start or a resume reuses the
        // session's existing signaling and never calls it.
        session = CallSession(applicationContext!!, config, signaling())
        activeSession = session
        session.start()
        resumed = false
      }
    }
    // A resumed held call returns before the screen is seeded. swapHeld() already notifies
    // listeners and hides the outgoing screen.
    if (resumed) {
      swapHeld("start")
      return session.state()
    }
    notifyCallsChanged(if (heldNow) "start-hold" else "start")
    // Seed the screen store unless it already shows this call.
    if (NativeCallScreenStore.current()?.callId != normalizedCallId) {
      NativeCallScreenStore.show(initialSnapshot(config))
    }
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
    val outgoing: CallSession
    val resuming: CallSession
    synchronized(lock) {
      // Both slots must be filled. The early returns leave both untouched, so a half swap never
      // happens.
      outgoing = activeSession ?: return false
      resuming = heldSession ?: return false
      activeSession = resuming
      heldSession = outgoing
    }
    val outgoingId = outgoing.callId
    val resumingId = resuming.callId
    Log.i(TAG, "swap reason=$reason hold=$outgoingId resume=$resumingId")
    notifyCallsChanged(reason)
    // The outgoing call is put on hold first, and the resuming call is released only in the
    // callback. This keeps the two calls from ever being un-held at the same time.
    outgoing.setHeld(true) { resuming.setHeld(false) }
    // Runs on main after the update posted by notifyCallsChanged.
    mainHandler.post {
      // The outgoing screen is hidden only when it does not belong to the call being resumed.
      // Otherwise the screen that was just swapped in would be removed.
      if (outgoingSnapshot != null && outgoingSnapshot.callId != resuming.callId) {
        NativeCallScreenStore.hide(outgoingSnapshot.callId)
      }
    }
    return true
  }

  fun setSpeaker(context: Context, callId: String?, speaker: Boolean): c_2? {
    // Only the active session is matched, never the held one. A null callId means "whichever call
    // is active".
    val session = activeSession?.takeIf { callId == null || it.callId == callId.trim() } ?: return null
    session.setSpeaker(speaker)
    return session.speakerState()
  }

  internal fun updateScreen(
    callId: String,
    mediaConnected: Boolean?,
    connected: Boolean? = null,
    answered: Boolean? = null,
    muted: Boolean? = null,
    video: Boolean? = null,
    localVideoEnabled: Boolean? = null,
    hasRemoteVideo: Boolean? = null,
    hasRemoteVideoFrames: Boolean? = null,
    usingFrontCamera: Boolean? = null,
    isPublicRoom: Boolean? = null,
    participants: List<NativeRoomParticipantSummaryState>? = null,
    speakerEnabled: Boolean? = null,
  ) {
    // Posted to main so screen updates stay ordered with hide() calls.
    mainHandler.post {
      NativeCallScreenStore.start(callId)
      NativeCallScreenStore.update {
        applyRequired(mic = muted, video = video, accepted = answered)
        // A null speakerEnabled keeps the stored speaker state instead of clearing it.
        if (speakerEnabled != null) copy(speakerOn = speakerEnabled) else this
      }
      NativeCallScreenStore.updateScreen(callId) {
        it.copy(
          status = SozvCallStatePresentation.status(
            answered = answered,
            muted = muted,
            video = video,
            mediaConnected = mediaConnected,
            ended = false,
          ),
          localVideoEnabled = localVideoEnabled,
          hasRemoteVideo = hasRemoteVideo,
          hasRemoteVideoFrames = hasRemoteVideoFrames,
          speakerEnabled = speakerEnabled,
          facingUser = usingFrontCamera,
          isPublicRoom = isPublicRoom,
        )
      }
    }
  }

  /**
   * Returned for a blank call id. isUsingFrontCamera is true to match a session's default of
   * usingFrontCamera = true.
   */
  fun unsupportedState(callId: String) = c_2().apply {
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

  fun handleControlAction(context: Context, callId: String, action: String): c_2? {
    // open-chat returns null before any session lookup, so it works even for an id with no live
    // session.
    if (action == "open-chat") return null
    if (action == "hold-swap") {
      swapHeld("screen")
      // This returns whichever session is active afterwards. If the swap failed, that is the
      // unchanged active call, or null.
      return activeSession?.state()
    }
    // Merges the current call with the held one.
    if (action == "hold-merge") {
      val store = NativeCallScreenStore
      val active = store.current() ?: NativeOngoingCall.current()
      NativeCallMerge.merge(context, active, store.heldSnapshot())
      return activeSession?.state()
    }
    // Every remaining action needs a live session for this id. Unknown ids return null.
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
        if (moderation?.isSelfMuted == true) {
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
        // The session is stopped before its screen is hidden, so the screen never outlives the
        // media.
        session.stop("local-$action")
        NativeCallScreenStore.hide(session.callId)
      }
    }
    return session.state()
  }

  fun setCallHeld(callId: String, held: Boolean): Boolean {
    val session = session(callId) ?: return false
    val heldSession = session === this.heldSession
    // A hold request swaps only when another call is already held. Holding the sole active call
    // returns false and changes nothing.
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
    // This returns true even when the state already matched. True means the session exists, not
    // that the state changed.
    if (session.isMuted() != muted) session.setMuted(muted)
    return true
  }

  internal fun releaseCapture(callId: String, reason: String): Boolean {
    val session = session(callId) ?: return false
    session.releaseCapture(reason)
    return true
  }

  /**
   * Forwards a microphone permission change to every live session.
   */
  fun onMicPermissionChanged(context: Context, reason: String) {
    // The session list is copied under the lock and refreshed outside it, so the refresh work
    // never runs while the lock is held.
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
   * This is true only once no live session has the id and it was recorded as ended. Null or blank
   * ids give false.
   */
  fun wasEnded(callId: String?): Boolean =
    callId?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let { id ->
      session(id) == null && endedCallIds.contains(id)
    } == true

  class CallSession(
    private val appContext: Context,
    internal val config: SozvCallStartConfig,
    internal val signaling: SozvCallSignaling,
  ) {
    private var audioDeviceModule: JavaAudioDeviceModule? = null
    private var audioRouter: SozvAudioRouter? = null
    private var audioSource: AudioSource? = null
    internal var audioTrack: AudioTrack? = null
    private var captureStoppedForHold = false
    @Volatile
    private var connectedSinceElapsedMs: Long? = null
    private var egl: EglBase? = null
    private var factory: PeerConnectionFactory? = null
    @Volatile
    internal var groupHeld = false
    @Volatile
    internal var held = false
    internal var joinedSignalingRoom = false
    private var lastSentMediaState: SozvLocalMediaState? = null
    private var localRenderer: VideoSink? = null
    @Volatile
    private var loggedMediaState: String? = null
    private var mediaConnected = false
    @Volatile
    var micIssue: SozvMicIssue? = null
      private set
    private var micPermissionPollTick = 0
    internal var muted = false
    private var reconnectNoticeShown = false
    internal var recordError: String? = null
    internal var recordSilenced = false
    internal var recording = false
    private var recordingCallback: AudioManager.AudioRecordingCallback? = null
    private var remoteAccepted = false
    private var remoteRenderer: VideoSink? = null
    private var remoteVideoFrames = false
    private var renderedLocalTrack: VideoTrack? = null
    private var renderedRemoteTrack: VideoTrack? = null
    internal var signalingHandler: Handler? = null
    private var speakerEnabled = false
    @Volatile
    internal var stopped = false
    @Volatile
    private var suppressEndedToast = false
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoCapturer: VideoCapturer? = null
    private var videoSource: VideoSource? = null
    private var videoTrack: VideoTrack? = null

    /**
     * Trimmed the same way as normalizedCallId in start(), so slot lookups by id match.
     */
    val callId: String = config.callId.trim()
    val isPublicRoom: Boolean = config.isRoom
    // Calls with an agent carry audio only.
    private val audioOnly: Boolean = config.presentation.agent != null
    private val outgoing: Boolean = config.outgoing
    internal val hooks: SozvCallRuntimeHooks? = signaling as? SozvCallRuntimeHooks
    internal val voiceMedia: SozvVoiceMediaSignaling? =
      (signaling as? SozvTenantRoomSignaling)?.voiceMedia
    @Volatile
    private var captureDeferred: Boolean = voiceMedia?.captureDeferred == true
    private var targetPeerId: String? =
      config.initialTargetPeerId?.trim()?.takeIf { it.isNotEmpty() }
    /**
     * Same formula as the re-start path in start(): an explicit startWithLocalVideo wins over
     * isVideo.
     */
    private var desiredVideo: Boolean = config.startWithLocalVideo ?: config.isVideo
    internal var usingFrontCamera = true
    @Volatile
    internal var groupSilenced: Set<String> = emptySet()
    private val peerAudioLevels = LinkedHashMap<String, Double>()
    private val talkLevelRunnable = object : Runnable {
      override fun run() {
        pollTalkLevels()
      }
    }
    /**
     * There is one signaling thread per session, named after the call id.
     */
    private val signalingThread = HandlerThread("$TAG-$callId")
    /**
     * This is read once at construction. Later permission changes arrive through
     * refreshMicPermission().
     */
    internal var micPermissionGranted: Boolean = SozvMicAccess.hasPermission(appContext)
    internal val peersWithoutMic = LinkedHashSet<String>()
    private val recordListener = object : JavaAudioDeviceModule.AudioRecordStateCallback,
      JavaAudioDeviceModule.AudioRecordErrorCallback {
      override fun onWebRtcAudioRecordStart() {
        recording = true
        recordError = null
      }

      override fun onWebRtcAudioRecordStop() {
        recording = false
      }

      // Errors are kept until the next successful record start clears them. A stop does not reset
      // them.
      override fun onWebRtcAudioRecordInitError(errorMessage: String) {
        recordError = errorMessage
      }

      override fun onWebRtcAudioRecordStartError(
        errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode,
        errorMessage: String,
      ) {
        recordError = errorMessage
      }

      override fun onWebRtcAudioRecordError(errorMessage: String) {
        recordError = errorMessage
      }
    }
    private var iceServers: List<PeerConnection.IceServer> = emptyList()
    private val participantRenderersByPeerId = LinkedHashMap<String, VideoSink>()
    private val participantRenderedTracksByPeerId = LinkedHashMap<String, VideoTrack>()
    internal val peers = LinkedHashMap<String, MeshPeerContext>()
    internal val participantMetadataByPeerId = LinkedHashMap<String, MeshParticipantMetadata>()
    internal val peerOfferRole: MutableMap<String, Boolean> = LinkedHashMap()
    internal val leftPeers: MutableSet<String> = LinkedHashSet()
    internal val peerGone = SozvPeerGoneWatch()
    /**
     * When the peer is gone, the whole session is stopped.
     */
    private val peerGoneRunnable = Runnable { stop("peer-gone") }
    private val peerLossWatch by lazy { SozvPeerLossWatch(this) }
    private val signalingListener = object : SozvCallSignaling.Listener {}
    private val moderationListener = object : NativeRoomModerationStore.Listener {}
  }
}
