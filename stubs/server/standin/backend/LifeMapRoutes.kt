// Stand-in (test side, not the product) for the life map's copy on the server (/api/v1/lifemap): a device is made with
// a key of its own, keeps the map (and contour) put under it, and is bound to the account that made it or binds it;
// the account's maps are those of its devices. A device's routes need its key (header X-Dalnetor-Device-Key).
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class LifeMapRoutes(private val server: BackendServer) {
    /** A device: its key, the account it is bound to, and the map and contour last put under it. */
    class Device(val key: String, @Volatile var account: String?, @Volatile var map: JSONObject? = null, @Volatile var contour: JSONObject? = null)

    val devices = ConcurrentHashMap<String, Device>()

    /** The maps kept for [sub]: each bound device's id, map and contour. */
    fun maps(sub: String): List<JSONObject> = devices.filter { it.value.account == sub && it.value.map != null }
        .map { (id, d) -> JSONObject().put("id", id).put("map", d.map).putOpt("contour", d.contour) }

    /** The reply to a life map route, or null for other paths; [key] is the device key the request carries. */
    fun route(method: String, path: String, account: BackendServer.Account?, key: String?, body: String): BackendServer.Reply? {
        val p = path.trim('/').split('/')
        if (p.size < 3 || p[0] != "api" || p[1] != "v1" || p[2] != "lifemap") return null
        val input = runCatching { JSONObject(body) }.getOrElse { JSONObject() }
        if (p.size == 3) {
            if (method != "GET") return null
            if (account == null) return BackendServer.Reply(401, server.detail("relogin"))
            return server.json(JSONObject().put("maps", JSONArray(maps(account.sub))))
        }
        if (p.size == 4 && p[3] == "devices" && method == "POST") {
            val id = "d" + server.newToken().take(12)
            val made = Device(server.newToken(), account?.sub)
            devices[id] = made
            return server.json(JSONObject().put("device", id).put("key", made.key))
        }
        val device = devices[p[3]] ?: return BackendServer.Reply(404, server.detail("no such device"))
        if (key != device.key) return BackendServer.Reply(403, server.detail("bad device key"))
        if (p.size == 5 && p[4] == "bind" && method == "POST") {
            if (account == null) return BackendServer.Reply(401, server.detail("relogin"))
            if (device.account != null && device.account != account.sub) return BackendServer.Reply(409, server.detail("bound to another account"))
            device.account = account.sub
            return BackendServer.Reply(204, "")
        }
        if (p.size != 4) return null
        return when (method) {
            "PUT" -> {
                device.map = input.optJSONObject("map")
                device.contour = input.optJSONObject("contour")
                server.json(JSONObject().put("device", p[3]).put("map", device.map).putOpt("contour", device.contour))
            }
            "GET" -> device.map?.let { server.json(JSONObject().put("map", it).putOpt("contour", device.contour)) }
                ?: BackendServer.Reply(404, server.detail("no map"))
            "DELETE" -> { devices.remove(p[3]); BackendServer.Reply(204, "") }
            else -> null
        }
    }
}
