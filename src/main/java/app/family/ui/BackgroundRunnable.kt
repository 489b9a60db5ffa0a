package app.family.ui

import app.lira.LiraManager
import app.lira.LiraPlanCard
import app.lira.SyncHelpers
import org.json.JSONObject

/**
 * Background work of the plan screens; [kind] selects it. Kind 11: confirms [card] on the server
 * (POST card.confirmPath with its plan hash, the way it was confirmed and the option kind), then
 * hands the outcome to SyncHelpers kind 0 on the main thread.
 */
class BackgroundRunnable(
    private val card: LiraPlanCard,
    private val via: String,
    private val scene: String?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                val result: Result<Any?> = runCatching {
                    val body = JSONObject()
                    body.put("plan_hash", card.planHash)
                    body.put("confirmed_via", via)
                    if (scene != null) body.put("kind", scene)
                    LiraManager.request(body = body, method = "POST", path = card.confirmPath)
                }
                LiraManager.mainHandler.post(SyncHelpers(result, card, 0))
            }
        }
    }
}
