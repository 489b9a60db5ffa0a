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
    /** One vibe of a server list. */
    class RemoteVibe(val id: String, val json: JSONObject)

    /** A server list of vibes and the owner it belongs to. */
    class RemoteVibes(val owner: String, val vibes: List<RemoteVibe>)

    @SuppressLint("StaticFieldLeak")
    @JvmField var appContext: Context? = null
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /** Set while a sync runs, so one runs at a time. */
    @JvmField val syncInFlight = AtomicBoolean(false)
    private val executor = Executors.newSingleThreadExecutor()

    /** Owners by vibe id of the vibes synced from the server. */
    @JvmStatic
    fun prefs(): SharedPreferences = appContext!!.getSharedPreferences("dalnetor.vibes-synced", 0)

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
            .mapNotNull { v -> v.optString("id", "").takeIf { it.isNotEmpty() }?.let { RemoteVibe(it, v) } }
        RemoteVibes(response.optString("owner", ""), vibes)
    }.getOrNull()

    /** Forgets the synced owners (on sign-out). */
    @JvmStatic
    fun clearSyncedVibes() {
        if (appContext != null) prefs().edit().clear().apply()
    }
}
