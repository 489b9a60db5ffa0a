/*
 * Holds one card's fields; isStore is true only when kind is "store".
 */
package app.family.ui

data class Card(val kind: String, val sphere: String, val vibeId: String?, val name: String?, val icon: String?, val tagline: String?, val title: String?, val prompt: String?, val why: String?) { val isStore: Boolean get() = kind == "store" }
