package app.family2

import org.json.JSONObject
import app.ui.optStringOrNull

/** One member entry of a team's people JSON. */
class FamilyMember(val map: JSONObject) {
    val sub: String get() = map.optString("sub", "")
    val name: String get() = map.optString("name", "")
    val isMe: Boolean
        get() = try {
            // Any exception while reading "me" counts as false.
            map.getBoolean("me")
        } catch (e: Exception) {
            false
        }

    fun getFamilyRole(): String? = map.optStringOrNull("family_role")

    fun isAdult(): Boolean = try {
        map.getBoolean("adult")
    } catch (e: Exception) {
        false
    }

    /** Null when the age is absent or null; 0 when it is present but unreadable. */
    fun getAge(): Int? = if (map.has("age") && !map.isNull("age")) {
        try {
            map.getInt("age")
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
            map.getInt("hue")
        } catch (e: Exception) {
            200
        }
        val online = try {
            map.getBoolean("online")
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
     * Two members are equal when their maps serialise to the same JSON text.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FamilyMember) return false
        return map.toString() == other.map.toString()
    }

    override fun hashCode(): Int = map.toString().hashCode()

    override fun toString(): String = "FMember(o=$map)"
}
