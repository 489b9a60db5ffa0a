/*
 * Immutable day entry; thread, day and kind form its storage key.
 */
package app.lira

data class LiraDayItem(
    val thread: Int,
    val day: String,
    val kind: String,
    val anchor: String,
    val title: String,
    val sphere: String
)
