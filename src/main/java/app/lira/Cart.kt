package app.lira

/**
 * Cart offer; its label is built from the cart id.
 */
data class Cart(
    val id: String,
    val title: String,
    val subtitle: String?,
    val lines: ArrayList<String>,
    val totalText: String?,
    val address: String?,
    val openUrl: String,
    val openLabel: String,
    val note: String?,
) : LiraCardLink() {
    /**
     * For example, id "42" gives "cart-42". Carts that share an id share the label.
     */
    override fun label(): String = "cart-$id"
}
