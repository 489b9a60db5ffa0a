/*
 * Destination keyed by a spread key; toString gives Spread(key=...).
 */
package app.family

data class SpreadKey(val key: String) : FamilyDestination() {
    override fun toString(): String = "Spread(key=$key)"
}
