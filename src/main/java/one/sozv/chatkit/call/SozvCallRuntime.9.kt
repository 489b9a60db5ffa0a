package one.sozv.chatkit.call

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import json.JsonObject
import one.sozv.chatkit.voice.SozvAgentVoice
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

object SozvCallRuntime {

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var activeSession: CallSession? = null
    @Volatile
    private var heldSession: CallSession? = null

    private val lock = Any()

    class CallSession {
        lateinit var appContext: Context
        var hooks: SozvCallRuntimeHooks? = null
        lateinit var signaling: SozvCallSignaling
        var voiceMedia: SozvVoiceMediaSignaling? = null

        private lateinit var signalingThread: HandlerThread
        private lateinit var signalingHandler: Handler
        lateinit var callId: String
            private set
        private var isPublicRoom = false
        private var outgoing = false
        private var desiredVideo = false
        var usingFrontCamera = false
        @JvmField var muted = false
        private var speakerEnabled = false
        @Volatile var held = false
        @Volatile var groupHeld = false

        @Volatile var groupSilenced: Set<String> = emptySet()
        @Volatile var stopped = false

        @Volatile var suppressEndedToast = false
        @Volatile var connectedSinceElapsedMs: Long? = null
            private set

        lateinit var peers: LinkedHashMap<String, MeshPeerContext>
        var joinedSignalingRoom = false
        private var remoteAccepted = false
        private var mediaConnected = false

        private var lastSentMediaState: SozvLocalMediaState? = null

        var audioTrack: AudioTrack? = null
        var videoTrack: VideoTrack? = null

        @Volatile private var micIssue: SozvMicIssue? = null

        // The after callback always runs exactly once: at once when the state doesn't change or
        // the session has stopped, otherwise after the posted layout runnable, or directly when
        // posting fails.
        fun setHeld(nextHeld: Boolean, after: (() -> Unit)? = null) {
            if (stopped || held == nextHeld) {
                after?.invoke()
                return
            }
            held = nextHeld
            Log.i(TAG, "hold callId=$callId held=$nextHeld")
            runCatching { signaling.sendHold(nextHeld) }
                .onFailure { Log.w(TAG, "sendHold failed callId=$callId", it) }
            runCatching { SozvCallKit.host.onRuntimeHoldChanged(callId, nextHeld) }
                .onFailure { Log.w(TAG, "host onRuntimeHoldChanged failed callId=$callId", it) }
            // Renderers are released before the layout change is posted, so nothing keeps drawing
            // while the call is held.
            if (nextHeld) releaseRenderersForHold()
            val posted = signalingHandler.post(CallLayoutRunnable(0, this, after, nextHeld))
            // post returns false when the looper is gone, so the callback must run here or the
            // caller would wait forever.
            if (!posted) after?.invoke()
        }

        fun setMuted(nextMuted: Boolean) {
            muted = nextMuted
            signalingHandler.post(CallSessionFlagRunnable(this, nextMuted, 1))
        }

        fun setSpeaker(enabled: Boolean) {
            speakerEnabled = enabled
            mainHandler.post(CallSessionFlagRunnable(this, enabled, 0))
            updateScreenFromState()
        }

        fun speakerState(): JsonObject = JsonObject().apply {
            put("supported", true)
            put("active", !stopped)
            put("connected", mediaConnected)

            // An incoming call counts as answered once it has joined the signaling room, even
            // before media connects.
            put("answered",
                mediaConnected ||
                    remoteAccepted ||
                    (!outgoing && joinedSignalingRoom))
            put("outgoing", outgoing)
            put("callId", callId)
            put("speakerEnabled", speakerEnabled)

            put("speakerApplied", true)
        }

        // The thread must be running before its looper can back signalingHandler. Any method that
        // posts to signalingHandler before this will throw, because the lateinit field is not yet
        // set.
        fun start() {
            signalingThread.start()
            signalingHandler = Handler(signalingThread.looper)
            mainHandler.post(CallSessionActionRunnable(this, 0))
            signalingHandler.post(CallSessionActionRunnable(this, 1))
        }

