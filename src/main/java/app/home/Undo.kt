/*
 * Records an item's id, name and kind, stamped by default with System.nanoTime.
 */
package app.home

data class Undo(
    val id: String,
    val name: String,
    val kind: ItemKind,
    val at: Long = System.nanoTime()
)
