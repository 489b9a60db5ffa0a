package one.sozv.chatkit.call

/** One tile of the room grid: a participant keyed by its peer id. */
internal data class NativeRoomTileModel(
    val key: String,
    val name: String,
    val avatarUrl: String?,
    val hasVideo: Boolean,
    val muted: Boolean,
    val handRaised: Boolean,
    val isOwner: Boolean,
    val connected: Boolean,
) {
    companion object {
        fun from(participant: NativeRoomParticipantSummaryState) = NativeRoomTileModel(
            key = participant.peerId,
            name = participant.displayName,
            avatarUrl = participant.avatarUrl,
            hasVideo = participant.hasVideo == true,
            muted = participant.moderationMuted,
            handRaised = participant.handRaised,
            isOwner = participant.isOwner == true,
            connected = participant.connectionState == "connected",
        )
    }
}
