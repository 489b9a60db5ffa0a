package app.family2

/** One member entry of a team's people JSON. */
class FamilyMember(val map: R6.c_2) {
    val sub: String get() = map.s("sub", "")
    val name: String get() = map.s("name", "")
    val isMe: Boolean
        get() = try {
            // Any exception while reading "me" counts as false.
            map.b("me")
        } catch (e: Exception) {
            false
        }

    fun getFamilyRole(): String? = map.optStringOrNull("family_role")

    fun isAdult(): Boolean = try {
        map.b("adult")
    } catch (e: Exception) {
        false
    }

    /** Null when the age is absent or null; 0 when it is present but unreadable. */
    fun getAge(): Int? = if (map.a.containsKey("age") && !map.i("age")) {
        try {
            map.d("age")
        } catch (e: Exception) {
            0
        }
    } else {
        null
    }

    /**
     * Text before the first space, so "Anna Lee" gives "Anna". A name with no space is returned
     * whole.
     */
    fun getDisplayName(): String = name.substringBefore(" ")

    /** This member as [FamilyPerson]; hue defaults to 200 and online to false. */
    fun toPerson(): FamilyPerson {
        val hue = try {
            map.d("hue")
        } catch (e: Exception) {
            200
        }
        val online = try {
            map.b("online")
        } catch (e: Exception) {
            false
        }
        return FamilyPerson(
            sub = sub,
            name = name,
            hue = hue,
            online = online,
        )
    }

    /**
     * Two members are equal when their maps are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FamilyMember) return false
        return map == other.map
    }

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = "FMember(o=$map)"
}
