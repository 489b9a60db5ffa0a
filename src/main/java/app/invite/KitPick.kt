/*
 * Plain value of six strings, of which source, glyph and about may be null.
 */
package app.invite

data class KitPick(
    val vibeId: String,
    val source: String?,
    val name: String,
    val glyph: String?,
    val sphere: String,
    val about: String?,
)
