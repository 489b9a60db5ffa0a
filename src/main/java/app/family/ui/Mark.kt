package app.family.ui

/**
 * A mark the user put on a draft version's page: its number, what to change there ([text]), the
 * quoted page text and the element it points at ([target]), and where on the page ([x], [y]).
 */
data class Mark(
    val id: Int,
    val text: String,
    val quote: String?,
    val target: String,
    val x: Double,
    val y: Double,
) {
    fun withText(text: String): Mark = copy(text = text)
}
