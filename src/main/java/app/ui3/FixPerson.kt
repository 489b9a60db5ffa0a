/*
 * Immutable value pairing a name with an integer hue.
 */
package app.ui3

data class FixPerson(val name: String, val hue: Int)
