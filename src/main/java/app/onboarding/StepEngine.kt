package app.onboarding

import android.util.Log
import app.lira.LiraManager
import org.json.JSONObject

/** Tells Lira's server that the step of the day changed, so her next reply knows about it. */
object StepEngine {
    fun stateChanged(event: String) {
        runCatching {
            LiraManager.request(body = JSONObject().put("event", event).put("day", formatDate(System.currentTimeMillis())), method = "POST", path = "/api/lira/state")
        }.onFailure { Log.w("StepEngine", "$event: $it") }
    }
}
