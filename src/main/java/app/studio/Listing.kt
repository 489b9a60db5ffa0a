/*
 * Holds one vibe's listing: name, sphere, visibility, review state and note, install and view
 * counts, remix flag.
 */
package app.studio

data class Listing(
    val vibeId: String,
    val name: String,
    val icon: String?,
    val sphere: String,
    val visibility: String,
    val review: String?,
    val reviewNote: String?,
    val url: String?,
    val installs: Int,
    val views: Int,
    val remix: Boolean,
)
