package app.invite

import app.ui.LocalizedStrings
import org.json.JSONObject

/**
 * Hands the outcome of a call request to the main thread. [result] is the request's outcome: a
 * kotlin.Result from Kotlin callers, or from Java the raw value or a kotlin.Result.Failure.
 * Kind 0 is the answer to an accept (as ResponseTask kind 0); kind 1 is a new outgoing call to
 * the person [id].
 */
class CallTask(val id: String, val kind: Int, val result: Any?) : Runnable {
    override fun run() {
        val outcome = (result as? Result<*>) ?: Result.success(result)
        when (kind) {
            0 -> ResponseTask(0, outcome).run()
            else -> {
                // The starting flag ends with the request, whatever its outcome.
                BrainCatalog.setCallInProgress(false)
                outcome.onSuccess { BrainCatalog.startOutgoingCall((it as JSONObject).optJSONObject("call"), id) }
                outcome.onFailure {
                    // A refused session logs out instead of showing an error.
                    if (it is ReloginException) {
                        DalnetorSession.logout()
                    } else {
                        DalnetorSession.showError(LocalizedStrings.getLocalizedString("Не получилось позвонить: {0}", it.message ?: ""))
                    }
                }
            }
        }
    }
}
