/*
 * Holds a deletion's id, name and kind, and two instances are equal when all three match.
 */
package app.home

data class VibeDeleteRequest(val id: String, val name: String, val kind: ItemKind)
