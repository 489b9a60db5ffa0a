package it.dalnetor.app

import android.content.Context
import app.ui.LocalizedStrings
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.vault.SetupActions
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.home.HomePrefs
import app.invite.DalnetorSession
import app.onboarding.AppLanguage
import app.onboarding.OnboardingStore
import app.paywall.TaskRunnable
import app.tour.TourManager
import app.ui3.HostSyncTask
import app.ui3.InstalledApps
import app.ui3.ProfileSyncTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

val profileConflictTitle: @Composable () -> Unit = {
  Text(text = LocalizedStrings.getLocalizedString("profile.conflict.title"))
}

/**
 * Button contents take RowScope because TextButton places its content in a row.
 */
val mapLostAgainButton: @Composable RowScope.() -> Unit = {
  Text(text = LocalizedStrings.getLocalizedString("profile.maplost.again"))
}

/**
 * The click action is a SetupActions built from a number; this button uses 11 and the later button
 * uses 12.
 */
val mapLostAgainAction: @Composable () -> Unit = {
  TextButton(onClick = SetupActions(11) as () -> Unit, content = mapLostAgainButton)
}

val laterButton: @Composable RowScope.() -> Unit = {
  Text(text = LocalizedStrings.getLocalizedString("acc.later"))
}

val laterAction: @Composable () -> Unit = {
  TextButton(onClick = SetupActions(12) as () -> Unit, content = laterButton)
}

val mapLostTitle: @Composable () -> Unit = {
  Text(text = LocalizedStrings.getLocalizedString("profile.maplost.title"))
}

val mapLostBody: @Composable () -> Unit = {
  Text(text = LocalizedStrings.getLocalizedString("profile.maplost.body"))
}

/**
 * The profile sync's questions, drawn at the root beside the toasts: which companion to keep when
 * the server's differs from this device's after an earlier sync (the server's is applied with its
 * stamp, this device's is stamped now and uploaded), and the life map that stayed on the account's
 * other devices (asked once).
 */
@Composable
fun profileSync() {
    val conflict = ProfileSync.conflictInfo.value
    if (conflict != null) {
        val group = ProfileSync.Group.Companion
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton({
                    ProfileSync.applyRemote(group, conflict.remote)
                    ProfileSync.setTimestamp(group, conflict.remoteAt)
                    ProfileSync.setPending(group, false)
                    ProfileSync.conflictInfo.value = null
                }) { Text(conflict.remoteName) }
            },
            dismissButton = {
                TextButton({
                    ProfileSync.setTimestamp(group, System.currentTimeMillis())
                    ProfileSync.dispatchSync(setOf(group))
                    ProfileSync.conflictInfo.value = null
                }) { Text(conflict.localName) }
            },
            title = profileConflictTitle,
        )
    }
    if (ProfileSync.mapLostState.value) {
        AlertDialog(onDismissRequest = SetupActions(14) as () -> Unit, confirmButton = mapLostAgainAction,
            dismissButton = laterAction, title = mapLostTitle, text = mapLostBody)
    }
}

/**
 * Keeps the profile's settings in step with the server, group by group. Each group has a local
 * timestamp (prefs "dalnetor.profile-sync", "ts:<key>"); a change stamps it and queues an upload
 * (PUT /api/dalnetor/profile with {fields, at}); a sync GETs the server's copy and ProfileShareTask
 * merges it: the newer side wins, equal values only take the later stamp, and a companion that
 * differs after an earlier sync raises a [Conflict] for the user.
 */
object ProfileSync {
    /** The synced groups, with the server's field names. Ordinals are ProfileSyncTask(3)'s cases. */
    enum class Group(val key: String, val fields: List<String>) {
        Companion("companion", listOf("persona", "custom_name", "character", "custom_character", "voice", "speed")),
        Name("name", listOf("name")),
        Langs("langs", listOf("lang", "ui_lang")),
        Onboarding("onboarding", listOf("onboarding_done")),
        Home("home", listOf("home")),
        TourFlags("tour", listOf("tour")),
        Spheres("spheres", listOf("spheres")),
        Builder("builder", listOf("builder")),
    }

    /** How a sync ended, for the callbacks: nothing on the server, restored from it, or offline. */
    enum class Outcome { None, Restored, Offline }

    /** The server's companion differs from this device's: the user picks one. */
    data class Conflict(val remoteName: String, val localName: String, val remote: JSONObject, val remoteAt: Long)

    @JvmField val mainHandler: Handler = Handler(Looper.getMainLooper())
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /** True while a sync runs. */
    @JvmField val syncState = mutableStateOf(false)
    @JvmField val conflictInfo = mutableStateOf<Conflict?>(null)
    @JvmField val mapLostState = mutableStateOf(false)
    /** Called with the outcome of the running sync, then dropped. */
    @JvmField val pendingCallbacks = ArrayList<(Outcome) -> Unit>()
    @JvmField @Volatile var running = false
    @JvmField @Volatile var synced = false
    /** Changes are queued only while active (signed in and past the first restore). */
    @JvmStatic @Volatile var isActive = false
    /** True while a remote value is being applied, so the stores do not queue it back. */
    @JvmStatic @Volatile var isApplyingRemote = false

    @JvmStatic
    fun preferences(): SharedPreferences = DalnetorAccount.appContext.getSharedPreferences("dalnetor.profile-sync", Context.MODE_PRIVATE)

    @JvmStatic
    fun localTimestamp(group: Group): Long = preferences().getLong("ts:" + group.key, 0L)

    @JvmStatic
    fun setTimestamp(group: Group, at: Long) {
        preferences().edit().putLong("ts:" + group.key, at).apply()
    }

