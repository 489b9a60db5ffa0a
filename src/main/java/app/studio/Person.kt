/*
 * Describes a person by handle, name, initial string and integer hue.
 */
package app.studio

data class Person(
    val handle: String,
    val name: String,
    val initial: String,
    val hue: Int,
)
