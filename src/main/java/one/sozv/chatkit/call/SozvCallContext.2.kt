package one.sozv.chatkit.call

import json.JsonObject
import java.util.Locale
import java.util.regex.Pattern

/**
 * Строка по ключу в camelCase или snake_case: пробелы схлопываются, края обрезаются,
 * длина ограничивается [maxLen]; пустая строка даёт null.
 */
internal fun JsonObject.text(key: String, maxLen: Int): String? {
  // For example, "imageUrl" becomes "image_url". The camelCase key wins when both keys hold
  // non-null values.
  val snakeKey = Regex("[A-Z]").replace(key) { "_" + it.value.lowercase(Locale.ROOT) }
  val value = when {
    map.containsKey(key) && !isNull(key) -> opt(key)
    map.containsKey(snakeKey) && !isNull(snakeKey) -> opt(snakeKey)
    else -> null
  } as? String ?: return null
  // For example, "  a \n b " becomes "a b". The cut happens after trimming.
  return Pattern.compile("\\s+").matcher(value).replaceAll(" ").trim().take(maxLen).takeIf { it.isNotEmpty() }
}
