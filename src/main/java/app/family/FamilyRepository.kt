package app.family

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.family2.DalnetorApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

/**
 * The family pages' view of a team's family space ({team}/family on the team API): the parts
 * FamilyUtils keeps (home as the circle, map as the plan, step, goals as entries, contour) and the
 * report, read by team id; each load refreshes one part in the background.
 */
object FamilyRepository {
    /** The family contour of each team. */
    val contoursByKey: Map<String, JSONObject> get() = FamilyUtils.contoursState.value

    /** One goal with its progress, by goal id. */
    val entriesById: Map<String, JSONObject> get() = FamilyUtils.goalItemsState.value

    /** The goals of each team. */
    val entriesByKey: Map<String, List<JSONObject>>
        get() = FamilyUtils.goalsState.value.mapValues { (_, list) -> list.filterIsInstance<JSONObject>() }

    /** The family life map of each team, with its "collecting" round and its "map". */
    val plans: Map<String, JSONObject> get() = FamilyUtils.maps

    /** The family home of each team: its "people" and "me". */
    val circles: Map<String, JSONObject> get() = FamilyUtils.sphereMap

    /** The step of each team. */
    val stepsByKey: Map<String, JSONObject> get() = FamilyUtils.stepsState.value

    private val reportsState: MutableState<Map<String, JSONObject>> = mutableStateOf(emptyMap())

    /** The family report of each team (GET {team}/report). */
    val reportsByKey: Map<String, JSONObject> get() = reportsState.value

    fun loadContour(key: String) = FamilyUtils.refreshContour(key)

    fun loadEntry(key: String, entryId: String) = FamilyUtils.refreshGoalItem(key, entryId)

    fun loadEntries(key: String) = FamilyUtils.refreshGoals(key)

    fun refreshCollecting(key: String) = FamilyUtils.refreshMap(key)

    fun refreshMap(key: String) = FamilyUtils.refreshMap(key)

    fun loadStep(key: String) = FamilyUtils.refreshSteps(key)

    fun loadReport(key: String) {
        FamilyUtils.runInBackground({ FamilyUtils.fetchTeam(FamilyUtils.teamPath(key) + "/report") }) { result ->
            (result as Result<*>).getOrNull()?.let { reportsState.value = reportsState.value + (key to it as JSONObject) }
        }
    }

    /**
     * The map questions of the team ({team}/map/questions) into [survey]; answers the member gave
     * before ("answers": sphere key -> value) are put back in [answers]. A failure leaves its
     * message in [error].
     */
    suspend fun loadSurvey(key: String, answers: SnapshotStateMap<String, Int>, survey: MutableState<JSONObject?>, error: MutableState<String?>) {
        try {
            val json = withContext(Dispatchers.IO) { FamilyUtils.fetchTeam(FamilyUtils.teamPath(key) + "/map/questions") }
            json.optJSONObject("answers")?.let { given ->
                for (sphere in given.keys()) answers[sphere] = given.optInt(sphere)
            }
            survey.value = json
            error.value = null
        } catch (e: Exception) {
            error.value = FamilyUtils.errorMessage(e)
        }
    }

    /** Sends the member's answers to the map questions (POST {team}/map/answers). */
    fun sendSurvey(key: String, answers: Map<String, Int>, done: (String?) -> Unit) {
        FamilyUtils.runRequest(key, "POST", "/map/answers", JSONObject(answers as Map<*, *>), arrayOf("map")) { error, _ -> done(error) }
    }

    /** The sphere with key [key] (its name, group and colors), or null. */
    fun sphereInfo(key: String?): SphereInfo? = FamilyUtils.findSphere(key)

    /** A member ("me" of the home) who can manage the family space. */
    fun isManager(me: JSONObject?): Boolean =
        me != null && (me.optBoolean("manager", false) || me.optString("role", "") in setOf("owner", "admin", "manager"))

    /** A value with at most one decimal ("4", "4.5"); null shows as a dash. */
    fun formatNumber(value: Double?): String {
        if (value == null || value.isNaN()) return "—"
        val rounded = Math.round(value * 10) / 10.0
        return if (rounded == Math.floor(rounded)) rounded.toLong().toString() else String.format(Locale.ROOT, "%.1f", rounded)
    }

    /** Sends [body] with [method] to [path] of the team's family space and refreshes [refresh]. */
    fun send(key: String, method: String, path: String, body: JSONObject?, refresh: Array<String>, done: (String?, JSONObject?) -> Any?) =
        FamilyUtils.runRequest(key, method, path, body, refresh, done)

    @JvmStatic
    fun encode(value: String): String = DalnetorApi.urlEncode(value)
}
