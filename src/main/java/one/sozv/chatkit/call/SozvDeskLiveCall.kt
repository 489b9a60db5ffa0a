package one.sozv.chatkit.call

/**
 * A call of this person that runs on another desk device ([channel] "browser", "phone", "app" or
 * another phone named by [label]), shown with a button to take it over here.
 */
data class SozvDeskLiveCall(
    val channel: String?,
    val label: String?,
    val peerName: String?,
    /** Wall-clock start of the call in ms, or null when unknown. */
    val sinceMs: Long?,
)