    /** The local stamp sent with a group's values (0 when never set). */
    @JvmStatic
    fun updatedAt(group: Group): Long = localTimestamp(group)

    /** Keys of the groups with local changes not yet uploaded. */
    @JvmStatic
    fun storedGroupKeys(): Set<String> = preferences().getStringSet("pending", emptySet())!!.toSet()

    @JvmStatic
    fun setPending(group: Group, pending: Boolean) {
        val keys = storedGroupKeys().toMutableSet()
        if (pending) keys.add(group.key) else keys.remove(group.key)
        preferences().edit().putStringSet("pending", keys).apply()
    }

    /** Keys of the groups that have been merged with the server at least once. */
    @JvmStatic
    fun syncedGroups(): Set<String> = preferences().getStringSet("synced", emptySet())!!.toSet()

    /**
     * A local change of [group]: stamps it now and uploads it while active. Changes made while a
     * remote value is applied are not changes of this device.
     */
    @JvmStatic
    fun markChanged(group: Group) {
        if (isApplyingRemote) return
        setTimestamp(group, System.currentTimeMillis())
        setPending(group, true)
        if (isActive && DalnetorSession.isLoggedIn()) dispatchSync(setOf(group))
    }

    /** Re-queues groups whose upload was still pending (read back at start). */
    @JvmStatic
    fun applyGroups(groups: Set<Group>) {
        if (isActive && DalnetorSession.isLoggedIn()) dispatchSync(groups)
    }

    /** After an upload: the group is no longer pending, and has been synced. */
    @JvmStatic
    fun applyGroup(group: Group, pending: Boolean) {
        setPending(group, pending)
        preferences().edit().putStringSet("synced", syncedGroups() + group.key).apply()
    }

    /** Uploads the local values and stamps of [groups] in one PUT. */
    @JvmStatic
    fun dispatchSync(groups: Set<Group>) {
        val fields = JSONObject()
        val at = JSONObject()
        for (group in groups) {
            val values = currentValues(group)
            for (key in values.keys()) {
                fields.put(key, values.get(key))
                at.put(key, localTimestamp(group))
            }
        }
        val body = JSONObject().put("fields", fields).put("at", at)
        executor.execute(TaskRunnable(18, body, ArrayList(groups)))
    }

    /** Fetches the server's copy and merges it; [callback] gets the outcome. */
    @JvmStatic
    @JvmOverloads
    fun sync(callback: ((Outcome) -> Unit)? = null) {
        if (callback != null) pendingCallbacks.add(callback)
        if (running) return
        running = true
        executor.execute(HostSyncTask(7))
    }

    /** The lost-map question was answered or dismissed: it closes and is not asked again. */
    @JvmStatic
    fun dismissMapLost() {
        mapLostState.value = false
        preferences().edit().putBoolean("map-lost-shown", true).apply()
    }

    /** Applies the server's values of [group] to the local stores. */
    @JvmStatic
    fun applyRemote(group: Group, remote: JSONObject) {
        isApplyingRemote = true
        try {
            ProfileSyncTask(3, group, remote).invoke()
        } finally {
            isApplyingRemote = false
        }
        preferences().edit().putStringSet("synced", syncedGroups() + group.key).apply()
    }

    /** The companion's persona (null when absent) and custom name ("" when absent) in [values]. */
    @JvmStatic
    fun extractNameTuple(values: JSONObject): Pair<String?, String> =
        Pair(values.optString("persona", "").ifEmpty { null }, values.optString("custom_name", ""))

    /** A value in a form that compares equal however it travelled (numbers as doubles, JSON as text). */
    @JvmStatic
    fun normalize(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is Number -> value.toDouble()
        is JSONObject, is JSONArray -> value.toString()
        else -> value.toString()
    }

    /** This device's values of [group], under the server's field names. */
    @JvmStatic
    fun currentValues(group: Group): JSONObject {
        val values = JSONObject()
        val onb = OnboardingStore.current()
        when (group) {
            Group.Companion -> values.put("persona", onb.persona).put("custom_name", onb.customName ?: "")
                .put("character", onb.character).put("custom_character", onb.customCharacter)
                .put("voice", onb.voice).put("speed", onb.speed)
            Group.Name -> values.put("name", onb.name)
            Group.Langs -> {
                val prefs = AppLanguage.preferences()
                prefs.getString("lang", null)?.let { values.put("lang", it) }
                prefs.getString("ui_lang", null)?.let { values.put("ui_lang", it) }
            }
            Group.Onboarding -> values.put("onboarding_done", onb.done)
            Group.Home -> values.put("home", JSONObject()
                .put("today", JSONArray(HomePrefs.dismissedIds.value.sorted()))
                .put("today_off", JSONArray(HomePrefs.pinnedIds.value.sorted()))
                .put("size", JSONObject(HomePrefs.getSizeOverrides()))
                .put("blocks", HomePrefs.defaultSize.value.toMap())
                .put("hidden", JSONArray(InstalledApps.hiddenIds.value.sorted())))
            Group.TourFlags -> {
                val tour = TourManager.preferences
                values.put("tour", JSONObject().put("done", tour.getBoolean("done", false))
                    .put("mute", TourManager.isMuted).put("tips_off", !TourManager.tipsEnabled.value)
                    .put("hint_plus", HomePrefs.prefs.getBoolean("hint-plus", false)))
            }
            Group.Spheres -> values.put("spheres", JSONObject(InstalledApps.sphereOverrides.value))
            Group.Builder -> {
                val prefs = DalnetorAccount.appContext.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE)
                val builder = JSONObject()
                prefs.getString("brain", null)?.let { builder.put("brain", it) }
                prefs.getString("effort", null)?.let { builder.put("effort", it) }
                values.put("builder", builder)
            }
        }
        return values
    }
}
