// Stand-in (test side, not the product) for the care kit the app makes for someone close (POST /api/comm/kits): the kit
// is computed from what was sent (for whom, who the video button calls, pills, pressure, shopping, vibes) and kept by its
// K- code, which the kit's invite link (/i/K-...) names.
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class CareKitRoutes(private val server: BackendServer) {
    /** Kits made, by code. */
    val kits = ConcurrentHashMap<String, JSONObject>()

    /** POST /api/comm/kits makes a kit and answers {"kit": ...}; null for other paths. */
    fun route(method: String, path: String, account: BackendServer.Account, input: JSONObject): BackendServer.Reply? {
        if (method != "POST" || path.trim('/') != "api/comm/kits") return null
        val code = "K-" + server.newToken().take(6).uppercase()
        val video = input.optJSONArray("video") ?: JSONArray()
        val callees = (0 until video.length()).mapNotNull { server.accounts[video.optString(it)]?.let(server::person) }
        val mine = server.items(account.sub, "/api/vibes")
        val picked = input.optJSONArray("vibes") ?: JSONArray()
        val vibes = (0 until picked.length()).mapNotNull { picked.optJSONObject(it) }.map { v ->
            val id = v.optString("vibe_id")
            val manifest = (0 until mine.length()).map { mine.getJSONObject(it) }.firstOrNull { it.optString("id") == id }?.optJSONObject("manifest")
            JSONObject().put("vibe_id", id).put("source", "own").put("name", manifest?.optString("name") ?: id)
                .putOpt("icon", manifest?.opt("icon")).putOpt("sphere", manifest?.opt("sphere"))
        }
        val kit = JSONObject().put("code", code).put("url", "https://sampleapp.example/i/" + code).put("for_name", input.optString("for_name"))
            .put("from", server.person(account)).put("video", JSONArray(callees)).putOpt("pills", input.optJSONObject("pills"))
            .put("pressure", input.optBoolean("pressure")).put("shopping", input.optBoolean("shopping")).put("vibes", JSONArray(vibes))
        kits[code] = kit
        return server.json(JSONObject().put("kit", kit))
    }
}
