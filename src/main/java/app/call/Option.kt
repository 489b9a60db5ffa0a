/*
 * Holds one answer choice for a question: id, label and an optional hint.
 */
package app.call

data class Option(val id: String, val label: String, val hint: String?)
