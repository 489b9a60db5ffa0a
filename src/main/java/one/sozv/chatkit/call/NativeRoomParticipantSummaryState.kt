package one.sozv.chatkit.call

/** Summary of a participant in a room call. */
data class NativeRoomParticipantSummaryState(
    val peerId: String,
    val displayName: String,
    val avatarUrl: String?,
    val isOwner: Boolean?,
    val isKnown: Boolean?,
    val connectionState: String?,
    val hasVideo: Boolean?,
    val isPrimary: Boolean?,
    val audioLevel: Double?,
    val userId: Long? = null,
    /** Whether the participant is currently emitting video frames. */
    val hasVideoFrames: Boolean? = null,
    /** Moderation overlay from [NativeRoomModerationStore]: whether the participant is in the muted list. */
    val moderationMuted: Boolean = false,
    /** Moderation overlay from [NativeRoomModerationStore]: whether the participant has raised their hand. */
    val handRaised: Boolean = false,
)
