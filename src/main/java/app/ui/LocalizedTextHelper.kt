package app.ui

import android.text.InputFilter
import android.text.method.TransformationMethod
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.onboarding.AppLanguage
import app.onboarding.TextNormalizer
import app.onboarding.Translations
import org.json.JSONArray
import org.json.JSONObject

abstract class LocalizedTextHelper {

  abstract fun isLocked(): Boolean

  abstract fun setLocked(locked: Boolean)

  abstract fun setHidden(hidden: Boolean)

  abstract fun applyTransformation(method: TransformationMethod): TransformationMethod

  abstract fun applyFilters(filters: Array<InputFilter>): Array<InputFilter>
}

/**
 * An unknown key becomes the text itself. Values are substituted after normalizing and in argument
 * order: "Hi {n}" with n to "Ann" gives "Hi Ann".
 */
fun formatLocalized(key: String, vararg args: Pair<String, String>): String {
  val localized = Translations.all[key]
  var result = TextNormalizer.normalize(localized?.pickLocalizedValue() ?: key)
  for (arg in args) {
    result = result.replace("{${arg.first}}", arg.second)
  }
  return result
}

/**
 * Both a missing key and an explicit JSON null give null.
 */
fun JSONObject.optNullableString(key: String): String? =
  if (!isNull(key) && has(key)) optString(key, "") else null

/**
 * Falls back to "ru" when the current language is missing or empty; "ru" is returned even if
 * empty, then "en", then "".
 */
fun Map<String, String>.pickLocalizedValue(): String {
  val current = this[AppLanguage.current()]
  if (current != null && current.isNotEmpty()) {
    return current
  }
  val ru = this["ru"]
  if (ru != null) {
    return ru
  }
  return this["en"] ?: ""
}

fun <T> mapJsonArray(json: JSONArray?, block: (Any?) -> T): List<T> =
  if (json == null) emptyList() else (0 until json.length()).map { block(json.get(it)) }

fun jsonObjectToMap(
  json: JSONObject,
  key: String,
): Map<String, String> {
  val obj = json.optJSONObject(key) ?: return emptyMap()
  val keys = obj.keys().asSequence()
  return keys.associateWith { name -> obj.optString(name, "") }
}

/** Разбирает цвет вида `#RRGGBB` или `#RRGGBBAA`. */
fun parseHexColor(hex: String): Color {
  val clean = hex.trimStart('#')
  // Six digits get opaque alpha appended, e.g. "#FF8000" becomes FF8000FF, giving red 255, green
  // 128, blue 0, alpha 255; non-hex text throws NumberFormatException.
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
