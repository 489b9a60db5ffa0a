package one.sozv.chatkit.call

import android.os.Handler
import android.os.SystemClock
import android.util.Log
import org.webrtc.AudioTrack
import org.webrtc.MediaConstraints
import org.webrtc.MediaStreamTrack
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.VideoTrack

object SozvCallRuntime {
    class CallSession(
        private val callId: String,
        internal val config: SozvCallStartConfig,
        internal val signaling: SozvCallSignaling,
        internal val peerGone: SozvPeerGoneWatch,
    ) {
        internal val peers = LinkedHashMap<String, MeshPeerContext>()
        internal val peerOfferRole: MutableMap<String, Boolean> = LinkedHashMap()
        internal val participantMetadataByPeerId = LinkedHashMap<String, MeshParticipantMetadata>()
        private val peerAudioLevels = LinkedHashMap<String, Double>()

        // Posted every 300 ms while the session runs; pollTalkLevels() re-posts it.
        private val talkLevelRunnable = object : Runnable {
            override fun run() {
                pollTalkLevels()
            }
        }
        private var mediaConnected = false
        private var speakerEnabled = false
        internal var muted = false
        private var desiredVideo = false
        @Volatile
        internal var held = false
        internal var micPermissionGranted = false
        private var lastSentMediaState: SozvLocalMediaState? = null
        private var micPermissionPollTick = 0
        @Volatile
        private var loggedMediaState: String? = null
        private var remoteVideoFrames = false
        @Volatile
        internal var stopped = false
        internal lateinit var signalingHandler: Handler
        private var videoTrack: VideoTrack? = null
        internal var audioTrack: AudioTrack? = null

        private val peerGoneRunnable = Runnable { checkPeerGone() }

        private val peerLossWatch by lazy {
            SozvPeerLossWatch(
                post = { block, ms -> signalingHandler.postDelayed(block, ms) },
                remove = { block -> signalingHandler.removeCallbacks(block) },
                onGone = {
                    if (!stopped && !mediaConnected && !held) {
                        Log.i("SozvAndroidNativeMedia", "peer lost 30s \u2014 ending callId=$callId")
                        stop("local-peer-lost")
                        NativeCallScreenStore.hide(callId)
                    }
                },
            )
        }

        private fun logHoldMedia(reason: String) {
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
            // Before any media state is sent, mic availability falls back to the permission flag.
            val micAvailable = lastSentMediaState?.micAvailable ?: micPermissionGranted
            val line = SozvTenantProtocol.mediaStateLogLine(micAvailable, desiredVideo && videoTrack != null, muted)
            // Logs only when the line changes, so repeated calls do not flood the log.
            if (line == loggedMediaState) return
            loggedMediaState = line
            Log.i("SozvAndroidNativeMedia", "$line callId=$callId")
        }

        internal fun markRemoteVideoFrame(peerId: String) {
            val peer = peers[peerId] ?: return
            // Only the first frame per peer reports media connected and refreshes the screen.
            if (peer.hasRemoteVideoFrames) return
            peer.hasRemoteVideoFrames = true
            remoteVideoFrames = true
            signaling.reportMediaConnected(peerId)
            updateScreenFromState()
            Log.i("SozvAndroidNativeMedia", "remote video frame callId=$callId peerId=$peerId")
        }

        private fun mediaConstraints(receiveVideo: Boolean, iceRestart: Boolean = false): MediaConstraints =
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
            if (stopped) return
            signalingHandler.post {
                // Checked again when the block runs, because stop may happen after posting.
                if (!stopped) block()
            }
        }

        private fun peerSenders(peer: MeshPeerContext): List<RtpSender> {
            val bySlot = liveTransceivers(peer)
                .mapNotNull { runCatching { it.sender }.getOrNull() }
            // Cached senders are merged with the transceiver senders. Any sender whose id() throws
            // is dropped, and duplicates are removed by id.
            val senders = (bySlot + listOfNotNull(peer.audioSender, peer.videoSender))
                .filter { runCatching { it.id() }.isSuccess }
                .distinctBy { it.id() }
            return senders
        }

