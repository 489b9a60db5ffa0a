/*
 * Maps an order JSON object to a ShopOrder, with private helpers for ISO timestamps and non-blank
 * strings. A standalone helper synthesizes bold or italic on an already loaded Typeface.
 * parseOrder replaces missing nested objects and arrays with empty ones so reads fall back to
 * defaults, and it turns expires_at and cancel_until into Dates through parseDate.
 */
package app.ui

import android.graphics.Typeface
import android.os.Build
import app.shop.ShopItem
import app.shop.ShopLine
import app.shop.ShopOrder
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

object OrderParser {
    /** Разбор JSON-карточки заказа в [ShopOrder]. */
    @JvmStatic
    @JvmName("parseOrder")
    internal fun parseOrder(c: JSONObject): ShopOrder {
        val card = c.optJSONObject("card") ?: JSONObject()
        val store = card.optJSONObject("store") ?: JSONObject()
        val lines = card.optJSONArray("lines") ?: JSONArray()
        val unavailable = card.optJSONArray("unavailable") ?: JSONArray()
        val external = c.optJSONObject("external") ?: JSONObject()
        // Only order_id is required: getString throws JSONException when it is missing.
        // getJSONObject also throws when a lines entry is not an object, whereas unavailable
        // entries that are not objects are skipped. Line and item quantities default to 1.
        return ShopOrder(
            id = c.getString("order_id"),
            status = c.optString("status", ""),
            mode = c.optString("mode", "manual"),
            planHash = c.optString("plan_hash", ""),
            title = card.optString("title", LocalizedStrings.getLocalizedString("Закупка")),
            storeName = store.optString("name", ""),
            storeNote = store.optNonBlankString("note"),
            isTest = try { store.getBoolean("test") } catch (e: Exception) { false },
            lines = (0 until lines.length()).mapTo(ArrayList()) { i ->
                val l = lines.getJSONObject(i)
                ShopLine(
                    l.optString("sku", ""),
                    l.optString("name", ""),
                    try { l.getInt("qty") } catch (e: Exception) { 1 },
                    l.optString("sum_text", ""),
                )
            },
            unavailable = (0 until unavailable.length()).mapNotNullTo(ArrayList()) { unavailable.optJSONObject(it)?.let { u -> ShopItem(u.optString("sku", ""), u.optInt("qty", 1), u.optNonBlankString("name")) } },
            deliveryText = card.optString("delivery_text", ""),
            totalText = card.optJSONObject("total")?.optString("cost_text", "") ?: "",
            window = card.optString("window", ""),
            address = card.optString("address", ""),
            payment = card.optJSONObject("payment")?.optString("label", "") ?: "",
            expiresAt = parseDate(c.optString("expires_at", "")),
            cancelUntil = parseDate(c.optString("cancel_until", "")),
            stage = external.optNonBlankString("stage"),
            externalStatus = external.optNonBlankString("status"),
            courier = external.optJSONObject("courier")?.optNonBlankString("name"),
            error = c.optJSONObject("error")?.optNonBlankString("code"),
        )
    }
}

private fun parseDate(s: String?): Date? {
    if (s.isNullOrBlank() || s == "null") return null
    // Drops fractional seconds and removes the colon from a trailing offset, so "+03:00" becomes
    // "+0300" as the Z pattern expects.
    val clean = s.replace(Regex("\\.\\d+"), "").replace(Regex("([+-]\\d\\d):(\\d\\d)$"), "$1$2")
    return runCatching {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; a
        // parse failure becomes null through runCatching.
        val f = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US)
        f.timeZone = java.util.TimeZone.getTimeZone("UTC")
        f.parse(clean)
    }.getOrNull()
}

/**
 * Also treats the text "null" as absent, which optString returns for a JSON null value; a null
 * receiver gives null.
 */
private fun JSONObject?.optNonBlankString(key: String): String? =
    this?.optString(key, "")?.takeIf { it.isNotBlank() && it != "null" }

/**
 * Досинтезирует жирность (бит 1 в [synthesis]) и курсив (бит 2) для уже загруженного [Typeface].
 * Значения другого типа возвращаются без изменений.
 */
fun applyFontSynthesis(
    synthesis: Int,
    typeface: Any,
    font: androidx.compose.ui.text.font.Font,
    requestedWeight: androidx.compose.ui.text.font.FontWeight,
    requestedStyle: Int,
): Any {
    if (typeface !is Typeface) return typeface
    val threshold = androidx.compose.ui.text.font.FontWeight.SemiBold
    // Weight is synthesized only when bit 1 is set, the request is at least SemiBold (600) and the
    // loaded font is lighter, e.g. a 400 font asked for 700 qualifies but a 600 font does not.
    val synthesizeWeight = (synthesis and 1) != 0 && font.weight != requestedWeight &&
        requestedWeight.compareTo(threshold) >= 0 && font.weight.weight < threshold.weight
    val synthesizeStyle = (synthesis and 2) != 0 && requestedStyle != 0
    if (!synthesizeStyle && !synthesizeWeight) return typeface
    // Only requestedStyle 1 means italic; any other non-zero style still sets synthesizeStyle but
    // leaves italic false.
    val italic = synthesizeStyle && requestedStyle == 1
    // Below API 28 only the four style constants are available, so a synthesized weight becomes
    // plain BOLD whatever weight was requested.
    if (Build.VERSION.SDK_INT < 28) {
        val style = when {
            italic && synthesizeWeight -> Typeface.BOLD_ITALIC
            synthesizeWeight -> Typeface.BOLD
            italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        return Typeface.create(typeface, style)
    }
    // Keeps the font's own weight when only the style is synthesized.
    val weight = if (synthesizeWeight) requestedWeight.weight else font.weight.weight
    return Typeface.create(typeface, weight, italic)
}
