package one.sozv.chatkit.call

/** The data a second-call-incoming sheet needs. */
data class NativeSecondIncomingState(
    val callId: String,
    val name: String,
    val avatarUrl: String?,
    val isVideo: Boolean,
)
