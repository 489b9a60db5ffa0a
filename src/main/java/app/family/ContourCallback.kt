package app.family

import androidx.compose.runtime.MutableState
import app.home.AppStateHolders
import app.invite.DalnetorSession
import org.json.JSONObject

/**
 * The done-callback (error message, answer) of a family contour request; [kind] 0 is the DELETE
 * /contour of ActionDispatcher 9: [deleting] drops, a failure is shown, and when the deleted
 * contour was the active one ([wasActive]) the page that showed it is closed.
 */
class ContourCallback(
    private val kind: Int,
    private val deleting: MutableState<Boolean>,
    private val wasActive: Boolean,
) : (String?, JSONObject?) -> Any? {
    override fun invoke(error: String?, answer: JSONObject?): Any? {
        when (kind) {
            else -> {
                deleting.value = false
                if (error != null) {
                    DalnetorSession.showError(error)
                } else if (wasActive) {
                    AppStateHolders.setPageState(null)
                }
            }
        }
        return Unit
    }
}
