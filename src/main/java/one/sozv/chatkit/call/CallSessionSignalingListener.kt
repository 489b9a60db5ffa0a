/*
 * Receives signaling events for one call session and runs each one on the session's media thread
 * through onMediaThread, so peer maps, mic sets and hold flags are changed from that thread. Most
 * events go straight to CallSession handlers. Remote mic state, group hold and silencing, and peer
 * cleanup are handled here. The companion holds entry points that return Unit as Any, most marked
 * @JvmStatic so Java can call them as static methods. Remote hold is the one event that moves on
 * to the main handler before it changes the screen store.
 */
package one.sozv.chatkit.call

import android.util.Log

internal class CallSessionSignalingListener(
    private val session: SozvCallRuntime.CallSession,
) : SozvCallSignalingListener {
    override fun onStatus(status: SozvCallStatus, message: String?) = session.onMediaThread {
        session.handleStatus(status, message)
    }

    override fun onJoined(localPeerId: String) = session.onMediaThread {
        invokeJoined(localPeerId, session)
    }

    override fun onParticipants(participants: List<SozvCallParticipant>) = session.onMediaThread {
        session.handleParticipants(participants)
    }

    override fun onPeerReady(peerId: String, initiator: Boolean) = session.onMediaThread {
        session.handlePeerReady(peerId, initiator)
    }

    override fun onPeerClosed(peerId: String) = session.onMediaThread {
        invokePeerClosed(peerId, session)
    }

    override fun onPeerLeft(peerId: String) = session.onMediaThread {
        session.handlePeerLeft(peerId)
    }

    override fun onRemoteOffer(peerId: String, description: SozvSessionDescription) = session.onMediaThread {
        session.handleRemoteOffer(peerId, description)
    }

    override fun onRemoteAnswer(peerId: String, description: SozvSessionDescription) = session.onMediaThread {
        session.handleRemoteAnswer(peerId, description)
    }

    override fun onRemoteIce(peerId: String, candidate: SozvIceCandidate) = session.onMediaThread {
        session.handleRemoteIce(peerId, candidate)
    }

    override fun onRemoteMediaState(peerId: String?, userId: String?, micOk: Boolean, reason: String?) = session.onMediaThread {
        // Falls back to the user id, then to the single remote peer id.
        val key = peerId ?: userId?.let { "user:$it" } ?: "remote"
        // Set add and remove report whether the set changed, so a repeated report does not publish
        // again. For example, two "unavailable" reports for the same key add it once and publish
        // once.
        val changed = if (micOk) session.peersWithoutMic.remove(key) else session.peersWithoutMic.add(key)
        Log.i(TAG, "peer media state callId=${session.callId} peer=$key mic=${if (micOk) "ok" else "unavailable"} reason=$reason")
        if (changed) session.publishPeerMicState()
    }

    override fun onRemoteHold(held: Boolean, fromPeerId: String?, fromUserId: String?) = session.onMediaThread {
        invokeRemoteHold(session, held)
    }

    override fun onGroupMedia(held: Boolean, silencedPeerIds: Set<String>) = session.onMediaThread {
        // The change check runs before the fields are overwritten. Set equality compares contents,
        // so a new set holding the same ids counts as unchanged and skips the logging and the
        // track updates.
        val changed = session.groupHeld != held || session.groupSilenced != silencedPeerIds
        session.groupHeld = held
        session.groupSilenced = silencedPeerIds
        if (!changed) return@onMediaThread
        Log.i(TAG, "group media callId=${session.callId} selfHeld=$held silenced=$silencedPeerIds")
        // The local track sends only when the call is not muted, not held and not group-held. Any
        // one of these flags disables it.
        session.audioTrack?.setEnabled(!session.muted && !session.held && !session.groupHeld)
        session.peers.values.forEach {
            // A peer's audio plays unless the call is held or group-held, or that peer is in the
            // silenced set. runCatching stops a failure on one peer from skipping the others.
            runCatching { session.setRemoteAudioEnabled(it, !session.held && !session.groupHeld && it.peerId !in session.groupSilenced) }
        }
    }

    override fun onEnded(reason: SozvCallEndReason, message: String?) = session.onMediaThread {
        session.handleEnded(reason, message)
    }

    override fun onError(error: SozvCallSignalingError) = session.onMediaThread {
        invokeError(error, session)
    }

    companion object {
        private const val TAG = "SozvAndroidNativeMedia"

        @JvmStatic
        fun invokeError(error: SozvCallSignalingError, session: SozvCallRuntime.CallSession) {
            // Only fatal errors end the session, with reason "error-" plus the code. Non-fatal
            // errors are only logged.
            if (error.fatal) {
                Log.w(TAG, "signaling fatal error callId=${session.callId} code=${error.code} message=${error.message}", error.cause)
                session.stop("error-${error.code}")
            } else {
                Log.w(TAG, "signaling error callId=${session.callId} code=${error.code} message=${error.message}", error.cause)
            }
        }

        @JvmStatic
        fun invokeJoined(peerId: String, session: SozvCallRuntime.CallSession): Any {
            // The flag is set before the screen refresh, so updateScreenFromState reads the joined
            // state.
            session.joinedSignalingRoom = true
            session.updateScreenFromState()
            Log.i(TAG, "joined callId=${session.callId} peerId=$peerId")
            return Unit
        }

        @JvmStatic
        fun invokePeerClosed(peerId: String, session: SozvCallRuntime.CallSession): Any {
            // All per-peer records for this id are cleared before the connection closes. Mic state
            // is published only if the peer was in the no-mic set.
            session.leftPeers.remove(peerId)
            session.peerGone.back(peerId)
            session.peerOfferRole.remove(peerId)
            session.participantMetadataByPeerId.remove(peerId)
            if (session.peersWithoutMic.remove(peerId)) session.publishPeerMicState()
            session.closePeer(peerId, "group_left")
            // The new target is the first key left in peers, or null if the map is empty.
            session.updateTargetPeer(session.peers.keys.firstOrNull())
            session.updateScreenFromState()
            return Unit
        }

        @JvmStatic
        fun invokeRemoteHold(session: SozvCallRuntime.CallSession, held: Boolean): Any {
            // The screen store update is posted to the main handler, so this returns before the
            // snapshot changes.
            SozvCallRuntime.mainHandler.post {
                applyRemoteHold(session, held)
            }
            return Unit
        }

        fun applyRemoteHold(session: SozvCallRuntime.CallSession, held: Boolean) {
            NativeCallScreenStore.updateCallExtras(session.callId) { snapshot -> copyWithRemoteHold(held, snapshot) }
        }

        @JvmStatic
        fun copyWithRemoteHold(held: Boolean, snapshot: NativeCallScreenSnapshot): NativeCallScreenSnapshot =
            snapshot.copy(remoteHeld = held)

        @JvmStatic
        fun invokePeerLeft(peerId: String, session: SozvCallRuntime.CallSession): Any {
            session.handlePeerLeft(peerId)
            return Unit
        }

        @JvmStatic
        fun invokeRemoteAnswer(session: SozvCallRuntime.CallSession, peerId: String, description: SozvSessionDescription): Any {
            session.handleRemoteAnswer(peerId, description)
            return Unit
        }

        @JvmStatic
        fun invokeRemoteOffer(session: SozvCallRuntime.CallSession, peerId: String, description: SozvSessionDescription): Any {
            session.handleRemoteOffer(peerId, description)
            return Unit
        }

        @JvmStatic
        fun onPeerList(session: SozvCallRuntime.CallSession, participants: List<*>): Any {
            // Elements that are not SozvCallParticipant are dropped without notice, so a list with
            // none of them arrives as an empty list.
            session.handleParticipants(participants.filterIsInstance<SozvCallParticipant>())
            return Unit
        }

        @JvmStatic
        fun onSignalingError(error: SozvCallSignalingError, session: SozvCallRuntime.CallSession): Any {
            invokeError(error, session)
            return Unit
        }
    }
}
