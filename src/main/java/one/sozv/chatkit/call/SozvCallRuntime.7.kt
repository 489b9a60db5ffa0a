/*
 * Runs one call's media session: a shared main-thread handler, a holder for the native media
 * objects, and a per-call session that reacts to signaling and moderation events. Signaling
 * callbacks find a per-peer context by asking the hooks first and then the session's own peers
 * map. Control messages change the hold flags, post audio-router start and talk-level updates to
 * the signaling handler, and forward a connected receipt to the room and service listeners.
 * Moderation callbacks show toasts and post screen refreshes to the main looper. Control,
 * audio-level and peer-left events post to signalingHandler, so it must be assigned before any of
 * them arrive.
 */
package one.sozv.chatkit.call

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import one.messaging.chatkit.SozvForeground
import one.messaging.chatkit.SozvNotice
import one.sozv.chatkit.voice.SozvAgentVoice
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.audio.JavaAudioDeviceModule

object SozvCallRuntime {

    /**
     * Shared by every session; moderation callbacks use it to run toasts and screen updates on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Keeps the EGL context, peer connection factory and audio device module together so they can
     * be passed around as one value.
     */
    class NativeMediaFactory(
        val egl: EglBase,
        val factory: PeerConnectionFactory,
        val adm: JavaAudioDeviceModule,
    )

