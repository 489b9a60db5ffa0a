package one.sozv.chatkit.call

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import org.webrtc.AudioSource
import org.webrtc.CameraVideoCapturer
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule

object SozvCallRuntime {
    private val mainHandler = Handler(Looper.getMainLooper())

    class CallSession(
        private val appContext: Context,
        val config: SozvCallStartConfig,
        val signaling: SozvCallSignaling,
    ) {
        val callId: String = config.callId
        val isPublicRoom: Boolean = config.isPublicRoom

        private var targetPeerId: String? = null
        private val outgoing: Boolean = config.isOutgoing
        private val audioOnly: Boolean = !config.isVideo

        @Volatile private var held = false
        @Volatile private var stopped = false
        private var usingFrontCamera = false

        private val signalingThread: HandlerThread =
            HandlerThread("sozv-signaling-${callId.take(8)}").also { it.start() }
        private lateinit var signalingHandler: Handler

        private var factory: PeerConnectionFactory? = null
        private var audioDeviceModule: JavaAudioDeviceModule? = null

        private var audioSource: AudioSource? = null

        private var videoSource: VideoSource? = null
        private var videoTrack: VideoTrack? = null
        private var surfaceTextureHelper: SurfaceTextureHelper? = null
        private var videoCapturer: VideoCapturer? = null
        private val peers = LinkedHashMap<String, MeshPeerContext>()
        private val peerAudioLevels = LinkedHashMap<String, Double>()

        @Volatile var micIssue: SozvMicIssue? = null
            private set

        @Volatile var connectedSinceElapsedMs: Long? = null
            private set

        private var muted = false
        private var speakerEnabled = false
        private var audioRouter: SozvAudioRouter? = null
        private var mediaConnected = false

        private var remoteRenderer: VideoSink? = null
        private var remoteVideoFrames = false

        private var desiredVideo = false
        private val participantRenderersByPeerId: LinkedHashMap<String, VideoSink> = LinkedHashMap()
        private val participantRenderedTracksByPeerId: LinkedHashMap<String, VideoTrack> = LinkedHashMap()
        // Runs on the signaling thread and reschedules itself every 1000 ms until the session
        // stops. The screen refreshes only when some peer has reported new connection stats since
        // the last tick.
        private val talkLevelRunnable = object : Runnable {
            override fun run() {
                if (stopped) return
                if (peers.values.any { it.connectionStatsUpdated }) {
                    // Flags are cleared before the refresh, so one stats update causes at most one
                    // screen update.
                    peers.values.forEach { it.connectionStatsUpdated = false }
                    updateScreenFromState()
                }
                signalingHandler.postDelayed(this, 1_000)
            }
        }
        // Ends the call as "other_left" only if no peer is present when this runs. A stopped
        // session never ends it again.
        private val peerGoneRunnable = Runnable {
            if (stopped || peers.isNotEmpty()) return@Runnable
            NativeCallScreenStore.end(signaling, "other_left", callId)
        }
        private var recordingCallback: AudioManager.AudioRecordingCallback? = null

        fun releaseCapture(reason: String) = onMediaThread { releaseCallCapture(reason) }
        fun refreshMicPermission(reason: String) = onMediaThread { refreshMicPermissionOnMediaThread(reason) }

        fun retryMicrophone() = onMediaThread { retryMicrophoneOnMediaThread() }

        private fun unregisterRecordingCallback() {
            val cb = recordingCallback ?: return
            // The field is cleared first, so repeat calls do nothing. Below Android Q the callback
            // is dropped without being unregistered.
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
            SozvAudioRoutes.clear(callId)
        }

        // Closes every peer and disposes capture, sources and the factory.
        private fun teardownMedia(reason: String) {
            Log.i("SozvAndroidNativeMedia", "stop callId=$callId reason=$reason")
            unregisterRecordingCallback()
            runCatching { signalingHandler.removeCallbacks(talkLevelRunnable) }
            runCatching { signalingHandler.removeCallbacks(peerGoneRunnable) }
            peerAudioLevels.clear()
            NativeCallTalkLevels.clear(callId)
            // Sinks come off each remote track before its connection closes. Each close is
            // wrapped, so one failing peer does not leave later ones open.
            for (peer in peers.values) {
                peer.remoteVideoTrack?.removeSink(remoteRenderer)
                val sink = participantRenderersByPeerId[peer.peerId]
                if (sink != null) {
                    peer.remoteVideoTrack?.removeSink(sink)
                }
                runCatching { peer.pc.close() }
            }
            peers.clear()
            participantRenderersByPeerId.clear()
            participantRenderedTracksByPeerId.clear()
            // Capture stops before the capturer and its SurfaceTextureHelper are disposed. Sources
            // are disposed before the factory that made them. Every step is wrapped so a failure
            // does not skip the rest.
            runCatching { videoCapturer?.stopCapture() }
            runCatching { videoCapturer?.dispose() }
            videoCapturer = null
            runCatching { surfaceTextureHelper?.dispose() }
            surfaceTextureHelper = null
            // The local track is only dropped here, not disposed.
            videoTrack = null
            runCatching { videoSource?.dispose() }
            videoSource = null
            runCatching { audioSource?.dispose() }
            audioSource = null
            runCatching { factory?.dispose() }
            factory = null
            audioDeviceModule = null
            SozvCallRuntime.clearSession(this)
            // This is the last step. quitSafely lets messages already due run but drops delayed
            // ones, such as a pending stats tick or gathering poll.
            runCatching { signalingThread.quitSafely() }
        }

        private fun switchCameraNow() {
            runCatching {
                if (!stopped) {
                    val capturer = videoCapturer as? CameraVideoCapturer
                    if (capturer == null) {
                        // Without a camera capturer only the facing flag flips.
                        usingFrontCamera = !usingFrontCamera
                        updateScreenFromState()
                    } else {
                        capturer.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
                            override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                                usingFrontCamera = isFrontCamera
                                updateScreenFromState()
                            }

                            // A failed switch leaves usingFrontCamera unchanged.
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
                // If no local track can be made, video is turned off, but peers are still updated
                // so their senders match the remaining media.
                if (enabled && ensureLocalVideoTrack("toggle") == null) {
                    desiredVideo = false
                }
                for (peer in peers.values.toList()) {
                    runCatching {
                        ensureLocalMediaSenders(peer)
                        // Only peers in STABLE state get a new offer; a peer mid-negotiation is
                        // left alone. A failure on one peer is logged and the loop goes on.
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
                // Any other failure falls back to video off.
                desiredVideo = false
                updateScreenFromState()
            }
        }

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
            // Null, blank or own ids are ignored, keeping the previous target.
            if (targetPeerId != null && !targetPeerId.isBlank() && targetPeerId != localPeerId) {
                this.targetPeerId = targetPeerId
            }
        }

        private fun startEarlyOffer(
            signaling: SozvVoiceMediaSignaling,
            warm: SozvWarmMedia?,
        ) {
            updateTargetPeer("remote")
            // A prewarmed peer is adopted and only its gathering is awaited; no new offer is
            // created.
            if (warm != null) {
                val peer = adoptWarmPeer(warm)
                peer.earlyOffer = 1
                peer.earlyGather = warm.gather
                waitEarlyGathering(signaling, peer, "prewarm")
                return
            }
            val peer = ensurePeer("remote") ?: run {
                // A null offer answers the signaling callback when no peer could be created.
                signaling.provideEarlyOffer(null) {}
                return
            }
            peer.earlyOffer = 1
            peer.makingOffer = true
            // Remote video is requested only for a video call that currently wants local video.
            val useRemoteVideo = !audioOnly && desiredVideo
            peer.pc.createOffer(
                EarlyOfferObserver(peer, this, signaling),
                mediaConstraints(useRemoteVideo),
            )
        }

        private fun waitEarlyGathering(
            signaling: SozvVoiceMediaSignaling,
            peer: MeshPeerContext,
            reason: String,
        ) {
            if (stopped) return
            // Polling stops once the session stops or the peer's earlyOffer is no longer 1. A
            // missing gather fails the early offer. If reading the SDP or the gathering state
            // throws, the value is passed on as null.
            if (peer.earlyOffer != 1) return
            val gather = peer.earlyGather ?: return failEarlyOffer(signaling, peer)
            val sdp = runCatching { peer.pc.localDescription?.description }
                .getOrNull()
            val iceState = runCatching { peer.pc.iceGatheringState() }
                .getOrNull()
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
            mainHandler.post { applyAudioRoute(routeId) }
        }

        fun baseSnapshot(): NativeCallScreenSnapshot {
            val snapshot = SozvCallRuntime.initialSnapshot(config)
            val callerName = if (!outgoing) {
                val displayName = config.displayName
                // An incoming call in a non-public room with a blank display name is labelled with
                // the localized "Call".
                if ((displayName == null || displayName.isBlank()) && !isPublicRoom) {
                    NativeCallL10n.t("Call")
                } else {
                    snapshot.callerName
                }
            } else {
                snapshot.callerName
            }
            return snapshot.copy(
                callerName = callerName,
                mediaConnected = isMediaConnected(),
                muted = isMuted(),
                speakerEnabled = isSpeakerEnabled(),
                localVideoEnabled = isLocalVideoEnabled(),
            )
        }

        fun attachParticipantRenderer(participantId: String?, sink: VideoSink?) {
            // A null id becomes the empty key; other ids are trimmed before lookup.
            val key = participantId?.trim().orEmpty()
            mainHandler.post { attachParticipantRendererNow(key, this, sink) }
        }

        fun detachParticipantRenderer(participantId: String?, sink: VideoSink?) {
            val key = participantId?.trim().orEmpty()
            mainHandler.post { detachParticipantRendererNow(key, this, sink) }
        }

        fun handleRoomModerationAction(action: String) {
            // Actions that arrive before signalingHandler exists, or with no moderation on the
            // signaling, are dropped. The snapshot is read on the calling thread and used only if
            // it belongs to this call.
            if (!::signalingHandler.isInitialized) return
            val moderation = signaling.moderation ?: return
            val snapshot = NativeCallScreenStore.current()?.takeIf { it.callId == callId }
            val selfName = snapshot?.callMeta?.selfName
            signalingHandler.post {
                applyRoomModerationAction(action, moderation, selfName, snapshot)
            }
        }

        fun attachRenderers(localRenderer: VideoSink?, remoteRenderer: VideoSink?) {
            mainHandler.post {
                // After stop, the remote renderer is set to null and no local sink is attached.
                this.remoteRenderer = if (stopped) null else remoteRenderer
                if (stopped) return@post
                if (localRenderer != null) {
                    videoTrack?.addSink(localRenderer)
                }
            }
        }

        fun detachRenderers(localRenderer: VideoSink?, remoteRenderer: VideoSink?) {
            mainHandler.post {
                // The remote renderer is cleared only if it is the same instance, so a renderer
                // attached since then is kept.
                if (this.remoteRenderer === remoteRenderer) this.remoteRenderer = null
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

        // True if the session-level flag is set or any peer has seen remote frames.
        fun hasRemoteVideoFrames(): Boolean = remoteVideoFrames || peers.values.any { it.hasRemoteVideoFrames }
    }
}
