package app.lira

/** Plan card carried by a Lira chat message. */
data class LiraPlanCard(
    val planKind: String,
    val id: String,
    val title: String,
    val subtitle: String?,
    val lines: ArrayList<String>,
    val totalText: String?,
    val planHash: String,
    val confirmPath: String,
    val expiresAt: Long?,
    val needsPhone: Boolean,
    val codePath: String?,
    val deferred: Boolean,
    val callAtLocal: String?,
    val calleeLocalTime: String?,
    val replanPath: String?,
)
