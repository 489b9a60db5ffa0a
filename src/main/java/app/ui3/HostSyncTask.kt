/*
 * Runs one background job chosen by taskId and hands any result to the main thread through handler
 * posts or runOnMainThread. The jobs are: refreshing the shop, fetching pending vault items,
 * reconciling stored vibe owners with the server, reading host voice settings, binding and
 * migrating device credentials, restoring saved profile groups, and loading the profile. The vibe
 * job shares the VibeSync prefs and its in-flight flag. The device job shares the LifeMapSync
 * prefs entries "device", "secret" and "parked". Ids 3, 8 and any unknown id do nothing.
 */
package app.ui3

import app.family.AccountDeviceTask
import app.family.ui.ApiCall
import app.invite.ProfileShareTask
import app.invite.SessionTask
import app.invite.DalnetorSession
import org.json.JSONObject
import app.lira.OnboardingLoader
import app.onboarding.LifeMapSync
import app.shop.ShopApi
import app.paywall.TaskRunnable as UiTask
import app.vault.VaultManager
import it.dalnetor.app.HostConfig
import it.dalnetor.app.ProfileSync
import java.net.HttpURLConnection
import java.net.URL

/**
 * Each instance runs exactly one branch of run, chosen by taskId; the id is fixed at construction.
 */
class HostSyncTask(val taskId: Int) : Runnable {
    /** The backend host; runs and tests point it at the stand-in server. */
    private val backendUrl get() = System.getProperty("dalnetor.backend") ?: "https://backend.example"

