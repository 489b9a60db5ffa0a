package one.sozv.chatkit.call

/**
 * One talk-level sample of a call: [them] is the loudest remote peer, [me] the local microphone
 * (0 while muted), both on the 0..1 visual scale. [speakerName] names the loudest peer when it is
 * clearly talking; [peers] holds each remote peer's level.
 */
data class NativeCallTalkLevel(
    val callId: String,
    val them: Double,
    val me: Double,
    val speakerName: String? = null,
    val peers: Map<String, Double> = emptyMap(),
)
