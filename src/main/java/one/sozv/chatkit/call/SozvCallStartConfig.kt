package one.sozv.chatkit.call

/**
 * Settings for starting a call. Only callId and outgoing must be given; every other field has a
 * default, and the nullable ones stay null unless supplied.
 */
data class SozvCallStartConfig(
    val callId: String,
    val outgoing: Boolean,
    val isVideo: Boolean = false,
    /** Initial local camera state, or null when not specified. */
    val startWithLocalVideo: Boolean? = null,
    val isRoom: Boolean = false,
    /** Whether the local member organizes the room. */
    val isRoomOrganizer: Boolean = false,
    /** The local user's display name. */
    val displayName: String? = null,
    /** The local user's avatar. */
    val avatarUrl: String? = null,
    /** Share link for a group call. */
    val shareUrl: String? = null,
    /** The local user's id. */
    val localUserId: Long? = null,
    val initialTargetPeerId: String? = null,
    val locale: String? = null,
    val presentation: SozvCallPresentation = SozvCallPresentation(),
    /** Whether the current call is put on hold for this one. */
    val holdCurrent: Boolean = false,
    /** Whether the call ends locally once the remaining peer is gone; defaults to true. */
    val endWhenPeerGone: Boolean = true,
    /** Agent voice mode. */
    val agentVoice: Boolean = false,
    /** Whether signaling connects only after its owner configured it (voice calls). */
    val deferSignalingConnect: Boolean = false,
)
