package app.vibes

import androidx.compose.runtime.MutableState
import app.family.FamilyUtils
import app.family2.DalnetorApi
import app.ui.ErrorFormatter
import app.ui.LocalizedStrings
import app.ui.toObjectList
import org.json.JSONObject

/**
 * Sends one decision on proposal [id] of family [household] (POST .../vibes/<id>/<op> with
 * [body]: "vote", "enable", "decline") and shows the proposal as the server returns it; op
 * "refresh" only loads the proposal again (after its section was edited) and closes when it is gone. A success puts a short
 * note into [pending], a failure its reason into [error].
 */
class ProposalActions(
    private val proposal: MutableState<JSONObject>,
    private val household: String,
    private val id: String,
    private val onClose: () -> Unit,
    private val pending: MutableState<String?>,
    private val error: MutableState<String?>,
) : (String, JSONObject?) -> Unit {
    override fun invoke(op: String, body: JSONObject?) {
        DalnetorApi.executeAsync({
            if (op == "refresh") {
                DalnetorApi.request("GET", null, "/api/teams/$household/family-vibes").optJSONArray("vibes").toObjectList()
                    .firstOrNull { it.optString("id") == id || it.optString("vibe_id") == id }
            } else {
                DalnetorApi.request("POST", body, "/api/teams/$household/vibes/$id/$op").optJSONObject("vibe")
            }
        }) { result ->
            val e = result.exceptionOrNull()
            if (e != null) {
                error.value = ErrorFormatter.describe(e)
            } else if (op == "refresh" && result.getOrNull() == null) {
                // The proposal is gone from the family.
                onClose()
            } else {
                (result.getOrNull() as JSONObject?)?.let { proposal.value = it }
                // A decision made leaves the family home's decisions.
                if (op != "refresh" && FamilyUtils.sphereMap.containsKey(household)) FamilyUtils.refreshFamily(household)
                error.value = null
                pending.value = when (op) {
                    "vote" -> if (body?.optString("vote") == "no") LocalizedStrings.getLocalizedString("Вы против") else LocalizedStrings.getLocalizedString("Вы за")
                    "enable" -> LocalizedStrings.getLocalizedString("Вайб включён")
                    "decline" -> LocalizedStrings.getLocalizedString("Ответ отправлен")
                    else -> null
                }
            }
        }
    }
}