    override fun run() {
        when (taskId) {
            0 -> ShopApi.refreshShop()
            1 -> {
                VaultManager.fetchPending(true)
            }
            2 -> {
                // The flag is captured before the try so that the finally clears it even when a
                // fetch throws or returns null.
                val inFlight = VibeSync.syncInFlight
                try {
                    val serverVibes = VibeSync.fetch("/api/vibes/mine")
                    if (serverVibes != null) {
                        val remoteItems = serverVibes.vibes
                        val serverTeam = VibeSync.fetch("/api/teams/vibes")
                        val myOwner = serverVibes.owner
                        // If the team fetch fails, the owner is derived from the personal one,
                        // e.g. "sub:42" becomes "team:42"; a value without the prefix, such as
                        // "x", becomes "team:x".
                        val teamOwner = if (serverTeam != null) {
                            serverTeam.owner
                        } else {
                            "team:" + myOwner.removePrefix("sub:")
                        }
                        val myIds = remoteItems.map { it.id }.toSet()
                        // This is null when the team fetch failed; the filter below then treats
                        // every stored teamOwner entry as still valid instead of dropping it.
                        val teamIds = serverTeam?.vibes?.map { it.id }?.toSet()
                        // The result maps vibe id to owner string, built from every stored pref
                        // value.
                        val storedOwnersByVibe = VibeSync.prefs().all
                            .mapValues { it.value.toString() }
                            .toMutableMap()
                        // Stored owners that no longer match what the server reports are dropped
                        val removed = storedOwnersByVibe.filterNot { (key, value) ->
                            (value == myOwner && key in myIds) ||
                                (value == teamOwner && (teamIds?.contains(key) ?: true))
                        }.keys
                        for (key in removed) {
                            storedOwnersByVibe.remove(key)
                        }
                        val mine = remoteItems.map { Pair(it, myOwner) }
                        // Team vibes that are also mine keep me as owner
                        val teamOnly = (serverTeam?.vibes ?: emptyList())
                            .filter { it.id !in myIds }
                            .map { Pair(it, teamOwner) }
                        // Mine comes first, and teamOnly excludes myIds, so no id is written
                        // twice; assignments overwrite any surviving entry.
                        val assigned = mine + teamOnly
                        for ((vibe, owner) in assigned) {
                            storedOwnersByVibe[vibe.id] = owner
                        }
                        // Storage is cleared and rewritten from the map, so removed ids disappear
                        // from prefs too.
                        val editor = VibeSync.prefs().edit().clear()
                        for ((key, value) in storedOwnersByVibe) {
                            editor.putString(key, value)
                        }
                        editor.apply()
                        // An id can be in both removed and assigned, e.g. stored a: team:1 when a
                        // is now only in myIds.
                        VibeSync.mainHandler.post(UiTask(12, removed, assigned))
                    }
                } finally {
                    inFlight.set(false)
                }
            }
            3 -> {
                // Only touches the receiver class; there is nothing else to run
                Unit
            }
            4 -> {
                val hostResp = runCatching {
                    val conn = URL(backendUrl + "/api/host/config").openConnection() as HttpURLConnection
                    conn.setConnectTimeout(8000)
                    conn.setReadTimeout(8000)
                    try {
                        val code = conn.getResponseCode()
                        // A non-2xx status throws here, and bad JSON throws below; runCatching
                        // turns either into a null response.
                        check(code in 200..299) { "host config " + conn.getResponseCode() }
                        val body = conn.getInputStream().bufferedReader(Charsets.UTF_8).use { it.readText() }
                        JSONObject(body)
                    } finally {
                        conn.disconnect()
                    }
                }.getOrNull()
                if (hostResp == null) {
                    // On failure the ping time is reset and nothing is posted; success leaves
                    // lastPingTime untouched.
                    HostConfig.lastPingTime = 0L
                } else {
                    // A missing key yields the empty string, which also ends up as system.
                    val mode = hostResp.optString("lira_voice", "")
                    // Unknown voice modes fall back to the system voice
                    val voice = if (mode == "server" || mode == "system") mode else "system"
                    // This stays true when "voice" is absent or is not a JSON object.
                    var live = true
                    val voiceObj = hostResp.optJSONObject("voice")
                    if (voiceObj != null) {
                        try {
                            live = voiceObj.getBoolean("live")
                        } catch (ignored: Exception) {
                            // a missing or malformed flag leaves live on
                        }
                    }
                    HostConfig.mainHandler.post(SessionTask(2, voice, live))
                }
            }
            5 -> {
                // Without both a user name and an access token the whole device job is skipped.
                val targetAccount = LifeMapSync.getUserName()
                if (targetAccount != null && DalnetorSession.getAccessToken() != null) {
                    val pref = LifeMapSync.prefs
                    // This is the unscoped device entry, as opposed to the per-account entry read
                    // through prefKey.
                    val haveKey = pref.getString("device", null)
                    if (haveKey != null) {
                        val bindStatus = LifeMapSync.bindDevice(null)
                        // If the signed-in account changed during binding, everything else is
                        // abandoned, including parked keys and notifications.
                        if (LifeMapSync.getUserName() != targetAccount) {
                            return
                        }
                        // Only 204 and 409 continue; any other status returns before parked keys
                        // are retried.
                        when (bindStatus) {
                            HttpURLConnection.HTTP_NO_CONTENT -> {
                                val migrated = pref.getString(LifeMapSync.prefKey("device", targetAccount), null)
                                // With no per-account entry yet, the unscoped credentials are
                                // moved under the account. Otherwise they are deleted remotely and
                                // then cleared locally.
                                if (migrated == null) {
                                    LifeMapSync.migrateCredentials(null, targetAccount)
                                } else {
                                    LifeMapSync.loadCredentials(null, false)?.let { creds ->
                                        try {
                                            // The token is read again and sent only if present;
                                            // the response code is read to complete the request,
                                            // and the body is ignored.
                                            val del = URL(backendUrl + "/api/v1/lifemap/" + creds.id).openConnection() as HttpURLConnection
                                            try {
                                                del.setRequestMethod("DELETE")
                                                del.setConnectTimeout(15000)
                                                del.setReadTimeout(15000)
                                                val token = DalnetorSession.getAccessToken()
                                                del.setRequestProperty("X-Dalnetor-Device-Key", creds.deviceKey)
                                                if (token != null) {
                                                    del.setRequestProperty("Authorization", "Bearer " + token)
                                                }
                                                del.getResponseCode()
                                            } finally {
                                                del.disconnect()
                                            }
                                        } catch (t: Throwable) {
                                            // best effort; local credentials are dropped anyway
                                        }
                                    }
                                    // This runs whether or not credentials loaded or the DELETE
                                    // succeeded.
                                    LifeMapSync.prefs.edit().remove("device").remove("secret").apply()
                                }
                                LifeMapSync.runOnMainThread(ApiCall(targetAccount, 27))
                            }
                            HttpURLConnection.HTTP_CONFLICT -> {
                                // The device belongs to another account: park its key for later
                                LifeMapSync.runOnMainThread(AccountDeviceTask(haveKey, targetAccount, 14))
                                // E.g. haveKey "k1" is stored under "#k1" and added to the parked
                                // set.
                                LifeMapSync.migrateCredentials(null, "#" + haveKey)
                                LifeMapSync.prefs.edit().putStringSet("parked", LifeMapSync.parkedKeys.toSet() + haveKey).apply()
                            }
                            else -> {
                                return
                            }
                        }
                    }
                    // Parked keys are retried even when there was no unscoped key. A key is
                    // unparked only on 204 while the same account is signed in; others stay
                    // parked.
                    for (pk in LifeMapSync.parkedKeys) {
                        if (LifeMapSync.bindDevice("#" + pk) == 204 && LifeMapSync.getUserName() == targetAccount) {
                            LifeMapSync.prefs.edit().putStringSet("parked", LifeMapSync.parkedKeys.toSet() - pk).apply()
                            if (LifeMapSync.prefs.getString(LifeMapSync.prefKey("device", targetAccount), null) == null) {
                                LifeMapSync.migrateCredentials("#" + pk, targetAccount)
                            }
                            LifeMapSync.runOnMainThread(AccountDeviceTask(pk, targetAccount, 13))
                        }
                    }
                    // Notification 28 is sent before the optional rebind, and the onboarding
                    // loader is always queued last.
                    LifeMapSync.runOnMainThread(ApiCall(targetAccount, 28))
                    if (LifeMapSync.deviceIdIfKeyValid != null) {
                        LifeMapSync.bindDevice(targetAccount)
                    }
                    LifeMapSync.runOnMainThread(OnboardingLoader(20))
                }
            }
            6 -> {
                // Restore the groups saved by key; unknown keys are skipped
                val groups = ProfileSync.storedGroupKeys()
                    .mapNotNull { key -> ProfileSync.Group.entries.firstOrNull { it.key == key } }
                    .toSet()
                // An empty match set is never applied, so prior groups are left unchanged.
                if (groups.isNotEmpty()) {
                    ProfileSync.applyGroups(groups)
                }
            }
            7 -> {
                // Any exception from the request becomes null, and ProfileShareTask is posted even
                // then, receiving the null profile.
                val profileResp = runCatching {
                    DalnetorSession.request("GET", "/api/dalnetor/profile")
                }.getOrNull() as JSONObject?
                ProfileSync.mainHandler.post(ProfileShareTask(profileResp, 1))
            }
            // Id 8 and any unlisted id do nothing.
            8 -> Unit
            else -> Unit
        }
    }
}
