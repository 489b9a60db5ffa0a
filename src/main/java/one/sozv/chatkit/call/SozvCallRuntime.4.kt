package one.sozv.chatkit.call

import android.os.Handler
import android.os.SystemClock
import android.util.Log
import java.util.Locale
import one.messaging.chatkit.SozvForeground
import org.webrtc.IceCandidate
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpTransceiver

object SozvCallRuntime {
    /**
     * Actions in this set need a target peer, so their action keys must carry a peer id as a third
     * part.
     */
    private val MODERATION_TARGET_ACTIONS = setOf(
        SozvModerationAction.MUTE,
        SozvModerationAction.ALLOW,
        SozvModerationAction.REMOVE,
        SozvModerationAction.GIVE_FLOOR
    )

    class CallSession {
        private lateinit var callId: String
        lateinit var config: SozvCallStartConfig
        lateinit var signaling: SozvCallSignaling

        lateinit var signalingHandler: Handler

        @Volatile
        var stopped = false

        @Volatile
        private var connectedSinceElapsedMs: Long? = null

        @Volatile
        private var suppressEndedToast = false

        private var remoteAccepted = false
        private var mediaConnected = false
        @Volatile
        private var captureDeferred = false
        private var isPublicRoom = false
        private lateinit var iceServers: List<PeerConnection.IceServer>
        private var factory: PeerConnectionFactory? = null

        lateinit var peers: LinkedHashMap<String, MeshPeerContext>
        lateinit var participantMetadataByPeerId: LinkedHashMap<String, MeshParticipantMetadata>
        lateinit var peerOfferRole: MutableMap<String, Boolean>
        lateinit var peersWithoutMic: LinkedHashSet<String>
        lateinit var leftPeers: MutableSet<String>
        lateinit var peerGone: SozvPeerGoneWatch

        val localPeerId: String
            get() = signaling.localPeerId

        private lateinit var peerGoneRunnable: Runnable
        // Lazy so the watch is built only after signalingHandler is set; all its posting goes
        // through that handler.
        private val peerLossWatch: SozvPeerLossWatch by lazy {
            SozvPeerLossWatch(
                notifyPeerMicState = ::publishPeerMicState,
                closePeer = ::closePeer,
                onPeerConnected = onPeerConnected@{ peerId ->
                    peers[peerId] ?: return@onPeerConnected
                    // Publishes mic state only when the peer was actually marked as mic-less.
                    if (peersWithoutMic.remove(peerId)) {
                        publishPeerMicState()
                    }
                    updateScreenFromState()
                },
                post = { task ->
                    signalingHandler.post(task)
                },
                postDelayed = { task, delayMs ->
                    signalingHandler.postDelayed(task, delayMs)
                },
                removeCallbacks = { task ->
                    signalingHandler.removeCallbacks(task)
                }
            )
        }

        private fun ensurePeer(peerId: String): MeshPeerContext? {
            // Never opens a connection to the local peer. Returns null when no factory is set or
            // connection creation fails.
            if (peerId == localPeerId) return null
            peers[peerId]?.let { return it }
            val factory = factory ?: return null
            val configuration = PeerConnection.RTCConfiguration(iceServers).apply {
                sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
                continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            }
            val connection = factory.createPeerConnection(
                configuration,
                MeshPeerObserver(peerId)
            ) ?: return null
            // A connection created while capture is deferred starts with audio recording off,
            // matching the peers that already exist.
            if (captureDeferred) runCatching { connection.setAudioRecording(false) }
            val context = MeshPeerContext(peerId, connection)
            peers[peerId] = context
            // Local senders are attached before the context is returned, so the first offer to
            // this peer already carries local media.
            ensureLocalMediaSenders(context)
            Log.i("SozvAndroidNativeMedia", "mesh peer created callId=$callId peerId=$peerId")
            return context
        }

