package app.lira

/** One message in a Lira chat, with optional cards and attachments. */
data class LiraChatMessage(
    val id: String,
    val mine: Boolean,
    val text: String,
    val cards: List<LiraCardLink>? = emptyList(),
    val voice: Boolean = false,
    val attachments: List<String> = emptyList(),
)
