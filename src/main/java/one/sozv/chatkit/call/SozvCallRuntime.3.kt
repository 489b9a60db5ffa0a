package one.sozv.chatkit.call

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.EglBase
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * Renderer attachment after the local camera track is created is posted here, so it runs on the
 * main thread.
 */
object SozvCallRuntime {
    private val mainHandler = Handler(Looper.getMainLooper())

    // State of one mesh call: peers, local capture, senders and renderers.
    class CallSession(
        private val appContext: Context,
        private val callId: String,
        private val isPublicRoom: Boolean,
        private val audioOnly: Boolean,
    ) {
        private var targetPeerId: String? = null
        private var desiredVideo = false
        internal val peers = LinkedHashMap<String, MeshPeerContext>()
        internal val participantMetadataByPeerId = LinkedHashMap<String, MeshParticipantMetadata>()
        private val participantRenderersByPeerId = LinkedHashMap<String, VideoSink>()
        private val participantRenderedTracksByPeerId = LinkedHashMap<String, VideoTrack>()
        internal var muted = false
        // held and captureDeferred are volatile because they are read outside the thread that sets
        // them.
        @Volatile internal var held = false
        @Volatile private var captureDeferred = false

        private var factory: PeerConnectionFactory? = null
        private var egl: EglBase? = null
        internal var audioTrack: AudioTrack? = null
        private var videoTrack: VideoTrack? = null
        private var videoCapturer: VideoCapturer? = null
        private var surfaceTextureHelper: SurfaceTextureHelper? = null
        private var videoSource: VideoSource? = null
        internal var usingFrontCamera = true
        private var remoteRenderer: VideoSink? = null
        private var localRenderer: VideoSink? = null
        private var renderedRemoteTrack: VideoTrack? = null
        private var renderedLocalTrack: VideoTrack? = null
        internal var micPermissionGranted = false
        private val peerAudioLevels = LinkedHashMap<String, Double>()

        // Lists peers that are connected or only known from metadata, skipping blank ids and the
        // local peer.
        private fun currentParticipantSummaries(): List<NativeRoomParticipantSummaryState> {
            val peerIds = LinkedHashSet<String>()
            peerIds.addAll(peers.keys)
            peerIds.addAll(participantMetadataByPeerId.keys)
            // Without an explicit target, the first peer with remote video counts as the focused one.
            val focusedPeerId = targetPeerId
                ?: peers.entries.firstOrNull { it.value.remoteVideoTrack != null }?.key
            // A live connected peer reports "connected". Otherwise the metadata state is used, and
            // "connecting" when that is blank.
            val summaries = peerIds
                .filter { !it.isBlank() && it != getLocalPeerId() }
                .map { peerId ->
                    val context = peers[peerId]
                    val metadata = participantMetadataByPeerId[peerId]
                    val displayName = metadata?.displayName?.takeIf { !it.isBlank() }
                        ?: NativeCallL10n.t("Participant")
                    val avatarUrl = metadata?.avatarUrl?.trim()?.takeIf { it.isNotEmpty() }
                    val connectionState = if (context != null && context.connected) {
                        "connected"
                    } else {
                        metadata?.connectionState?.trim()?.takeIf { it.isNotEmpty() } ?: "connecting"
                    }
                    // A peer counts as having video once it has a remote track or has delivered
                    // frames.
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
            return uniqueLiveParticipants(summaries)
        }

        // Remembers each sender's id and kind so it can be restored after the hold, then silences it.
        private fun detachSendersForHold(peer: MeshPeerContext) {
            for (sender in peerSenders(peer)) {
                val kind = runCatching { sender.track()?.kind() }.getOrNull()
                val senderId = runCatching { sender.id() }.getOrNull()
                if (kind != null && senderId != null && peer.heldSenders.none { it.first == senderId }) {
                    peer.heldSenders.add(Pair(senderId, kind))
                }
                setSenderActive(sender, active = false)
                // A failed detach is only logged, and the loop continues with the remaining
                // senders.
                runCatching { sender.setTrack(null, false) }.exceptionOrNull()?.let {
                    Log.w("SozvAndroidNativeMedia", "hold setTrack(null) failed callId=$callId", it)
                }
            }
        }

        // Reuses the preferred video transceiver when one exists, otherwise adds a receive-only
        // one. Returns null only when adding it throws.
        private fun ensureDirectPassiveVideoTransceiver(
            peer: MeshPeerContext,
            reason: String,
        ): RtpTransceiver? {
            preferredTransceiver(peer, MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO)?.let { transceiver ->
                peer.videoTransceiver = transceiver
                peer.videoSender = transceiver.sender
                return transceiver
            }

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
            // While held, no tracks are attached. The senders are silenced, and the video steps
            // below are skipped as well.
            if (held) {
                detachSendersForHold(peer)
                return
            }
            audioTrack?.let { track ->
                track.setEnabled(!muted)
                // Without microphone permission the sender exists but carries no track.
                val outgoing = if (micPermissionGranted) {
                    track
                } else {
                    null
                }
                // With a transceiver, direction becomes send-receive and the track is set even
                // when it is null, so the sender can exist without permission.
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
                    val audioSender = peer.pc.addTrack(track, listOf("sozv-android-native-stream"))
                    // addTrack needs a real track, so without microphone permission the track is
                    // added and then cleared, leaving an empty audio sender.
                    if (outgoing == null && audioSender != null) audioSender.setTrack(null, false)
                    peer.audioSender = audioSender
                    Log.i(
                        "SozvAndroidNativeMedia",
                        "mesh local audio attached via addTrack callId=$callId peerId=${peer.peerId} track=${outgoing != null}",
                    )
                } else if (outgoing != null) {
                    // An existing sender only gets the track filled in when it has none. A sender
                    // that already carries a track is left alone, and this branch never clears
                    // one.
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
                // With capture deferred, the audio sender stays attached but inactive.
                if (captureDeferred) {
                    peer.audioSender?.let { setSenderActive(it, active = false) }
                }
            }
            // Audio-only calls get no video transceiver. In a non-public room a receive-only video
            // transceiver is precreated even without local video. Public rooms only reuse an
            // existing video transceiver.
            val videoTransceiver = when {
                audioOnly -> null
                !isPublicRoom -> ensureDirectPassiveVideoTransceiver(peer, "ensure-local-media")
                else -> preferredTransceiver(peer, MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO)
            }
            // The camera track is created lazily and may come back null. In that case the
            // receive-only branch below runs.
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
                    // A sender created earlier by addTrack has its track replaced in place.
                    peer.videoSender?.setTrack(track, false)
                }
            } else {
                // When video is not wanted or no track exists, video becomes receive-only and the
                // sender's track is cleared.
                setVideoTransceiverDirectionSafely(peer, RtpTransceiver.RtpTransceiverDirection.RECV_ONLY, "disable-video")
                peer.videoSender?.setTrack(null, false)
            }
        }

