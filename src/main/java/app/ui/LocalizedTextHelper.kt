/*
 * Small helpers for org.json and Compose: readers that return a nullable string, a list or a map,
 * a hex colour parser, and the Add icon, which is cached after its first build.
 */
package app.ui

import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import org.json.JSONArray
import org.json.JSONObject

/**
 * Null when the key is absent or JSON null; otherwise optString, which turns non-string values
 * into text.
 */
fun JSONObject.optNullableString(key: String): String? =
  if (!isNull(key) && has(key)) optString(key, "") else null

/**
 * A null array yields an empty list; block gets each raw element from get, in index order.
 */
fun <T> mapJsonArray(json: JSONArray?, block: (Any?) -> T): List<T> =
  if (json == null) emptyList() else (0 until json.length()).map { block(json.get(it)) }

fun jsonObjectToMap(
  json: JSONObject,
  key: String,
): Map<String, String> {
  // A missing key or a non-object value gives an empty map; each value goes through optString.
  val obj = json.optJSONObject(key) ?: return emptyMap()
  val keys = obj.keys().asSequence()
  return keys.associateWith { name -> obj.optString(name, "") }
}

/** Разбирает цвет вида `#RRGGBB` или `#RRGGBBAA`. */
fun parseHexColor(hex: String): Color {
  val clean = hex.trimStart('#')
  // Six digits get alpha FF appended. Example: "#FF8000" becomes FF8000FF, giving red 255, green
  // 128, blue 0 and alpha 255. toLong throws NumberFormatException on non-hex text.
  val rgba = if (clean.length == 6) "${clean}FF" else clean
  val v = rgba.toLong(16)
  return Color(
    red = ((v shr 24) and 0xFF.toLong()).toInt(),
    green = ((v shr 16) and 0xFF.toLong()).toInt(),
    blue = ((v shr 8) and 0xFF.toLong()).toInt(),
    alpha = (v and 0xFF.toLong()).toInt(),
  )
}

/** Иконка «Add» (outlined). */
val addIcon: ImageVector
  get() {
    // Built once, then returned from _addIcon on every later read.
    _addIcon?.let { return it }
    return materialIcon(name = "Outlined.Add") {
      materialPath {
        moveTo(19f, 13f); horizontalLineToRelative(-6f); verticalLineToRelative(6f)
        horizontalLineToRelative(-2f); verticalLineToRelative(-6f); horizontalLineTo(5f)
        verticalLineToRelative(-2f); horizontalLineToRelative(6f); verticalLineTo(5f)
        horizontalLineToRelative(2f); verticalLineToRelative(6f); horizontalLineToRelative(6f)
        verticalLineToRelative(2f); close()
      }
    }.also { _addIcon = it }
  }

private var _addIcon: ImageVector? = null
