package one.messaging.chatkit

/**
 * The live-call state a call widget renders.
 *
 * @property callId App-owned call/room id handed back to [SozvOngoingCallSource] on tap/toggle.
 * @property callerName Display name of the other party.
 * @property isIncoming true = ringing-in; false = connected.
 * @property isConnected true once the call is connected.
 * @property elapsedSeconds Seconds since connect.
 * @property isMuted Whether the mic is currently muted.
 */
data class SozvOngoingCall(
    val callId: String,
    val callerName: String,
    val isIncoming: Boolean,
    val isConnected: Boolean,
    val elapsedSeconds: Int,
    val isMuted: Boolean,
    /** Whether this is a video call. */
    val isVideoEnabled: Boolean = false,
    /** The remote party's avatar URL, or null. */
    val callerAvatarUrl: String? = null,
    /** The room code; null = unknown. */
    val roomCode: String? = null,
    /** Whether the loudspeaker is on. */
    val isSpeakerOn: Boolean = false,
    /** A second leg parked on hold (null = only one call). */
    val heldCall: SozvHeldCall? = null,
    /** The remote party is currently transmitting video. */
    val hasRemoteVideo: Boolean = false,
    /** AI panel feature flags. */
    val aiAnalysis: Boolean = false,
    val agentTranscript: Boolean = false,
)
