package one.sozv.chatkit.call

/**
 * Per-peer transport for offers, answers and ICE. The optional operations default to no-ops, so an
 * implementation may skip them.
 */
interface SozvCallSignaling {
    val localPeerId: String?

    fun connect(listener: SozvCallSignalingListener)

    fun sendOffer(peerId: String, description: SozvSessionDescription)

    fun sendAnswer(peerId: String, description: SozvSessionDescription)

    fun sendIce(peerId: String, candidate: SozvIceCandidate)

    fun leave(peerId: String)

    fun fetchIceServers(): List<SozvIceServer>

    /** Signals a local hold state. Default no-op. */
    fun sendHold(held: Boolean) = Unit

    /** Reports that media is connected with the given peer. Default no-op. */
    fun reportMediaConnected(peerId: String) = Unit

    /** Reports this device's local media state. Default no-op. */
    fun sendMediaState(state: SozvLocalMediaState) = Unit

    /** Moderation capabilities, or null when the signaling layer has none. */
    val moderation: SozvCallModeration? get() = null

    companion object {
        /**
         * Same string the media-state listener uses as its last fallback key when neither a peer
         * id nor a user id is given.
         */
        const val REMOTE_PEER_ID = "remote"
    }
}
