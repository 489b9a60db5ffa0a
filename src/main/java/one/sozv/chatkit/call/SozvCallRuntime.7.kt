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

    private val mainHandler = Handler(Looper.getMainLooper())

    class NativeMediaFactory(
        val egl: EglBase,
        val factory: PeerConnectionFactory,
        val adm: JavaAudioDeviceModule,
    )

    class CallSession(
        private val appContext: Context,
        internal val config: SozvCallStartConfig,
        internal val hooks: SozvCallRuntimeHooks? = null,
        internal val voiceMedia: SozvVoiceMediaSignaling? = null,
    ) {

        private val callId = config.callId
        private val outgoing = config.outgoing
        // Three or more peers make the room public even when voiceRoomPublic is false.
        private val isPublicRoom = config.voiceRoomPublic || config.peers.size > 2

        internal lateinit var signalingHandler: Handler
        internal val signaling = createSozvCallSignaling(config)
        private val recordListener = SozvNativeRecordListener(callId) { processedFrameCount ->
            SozvVoiceCapturePreRoll.onRecordFrames(callId, processedFrameCount)
        }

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
        @Volatile internal var held = false
        // Group-call moderation hold, independent of the self hold.
        @Volatile internal var groupHeld = false
        @Volatile internal var stopped = false
        private var reconnectNoticeShown = false
        internal var micPermissionGranted = false
        private var iceServers: List<PeerConnection.IceServer>? = null

        // Agent voice calls want video as well as plain video calls.
        private var desiredVideo = config.isVideo || config.agentVoice

        // Gates audio capture while voice pre-roll consent is pending; video is never deferred.
        @Volatile private var captureDeferred = false

        init {
            // Capture is deferred only for agent voice calls; all others start with it off.
            if (config.agentVoice) captureDeferred = SozvMicConsent.capturePreRollEnabled(appContext)
        }

        private val signalingListener = object : SozvCallSignaling.Listener {
            override fun onOffer(peerId: String, sdp: SozvSessionDescription) {
                // Unlike answers and candidates, an offer from an unknown peer creates its
                // context, so a remote peer can start the negotiation.
                val context = hooks?.contextForPeer(peerId) ?: MeshCallState.contextFor(peers, sozvMeshSortedPeers(config, peerId), peerId)
                handleOffer(context, sdp.type ?: "OFFER", sdp.sdp)
            }

            override fun onAnswer(peerId: String?, sdp: SozvSessionDescription) {
                // Answers for a null or unknown peer are dropped: there is no local offer they
                // could complete.
                val context = peerId?.let { hooks?.contextForPeer(it) ?: peers[it] } ?: return
                handleAnswer(context, sdp.type ?: "ANSWER", sdp.sdp)
            }

            override fun onCandidate(peerId: String?, candidate: org.webrtc.IceCandidate) {
                val context = peerId?.let { hooks?.contextForPeer(it) ?: peers[it] } ?: return
                handleCandidate(context, candidate)
            }

            override fun onClose(peerId: String?) {
                // Unlike the other callbacks, a close for a null or unknown peer still reaches
                // handleClose, with a null context.
                val context = peerId?.let { hooks?.contextForPeer(it) ?: peers[it] }
                handleClose(context)
            }

            // Video is advertised for video calls and agent voice unless on self hold; the local
            // video track is created before the capability list is returned.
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
                        // startAudioRouter checks stopped itself, since the call may end before
                        // this post runs.
                        signalingHandler.post { startAudioRouter() }
                        val remoteCaps = payload["caps"]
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
                        groupHeld = true
                        applyHoldToMedia()
                    }
                    "group_resume" -> {
                        groupHeld = false
                        applyHoldToMedia()
                    }
                    "mic_audio_level" -> {
                        val from = payload["from"]?.toString()
                        // A missing or non-numeric level counts as silence; a blank sender ends
                        // handling of this message.
                        val value = (payload["audioLevel"] as? Number)?.toDouble() ?: 0.0
                        if (from.isNullOrBlank()) return
                        // peers is only read on the signaling handler; levels for unknown senders
                        // are ignored.
                        signalingHandler.post {
                            val cx = peers[from]
                            if (cx != null) {
                                cx.lastTalkEventAt = System.currentTimeMillis()
                                val hadVoiceHold = cx.trackVoipVoiceHold
                                val started = cx.trackTalking.update(value)
                                // The active-talk list is bumped when talking starts or when
                                // update flips the voice-hold flag.
                                if (started || cx.trackVoipVoiceHold != hadVoiceHold) activeTalk.bump(from)
                            }
                        }
                    }
                }
            }

            override fun onError(error: String) {
                stop(error)
            }

            override fun onConnectionStateChange(peerId: String, state: String) {
                val context = hooks?.contextForPeer(peerId) ?: peers[peerId] ?: return
                // The state is matched case-insensitively, and the lifecycle always receives it
                // lowercased.
                if (state.uppercase() == "CONNECTED") markPeerConnected(context)
                sozvCallMeshLifecycle.onConnectionState(SozvMeshPeerConnectionState(peerId, state.lowercase()))
            }

            override fun onPeerAudioLevel(peerId: String, level: Double) {
                val context = hooks?.contextForPeer(peerId) ?: peers[peerId]
                if (context != null) {
                    // Receiving audio from a peer is taken as proof that it is connected.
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
                // Disconnect is posted to the signaling handler; a missing reason becomes
                // "peer-left".
                signalingHandler.post { disconnectPeer(peerId, reason ?: "peer-left") }
            }

            override fun onRoster(peers: List<SozvMeshRosterPeer>) {
                sozvCallMeshLifecycle.onRoster(SozvMeshRosterLoaded(peers))
            }
        }

        private val moderationListener = object : SozvGroupCallModerationController.Listener {
            override fun onMuteAllChanged(enabled: Boolean, byDisplayName: String?, selfHosted: Boolean) {
                // Only enabling mute-all by someone else shows a toast; a blank host name shows as
                // "Host".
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
                    // With no moderation controller the override is false.
                    NativeCallScreenStore.setLocalMicOverride(signaling.moderation?.localMicOverride == true)
                    CallScreenController.render()
                }
            }

            override fun onTalkRequested(fromUserId: String, fromDisplayName: String, requestedAt: Long) {
                Log.i("SozvAndroidNativeMedia", "talk request from $fromDisplayName ($fromUserId) callId=$callId")
            }

            override fun onRequestAccepted(acceptedBy: String, acceptedByDisplayName: String) {
                // The toast is only for the local user's own accepted request; the participant
                // list refreshes for anyone.
                if (acceptedBy == myPeerId) {
                    mainHandler.post {
                        NativeCallToast.hostAllowedMic()
                    }
                }
                mainHandler.post { CallScreenController.onParticipantsUpdated() }
            }
        }

        // Picks the live transceiver of the given type, preferring the one on the given mid.
        private fun sameLine(
            list: List<RtpTransceiver>,
            type: MediaStreamTrack.MediaType,
            mid: String?,
        ): RtpTransceiver? {
            // A transceiver that throws on access (e.g. already disposed) is treated as
            // non-matching rather than failing the lookup; a mid that cannot be read counts as no
            // match.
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
            // Only public rooms retry, and at most twice per context: each retry runs 8000 ms
            // after the previous offer and increments unansweredOfferRetries, so the chain stops
            // once the counter reaches 2.
            if (isPublicRoom && context.unansweredOfferRetries < 2) {
                signalingHandler.postDelayed({
                    // Retries only while this exact context is still the registered one for the
                    // peer, no offer is being built, and no answer has been applied (still
                    // HAVE_LOCAL_OFFER); a replaced context or an answered offer ends the retry
                    // chain.
                    if (!stopped && peers[context.peerId] === context && !context.isMakingOffer &&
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
            val deviceNames = enumerator.deviceNames
            for (deviceName in deviceNames) {
                // Returns the first camera with the requested facing, or null when none exists.
                if (if (front) enumerator.isFrontFacing(deviceName) else enumerator.isBackFacing(deviceName)) {
                    return deviceName
                }
            }
            return null
        }

        private fun sendEarlyOffer(context: MeshPeerContext, reason: String) {
            val description = runCatching { context.pc.localDescription }.getOrNull()
            // Resends the local description already set on the connection instead of building a
            // new offer; without a pending local offer it falls back to a fresh offer.
            if (description != null && context.pc.signalingState() == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                context.earlyOffer = 3
                signaling.sendOffer(
                    targetUserId = context.peerId,
                    sdp = SozvCallRuntime.toSozv(description),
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
            audioRouter?.select( kind = kind, reason = "user")
        }

        // Runs on behalf of setHeld; the callback fires even when stopped or on failure.
        private fun applyHeldState(holding: Boolean, onApplied: (() -> Unit)?) {
            // The finally block runs onApplied on every path, including the early return when
            // stopped and any exception from the media calls.
            try {
                if (stopped) return
                applyHoldToMedia()
                // The audio session is reconfigured and the screen refreshed only when leaving
                // hold.
                if (!holding) {
                    configureAudioSession()
                    updateScreenFromState()
                }
            } finally {
                onApplied?.invoke()
            }
        }

        private fun applyMuted(mute: Boolean) {
            // Unmuting has no audible effect while either hold is active.
            audioTrack?.setEnabled(!mute && !held && !groupHeld)
            updateScreenFromState()
        }

        internal fun setRemoteAudioEnabled(context: MeshPeerContext, enabled: Boolean) {
            val receivers = runCatching { context.pc.receivers }.getOrNull() ?: return
            for (receiver in receivers) {
                // Volume and enabled are set in separate runCatching blocks so one failing does
                // not skip the other; non-audio receivers are skipped.
                val track = runCatching { receiver.track() }.getOrNull() as? AudioTrack ?: continue
                val volume = if (enabled) 1.0 else 0.0
                runCatching { track.setVolume(volume) }
                runCatching { track.setEnabled(enabled) }
            }
        }

        private fun setSenderActive(sender: RtpSender, active: Boolean) {
            // While capture is deferred, only video senders may be activated; audio, or a sender
            // whose kind cannot be read, stays inactive. Deactivation is never blocked.
            if (active && captureDeferred) {
                val kind = runCatching { sender.track()?.kind() }.getOrNull()
                if (kind != "video") return
            }
            runCatching {
                val parameters = sender.parameters
                if (parameters != null) {
                    val encodings = parameters.encodings
                    // setParameters is called only when at least one encoding differs from the
                    // target, so repeated hold/resume is a no-op; null or empty encodings change
                    // nothing.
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
                // Drops the cached transceiver only if it is still the one that failed, so the
                // next call resolves a fresh one without clobbering a newer assignment.
                if (context.videoTransceiver === transceiver) context.videoTransceiver = null
            }
        }

        private fun shouldWinGlare(peerId: String): Boolean {
            // Hooks decide when present; otherwise only a recorded true role wins, and an unknown
            // peer loses.
            return hooks?.shouldWinGlare(peerId) ?: (peerOfferRole[peerId] == true)
        }

        private fun showBusyNotice() {
            // The caller name is used only when the call screen shows this call; otherwise an
            // empty name is passed.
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
            // reconnectNoticeShown is only touched on the main thread. The notice is never shown
            // after stop or for voice calls, but hiding still runs after stop.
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
            val message = NativeCallL10n.t(key)
            mainHandler.post {
                // A foreground activity gets an in-app error notice; otherwise a long toast is
                // tried, and its failure is ignored.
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
            // The lambdas read live state, so route decisions follow later hold, stop and video
            // changes.
            audioRouter = SozvAudioRouter(appContext, callId, wantsVideoRoute = { desiredVideo || config.isVideo || config.agentVoice }, isRouteActive = { !held && !stopped }, onRoutesChanged = { routes ->
                onAudioRoutes(routes)
            }).apply { start() }
        }

        private fun startMedia() {
            try {
                // Warm media, when available, is rebound to this session: its level gate follows
                // this session's hold/stop state and its recorder reports to this session's
                // listener.
                val media = voiceMedia?.takeWarmMedia(1600L)
                if (media != null) {
                    media.levelGate.set { !held && !stopped }
                    media.record.setTarget(recordListener)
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
                // Same rule as applyMuted: the mic is live only when not muted and under neither
                // self nor group hold.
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
                // The early-offer path connects signaling before ICE servers are resolved and does
                // not register the moderation listener here; the normal path registers it before
                // connecting so no moderation event arrives unhandled.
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
                // Talk-level polling starts 300 ms after setup.
                signalingHandler.postDelayed(talkLevelRunnable, 300L)
            } catch (error: Throwable) {
                Log.e("SozvAndroidNativeMedia", "start failed callId=$callId", error)
                showRoomNotice(callStartFailureNoticeKey(error))
                stop("start-failed")
            }
        }
    }
}
