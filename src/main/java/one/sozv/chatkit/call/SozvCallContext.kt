package one.sozv.chatkit.call

import org.json.JSONObject
import java.util.Locale
import java.util.regex.Pattern

/**
 * Who a call is from and why, as shown on the native call surface.
 */
data class SozvCallContext(
  /** Caller role identifier. */
  val role: String? = null,

  /** Human-readable role label. */
  val roleLabel: String? = null,

  /** Name of the service that is calling. */
  val service: String? = null,

  /** Why the call happened — one line. */
  val reason: String? = null,

  /** Optional structured context card. */
  val card: SozvCallContextCard? = null,
) {
  /** Service and role label joined for display, or `null` when both are absent. */
  val caption: String?
    get() = listOfNotNull(service, roleLabel).joinToString(" · ").takeIf { it.isNotBlank() }

  /**
   * True only when every field is null.
   */
  val isEmpty: Boolean
    get() = role == null && roleLabel == null && service == null && reason == null && card == null

  /**
   * Null fields are left out rather than written as null.
   */
  fun toJson(): JSONObject = JSONObject().apply {
    role?.let { put("role", it) }
    roleLabel?.let { put("roleLabel", it) }
    service?.let { put("service", it) }
    reason?.let { put("reason", it) }
    card?.let { put("card", it.toJson()) }
  }

  companion object {
    /** Tolerant parser for either payload form (JSON string or JSON object). */
    fun fromJson(value: Any?): SozvCallContext? {
      // Any other type, or a string that is not valid JSON, yields null instead of throwing.
      val data = when (value) {
        is JSONObject -> value
        is String -> runCatching { JSONObject(value) }.getOrNull()
        else -> null
      } ?: return null

      // Each text field is trimmed and capped, e.g. a 200-character reason keeps its first 140.
      val context = SozvCallContext(
        role = text(data, "role", 32),
        roleLabel = text(data, "roleLabel", 40),
        service = text(data, "service", 40),
        reason = text(data, "reason", 140),
        card = SozvCallContextCard.fromJson(data.optJSONObject("card")),
      )
      // A payload with no usable field gives null, never an empty context.
      return context.takeIf { !it.isEmpty }
    }
  }
}

/** Trimmed value for [key] capped at [max] characters, or `null` when absent or empty. */
internal fun text(data: JSONObject, key: String, max: Int): String? =
  (if (data.isNull(key)) "" else data.optString(key)).trim().takeIf { it.isNotEmpty() }?.take(max)

/**
 * Строка по ключу в camelCase или snake_case: пробелы схлопываются, края обрезаются,
 * длина ограничивается [maxLen]; пустая строка даёт null.
 */
@JvmName("textOf")
internal fun JSONObject.text(key: String, maxLen: Int): String? {
  // For example, "imageUrl" becomes "image_url". The camelCase key wins when both keys hold
  // non-null values.
  val snakeKey = Regex("[A-Z]").replace(key, ::toSnakeCaseMatch)
  val value = when {
    has(key) && !isNull(key) -> opt(key)
    has(snakeKey) && !isNull(snakeKey) -> opt(snakeKey)
    else -> null
  } as? String ?: return null
  // For example, "  a \n b " becomes "a b". The cut happens after trimming.
  return Pattern.compile("\\s+").matcher(value).replaceAll(" ").trim().take(maxLen).takeIf { it.isNotEmpty() }
}

/** One capital of a camelCase key as its snake_case part, e.g. "U" -> "_u". */
fun toSnakeCaseMatch(match: MatchResult): String = "_" + match.value.lowercase(Locale.ROOT)
