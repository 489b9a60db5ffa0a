/*
 * Immutable data class holding a target, a quote and a field flag; equality compares all three.
 */
package app.family.ui

data class MarkHit(val target: String, val quote: String, val field: Boolean)
