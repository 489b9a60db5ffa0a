/*
 * Holds the taken kit, the list of kits and a simple-mode flag as Compose state. The taken kit and
 * the flag are also persisted in SharedPreferences under "taken" and "simple" whenever prefs is
 * set. Network work goes through runAsync with action objects, and results come back through
 * handlers or posts to the main handler. parseState turns a kit JSON object into Kit, KitVibe,
 * PillState and Participant values. Callers such as ActionCallback update the store through
 * setType and setSimple.
 */
package app.invite

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import app.studio.StoreApi
import app.ui3.InstalledApps
import org.json.JSONArray
import org.json.JSONObject

object VibeStore {
    /**
     * While null, setters still update the Compose state but nothing is persisted.
     */
    @JvmField var prefs: SharedPreferences? = null
    @JvmField val listState = mutableStateOf<List<Kit>>(emptyList())
    @JvmField val takenState = mutableStateOf<Kit?>(null)
    @JvmField val simpleState = mutableStateOf(true)

    fun getType(): Kit? = takenState.value

    /**
     * When logged out, the list is cleared at once and no request is made.
     */
    @JvmStatic fun refreshVibes() {
        if (!DalnetorSession.isLoggedIn()) {
            listState.value = emptyList()
            return
        }
        runAsync(app.family.ui.ViewActions(7), app.family.ui.ActionHandler(12))
    }

    fun sendItemEvent(item: String, slot: String? = null, value: String? = null, done: (JSONObject) -> Unit) {
        // Without a taken kit the call returns quietly and done is never called.
        val kit = getType() ?: return
        val data = JSONObject().put("item", item)
        slot?.let { data.put("slot", it) }
        value?.let { data.put("value", it) }
        // done runs only for a successful, non-null result; failures are dropped without a
        // callback.
        runAsync(app.family.ui.DispatchAction(7, kit, data)) { result -> (result as Result<*>).getOrNull()?.let { done(it as JSONObject) } }
    }

    @JvmStatic fun verifyInstalledVibes() {
        val kit = getType() ?: return
        val installed = InstalledApps.installedList.map { it.id }.toSet()
        // True when any vibe has no local id, or its local id is not among installed apps.
        // Example: local ids a and b with only a installed gives true. A kit with no vibes never
        // triggers an install.
        val needsInstall = kit.vibes.any { it.localId == null || it.localId !in installed }
        if (needsInstall) {
            runAsync(KitActions(kit, 0), app.family.ui.ActionHandler(13))
        }
    }

    fun setType(type: JSONObject?) {
        // parseState runs before anything is written, so malformed JSON throws and leaves both the
        // state and the prefs as they were.
        val parsed = type?.let(::parseState)
        takenState.value = parsed
        prefs?.edit()?.run {
            // The raw JSON is stored, not the parsed Kit, and null removes the key.
            if (type == null) remove("taken") else putString("taken", type.toString())
            apply()
        }
    }

    /**
     * Accepts [kit] for this phone (POST /api/comm/kits/{code}/accept, which also installs its
     * vibes) and makes the accepted kit the taken one on the main thread.
     */
    fun take(kit: Kit): Kit {
        val json = app.family.ui.ApiCall(kit.code, 4).invoke() as JSONObject
        DalnetorSession.mainHandler.post { setType(json) }
        // The JSON is parsed again on the calling thread so the caller gets a Kit without waiting
        // for the posted update.
        return parseState(json)
    }

    /**
     * Creates a kit for [forName] (POST /api/comm/kits): the video button calls me first, then
     * [backup]; pills carry their times only when [pillTimes] is not empty; vibes go as ids.
     */
    fun create(
        forName: String,
        video: Boolean,
        backup: String?,
        pillTimes: Set<String>,
        notify: Boolean,
        pressure: Boolean,
        shopping: Boolean,
        vibeIds: List<String>,
    ): Kit {
        val callees = JSONArray()
        // When video is off, an empty "video" array is still sent. When no profile is available,
        // only the backup is added.
        if (video) {
            DalnetorSession.getProfile()?.let { callees.put(it.sub) }
            backup?.let { callees.put(it) }
        }
        val payload = JSONObject()
            .put("for_name", forName)
            .put("video", callees)
            .put("pressure", pressure)
            .put("shopping", shopping)
            .put("vibes", JSONArray(vibeIds.map { JSONObject().put("vibe_id", it) }))
        // Times are sent sorted, for example {"20:00","08:00"} becomes ["08:00","20:00"]. Without
        // times, notify is not sent at all.
        if (pillTimes.isNotEmpty()) {
            payload.put("pills", JSONObject().put("times", JSONArray(pillTimes.sorted())).put("notify", notify))
        }
        return ActionTask(1, payload).invoke() as Kit
    }

