package app.family

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.family.ui.ApiCall
import app.family2.DalnetorApi
import app.invite.ActionDispatcher2
import app.invite.AsyncRunner
import app.onboarding.OnboardingData
import app.ui.LocalizedStrings
import org.json.JSONObject
import app.onboarding.AppLanguage
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * The family space of a team ({team}/family on the team API): its home, life map, step, goals,
 * contour, settings and map questions, each cached by team id in a state the family screens read.
 * A refresh fetches one part in the background (ApiCall) and stores it on the main thread
 * (ActionDispatcher2).
 */
object FamilyUtils {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    private val executor = Executors.newCachedThreadPool()

    /** The family home of each team (GET {team}/home): members, "me", the stored "tz". */
    @JvmField
    val sphereMapState: MutableState<Map<String, JSONObject>> = mutableStateOf(emptyMap())

    /** Why the home of a team did not load, by team. */
    @JvmField
    val markMapState: MutableState<Map<String, String>> = mutableStateOf(emptyMap())

    /** The family life map of each team (GET {team}/map). */
    @JvmField
    val mapsState: MutableState<Map<String, JSONObject>> = mutableStateOf(emptyMap())

    /** The step of the day of each team (GET {team}/step). */
    @JvmField
    val stepsState: MutableState<Map<String, JSONObject>> = mutableStateOf(emptyMap())

    /** The goals of each team (GET {team}/goals). */
    @JvmField
    val goalsState: MutableState<Map<String, List<*>>> = mutableStateOf(emptyMap())

    /** One goal with its progress, by goal id (GET {team}/goals/{id}). */
    @JvmField
    val goalItemsState: MutableState<Map<String, JSONObject>> = mutableStateOf(emptyMap())

    /** The family contour of each team (GET {team}/contour). */
    @JvmField
    val contoursState: MutableState<Map<String, JSONObject>> = mutableStateOf(emptyMap())

    /** The family settings of each team (GET {team}/settings). */
    @JvmField
    val settingsState: MutableState<Map<String, JSONObject>> = mutableStateOf(emptyMap())

    /** The map questions of each team (GET {team}/map/questions). */
    @JvmField
    val sphereNameState: MutableState<Map<String, JSONObject>> = mutableStateOf(emptyMap())

    /** Teams whose time zone was already reported in this run. */
    @JvmStatic
    val pendingKeys: MutableSet<String> = Collections.synchronizedSet(HashSet())

    @JvmStatic
    val sphereMap: Map<String, JSONObject>
        get() = sphereMapState.value

    @JvmStatic
    val maps: Map<String, JSONObject>
        get() = mapsState.value

    /** The path of a team's family part on the team API. */
    @JvmStatic
    fun teamPath(teamId: String): String = "/api/teams/" + DalnetorApi.urlEncode(teamId) + "/family"

    /** A GET on the team API; throws on an error status. */
    @JvmStatic
    fun fetchTeam(path: String): JSONObject = DalnetorApi.request("GET", null, path)

    /** Runs [task] on the pool; [callback] gets its kotlin.Result on the main thread. */
    @JvmStatic
    fun runInBackground(task: () -> Any?, callback: (Any?) -> Any?) {
        executor.execute(AsyncRunner(task, callback, 1))
    }

    /**
     * Sends [method] [path] (under the team's family part) with [body]; on success refreshes the
     * parts named in [refresh] ("home", "map", "step", "goals", "contour", "settings") and hands
     * [done] (null, answer); on failure [done] gets (the error's message, null).
     */
    @JvmStatic
    fun runRequest(teamId: String, method: String, path: String, body: JSONObject?, refresh: Array<String>, done: (String?, JSONObject?) -> Any?) {
        runInBackground({ DalnetorApi.request(method, body, teamPath(teamId) + path) }) { result ->
            result as Result<*>
            val error = result.exceptionOrNull()
            if (error != null) {
                done(errorMessage(error), null)
            } else {
                for (part in refresh) refreshPart(teamId, part)
                done(null, result.getOrNull() as JSONObject?)
            }
        }
    }

