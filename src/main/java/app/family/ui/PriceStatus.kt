package app.family.ui

/**
 * Both counts may be null, and each price in the map may be null.
 */
data class Status(
    val prices: Map<String, String?>, val freeLeft: Int?, val paidLeft: Int?, val plus: Boolean)
