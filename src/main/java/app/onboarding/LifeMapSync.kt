package app.onboarding

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.collections.parseRecord
import app.ui.decodeRequest
import app.invite.DalnetorSession
import it.dalnetor.app.DalnetorAccount
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * The life map's copy on the server (/api/v1/lifemap/{device}). The map is kept under a device
 * credential (device id + device key, header X-Dalnetor-Device-Key), made before any sign-in;
 * once an account signs in the device is bound to it (HostSyncTask 5). Credentials live in prefs
 * under "device"/"secret" (not yet bound), "device:<account>"/"secret:<account>" (an account's),
 * and "#<key>" accounts for keys parked while they belonged to another account.
 */
object LifeMapSync {
    @JvmStatic
    var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://service.example"

    /** A restore from the server is under way (OnboardingLoader 20 starts it once). */
    @Volatile
    @JvmField
    var syncRunning = false

    @Volatile
    private var pushing = false

    private val mainHandler = Handler(Looper.getMainLooper())

    class Credentials(val id: String, val deviceKey: String)

    @JvmStatic
    val prefs: SharedPreferences
        get() = OnboardingData.appContext.getSharedPreferences("dalnetor.lifemap", Context.MODE_PRIVATE)

    /** [name] under [account]; a null account is the device's own, not yet bound entry. */
    @JvmStatic
    fun prefKey(name: String, account: String?): String = if (account == null) name else "$name:$account"

    /** The signed-in account, whose credentials the map uses. */
    @JvmStatic
    fun getUserName(): String? = DalnetorAccount.getProfile()?.subject

    /** Device keys that belonged to another account when this one signed in. */
    @JvmStatic
    val parkedKeys: Set<String>
        get() = prefs.getStringSet("parked", emptySet()) ?: emptySet()

    /** The device id of the signed-in account's credentials, when both parts are stored. */
    @JvmStatic
    val deviceIdIfKeyValid: String?
        get() = loadCredentials(getUserName(), false)?.id

    @JvmStatic
    fun runOnMainThread(task: () -> Any?) {
        mainHandler.post { task() }
    }

    /**
     * The credentials stored under [account]; with [refresh] a missing pair is made on the server
     * (POST /api/v1/lifemap/devices -> {device, key}) and stored. Null when there are none.
     */
    @JvmStatic
    fun loadCredentials(account: String?, refresh: Boolean): Credentials? {
        val id = prefs.getString(prefKey("device", account), null)
        val key = prefs.getString(prefKey("secret", account), null)
        if (id != null && key != null) return Credentials(id, key)
        if (!refresh) return null
        val answer = send("POST", "/api/v1/lifemap/devices", null, JSONObject()) ?: return null
        if (answer.first !in 200..299) return null
        val json = JSONObject(answer.second)
        val made = Credentials(json.getString("device"), json.getString("key"))
        prefs.edit().putString(prefKey("device", account), made.id).putString(prefKey("secret", account), made.deviceKey).apply()
        return made
    }

    /** Moves the credentials stored under [from] to [to]. */
    @JvmStatic
    fun migrateCredentials(from: String?, to: String) {
        val id = prefs.getString(prefKey("device", from), null) ?: return
        val key = prefs.getString(prefKey("secret", from), null) ?: return
        prefs.edit()
            .remove(prefKey("device", from)).remove(prefKey("secret", from))
            .putString(prefKey("device", to), id).putString(prefKey("secret", to), key)
            .apply()
    }

    /**
     * Binds the device stored under [account] to the signed-in account (POST .../{device}/bind):
     * 204 bound, 409 it belongs to another account; 0 when there is nothing to bind or no answer.
     */
    @JvmStatic
    fun bindDevice(account: String?): Int {
        val creds = loadCredentials(account, false) ?: return 0
        return send("POST", "/api/v1/lifemap/" + creds.id + "/bind", creds, JSONObject())?.first ?: 0
    }

    /** Drops the credentials of a deleted account. */
    @JvmStatic
    fun forget(account: String) {
        prefs.edit().remove(prefKey("device", account)).remove(prefKey("secret", account)).apply()
    }

    @JvmStatic
    fun applyAuthHeaders(conn: HttpURLConnection, creds: Credentials) {
        conn.setRequestProperty("X-Dalnetor-Device-Key", creds.deviceKey)
        DalnetorSession.getAccessToken()?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
    }

    /**
     * Sends the local map once it is finished and not yet on the server (mapSyncedAt null), in the
     * background; on success mapSyncedAt is stamped.
     */
    @JvmStatic
    fun pushStateIfNeeded() {
        val state = OnboardingStore.current()
        val map = state.map ?: return
        if (state.mapSyncedAt != null || pushing) return
        pushing = true
        Thread {
            try {
                val creds = loadCredentials(getUserName(), true)
                val body = JSONObject().put("map", map.toMap).put("contour", state.contour?.toJson() ?: JSONObject.NULL)
                val status = creds?.let { send("PUT", "/api/v1/lifemap/" + it.id, it, body)?.first } ?: 0
                if (status in 200..299) {
                    mainHandler.post {
                        val now = OnboardingStore.current()
                        if (now.map == map) OnboardingStore.save(now.copy(mapSyncedAt = System.currentTimeMillis()))
                    }
                }
            } finally {
                pushing = false
            }
        }.start()
    }

    /**
     * Restores the map from the server when this device has none (GET .../{device} -> {map});
     * returns the restored map, or null. Clears syncRunning when done.
     */
    @JvmStatic
    fun load(): LifeMapAnswers? {
        try {
            val creds = loadCredentials(getUserName(), false) ?: loadCredentials(null, false) ?: return null
            val answer = send("GET", "/api/v1/lifemap/" + creds.id, creds, null) ?: return null
            if (answer.first != 200) return null
            val map = JSONObject(answer.second).optJSONObject("map")?.let { parseRecord(it) } ?: return null
            mainHandler.post {
                val now = OnboardingStore.current()
                if (now.map == null) OnboardingStore.save(now.copy(map = map, mapSyncedAt = System.currentTimeMillis()))
            }
            return map
        } catch (e: Exception) {
            Log.w("LifeMapSync", e.toString())
            return null
        } finally {
            syncRunning = false
        }
    }

    /** The maps the signed-in account keeps on the server (GET /api/v1/lifemap -> {maps: [{id, ...}]}). */
    @JvmStatic
    fun fetchMaps(): List<JSONObject> {
        val answer = send("GET", "/api/v1/lifemap", null, null) ?: return emptyList()
        if (answer.first != 200) return emptyList()
        val maps = JSONObject(answer.second).optJSONArray("maps") ?: return emptyList()
        return (0 until maps.length()).mapNotNull { maps.optJSONObject(it) }
    }

    /**
     * The account's maps of [fetchMaps] with their contours ({maps: [{map, contour}]}), or null when
     * the reply cannot be read.
     */
    @JvmStatic
    fun entries(): List<Payload>? = runCatching {
        fetchMaps().map { Payload(it.optJSONObject("map")?.let { m -> parseRecord(m) }, it.optJSONObject("contour")?.let { c -> decodeRequest(c) }) }
    }.getOrNull()

    /**
     * The map kept on the server under the credentials stored for [key] ("#<team>" for a team's
     * map), or null when there are none or it cannot be read. Runs the request on this thread.
     */
    @JvmStatic
    fun stateFor(key: String): LifeMapAnswers? = runCatching {
        val creds = loadCredentials(key, false) ?: return null
        val answer = send("GET", "/api/v1/lifemap/" + creds.id, creds, null) ?: return null
        if (answer.first != 200) return null
        JSONObject(answer.second).optJSONObject("map")?.let { parseRecord(it) }
    }.getOrNull()

    /**
     * [state] with the focus a team's [map] sets: its weakest scored sphere; unchanged when the quiz
     * bank is not loaded or the map has no weak sphere.
     */
    @JvmStatic
    fun focus(state: OnbState, map: LifeMapAnswers): OnbState {
        val bank = OnboardingData.helper ?: return state
        val weakest = LifeMapAnalysis.lowScores(LifeMapAnalysis.buildScores(bank, map)).firstOrNull() ?: return state
        return state.copy(sphereFocus = weakest.sphere.id)
    }

    /** Drops what is kept for the team [key] whose focus is being removed (its map credentials). */
    @JvmStatic
    fun unfocus(state: OnbState, key: String) {
        if (state.focusOwner == null || "#" + state.focusOwner == key) forget(key)
    }

    /** [state] as it stands without any team focus. */
    @JvmStatic
    fun snapshot(state: OnbState): OnbState =
        state.copy(sphereFocus = null, goalFocus = null, focusOwner = null, focusLock = null)

    /** One request to the life map service: (status, body), or null when it could not be sent. */
    private fun send(method: String, path: String, creds: Credentials?, body: JSONObject?): Pair<Int, String>? = try {
        val conn = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method
            conn.connectTimeout = 15_000
            conn.readTimeout = 20_000
            if (creds != null) applyAuthHeaders(conn, creds)
            else DalnetorSession.getAccessToken()?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json")
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val status = conn.responseCode
            val text = (if (status < HttpURLConnection.HTTP_BAD_REQUEST) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() } ?: ""
            status to text
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        Log.w("LifeMapSync", "$method $path: $e")
        null
    }
}