        private fun pollTalkLevels() {
            if (stopped) return
            // While permission is missing, it is rechecked every 7th poll, about every 2.1 s at
            // 300 ms per poll.
            if (!micPermissionGranted && ++micPermissionPollTick % 7 == 0) {
                refreshMicPermissionNow("poll")
            }
            try {
                val statsPeers = peers.values.toList()
                statsPeers.forEach { peer ->
                    val peerId = peer.peerId
                    // Per-peer failures are ignored so the periodic re-post in finally still runs.
                    runCatching {
                        peer.pc.getStats { report ->
                            var inbound = 0.0
                            var outbound = 0.0
                            var inboundPackets = 0L
                            report.statsMap.values.forEach { stats ->
                                if (stats.type == "inbound-rtp") {
                                    // Packets are counted for every inbound-rtp entry, video
                                    // included, before the audio-only filter below.
                                    inboundPackets += (stats.members["packetsReceived"] as? Number)?.toLong() ?: 0L
                                }
                                if (stats.members["kind"] != "audio") return@forEach
                                val level = (stats.members["audioLevel"] as? Number)?.toDouble() ?: return@forEach
                                when (stats.type) {
                                    "inbound-rtp" -> inbound = maxOf(inbound, level)
                                    "media-source" -> outbound = maxOf(outbound, level)
                                }
                            }
                            // getStats reports asynchronously, so levels are applied through the
                            // handler later and the publish below reads values stored by earlier
                            // polls. The stopped check drops reports that arrive after stop.
                            signalingHandler.post {
                                if (stopped) return@post
                                peerAudioLevels[peerId] = NativeCallTalkLevels.visualLevel(inbound)
                                peerAudioLevels["__local__"] = NativeCallTalkLevels.visualLevel(outbound)
                                if (config.endWhenPeerGone) {
                                    peerGone.inbound(peerId, inboundPackets, SystemClock.elapsedRealtime())
                                }
                            }
                        }
                    }
                }
                // Drops levels for peers no longer in the map so a departed peer cannot stay
                // dominant; the "__local__" entry is kept.
                peerAudioLevels.keys.retainAll(statsPeers.map { it.peerId }.toSet() + "__local__")
                val selfLevel = NativeCallTalkLevels.visualLevel(NativeMicLevel.take())
                // Muting forces the local level to 0. Otherwise the louder of the stats
                // media-source level and the direct mic level is used.
                val localSpeaking = if (!muted) maxOf(peerAudioLevels["__local__"] ?: 0.0, selfLevel) else 0.0
                val remoteLevels = peerAudioLevels.filterKeys { it != "__local__" }
                val dominant = remoteLevels.maxByOrNull { it.value }
                val peak = dominant?.value ?: 0.0
                // A name is shown only above 0.05 and only if non-blank, so near-silence never
                // names a speaker.
                val dominantName = if (dominant != null && dominant.value > 0.05) {
                    participantMetadataByPeerId[dominant.key]?.displayName?.takeIf { it.isNotBlank() }
                } else {
                    null
                }
                // Nothing is published before media connects while everyone is silent.
                if (mediaConnected || peak > 0.0 || localSpeaking > 0.0) {
                    NativeCallTalkLevels.publish(NativeCallTalkLevel(callId, peak, localSpeaking, dominantName, remoteLevels))
                }
            } catch (error: Throwable) {
                Log.w("SozvAndroidNativeMedia", "talk level poll failed callId=$callId", error)
            } finally {
                // The finally block re-posts the poll even after a failure, so one bad poll never
                // stops the 300 ms cycle; only stopped ends it.
                if (!stopped) signalingHandler.postDelayed(talkLevelRunnable, 300)
            }
        }

        private fun preferredTransceiver(
            peer: MeshPeerContext,
            kind: MediaStreamTrack.MediaType,
        ): RtpTransceiver? =
            safeTransceiver(peer, when (kind) {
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
            val offer = runCatching { peer.pc.localDescription }.getOrNull()
            // Without a local description there is nothing to hand over, so the early offer fails
            // instead.
            if (offer == null) {
                failEarlyOffer(signaling, peer)
                return
            }
            // Early-offer state 2: handed to signaling; 3: accepted by the server.
            peer.earlyOffer = 2
            if (!decision.useOffer) {
                signaling.mediaMark("offer", "$decision source=$reason fast=no")
                Log.i(
                    "SozvAndroidNativeMedia",
                    "early offer without external candidate — join_room path callId=$callId $decision",
                )
                // Passing null sends no offer, so the join proceeds without the fast-start offer.
                signaling.provideEarlyOffer(null) {}
            } else {
                signaling.mediaMark("offer", "$decision source=$reason")
                signaling.provideEarlyOffer(SozvCallRuntime.toSozv(offer)) {
                    onMediaThread {
                        // Only moves state 2 to 3, so a state set elsewhere while the server
                        // replied is not overwritten.
                        if (peer.earlyOffer == 2) peer.earlyOffer = 3
                        Log.i("SozvAndroidNativeMedia", "early offer accepted by server (fast start) callId=$callId")
                    }
                }
            }
            // When this side holds the offer role, the offer also goes directly to the peer.
            if (peerOfferRole[peer.peerId] == true) sendEarlyOffer(peer, "peer-ready-early")
        }
    }
}
