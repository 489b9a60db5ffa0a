/*
 * Records one entry for a vibe: kind, text and an 'at' string.
 */
package app.studio

data class Movement(
    val kind: String,
    val vibeId: String,
    val name: String,
    val icon: String?,
    val sphere: String,
    val text: String,
    val at: String,
)