    /**
     * State for a single call. When hooks is present, its contextForPeer lookup wins over the
     * local peers map in every signaling callback below.
     */
    class CallSession(
        private val appContext: Context,
        internal val config: SozvCallStartConfig,
        internal val hooks: SozvCallRuntimeHooks? = null,
        internal val voiceMedia: SozvVoiceMediaSignaling? = null,
    ) {

        private val callId = config.callId
        private val outgoing = config.outgoing
        // Example: three peers make the room public even if voiceRoomPublic is false, while a
        // two-peer call is public only when the flag is set.
        private val isPublicRoom = config.voiceRoomPublic || config.peers.size > 2

        // Declared lateinit: the control, audio-level and peer-left paths post to it, so reading
        // it before assignment throws UninitializedPropertyAccessException.
        internal lateinit var signalingHandler: Handler
        internal val signaling = createSozvCallSignaling(config)
        // Every batch of processed record frames is passed to the voice pre-roll capture under
        // this call's id.
        private val recordListener = SozvNativeRecordListener(callId) { processedFrameCount ->
            SozvVoiceCapturePreRoll.onRecordFrames(callId, processedFrameCount)
        }

        // Per-peer contexts keyed by peer id, kept in insertion order; the audio-level path reads
        // it only from the signaling handler.
        internal val peers = LinkedHashMap<String, MeshPeerContext>()
        internal val peerOfferRole: MutableMap<String, Boolean> = HashMap<String, Boolean>()
        private val talkLevelRunnable = TalkLevelRunnable(this)

        private var egl: EglBase? = null
        private var factory: PeerConnectionFactory? = null
        private var audioDeviceModule: JavaAudioDeviceModule? = null
        private var audioSource: AudioSource? = null
        internal var audioTrack: AudioTrack? = null
        private var audioRouter: SozvAudioRouter? = null
        internal var muted = false
        // Self hold; while it is set, onRegister advertises audio only.
        @Volatile internal var held = false
        // Group-call moderation hold, independent of the self hold.
        @Volatile internal var groupHeld = false
        @Volatile internal var stopped = false
        private var reconnectNoticeShown = false
        internal var micPermissionGranted = false
        private var iceServers: List<PeerConnection.IceServer>? = null

        // Agent voice calls start out wanting video even when isVideo is false; this is a var, so
        // register results can change later.
        private var desiredVideo = config.isVideo || config.agentVoice

        // Gates audio capture while voice pre-roll consent is pending; video is never deferred.
        @Volatile private var captureDeferred = false

        init {
            // Only agent voice calls can defer capture, and only when pre-roll is enabled in mic
            // consent; every other call starts with capture not deferred.
            if (config.agentVoice) captureDeferred = SozvMicConsent.capturePreRollEnabled(appContext)
        }

        private val signalingListener = object : SozvCallSignaling.Listener {
            override fun onOffer(peerId: String, sdp: SozvSessionDescription) {
                // Offers can create a context: when the hooks return none,
                // MeshCallState.contextFor is asked with the sorted peer list. A missing SDP type
                // falls back to "OFFER".
                val context = hooks?.contextForPeer(peerId) ?: MeshCallState.contextFor(peers, sozvMeshSortedPeers(config, peerId), peerId)
                handleOffer(context, sdp.type ?: "OFFER", sdp.sdp)
            }

            override fun onAnswer(peerId: String?, sdp: SozvSessionDescription) {
                // Answers and candidates with no peer id or no known context are dropped without
                // any action.
                val context = peerId?.let { hooks?.contextForPeer(it) ?: peers[it] } ?: return
                handleAnswer(context, sdp.type ?: "ANSWER", sdp.sdp)
            }

            override fun onCandidate(peerId: String?, candidate: org.webrtc.IceCandidate) {
                val context = peerId?.let { hooks?.contextForPeer(it) ?: peers[it] } ?: return
                handleCandidate(context, candidate)
            }

            override fun onClose(peerId: String?) {
                // Unlike answers, a close with an unknown peer still reaches handleClose, passing
                // a null context.
                val context = peerId?.let { hooks?.contextForPeer(it) ?: peers[it] }
                handleClose(context)
            }

            // Example: desiredVideo true and not held gives ["audio", "video"] and ensures a local
            // video track first; held true gives ["audio"] whatever the video settings.
            override fun onRegister(): List<String> =
                if ((desiredVideo || config.agentVoice) && !held) {
                    if (desiredVideo) ensureLocalVideoTrack("register")
                    listOf("audio", "video")
                } else {
                    listOf("audio")
                }

            override fun onControl(payload: Map<String, Any?>) {
                when (payload["type"]?.toString()) {
                    "call_connected" -> {
                        hooks?.onControlCallConnected()
                        (payload["connectionId"] ?: payload["connection_id"])?.toString()?.let { connectionId ->
                            val receipt = mapOf<String, Any?>(
                                "type" to "voipConnected",
                                "connectionId" to connectionId,
                                "roomId" to callId,
                                "presenter" to config.presenter,
                                "agentVoice" to config.agentVoice,
                                "outgoing" to outgoing,
                            )
                            SozvRoomListenerRuntime.handleEvent(appContext, receipt)
                            NewRtcService.onEvent(appContext, receipt)
                        }
                        // Starting the router is posted, so it runs on the signaling handler after
                        // this callback returns.
                        signalingHandler.post { startAudioRouter() }
                        val remoteCaps = payload["caps"]
                        // Remote caps are read only when they arrive as a list, and the hooks'
                        // voice media is preferred over the session's own.
                        if (remoteCaps is List<*>) {
                            val signal = SozvPeerMediaCapability.fromSignalList(remoteCaps)
                            val voice = hooks?.voiceMedia ?: voiceMedia
                            voice?.noteRemoteMedia(signal)
                        }
                    }
                    "voipResume", "mic_resume" -> resume("control:$payload")
                    "mic_pause" -> hold("control:$payload")
                    "mic_state" -> {
                        Log.i("SozvAndroidNativeMedia",
                            "mic_state callId=$callId payload=$payload")
                    }
                    "group_pause" -> {
                        // Group hold is tracked apart from the self hold; applyHoldToMedia applies
                        // the combined state to the media.
                        groupHeld = true
                        applyHoldToMedia()
                    }
                    "group_resume" -> {
                        groupHeld = false
                        applyHoldToMedia()
                    }
                    "mic_audio_level" -> {
                        val from = payload["from"]?.toString()
                        // A missing or non-numeric level counts as 0.0; a blank sender is ignored
                        // before anything is posted.
                        val value = (payload["audioLevel"] as? Number)?.toDouble() ?: 0.0
                        if (from.isNullOrBlank()) return
                        signalingHandler.post {
                            // The peer is looked up on the signaling handler, and levels from
                            // unknown peers are dropped.
                            val cx = peers[from]
                            if (cx != null) {
                                cx.lastTalkEventAt = System.currentTimeMillis()
                                val hadVoiceHold = cx.trackVoipVoiceHold
                                val started = cx.trackTalking.update(value)
                                // Talk ordering is bumped only when the update starts talking or
                                // flips the voice-hold flag, not on every level sample.
                                if (started || cx.trackVoipVoiceHold != hadVoiceHold) activeTalk.bump(from)
                            }
                        }
                    }
                }
            }

            override fun onError(error: String) {
                // Any signaling error stops the whole call, with the error text as the reason.
                stop(error)
            }

            override fun onConnectionStateChange(peerId: String, state: String) {
                val context = hooks?.contextForPeer(peerId) ?: peers[peerId] ?: return
                // The state is compared case-insensitively; for unknown peers the early return
                // also skips the lifecycle notification.
                if (state.uppercase() == "CONNECTED") markPeerConnected(context)
                sozvCallMeshLifecycle.onConnectionState(SozvMeshPeerConnectionState(peerId, state.lowercase()))
            }

            override fun onPeerAudioLevel(peerId: String, level: Double) {
                // Receiving audio marks the peer connected; the lifecycle is told about the level
                // even when no context is found.
                val context = hooks?.contextForPeer(peerId) ?: peers[peerId]
                if (context != null) {
                    markPeerConnected(context)
                    val hadVoiceHold = context.trackVoipVoiceHold
                    val started = context.trackTalking.update(level)
                    if (started || context.trackVoipVoiceHold != hadVoiceHold) activeTalk.bump(peerId)
                }
                sozvCallMeshLifecycle.onPeerAudioLevel(SozvMeshPeerAudioLevel(peerId, level))
            }

            override fun onPeerLossRate(peerId: String, rate: Double) {
                sozvCallMeshLifecycle.onPeerLossRate(SozvMeshPeerLossRate(peerId, rate))
            }

            override fun onPeerJoined(peerId: String, displayName: String) {
                sozvCallMeshLifecycle.onPeerJoined(SozvMeshPeerJoined(peerId, displayName))
            }

            override fun onPeerLeft(peerId: String, reason: String?) {
                sozvCallMeshLifecycle.onPeerLeft(SozvMeshPeerLeft(peerId, reason))
                // Disconnection runs on the signaling handler, with "peer-left" as the reason when
                // none is given.
                signalingHandler.post { disconnectPeer(peerId, reason ?: "peer-left") }
            }

            override fun onRoster(peers: List<SozvMeshRosterPeer>) {
                sozvCallMeshLifecycle.onRoster(SozvMeshRosterLoaded(peers))
            }
        }

        private val moderationListener = object : SozvGroupCallModerationController.Listener {
            override fun onMuteAllChanged(enabled: Boolean, byDisplayName: String?, selfHosted: Boolean) {
                // The toast is shown only when mute-all is turned on by someone else; a blank host
                // name is shown as "Host".
                if (enabled && !selfHosted) {
                    val who = if (byDisplayName.isNullOrBlank()) "Host" else byDisplayName
                    android.widget.Toast.makeText(
                        appContext, NativeCallL10n.hostMuted(who), android.widget.Toast.LENGTH_SHORT,
                    ).show()
                }
            }

            override fun onAllowedSpeakersChanged(count: Int) {
                mainHandler.post { CallScreenController.onParticipantsUpdated() }
            }

            override fun onLocalOverrideChanged() {
                mainHandler.post {
                    // A missing moderation controller counts as no local override.
                    NativeCallScreenStore.setLocalMicOverride(signaling.moderation?.localMicOverride == true)
                    CallScreenController.render()
                }
            }

            override fun onTalkRequested(fromUserId: String, fromDisplayName: String, requestedAt: Long) {
                Log.i("SozvAndroidNativeMedia", "talk request from $fromDisplayName ($fromUserId) callId=$callId")
            }

            override fun onRequestAccepted(acceptedBy: String, acceptedByDisplayName: String) {
                // The toast fires only when the accepted request is this device's own; the
                // participant refresh below runs for every acceptance.
                if (acceptedBy == myPeerId) {
                    mainHandler.post {
                        NativeCallToast.hostAllowedMic()
                    }
                }
                mainHandler.post { CallScreenController.onParticipantsUpdated() }
            }
        }

    }
}
