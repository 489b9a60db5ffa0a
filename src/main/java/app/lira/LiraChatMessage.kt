package app.lira

/** One message in a Lira chat, with optional cards and attachments. */
data class LiraChatMessage(
    val id: String,
    val isUser: Boolean,
    val text: String,
    val cards: List<LiraCardLink>? = emptyList(),
    val voice: Boolean = false,
    val attachments: List<Attachment> = emptyList(),
    // Kept in the list but neither shown nor spoken.
    val hidden: Boolean = false,
)
