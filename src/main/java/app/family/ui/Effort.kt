/*
 * Immutable value that pairs a key with a title and sub text.
 */
package app.family.ui

data class Effort(val key: String, val title: String, val sub: String)
