/*
 * Holds one order line: sku, display name, quantity and preformatted sum.
 */
package app.shop

data class ShopLine(
    val sku: String,
    val name: String,
    val qty: Int,
    val sumText: String,
)
