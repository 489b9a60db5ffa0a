/*
 * Bundles a string key with its title and note text.
 */
package app.studio

data class Perm(
    val key: String,
    val title: String,
    val note: String,
)
