/*
 * Holds one vibe's identifiers, display fields and an optional local id.
 */
package app.invite

data class KitVibe(
    val vibeId: String,
    val source: String,
    val name: String,
    val icon: String,
    val sphere: String,
    val about: String,
    val localId: String?,
)