    @JvmStatic fun setSimple(value: Boolean) {
        simpleState.value = value
        prefs?.edit()?.putBoolean("simple", value)?.apply()
    }

    @JvmStatic fun storeInstalledSources(body: JSONObject) {
        // Vibes without a "files" object are skipped.
        toList(body.optJSONArray("vibes")).forEach { item ->
            val files = item.optJSONObject("files") ?: return@forEach
            val rawFiles = LinkedHashMap(files.keys().asSequence().associateWith { files.getString(it) })
            // runCatching swallows install failures, so one bad vibe does not stop the rest.
            runCatching { InstalledApps.install(item.getJSONObject("manifest").toString(), rawFiles) }
                .getOrNull()
                ?.takeIf { item.optString("source", "") == "store" }
                ?.let { manifest ->
                    StoreApi.prefs()
                        .edit()
                        .putStringSet("installed", StoreApi.getInstalled().plus(manifest.id))
                        .apply()
                }
        }
    }

    fun toList(array: JSONArray?): List<JSONObject> {
        if (array == null) return emptyList()
        // Throws if any element is not a JSON object.
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    /**
     * code, url, for_name and from are required and throw JSONException when missing. Optional
     * booleans default to false when absent or unreadable.
     */
    @JvmStatic fun parseState(type: JSONObject): Kit {
        val pillData = type.optJSONObject("pills")
        val today = type.optJSONObject("today")
        val pills = pillData?.optJSONArray("times")
        return Kit(
            code = type.getString("code"),
            url = type.getString("url"),
            forName = type.getString("for_name"),
            from = parseSubject(type.getJSONObject("from")),
            video = ArrayList(toList(type.optJSONArray("video")).map(::parseSubject)),
            pills = pills?.let { p -> (0 until p.length()).map(p::getString) } ?: emptyList(),
            notify = pillData != null && try { pillData.getBoolean("notify") } catch (e: Exception) { false },
            pressure = try { type.getBoolean("pressure") } catch (e: Exception) { false },
            shopping = try { type.getBoolean("shopping") } catch (e: Exception) { false },
            taken = type.optJSONObject("taken")?.let(::parseSubject),
            todayPills = ArrayList(toList(today?.optJSONArray("pills")).map { pill ->
                PillState(
                    pill.getString("slot"),
                    try { pill.getBoolean("done") } catch (e: Exception) { false },
                    try { pill.getBoolean("missed") } catch (e: Exception) { false },
                )
            }),
            pressureToday = today?.optJSONObject("pressure")?.optNonEmptyString("value"),
            mood = today?.optJSONObject("mood")?.optNonEmptyString("value"),
            vibes = ArrayList(toList(type.optJSONArray("vibes")).map { vibe ->
                val id = vibe.getString("vibe_id")
                val source = vibe.optString("source", "")
                val name = vibe.optString("name", "")
                val icon = vibe.optString("icon", "")
                val sphere = vibe.optString("sphere", "sg")
                val about = vibe.optString("about", "")
                val localId = vibe.optNonEmptyString("local_id")
                KitVibe(id, source, name, icon, sphere, about, localId)
            }),
        )
    }

    fun parseSubject(item: JSONObject): Participant =
        Participant(
            item.getString("sub"),
            item.getString("name"),
            try { item.getInt("hue") } catch (e: Exception) { 0 },
        )

    // Blank values and the literal "null" count as missing.
    fun JSONObject.optNonEmptyString(name: String): String? =
        optString(name, "").takeIf { it.isNotBlank() && it != "null" }
}
