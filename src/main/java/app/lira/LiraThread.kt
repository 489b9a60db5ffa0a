package app.lira

/** A Lira chat thread with a summary of its last message. */
data class LiraThread(
    val id: Int,
    val title: String?,
    val legacy: Boolean,
    val count: Int,
    val lastText: String,
    val lastMine: Boolean,
    val lastAttachment: String?,
    val at: Long?,
)
