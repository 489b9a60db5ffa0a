package one.sozv.chatkit.call

/**
 * Callbacks for call signaling events. onRemoteHold, onPeerClosed, onGroupMedia and
 * onRemoteMediaState have empty default bodies, so implementers override only the ones they need.
 */
interface SozvCallSignalingListener {
    fun onJoined(peerId: String)
    fun onParticipants(participants: List<SozvCallParticipant>)
    fun onPeerReady(peerId: String, initiator: Boolean)
    fun onRemoteOffer(peerId: String, description: SozvSessionDescription)
    fun onRemoteAnswer(peerId: String, description: SozvSessionDescription)
    fun onRemoteIce(peerId: String, candidate: SozvIceCandidate)
    /**
     * peerId and callId may both be null.
     */
    fun onRemoteHold(held: Boolean, peerId: String?, callId: String?) {}
    fun onPeerLeft(peerId: String)
    /** A peer's connection was closed on its side. */
    fun onPeerClosed(peerId: String) {}
    /** Group media state changed; [silencedPeers] are the peers currently silenced. */
    fun onGroupMedia(muted: Boolean, silencedPeers: Set<String>) {}
    /** A participant's media of the given [kind] changed to [state]. */
    fun onRemoteMediaState(peerId: String?, kind: String?, enabled: Boolean, state: String?) {}
    fun onEnded(reason: SozvCallEndReason, event: String?)
    fun onError(error: SozvCallSignalingError)
    fun onStatus(status: SozvCallStatus, detail: String?)
}
