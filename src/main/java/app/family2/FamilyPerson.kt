/*
 * Immutable display data for one person. Equality and hashing cover all four fields, and toProfile
 * copies them into a Person.
 */
package app.family2

import app.invite.Person

/** A person as shown: sub, name, hue and online state. */
class FamilyPerson(val sub: String, val name: String, val hue: Int, val online: Boolean) {
    /**
     * "Anna Lee" gives "Anna"; a name without a space is returned whole.
     */
    fun getFirstName(): String = name.substringBefore(" ")
    fun toProfile() = Person(sub, name, hue, online)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FamilyPerson) return false
        if (sub != other.sub) return false
        if (name != other.name) return false
        if (hue != other.hue) return false
        return online == other.online
    }

    /**
     * Combines the same four fields that equals compares, so equal persons always hash alike.
     */
    override fun hashCode(): Int {
        var result = sub.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + hue.hashCode()
        return result * 31 + online.hashCode()
    }

    override fun toString(): String = "FPerson(sub=$sub, name=$name, hue=$hue, online=$online)"
}
