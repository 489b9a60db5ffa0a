/*
 * Holds a participant's subject, name and hue, and converts it into a Person.
 */
package app.invite

data class Participant(
    val subject: String,
    val name: String,
    val hue: Int,
) {
    /**
     * Returns the first word of the trimmed name, so " Ann Lee" gives Ann. A blank name is
     * returned unchanged.
     */
    fun shortName(): String {
        val bn = name
        val first = bn.trim().split(" ").firstOrNull() ?: ""
        return if (first.isBlank()) bn else first
    }

    fun toModel(): Person =
        Person(
            subject,
            name,
            hue,
            false,
        )

    override fun toString(): String = "Who(sub=$subject, name=$name, hue=$hue)"
}
