/*
 * Pairs a text with an optional integer mark.
 */
package app.family.ui

data class Change(
    val mark: Int?,
    val text: String
)
