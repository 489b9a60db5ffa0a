package one.messaging.chatkit

/** A short label the host puts on the floating call card, e.g. "AI" or a room name, in [color]. */
data class SozvCallBadge(val text: String, val color: Int? = null)
