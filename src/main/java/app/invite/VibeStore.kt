package app.invite

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import app.actions.DoneCall
import app.actions.JCall
import app.actions.PlainCall
import app.actions.TaskCall
import app.json.Json
import app.studio.StoreApi
import app.ui3.InstalledApps
import org.json.JSONArray
import org.json.JSONObject

/**
 * Process-wide state for the current kit. prefs stays null until assigned, and every write to it
 * is skipped while it is null.
 */
object VibeStore {
    var prefs: SharedPreferences? = null
    val listState = mutableStateOf<List<KitVibe>>(emptyList())
    val takenState = mutableStateOf<Kit?>(null)
    val simpleState = mutableStateOf(true)

    fun getType(): Kit? = takenState.value

    fun refreshVibes() {
        if (!VibeSession.isSignedIn()) {
            listState.value = emptyList()
            return
        }
        Http.launch(TaskCall(7), PlainCall(12))
    }

    fun sendItemEvent(item: String, slot: String? = null, value: String? = null, done: (JSONObject) -> Unit) {
        // Without a taken kit the event is dropped and done is never called.
        val kit = getType() ?: return
        val data = Json.of("item", item)
        slot?.let { data.put("slot", it) }
        value?.let { data.put("value", it) }
        Http.launch(JCall(7, kit, data), DoneCall(done, 1))
    }

    fun verifyInstalledVibes() {
        val kit = getType() ?: return
        val installed = InstalledApps.getList().map { it.id }.toSet()
        // A vibe counts as missing when it has no local id or that id is not among the installed
        // apps. One missing vibe is enough to send the request.
        val needsInstall = kit.vibes.any { it.localId == null || it.localId !in installed }
        if (needsInstall) {
            Http.launch(KitAction(kit, 0), PlainCall(13))
        }
    }

    /**
     * Null clears both the in-memory kit and the saved "taken" entry. Otherwise the raw JSON is
     * saved rather than the parsed Kit. A parse failure throws before either is touched.
     */
    fun setType(type: JSONObject?) {
        val parsed = type?.let(::parseState)
        takenState.value = parsed
        prefs?.edit()?.run {
            if (type == null) remove("taken") else putString("taken", type.toString())
            apply()
        }
    }

    fun setSimple(value: Boolean) {
        simpleState.value = value
        prefs?.edit()?.putBoolean("simple", value)?.apply()
    }

    fun storeInstalledSources(body: JSONObject) {
        toList(body.optJSONArray("vibes")).forEach { item ->
            val files = item.optJSONObject("files") ?: return@forEach
            val rawFiles = files.keys().asSequence().associateWith { files.getString(it) }
            // A failing install is swallowed and skips only that item, as does an item without
            // files. Only items whose source is "store" are added to the store's installed set.
            runCatching { InstalledApps.install(item.getJSONObject("manifest").toString(), rawFiles) }
                .getOrNull()
                ?.takeIf { item.optString("source", "") == "store" }
                ?.let { manifest ->
                    StoreApi.prefs()
                        .edit()
                        .putStringSet("installed", StoreApi.installed().plus(manifest.id))
                        .apply()
                }
        }
    }

    fun toList(array: JSONArray?): List<JSONObject> {
        if (array == null) return emptyList()
        // getJSONObject throws on any non-object element, so one bad element fails the whole list.
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    /**
     * code, url, for_name and from are required, so a missing one throws JSONException and no Kit
     * is built. Missing or non-boolean flags fall back to false instead of throwing.
     */
    fun parseState(type: JSONObject): Kit {
        val pillData = type.optJSONObject("pills")
        val today = type.optJSONObject("today")
        val pills = pillData?.optJSONArray("times")
        return Kit(
            id = type.getString("code"),
            name = type.getString("url"),
            owner = type.getString("for_name"),
            user = parseSubject(type.getJSONObject("from")),
            users = toList(type.optJSONArray("video")).map(::parseSubject),
            times = pills?.let { p -> (0 until p.length()).map(p::getString) } ?: emptyList(),
            notify = pillData != null && try { pillData.getBoolean("notify") } catch (e: Exception) { false },
            pressure = try { type.getBoolean("pressure") } catch (e: Exception) { false },
            shopping = try { type.getBoolean("shopping") } catch (e: Exception) { false },
            taken = type.optJSONObject("taken")?.let(::parseSubject),
            have = toList(today?.optJSONArray("pills")).map { pill ->
                PillState(
                    pill.getString("slot"),
                    try { pill.getBoolean("done") } catch (e: Exception) { false },
                    try { pill.getBoolean("missed") } catch (e: Exception) { false },
                )
            },
            remind = today?.optJSONObject("pressure")?.optNonEmptyString("value"),
            mood = today?.optJSONObject("mood")?.optNonEmptyString("value"),
            vibes = toList(type.optJSONArray("vibes")).map { vibe ->
                val id = vibe.getString("vibe_id")
                val source = vibe.optString("source", "")
                val name = vibe.optString("name", "")
                val icon = vibe.optString("icon", "")
                // sphere defaults to "sg" and the other text fields default to empty. local_id
                // stays null when it is blank or "null".
                val sphere = vibe.optString("sphere", "sg")
                val about = vibe.optString("about", "")
                val localId = vibe.optNonEmptyString("local_id")
                KitVibe(id, source, name, icon, sphere, about, localId)
            },
        )
    }

    /**
     * sub and name are required and throw if absent. hue falls back to 0.
     */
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
