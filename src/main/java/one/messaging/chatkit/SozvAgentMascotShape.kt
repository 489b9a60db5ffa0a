package one.messaging.chatkit

object SozvAgentMascotShape {
    const val CIRCLE = 0
    /**
     * This is the only value [SozvAgentMascotMetrics] treats specially; any other Int draws as a
     * circle.
     */
    const val ROUNDED_SQUARE = 1

    // Unknown or missing names fall back to a circle, never to the square.
    @JvmStatic
    fun fromName(name: String?): Int = when (name?.trim()?.lowercase()) {
        "square", "rounded-square", "roundedsquare", "rounded_square", "rounded" -> ROUNDED_SQUARE
        else -> CIRCLE
    }
}
