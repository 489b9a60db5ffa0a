package app.family2

import org.json.JSONObject

/**
 * A member slot's action: kind 0 ("Беру") hands [onDone] the user who takes it, kind 1 ("Удалить")
 * hands it null.
 */
class MemberAction(val onDone: (Any?) -> Any?, val userId: String, val fullName: String, val token: JSONObject, val kind: Int) : () -> Unit {
    override fun invoke() {
        onDone(if (kind == 0) FamilyPerson(userId, fullName, token.optInt("hue"), token.optBoolean("online")) else null)
    }
}