        fun state(active: Boolean): JsonObject = JsonObject().apply {
            put("supported", true)
            put("active", active)
            put("connected", mediaConnected)
            put("answered", mediaConnected || remoteAccepted || (!outgoing && joinedSignalingRoom))
            put("preferWebFallback", false)
            // The call reports as video if either side sends video, so a remote video stream alone
            // is enough.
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

        // The stopped flag makes repeated stops no-ops. Every step below runs at most once per
        // session.
        fun stop(reason: String) {
            if (stopped) return
            stopped = true
            showReconnecting(false)
            signalingHandler.post(CallSessionActionRunnable(this, 2))
            mainHandler.post(CallSessionActionRunnable(this, 3))

            // The caller name is used only while the visible screen belongs to this call;
            // otherwise the toast gets an empty name.
            val peer = NativeCallScreenStore.current()
                ?.takeIf { it.callId == callId }
                ?.callerName?.trim()
                .orEmpty()
            val connectedAt = connectedSinceElapsedMs
            // Whole seconds since the first media connection, truncated. For example, connected at
            // 10000 ms and stopped at 75500 ms gives 65. The value stays null if media never
            // connected, and then no toast is shown.
            val talkedSeconds = connectedAt?.let { (SystemClock.elapsedRealtime() - it) / 1000 }

            var endedBackAction: Runnable? = null
            if (talkedSeconds != null && !suppressEndedToast) {
                endedBackAction = runCatching { SozvCallKit.host.callBackAction(callId) }
                    .getOrNull()
            }
            // This is read under the lock before detachSession, which removes the session from
            // these slots.
            val wasActive = synchronized(lock) {
                activeSession === this || heldSession === this
            }
            // This is read before the held session, if any, is resumed.
            val wasHeld = held
            val resumed = detachSession(this)

            resumed?.let { _ ->
                val persistSnapshot = NativeCallScreenStore.promoteHeld(callId)
                // The ongoing-call entry is replaced only when the second value of the promoted
                // snapshot is false.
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
            // Listeners hear about the change only if this session was in the active or held slot.
            if (wasActive) {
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
                resumed.setHeld(false)
            }

            Log.i(
                TAG,
                "ended toast callId=$callId reason=$reason talked=${talkedSeconds != null} " +
                    "suppressed=$suppressEndedToast promoted=${resumed != null}",
            )
            val isVoiceCallId = SozvAgentVoice.isVoiceCall(callId)
            // No ended toast when media never connected, when it is suppressed, when a held call
            // takes over, when the call was superseded, or for agent voice calls.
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
                    endedBackAction?.let { PayloadSupplier(0, it) },
                )
            }

            runCatching { signaling.moderation?.setListener(null) }
            runCatching { signaling.leave(reason) }
                .onFailure { Log.w(TAG, "signaling leave failed callId=$callId", it) }
            signalingHandler.post(CallSessionStringRunnable(this, reason, 1))
        }

        fun switchCamera() {
            signalingHandler.post(CallSessionActionRunnable(this, 7))
        }

        fun updateDesiredVideo(nextDesiredVideo: Boolean) {
            desiredVideo = nextDesiredVideo
            signalingHandler.post(CallSessionFlagRunnable(this, nextDesiredVideo, 4))
        }

        inner class MeshPeerObserver(private val peerId: String) : PeerConnection.Observer {
            override fun onAddStream(stream: MediaStream?) = Unit

            override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>?) = Unit

            override fun onDataChannel(channel: DataChannel?) = Unit

            override fun onIceCandidate(candidate: IceCandidate?) {
                if (candidate == null) return
                // While this peer's earlyOffer is 1 or 2, local candidates are not sent from here.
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
                val connectedNow = state == PeerConnection.IceConnectionState.CONNECTED ||
                    state == PeerConnection.IceConnectionState.COMPLETED
                val newConnectedNow = connectedNow
                peers[peerId]?.connected = newConnectedNow
                val wasConnected = mediaConnected

                // Connection is the combined state over all peers: the call stays connected while
                // any single peer is connected.
                mediaConnected = peers.values.any { it.connected }
                when {
                    // Reconnecting is shown only after a real loss: the call had connected before,
                    // no peer is connected now, and this peer reported DISCONNECTED or FAILED.
                    wasConnected && !mediaConnected && connectedSinceElapsedMs != null &&
                        (state == PeerConnection.IceConnectionState.DISCONNECTED ||
                            state == PeerConnection.IceConnectionState.FAILED) ->
                        showReconnecting(true)
                    mediaConnected && !wasConnected -> showReconnecting(false)
                }
                // This is set only at the first connection and never reset here, so talk time in
                // stop counts from that moment across reconnects.
                if (mediaConnected && connectedSinceElapsedMs == null) {
                    connectedSinceElapsedMs = SystemClock.elapsedRealtime()
                    voiceMedia?.mediaMark("ice_connected", "state=$state")
                }
                // Transient states such as NEW or CHECKING are not passed to the loss watcher.
                if (mediaConnected ||
                    state == PeerConnection.IceConnectionState.DISCONNECTED ||
                    state == PeerConnection.IceConnectionState.FAILED ||
                    state == PeerConnection.IceConnectionState.CLOSED
                ) {
                    peerLossWatch.onMedia(
                        connected = mediaConnected,
                        hadMedia = connectedSinceElapsedMs != null,
                        held = held,
                    )
                }
                hooks?.onMediaConnectionChanged(mediaConnected)
                // This is reported for each state change into CONNECTED or COMPLETED of this peer,
                // so it can be sent more than once.
                if (newConnectedNow) {
                    signaling.reportMediaConnected(peerId)
                }
                updateScreenFromState()
            }

            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) = Unit

            override fun onRemoveStream(stream: MediaStream?) = Unit

            override fun onRenegotiationNeeded() = Unit

            override fun onSignalingChange(state: PeerConnection.SignalingState?) = Unit

            override fun onTrack(transceiver: RtpTransceiver?) {
                val track = transceiver?.receiver?.track()
                // Audio that arrives while the call is held, group-held, or the peer is silenced
                // starts muted.
                if (track is AudioTrack && (held || groupHeld || peerId in groupSilenced)) {
                    runCatching { track.setVolume(0.0) }
                    track.setEnabled(false)
                }
                if (track is VideoTrack) {

                    // The track is assigned once right away, and again on the main thread when its
                    // first frame arrives, so the frame state can update.
                    assignRemoteVideoTrack(peerId, track)
                    val seen = AtomicBoolean(false)
                    val frameProbe = object : VideoSink {
                        override fun onFrame(frame: VideoFrame?) {
                            // compareAndSet makes sure only the first frame posts the
                            // reassignment.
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
    }

    private const val TAG = "SozvAndroidNativeMedia"

}
