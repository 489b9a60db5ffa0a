package app.shop

import app.ui.LocalizedStrings
import org.json.JSONArray
import org.json.JSONObject

/** Reads a grocery rule (a cart the shop orders again) from GET /api/lira/shop/rules. */
object CartParser {
    @JvmStatic
    fun parseCart(c: JSONObject): ShopRule {
        val store = c.optJSONObject("store") ?: JSONObject()
        val lines = c.optJSONArray("items") ?: JSONArray()
        val auto = c.optJSONObject("auto") ?: JSONObject()
        // A missing or JSON-null limit means no automatic limit.
        val limit = if (auto.isNull("limit")) null else auto.optDouble("limit", Double.NaN).takeUnless { it.isNaN() }
        return ShopRule(
            id = c.getString("id"),
            title = c.optString("title", "").ifEmpty { LocalizedStrings.getLocalizedString("Закупка") },
            storeRef = store.optString("ref", ""),
            storeName = store.optString("name", ""),
            currency = c.optString("currency", ""),
            items = (0 until lines.length()).mapTo(ArrayList()) { i ->
                val l = lines.getJSONObject(i)
                ShopLine(l.optString("sku", ""), l.optString("name", ""), l.optInt("qty", 1), l.optString("sum_text", ""))
            },
            scheduleText = c.optString("schedule_text", "").takeIf { it.isNotBlank() && it != "null" },
            autoOn = auto.optBoolean("on", false),
            autoLimit = limit,
            autoLimitText = auto.optString("limit_text", "").takeIf { it.isNotBlank() && it != "null" },
            needsFirstOrder = c.optBoolean("needs_first_order", false),
            termsHash = c.optString("terms_hash", ""),
        )
    }
}
