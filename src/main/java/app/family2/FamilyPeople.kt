/*
 * Reads a team's people JSON, where members sit in named arrays under "groups" and the current
 * user under "me". getAllMembers joins four fixed groups, and describe uses that joined list to
 * turn a delegate's sub into a name. describe builds a " · "-joined line whose parts depend on
 * whether the team type is "family".
 */
package app.family2

import app.ui.LocalizedStrings
import org.json.JSONObject
import app.ui.optStringOrNull
import app.ui.toObjectList

/** The people of a team; a family team sorts them into groups. */
class FamilyPeople(val data: JSONObject) {
    /**
     * A missing "type" counts as not a family.
     */
    fun isFamily(): Boolean = data.optString("type", "") == "family"
    /**
     * A missing "me" yields a member over an empty object, so its fields read as defaults.
     */
    fun getMe(): FamilyMember = FamilyMember(data.optJSONObject("me") ?: JSONObject())

    /** One group; an absent group gives an empty list. */
    fun getGroup(k: String): ArrayList<FamilyMember> =
        data.optJSONObject("groups")?.optJSONArray(k).toObjectList().mapTo(ArrayList()) { FamilyMember(it) }

    /**
     * Groups are joined in this fixed order, and any other group key is ignored. A member listed
     * in two groups appears twice.
     */
    fun getAllMembers(): ArrayList<FamilyMember> =
        listOf("adults", "elders", "children", "unset").flatMapTo(ArrayList()) { getGroup(it) }

    /**
     * One line about a member. Outside a family: the translated role and the title.
     * In a family: role, age, child mode, simple view, the delegate by name, and the title.
     */
    fun describe(m: FamilyMember): String {
        val o = m.map
        if (!isFamily()) {
            // The replacements act on substrings, so a role containing "member" inside a longer
            // word changes too. An absent role or title is dropped instead of leaving an empty
            // part: role "admin" with no title gives only the translated admin word.
            return listOf(o.optStringOrNull("role")
                ?.replace("owner", LocalizedStrings.getLocalizedString("владелец"))
                ?.replace("admin", LocalizedStrings.getLocalizedString("управляющий"))
                ?.replace("member", LocalizedStrings.getLocalizedString("участник")),
                o.optStringOrNull("title"))
                .filterNotNull()
                .joinToString(" · ")
        }
        return buildList {
            // The role label always comes first, even when family_role is absent.
            add(DalnetorApi.roleLabel(m.getFamilyRole()))
            // A null age adds nothing. An unreadable age reads as 0 and still adds a phrase.
            m.getAge()?.let { add(LocalizedStrings.getPluralString(it, "{n} год|{n} года|{n} лет")) }
            // A missing or non-boolean child_mode counts as false, and the same holds for
            // simple_view below.
            val childMode = try {
                o.getBoolean("child_mode")
            } catch (e: Exception) {
                false
            }
            if (childMode) add(LocalizedStrings.getLocalizedString("детский режим"))
            val simpleView = try {
                o.getBoolean("simple_view")
            } catch (e: Exception) {
                false
            }
            if (simpleView) add(LocalizedStrings.getLocalizedString("простой вид"))
            // The delegate's sub is matched across all groups, rebuilt on each call. An unmatched
            // sub adds nothing.
            o.optStringOrNull("delegate_to")
                ?.let { delegateSub -> getAllMembers().find { it.sub == delegateSub } }
                ?.let { delegate ->
                    add(LocalizedStrings.getLocalizedString("решения у {0}", DalnetorApi.declineNoun(delegate.getDisplayName())))
                }
            // The title, when present, is always the last part.
            o.optStringOrNull("title")?.let(::add)
        }.joinToString(" · ")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FamilyPeople) return false
        return data == other.data
    }

    override fun hashCode(): Int = data.hashCode()

    override fun toString(): String = "FPeople(o=$data)"
}
