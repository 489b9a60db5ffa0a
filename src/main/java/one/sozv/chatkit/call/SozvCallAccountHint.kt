package one.sozv.chatkit.call

/**
 * Optional account identifiers attached to a call.
 */
data class SozvCallAccountHint(
  val apiBaseUrl: String? = null,
  val userId: Long? = null,
  val telegramId: String? = null,
)