        // Returns the existing track when there is one, and null without a factory or EGL context.
        // Each failed step clears desiredVideo and disposes only what earlier steps created. When
        // no camera of either facing is found, it returns null without clearing desiredVideo.
        private fun ensureLocalVideoTrack(reason: String): VideoTrack? {
            videoTrack?.let { return it }
            val peerConnectionFactory = factory ?: return null
            val eglBaseValue = egl ?: return null
            val capturerEnumerator = runCatching { Camera2Enumerator(appContext) }
                .onFailure {
                    Log.w("SozvAndroidNativeMedia", "camera enumerator failed callId=$callId reason=$reason", it)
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
                // Requests capture at 640x480 and 24 frames per second.
                capturer.startCapture(640, 480, 24)
            }.onFailure {
                Log.w("SozvAndroidNativeMedia", "camera capture start failed callId=$callId device=$cameraId reason=$reason", it)
                desiredVideo = false
                runCatching { capturer.stopCapture() }
                runCatching { capturer.dispose() }
                runCatching { source.dispose() }
                runCatching { textureHelper.dispose() }
            }.getOrNull() ?: return null

            // Uses the facing of the camera actually opened, since the fallback above may have
            // chosen the other facing.
            usingFrontCamera = capturerEnumerator.isFrontFacing(cameraId)
            val track = peerConnectionFactory.createVideoTrack("sozv_android_video_$callId", source).apply {
                setEnabled(desiredVideo)
            }
            // These fields are set only after every step has succeeded. A failed attempt leaves
            // videoTrack null, so the next call starts over.
            videoCapturer = capturer
            surfaceTextureHelper = textureHelper
            videoSource = source
            videoTrack = track
            Log.i("SozvAndroidNativeMedia", "local video track created callId=$callId reason=$reason front=$usingFrontCamera")
            mainHandler.post { ensureLocalVideoTrackLambda(this) }
            return track
        }

        companion object {
            @JvmStatic
            fun getPeerLossWatch3(callSession: CallSession): Unit {
                return peerLossWatchDelegateLambda(callSession)
            }

            /**
             * Each renderer is detached only if it is still the current one, so a late detach from
             * a replaced renderer leaves its successor attached.
             */
            private fun detachRenderersLambda(remoteRendererIn: VideoSink?, callSession: CallSession, localRendererIn: VideoSink?) {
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
                // Blank peer ids are ignored. The sink is removed from the track it was attached
                // to, which is kept alongside the renderer for this purpose.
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
        }
    }
}