        fun failEarlyOffer(signaling: SozvVoiceMediaSignaling, context: MeshPeerContext) {
            context.isMakingOffer = false
            context.earlyOffer = 0
            // Tells signaling there is no early offer. The callback result is ignored.
            signaling.provideEarlyOffer(null) { }
            // Falls back to a normal offer only when this side holds the offer role for the peer.
            if (!stopped && peerOfferRole[context.peerId] == true) {
                createAndSendOffer(context, "early-offer-failed")
            }
        }

        fun flushRemoteCandidates(context: MeshPeerContext) {
            // Takes a copy and clears the queue before replaying, so each queued candidate is
            // added exactly once.
            val pending = context.pendingCandidates.toList()
            context.pendingCandidates.clear()
            pending.forEach(context.pc::addIceCandidate)
        }

        fun handleEnded(reason: SozvCallEndReason, message: String?) {
            // A null or blank message becomes "remote-" plus the lowercased reason. For BUSY this
            // gives "remote-busy".
            val cleanedMessage = message?.trim()?.ifEmpty { null }
                ?: "remote-${reason.name.lowercase(Locale.US)}"
            // These reasons show their own notice below, so the generic ended toast is suppressed.
            if (
                reason == SozvCallEndReason.REMOVED ||
                reason == SozvCallEndReason.FULL ||
                reason == SozvCallEndReason.ADMISSION_REJECTED ||
                reason == SozvCallEndReason.FORBIDDEN ||
                reason == SozvCallEndReason.BUSY ||
                reason == SozvCallEndReason.REJECTED
            ) {
                suppressEndedToast = true
            }
            // Compares the raw message, not the trimmed one.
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
            // Metadata is rebuilt from each full list, so participants missing from it lose their
            // metadata.
            participantMetadataByPeerId.clear()
            for (participant in remote) participantMetadataByPeerId[participant.peerId] = participant.toMetadata()
            if (isPublicRoom) {
                // A public room targets the first remote participant, or null when none remain.
                val next = remote.firstOrNull()?.peerId
                updateTargetPeer(next)
            }
            updateScreenFromState()
        }

