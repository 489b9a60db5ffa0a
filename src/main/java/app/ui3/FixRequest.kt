package app.ui3

/**
 * One fix request of a vibe, as the server lists it (app.ui.parseFix reads it). [role] is "sender"
 * or "author"; [from] asked for the fix, [author] makes it.
 */
data class FixRequest(
    val id: String,
    val vibeId: String,
    val vibeName: String,
    val status: String,
    val mode: String?,
    val text: String,
    val quote: String,
    val reply: String?,
    val version: Int?,
    val role: String,
    val builtin: Boolean,
    val draftId: String?,
    val from: FixPerson,
    val author: FixPerson,
)
