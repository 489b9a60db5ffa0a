package one.sozv.chatkit.call

/** One transcript line shown in the call card. */
data class SozvCallTranscriptLine(
    val id: String,
    val fromSelf: Boolean,
    val text: String,
    val partial: Boolean,
    val clientMessageId: String? = null,
)