        fun handlePeerLeft(peerId: String) {
            if (peersWithoutMic.remove(peerId)) publishPeerMicState()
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
                    peerGone.left(peerId, SystemClock.elapsedRealtime())
                    // Removing first keeps a single pending peer-gone check, which runs 1000 ms
                    // after the latest departure.
                    signalingHandler.removeCallbacks(peerGoneRunnable)
                    signalingHandler.postDelayed(peerGoneRunnable, 1000L)
                }
            }
            updateScreenFromState()
        }

        fun handlePeerReady(peerId: String, shouldOffer: Boolean) {
            if (peerId.isBlank() || peerId == localPeerId) return
            peerOfferRole[peerId] = shouldOffer
            // A private room retargets to the most recently ready peer.
            if (!isPublicRoom) updateTargetPeer(peerId)
            val context = ensurePeer(peerId) ?: return
            val returned = leftPeers.remove(peerId)
            peerGone.back(peerId)
            // earlyOffer values 0 and 3 fall through to a normal offer. Value 2 sends the early
            // offer now. Any other value leaves the pending early offer alone.
            if (shouldOffer && context.earlyOffer != 0 && context.earlyOffer != 3) {
                if (context.earlyOffer == 2) sendEarlyOffer(context, "peer-ready")
                updateScreenFromState()
                return
            }
            // A peer that comes back after leaving gets an offer with the restart flag set.
            if (shouldOffer) createAndSendOffer(context, if (returned) "peer-ready-restart" else "peer-ready", returned)
            updateScreenFromState()
        }

        fun handleRemoteAnswer(peerId: String, description: SozvSessionDescription) {
            if (peerId.isEmpty() || peerId == localPeerId) return
            val context = peers[peerId] ?: return
            // An answer is applied only while a local offer is outstanding. Stale or duplicate
            // answers are dropped.
            if (context.pc.signalingState() != PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                Log.i("SozvAndroidNativeMedia", "mesh answer ignored callId=$callId peerId=$peerId signaling=${context.pc.signalingState()}")
                return
            }
            context.pc.setRemoteDescription(
                RemoteAnswerSdpObserver(context, this, peerId),
                description.toWebrtc()
            )
        }

        fun handleRemoteIce(peerId: String, candidate: SozvIceCandidate) {
            if (peerId.isEmpty() || peerId == localPeerId || candidate.candidate.isBlank()) return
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
            // Candidates that arrive before the remote description are queued, and
            // flushRemoteCandidates replays them later.
            if (!context.didSetRemoteDescription) {
                context.pendingCandidates.add(webrtcCandidate)
            } else {
                context.pc.addIceCandidate(webrtcCandidate)
            }
        }

        fun handleRemoteOffer(peerId: String, description: SozvSessionDescription) {
            if (peerId.isEmpty() || peerId == localPeerId) return
            val sessionDescription = description.toWebrtc()
            val context = ensurePeer(peerId) ?: return
            // A collision means this side is mid-offer or not in the STABLE state.
            val collision = context.isMakingOffer || context.pc.signalingState() != PeerConnection.SignalingState.STABLE
            // On an offer collision the side that wins the glare keeps its own offer.
            if (collision && shouldWinGlare(peerId)) {
                Log.i("SozvAndroidNativeMedia", "mesh glare ignored callId=$callId peerId=$peerId")
                return
            }
            // Accepting an offer from a peer counts as that peer coming back.
            leftPeers.remove(peerId)
            peerGone.back(peerId)
            context.pc.setRemoteDescription(
                RemoteOfferSdpObserver(context, this, peerId),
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
            // Toggles based on the current moderation snapshot. A missing snapshot means the hand
            // is raised.
            if (actionKey == "room-hand:toggle") {
                val moderationSnapshot = NativeRoomModerationStore.snapshot(callId)
                moderation.send(
                    if (moderationSnapshot?.isSelfHandRaised == true) SozvModerationAction.LOWER_HAND
                    else SozvModerationAction.RAISE_HAND,
                    null,
                    null,
                    origin
                )
                return
            }
            val parts = actionKey.split(":")
            val action = SozvModerationAction.values().firstOrNull { it.wire == parts.getOrNull(1) }
            // Targeted keys must have exactly three colon-separated parts, so a peer id containing
            // ':' is rejected.
            if (parts.size == 3 && action != null && MODERATION_TARGET_ACTIONS.contains(action)) {
                val targetPeerId = parts[2]
                // The screen snapshot's userId is preferred, with peer metadata as the fallback. A
                // non-positive id is sent as null.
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
                SozvCallStatus.RECONNECTING -> {
                    // The reconnecting banner is shown only after a connection was established at
                    // least once.
                    if (connectedSinceElapsedMs != null) showReconnecting(true)
                    updateScreenFromState()
                }
                else -> {
                    // Every other status clears the banner once media is connected.
                    if (mediaConnected) showReconnecting(false)
                    updateScreenFromState()
                }
            }
        }

        private fun isAppOnScreen(): Boolean =
            SozvForeground.activity() != null || NativeCallActivity.isShowingCall(callId)

        // Re-resolves the cached audio and video transceivers by media type and their previous
        // mid, and refreshes their senders. It returns the connection's current transceivers. If
        // these cannot be read, it returns an empty list.
        private fun liveTransceivers(context: MeshPeerContext): List<RtpTransceiver> {
            val audio = context.audioTransceiver
            val video = context.videoTransceiver
            // The mids are read from the old transceivers before the list is refreshed.
            val audioMid = audio?.run { Result.runCatching { mid }.getOrNull() }
            val videoMid = video?.run { Result.runCatching { mid }.getOrNull() }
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
    }
}
