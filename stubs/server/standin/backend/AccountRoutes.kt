// Stand-in backend: the account's comm session. POST /api/comm/session trades the token of an
// e-mail sign-in ("token") for a session token of the same account, as the app does on start and
// after signing in; an unknown token answers 401 "relogin".
package standin.backend

import java.util.UUID
import org.json.JSONObject

internal fun BackendServer.commSession(input: JSONObject): BackendServer.Reply {
    val sub = tokens[input.optString("token")] ?: return BackendServer.Reply(401, JSONObject().put("detail", "relogin").toString())
    val session = UUID.randomUUID().toString().replace("-", "")
    tokens[session] = sub
    return BackendServer.Reply(200, JSONObject().put("session", session).toString())
}
