/*
 * A value record for one store, compared and copied field by field.
 */
package app.shop

data class ShopStoreInfo(
    val ref: String,
    val name: String,
    val city: String,
    val window: String,
    val note: String?,
    val test: Boolean,
)