    private fun refreshPart(teamId: String, part: String) {
        when (part) {
            "home" -> refreshFamily(teamId)
            "map" -> refreshMap(teamId)
            "step" -> refreshSteps(teamId)
            "goals" -> refreshGoals(teamId)
            "contour" -> refreshContour(teamId)
            "settings" -> refreshSettings(teamId)
            // "goal:<id>": that one goal (GoalNavigation's requests).
            else -> if (part.startsWith("goal:")) refreshGoalItem(teamId, part.removePrefix("goal:"))
        }
    }

    @JvmStatic
    fun refreshFamily(teamId: String) = runInBackground(ApiCall(teamId, 11), ActionDispatcher2(teamId, 7))

    @JvmStatic
    fun refreshMap(teamId: String) = runInBackground(ApiCall(teamId, 12), ActionDispatcher2(teamId, 6))

    @JvmStatic
    fun refreshSteps(teamId: String) = runInBackground(ApiCall(teamId, 10), ActionDispatcher2(teamId, 3))

    @JvmStatic
    fun refreshGoals(teamId: String) = runInBackground(ApiCall(teamId, 6), ActionDispatcher2(teamId, 5))

    @JvmStatic
    fun refreshContour(teamId: String) = runInBackground(ApiCall(teamId, 7), ActionDispatcher2(teamId, 2))

    @JvmStatic
    fun refreshSettings(teamId: String) = runInBackground(ApiCall(teamId, 8), ActionDispatcher2(teamId, 4))

    @JvmStatic
    fun refreshQuestions(teamId: String) = runInBackground(ApiCall(teamId, 9), ActionDispatcher2(teamId, 8))

    /** Fetches goal [goalId] of the team again into goalItemsState. */
    @JvmStatic
    fun refreshGoalItem(teamId: String, goalId: String) {
        runInBackground({ fetchTeam(teamPath(teamId) + "/goals/" + DalnetorApi.urlEncode(goalId)) }) { result ->
            (result as Result<*>).getOrNull()?.let { goalItemsState.value = goalItemsState.value + (goalId to (it as JSONObject).getJSONObject("goal")) }
        }
    }

    /** Every part of a team's family space again. */
    @JvmStatic
    fun refreshAll(teamId: String) {
        refreshFamily(teamId)
        refreshMap(teamId)
        refreshSteps(teamId)
        refreshGoals(teamId)
        refreshContour(teamId)
        refreshSettings(teamId)
    }

    /**
     * The life spheres (the quiz bank's, in their order): key and gradient tone are the sphere id,
     * name and description in the app language; foundation spheres form the "base" group.
     */
    @JvmStatic
    fun defaultSpheres(): List<SphereInfo> = OnboardingData.helper?.spheres.orEmpty().sortedBy { it.order }.map {
        SphereInfo(it.id, LocalizedStrings.pickLocalizedValue(it.name), it.id, LocalizedStrings.pickLocalizedValue(it.description), if (it.foundation) "base" else "growth")
    }

    /** The sphere with key [key], or null. */
    @JvmStatic
    fun findSphere(key: String?): SphereInfo? = defaultSpheres().firstOrNull { it.key == key }

    /**
     * A server date ("2025-03-01") or time ("2025-03-01T10:00:00+04:00") as a Date; a date alone is
     * local midnight. Null when [text] is null or does not parse.
     */
    @JvmStatic
    fun parseDate(text: String?): Date? {
        if (text.isNullOrBlank()) return null
        DalnetorApi.parseDateTime(text)?.let { return Date.from(it.toInstant()) }
        return runCatching { Date.from(LocalDate.parse(text.take(10)).atStartOfDay(ZoneId.systemDefault()).toInstant()) }.getOrNull()
    }

    /** [date] in [pattern] ("d MMMM yyyy", "EEEE", "HH:mm"), in the app language. */
    @JvmStatic
    fun formatDate(date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale(AppLanguage.resolveLanguage())).format(date)

    /** A member JSON of the home ("me") counts as adult when its "adult" flag is true. */
    @JvmStatic
    fun isAdult(member: JSONObject?): Boolean = member?.optBoolean("adult", false) ?: false

    @JvmStatic
    fun errorMessage(error: Throwable): String =
        error.message?.takeIf { it.isNotBlank() } ?: LocalizedStrings.getLocalizedString("Нет связи")
}
