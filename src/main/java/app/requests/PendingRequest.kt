package app.requests

import androidx.compose.runtime.State
import app.family2.DalnetorApi
import java.time.ZonedDateTime
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * A team poll request, run on DalnetorApi's executor; [kind] picks it.
 * 5 (ActionRunner2 3): the vote body [third] on poll [second] of team [first], POSTed; when
 * [fourth] is true the vote is taken back (DELETE).
 * 7 (ActionRunner 5): a new poll of team [first] asking the question state [fourth] with the
 * options [second], open until the time in [third].
 */
class PendingRequest(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        5 -> {
            val path = "/api/teams/" + first + "/polls/" + second + "/vote"
            if (fourth as Boolean) DalnetorApi.request("DELETE", null, path) else DalnetorApi.request("POST", third as JSONObject, path)
        }
        else -> {
            @Suppress("UNCHECKED_CAST")
            val closes = (third as Ref.ObjectRef<ZonedDateTime>).element
            val body = JSONObject()
            body.put("question", ((fourth as State<*>).value as String).trim())
            body.put("options", JSONArray(second as List<*>))
            body.put("closes_at", closes.toOffsetDateTime().toString())
            DalnetorApi.request("POST", body, "/api/teams/" + first + "/polls")
        }
    }
}
