package app.invite

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import app.home.AvatarStorage
import android.net.ConnectivityManager
import org.json.JSONObject
import java.util.concurrent.Executors

// Serializes avatar server calls: only one runs at a time, and a trigger landing
// mid-run just requests one extra pass.
object AvatarSync {
    lateinit var app: Context

    /** The context once MainActivity has set it, else null. */
    val appContext: Context? get() = if (::app.isInitialized) app else null

    private var networkWatched = false

    @Volatile
    var syncing = false

    @Volatile
    var resyncPending = false

    private val executor = Executors.newSingleThreadExecutor()

    // Re-runs requested while a sync is in flight are picked up by the running
    // pass on this single-thread executor.
    fun scheduleSync() {
        // Calls made before `app` is set, or without an access token, are dropped rather than
        // queued.
        if (!::app.isInitialized) return
        DalnetorSession.getAccessToken() ?: return
        if (syncing) {
            resyncPending = true
            return
        }
        syncing = true
        executor.execute {
            try {
                do {
                    // Reset before each pass so a trigger arriving during syncAvatar() forces one
                    // more loop.
                    resyncPending = false
                    syncAvatar()
                } while (resyncPending)
            } finally {
                // In finally so a throwing pass cannot leave `syncing` stuck, which would turn
                // every later call into a pending flag nobody reads.
                syncing = false
            }
        }
    }

    // A local edit that could not be uploaded survives here:
    // "put" = cached file still needs a PUT, "delete" = server still needs its
    // avatar removed. The `pending` mark is only cleared after the server call
    // succeeded AND nothing changed it in the meantime, so compare-and-clear
    // instead of an unconditional remove().
    fun syncAvatar() {
        val prefs = getPreferences()
        try {
            when (prefs.getString("pending", null)) {
                "put" -> {
                    val bytes = AvatarStorage.currentFile()?.takeIf { it.exists() }?.readBytes()
                    if (bytes == null) {
                        // Local file is gone: nothing left to upload.
                        prefs.edit().remove("pending").apply()
                        return
                    } else {
                        val body = JSONObject()
                        body.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP))
                        val response = DalnetorSession.request("PUT", "/api/comm/avatar", body)
                        // Reached only when the request returned; a thrown request skips this, so
                        // the mark survives for the next pass.
                        clearIfUnchanged(prefs, "put")
                        storeSyncState(response)
                        return
                    }
                }

                "delete" -> {
                    val response = DalnetorSession.request("DELETE", "/api/comm/avatar")
                    clearIfUnchanged(prefs, "delete")
                    storeSyncState(response)
                    return
                }
            }
            val state = DalnetorSession.request("GET", "/api/comm/avatar")
            val version = try {
                // A failed read counts as 0, which the next line treats as "no server copy".
                state.getInt("avatar_v")
            } catch (e: Exception) {
                0
            }
            // serverV is null when the version is 0 or below, or when `state.isNull("avatar_v")` holds.
            val serverV = version.takeIf { it > 0 && !state.isNull("avatar_v") }
            // Null means nothing was ever stored; a stored 0 means the last sync saw no server
            // avatar.
            val syncedV = if (prefs.contains("syncedV")) prefs.getInt("syncedV", 0) else null
            val hasFile = AvatarStorage.currentFile()?.exists() == true
            when {
                // The server has no copy and this device never mirrored a state
                // but holds a file: queue an upload instead of deleting it.
                serverV == null && syncedV == null && hasFile -> {
                    prefs.edit().putString("pending", "put").apply()
                    // The loop in scheduleSync then runs a pass that takes the "put" branch.
                    resyncPending = true
                    return
                }

                serverV != null -> {
                    if (serverV != syncedV || !hasFile) {
                        val avatarUrl = state.optString("avatar_url", "")
                            .takeIf { it.startsWith("https://") } ?: return
                        val bytes = ImageCache.downloadBytes(15000, avatarUrl) ?: return
                        // A local edit is pending: don't overwrite it, run another pass.
                        if (prefs.getString("pending", null) != null) {
                            resyncPending = true
                            return
                        }
                        AvatarStorage.saveAvatar(bytes)
                    }
                }

                else -> if (syncedV != null && syncedV != 0 && hasFile) {
                    // The server no longer has an avatar this device had synced:
                    // drop the local copy too.
                    AvatarStorage.deleteAvatar(queueUpload = false)
                }
            }
            // Stored last, so syncedV only describes a state this device now mirrors.
            storeSyncState(state)
        } catch (e: Exception) {
            // Failures are dropped; the pending mark keeps an unsent edit.
        }
    }

    private fun clearIfUnchanged(prefs: SharedPreferences, sentOp: String) {
        if (prefs.getString("pending", null) == sentOp) prefs.edit().remove("pending").apply()
    }

    private fun storeSyncState(state: JSONObject) {
        val v = if (state.isNull("avatar_v")) {
            0
        } else {
            try {
                state.getInt("avatar_v")
            } catch (e: Exception) {
                0
            }
        }
        val url = if (state.isNull("avatar_url")) null else state.optString("avatar_url", "").ifBlank { null }
        // E.g. avatar_v 7 with a blank avatar_url stores syncedV 7 and removes "url".
        val editor = getPreferences().edit().putInt("syncedV", v)
        if (url != null) editor.putString("url", url) else editor.remove("url")
        editor.apply()
    }

    fun getPreferences(): SharedPreferences =
        app.getSharedPreferences("dalnetor.avatar", Context.MODE_PRIVATE)

    /**
     * Called on every connect(): watches the network once, so an edit that could not be sent goes
     * out when a network comes back, and runs a sync pass now.
     */
    fun start() {
        if (!::app.isInitialized) return
        if (!networkWatched) {
            networkWatched = true
            runCatching {
                app.getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(ConnectivityCallback())
            }
        }
        scheduleSync()
    }
}
