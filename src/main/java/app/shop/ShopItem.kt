/*
 * Holds one item by sku and quantity, with an optional note.
 */
package app.shop

data class ShopItem(
    val sku: String,
    val qty: Int,
    val note: String?,
)
