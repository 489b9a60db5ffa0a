/*
 * Parses the builder's price response into prices keyed by brain and effort, free and paid builds
 * left, and the plus flag.
 */
package app.family.ui

import org.json.JSONObject

data class PriceStatus(
    val prices: Map<String, String?>, val freeLeft: Int?, val paidLeft: Int?, val plus: Boolean)

/** The builder's prices ("build" of GET /api/vibes/brain): {prices: {"<brain>.<effort>": n}, free_left, paid_left, plus}. */
fun parsePriceStatus(json: JSONObject): PriceStatus {
    val prices = json.optJSONObject("prices")
    return PriceStatus(
        prices?.keys()?.asSequence()?.associateWith { if (prices.isNull(it)) null else prices.optString(it) }.orEmpty(),
        if (json.isNull("free_left") || !json.has("free_left")) null else json.optInt("free_left"),
        if (json.isNull("paid_left") || !json.has("paid_left")) null else json.optInt("paid_left"),
        json.optBoolean("plus", false),
    )
}
