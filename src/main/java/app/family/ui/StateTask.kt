package app.family.ui

import androidx.compose.runtime.MutableState
import app.invite.DalnetorSession
import org.json.JSONObject

/**
 * A setting saved on the comm profile, run off the main thread (ActionTask 6 hands it to
 * Tasks.run); [kind] 9 sends [state]'s value under [name] (PATCH /api/comm/me), with the session's
 * token when [auth] is set.
 */
class StateTask(private val name: String, private val state: MutableState<String>, private val kind: Int, private val auth: Boolean) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        else -> DalnetorSession.request("PATCH", "/api/comm/me", JSONObject().put(name, state.value), auth)
    }
}
