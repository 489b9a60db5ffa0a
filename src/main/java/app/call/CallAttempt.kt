package app.call

/**
 * Одна попытка дозвона.
 */
data class CallAttempt(
    val no: Int,
    val outcome: String?,
    val seconds: Int,
    val recording: Boolean,
    val startedAt: Long?,
)
