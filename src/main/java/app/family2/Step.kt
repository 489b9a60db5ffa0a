package app.family2

/**
 * A personal step as stored by [PersonalStore].
 */
data class Step(val title: String, val text: String, val at: Long, val done: Long?)
