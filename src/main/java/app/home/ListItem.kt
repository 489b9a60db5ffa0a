/*
 * Pairs a kind with its text; toString prints Item(kind=…, text=…).
 */
package app.home

data class ListItem(val kind: ItemKind, val text: String) {
    override fun toString(): String = "Item(kind=$kind, text=$text)"
}
