// Stand-in routes of the settings page and the self-update (the real service cannot be had): the
// synced profile of each account (PUT merges the fields sent with their stamps, GET returns them,
// with the account's devices that hold a life map: LifeMapRoutes.kt)
// and the latest build offered to sideloaded installs (asked without a token, served with its
// SHA-256). No build is offered until one is set: a run names an APK with the system properties
// dalnetor.update.apk / .version / .build; a test sets [SettingsRoutes.release].
package standin.backend

import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class SettingsRoutes(private val baseUrl: () -> String, private val lifeMaps: () -> LifeMapRoutes) {
    /** A build to offer: its version, number, notes and APK; [sha256] is what the offer says the APK's checksum is. */
    class Release(val version: String, val build: Long, val notes: String, val apk: ByteArray, val sha256: String = sha256(apk))

    @Volatile var release: Release? = System.getProperty("dalnetor.update.apk")?.let { path ->
        Release(System.getProperty("dalnetor.update.version", "1.0"), System.getProperty("dalnetor.update.build", "1").toLong(), "", File(path).readBytes())
    }

    /** Per account: the profile's fields and the stamp of each. */
    private val profiles = ConcurrentHashMap<String, Pair<JSONObject, JSONObject>>()

    /** The account's profile as last merged, as a new JSON object (for tests and the start command). */
    fun profile(sub: String): JSONObject = JSONObject(profiles[sub]?.first?.let { synchronized(it) { it.toString() } } ?: "{}")

    /** The reply to [method] [path], or null when the path is not one of these. [sub] is the signed-in account, if any. */
    fun route(method: String, path: String, query: String?, sub: String?, input: JSONObject): BackendServer.Reply? {
        when ("$method $path") {
            "GET /api/app/update" -> {
                val current = query.orEmpty().split('&').firstOrNull { it.startsWith("build=") }?.substringAfter('=')?.toLongOrNull() ?: 0L
                val offered = release?.takeIf { it.build > current } ?: return BackendServer.Reply(204, "")
                return BackendServer.Reply(200, JSONObject().put("version", offered.version).put("build", offered.build).put("notes", offered.notes)
                    .put("url", baseUrl() + "/api/app/update/apk").put("sha256", offered.sha256).toString())
            }
            "GET /api/app/update/apk" -> return release?.let { BackendServer.Reply(200, "", it.apk) } ?: BackendServer.Reply(404, "")
        }
        if (sub == null || path != "/api/dalnetor/profile") return null
        return when (method) {
            "PUT" -> {
                val (fields, at) = profiles.getOrPut(sub) { JSONObject() to JSONObject() }
                val sentFields = input.optJSONObject("fields") ?: JSONObject()
                val sentAt = input.optJSONObject("at") ?: JSONObject()
                synchronized(fields) {
                    // A field sent with an older stamp than the kept one stays as it is.
                    for (key in sentFields.keys()) {
                        val stamp = sentAt.optLong(key, 0L)
                        if (stamp >= at.optLong(key, 0L)) {
                            fields.put(key, sentFields.get(key))
                            at.put(key, stamp)
                        }
                    }
                }
                BackendServer.Reply(200, JSONObject().put("fields", fields).put("at", at).toString())
            }
            "GET" -> {
                val kept = profiles[sub]
                // Each of the account's devices with a map keeps one (a device holds one map).
                val devices = JSONArray(lifeMaps().maps(sub).map { JSONObject().put("id", it.getString("id")).put("maps", 1) })
                BackendServer.Reply(200, JSONObject().put("exists", kept != null).put("fields", kept?.first ?: JSONObject())
                    .put("at", kept?.second ?: JSONObject()).put("lifemap", JSONObject().put("devices", devices)).toString())
            }
            else -> null
        }
    }

    companion object {
        fun sha256(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
