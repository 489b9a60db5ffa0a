package app.ui3

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.invite.DalnetorSession
import app.ui.toObjectList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * The vibes this account and its team keep on the server: a sync (HostSyncTask(2)) fetches both
 * lists and keeps, per vibe id, its owner ("sub:<id>" or "team:<id>") in [prefs].
 */
object VibeSync {
    /** A server list of vibes (id, manifest text and files, as UiTask 12 installs them) and the owner it belongs to. */
    class RemoteVibes(val owner: String, val vibes: List<Item>)

    @SuppressLint("StaticFieldLeak")
    @JvmField var appContext: Context? = null
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /** Set while a sync runs, so one runs at a time. */
    @JvmField val syncInFlight = AtomicBoolean(false)
    private val executor = Executors.newSingleThreadExecutor()

    /** Owners by vibe id of the vibes synced from the server. */
    @JvmStatic
    fun prefs(): SharedPreferences = appContext!!.getSharedPreferences("dalnetor.vibes-synced", Context.MODE_PRIVATE)

    /** Starts a sync unless one runs or no one is signed in. */
    @JvmStatic
    fun startSync() {
        if (appContext == null || !DalnetorSession.isLoggedIn()) return
        if (!syncInFlight.compareAndSet(false, true)) return
        executor.execute(HostSyncTask(2))
    }

    /** GETs a vibe list; null when the request fails. */
    @JvmStatic
    fun fetch(path: String): RemoteVibes? = runCatching {
        val response = DalnetorSession.request("GET", path)
        val vibes = response.optJSONArray("vibes").toObjectList()
            .mapNotNull { v -> v.optString("id", "").takeIf { it.isNotEmpty() }?.let { Item(it, v.optJSONObject("manifest")?.toString() ?: v.optString("manifest", ""), files(v)) } }
        RemoteVibes(response.optString("owner", ""), vibes)
    }.getOrNull()

    /** The files of a server vibe by name; none when it has no "files" object. */
    private fun files(vibe: JSONObject): LinkedHashMap<String, String> {
        val files = LinkedHashMap<String, String>()
        vibe.optJSONObject("files")?.let { f -> for (name in f.keys()) files[name] = f.getString(name) }
        return files
    }

    /** Forgets the synced owners (on sign-out). */
    @JvmStatic
    fun clearSyncedVibes() {
        if (appContext != null) prefs().edit().clear().apply()
    }
}
