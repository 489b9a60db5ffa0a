/*
 * Caches two Material vector icons on first request and turns a JSON widget description into a
 * WidgetSpec. Each icon getter returns its stored field when it is set, and otherwise stores and
 * returns the library icon. parseWidget rejects unsupported templates, reads optional fields from
 * the nested data object, trims the lists and formats the value, then builds the spec with an
 * optional action.
 */
package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.outlined.WineBar
import androidx.compose.ui.graphics.vector.ImageVector
import app.home.WidgetAction
import app.home.WidgetSpec
import org.json.JSONArray
import org.json.JSONObject

// Vector icons built once and cached, plus the parser for widget descriptions.
object IconFactory {

    var shieldIcon: ImageVector? = null

    fun getShield(): ImageVector {
        // A non-null field returns early, so the library icon is read only while the field is
        // still null.
        shieldIcon?.let { return it }
        return Icons.Filled.Shield.also { shieldIcon = it }
    }

    var wineBarIcon: ImageVector? = null

    fun getWineBar(): ImageVector {
        wineBarIcon?.let { return it }
        return Icons.Outlined.WineBar.also { wineBarIcon = it }
    }

    fun parseWidget(obj: JSONObject): WidgetSpec? {
        val template = obj.optString("template", "")
        if (template !in WidgetSpec.supportedKinds) return null
        val data: JSONObject = obj.optJSONObject("data") ?: JSONObject()
        val emptyTable = emptyList<List<String>>()
        // At most three non-empty rows of up to two cells each
        val lines = data.optJSONArray("lines")?.let { arr ->
            val rows = MutableList(arr.length()) { i ->
                val row = arr.opt(i) as? JSONArray
                // Entries that are not arrays become empty rows, which are dropped below, and
                // longer rows keep only two cells, so [["a","b","c"],5,["d"]] yields [[a,b],[d]].
                row?.let { (0 until it.length().coerceAtMost(2)).map { j -> it.optString(j) } }
                    ?: emptyList()
            }
            rows.filter { it.isNotEmpty() }.take(3)
        } ?: emptyTable
        // Only the last 60 valid samples are kept
        val points: List<Double> = data.optJSONArray("points")?.let { arr ->
            val all = MutableList(arr.length()) { i -> arr.optDouble(i) }
                .filterNot { it.isNaN() }
            // optDouble gives NaN for non-numeric entries, which are removed first, so 75 valid
            // samples leave the last 60.
            all.takeLast(60)
        } ?: emptyList()
        // Requiring a non-empty label here keeps getString("label") below from throwing.
        val action = obj.optJSONObject("action")?.takeIf { it.optString("label", "").length > 0 }
        val title = data.optString("title", "").ifEmpty { null }
        val value = data.opt("value")
            ?.takeIf { it != JSONObject.NULL }
            ?.let {
                if (it is Number) {
                    val d = it.toDouble()
                    // Whole numbers under 1e12 print without decimals, so 42.0 becomes "42" while
                    // 3.14 becomes "3.1" in the default locale's format.
                    if (d == kotlin.math.round(d) && kotlin.math.abs(d) < 1e12) d.toLong().toString()
                    else "%.1f".format(d)
                } else it.toString().ifEmpty { null }
            }
        val unit = data.optString("unit", "").ifEmpty { null }
        val label = data.optString("label", "").ifEmpty { null }
        // Null when the key is absent or its value is not numeric.
        val progress = if (data.has("progress")) data.optDouble("progress", Double.NaN).takeUnless { it.isNaN() } else null
        val image = data.optString("image", "")
        // The text null counts as no image.
        val hasImage = image.isNotEmpty() && image != "null"
        return WidgetSpec(
            template = template, title = title, value = value, unit = unit, label = label,
            progress = progress, lines = lines, points = points, hasImage = hasImage,
            action = action?.let {
                WidgetAction(
                    label = it.getString("label"),
                    id = it.optString("id", "").ifEmpty { null },
                    run = it.optString("run", "").ifEmpty { null },
                )
            },
        )
    }
}
