package app.invite

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import app.home.AvatarStorage
import R6.c_2
import java.util.concurrent.Executors

// Serializes avatar server calls: only one runs at a time, and a trigger landing
// mid-run just requests one extra pass.
object AvatarSync {
    lateinit var app: Context

    @Volatile
    private var syncing = false

    @Volatile
    private var resyncPending = false

    private val executor = Executors.newSingleThreadExecutor()

    // Re-runs requested while a sync is in flight are picked up by the running
    // pass on this single-thread executor.
    fun scheduleSync() {
        // Calls made before `app` is set, or without an access token, are dropped rather than
        // queued.
        if (!::app.isInitialized) return
        DalnetorSession.accessToken ?: return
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
    private fun syncAvatar() {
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
                        val body = c_2()
                        body.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP))
                        val response = DalnetorSession.apiRequest("PUT", "/api/comm/avatar", body)
                        // Reached only when the request returned; a thrown request skips this, so
                        // the mark survives for the next pass.
                        clearIfUnchanged(prefs, "put")
                        storeSyncState(response)
                        return
                    }
                }

                "delete" -> {
                    val response = DalnetorSession.apiRequest("DELETE", "/api/comm/avatar")
                    clearIfUnchanged(prefs, "delete")
                    storeSyncState(response)
                    return
                }
            }
            val state = DalnetorSession.apiRequest("GET", "/api/comm/avatar")
            val version = try {
                // A failed read counts as 0, which the next line treats as "no server copy".
                state.d("avatar_v")
            } catch (e: Exception) {
                0
            }
            // serverV is null when the version is 0 or below, or when `state.i("avatar_v")` holds.
            val serverV = version.takeIf { it > 0 && !state.i("avatar_v") }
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
                        val avatarUrl = state.s("avatar_url", "")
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
                    AvatarStorage.deleteAvatar(removeLocal = false)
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

    private fun storeSyncState(state: c_2) {
        val v = if (state.i("avatar_v")) {
            0
        } else {
            try {
                state.d("avatar_v")
            } catch (e: Exception) {
                0
            }
        }
        val url = if (state.i("avatar_url")) null else state.s("avatar_url", "").ifBlank { null }
        // E.g. avatar_v 7 with a blank avatar_url stores syncedV 7 and removes "url".
        val editor = getPreferences().edit().putInt("syncedV", v)
        if (url != null) editor.putString("url", url) else editor.remove("url")
        editor.apply()
    }

    private fun getPreferences(): SharedPreferences =
        app.getSharedPreferences("dalnetor.avatar", Context.MODE_PRIVATE)
}
