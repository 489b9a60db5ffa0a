/*
 * Process-wide singleton that keeps team data in Compose state holders (teams, pending, teamsById,
 * loading) and sends every server operation through runAsync onto one cached thread pool. reload
 * goes through loadOrReset, which clears the state when no session exists and otherwise starts a
 * task first. handleUpdate applies push payloads: it refreshes affected Family parts, reloads the
 * team list, refetches or drops the touched team, then starts vibe sync. The JSON helpers turn
 * server objects into Person and Team, using defaults for optional fields. Tasks run concurrently,
 * so the order in which their callbacks finish is not fixed.
 */
package app.connect

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.family.FamilyUtils
import app.family.TeamActions
import app.family.TeamRequest
import app.family.ui.CallbackAction
import app.family.ui.CallbackWrapper
import app.family.ui.DispatchLambda
import app.family2.ActionHandler
import app.family2.DalnetorApi
import app.family2.SubmitVibeAction
import app.family2.TeamItemActionTask
import app.invite.AsyncRunner
import app.invite.Person
import app.invite.DalnetorSession
import app.onboarding.ActionInvoker
import app.onboarding.UiCallback
import app.shop.ShopTasks
import app.ui.LocalizedStrings
import app.ui3.VibeSync
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors

object TeamRepository {
    @JvmField val teams = mutableStateOf<List<Team>>(emptyList())

    /**
     * Emptied together with teams and teamsById in loadOrReset's logged-out branch.
     */
    val pending = mutableStateOf<List<Pending>>(emptyList())

    /** id команды → [Team]. */
    val teamsById = mutableStateOf<Map<String, TeamDetail>>(emptyMap())

    /**
     * Set to true in loadOrReset's logged-out branch, at the same time as the lists are cleared.
     */
    val loading = mutableStateOf(false)

    /** Виды команд: ключ → подпись. */
    val teamKinds: List<Pair<String, String>> = listOf(
        Pair("family", "Семья"), Pair("crew", "Бригада"),
        Pair("club", "Клуб"), Pair("team", "Команда"),
    )

    /**
     * The code goes into an ActionInvoker work item on the shared pool, and the result reaches
     * callback through CallbackWrapper.
     */
    fun confirmCode(callback: (Any?) -> Any?, code: String) =
        runAsync(ActionInvoker(code, 12), CallbackWrapper(callback, 4))

    /**
     * Перезаливает команды; если известна команда, точечно освежает и её. При [shouldSyncVibes]
     * запускает синхронизацию vibe'ов ([VibeSync]).
     */
    fun reloadTeam(teamId: String?, shouldSyncVibes: Boolean) {
        // The list reload runs whether or not teamId is known; it and the detail fetch are
        // separate tasks, so either may finish first.
        reload()
        // The detail fetch is skipped when teamId is null.
        teamId?.let { fetchTeam(UiCallback(6), it) }
        if (shouldSyncVibes) VibeSync.startSync()
    }

    /**
     * itemId goes both to the task and to ActionHandler; teamId may be null and is passed on
     * unchanged.
     */
    fun sendAction(
        itemId: String,
        action: String?,
        teamId: String?,
        done: (Any?) -> Any?,
    ) = runAsync(TeamItemActionTask(5, teamId, itemId, action), ActionHandler(10, done, itemId))

    /**
     * Handler bound to the main looper, exposed to Java as a field.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The cached pool creates threads on demand and reuses idle ones, so tasks submitted together
     * can run in parallel.
     */
    private val executor = Executors.newCachedThreadPool()

    /** Исполняет [work] на общем пуле потоков, результат передаётся в [onResult]. */
    fun runAsync(work: () -> Any?, onResult: (Any?) -> Any?) {
        // AsyncRunner wraps both work and onResult, and the pair is queued as a single task.
        executor.execute(AsyncRunner(work, onResult, 3))
    }

    /**
     * Патчит данные по пушу. Для события Семьи освежает затронутую часть Семьи, затем
     * перезаливает команды. Известную команду перетягивает, а если она удалена или из неё
     * ушёл текущий пользователь — убирает из карты id → [Team].
     */
    fun handleUpdate(data: String) {
        // Malformed input becomes an empty object, so teamId is "" and only reload and vibe sync
        // still happen.
        val event = runCatching { JSONObject(data) }.getOrDefault(JSONObject())
        val teamId = event.optString("team", "")
        if (event.has("family")) {
            // Reads the same "team" key again; a blank value becomes null, which skips all Family
            // refreshes.
            val familyTeam = event.optString("team", "").takeUnless { it.isBlank() }
            // Refreshes only a team that FamilyUtils already holds in sphereMap or maps.
            if (familyTeam != null &&
                (FamilyUtils.sphereMap.containsKey(familyTeam) || FamilyUtils.maps.containsKey(familyTeam))
            ) {
                // The whole Family refresh always runs first; an unrecognised "family" value
                // triggers nothing beyond it.
                FamilyUtils.refreshFamily(familyTeam)
                when (event.optString("family", "")) {
                    "map" -> if (FamilyUtils.maps.containsKey(familyTeam)) FamilyUtils.refreshMap(familyTeam)
                    "step", "offer", "suggestion" ->
                        if (FamilyUtils.stepsState.value.containsKey(familyTeam)) FamilyUtils.refreshSteps(familyTeam)
                    "goals" -> {
                        // For {"team":"t1","family":"goals"}, goals for t1 refresh only if
                        // goalsState has t1, and then every goal item is refreshed.
                        if (FamilyUtils.goalsState.value.containsKey(familyTeam)) FamilyUtils.refreshGoals(familyTeam)
                        // Loops over every key in goalItemsState, not only those tied to
                        // familyTeam.
                        for (key in FamilyUtils.goalItemsState.value.keys) {
                            FamilyUtils.refreshGoalItem(familyTeam, key)
                        }
                    }
                    "contour" -> {
                        // A contour event refreshes both contour and steps, each only if already
                        // loaded.
                        if (FamilyUtils.contoursState.value.containsKey(familyTeam)) FamilyUtils.refreshContour(familyTeam)
                        if (FamilyUtils.stepsState.value.containsKey(familyTeam)) FamilyUtils.refreshSteps(familyTeam)
                    }
                    "settings" ->
                        if (FamilyUtils.settingsState.value.containsKey(familyTeam)) FamilyUtils.refreshSettings(familyTeam)
                }
            }
        }
        // Runs for every push, including malformed and Family ones.
        reload()
        // Only teams already cached in teamsById are refetched or removed; other ids get just the
        // list reload.
        if (!teamId.isBlank() && getTeamsById().containsKey(teamId)) {
            // Presence of "removed" drops the team, whatever its value.
            if (!event.has("removed")) {
                // A missing "left" gives "", which differs from a non-blank profile sub, so the
                // team is refetched.
                val left = event.optString("left", "")
                // With a null profile the comparison is always unequal and the team is refetched;
                // left "u1" with profile sub "u1" removes it instead.
                if (left != DalnetorSession.getProfile()?.sub) {
                    fetchTeam(UiCallback(6), teamId)
                } else {
                    // Map minus key builds a new map, and assigning it replaces the state value so
                    // observers see the change.
                    teamsById.value = getTeamsById() - teamId
                }
            } else {
                teamsById.value = getTeamsById() - teamId
            }
        }
        // Vibe sync starts after every push, whatever the event type.
        VibeSync.startSync()
    }

    fun getTeams(): List<Team> = teams.value
    @JvmName("teamsByIdMap")
    fun getTeamsById(): Map<String, TeamDetail> = teamsById.value

    /** Подпись вида команды через [LocalizedStrings]; для неизвестного вида — «Команда». */
    fun labelForKind(k: String): String =
        LocalizedStrings.getLocalizedString(teamKinds.firstOrNull { it.first == k }?.second ?: "Команда")

    /**
     * id goes both to the ActionInvoker task and to ActionHandler.
     */
    fun fetchTeam(callback: (Any?) -> Any?, id: String) =
        runAsync(ActionInvoker(id, 9), ActionHandler(13, callback, id))

    /** Тянет список команд. */
    fun fetchTeams(callback: ((Any?) -> Any?)?) = runAsync(ShopTasks(13), CallbackWrapper(callback ?: {}, 3))

    // ── парсеры JSON ─────────────────────────────────────────────────────────

    /** Элементы массива как список объектов. */
    fun jsonObjects(array: JSONArray): List<JSONObject> =
        (0 until array.length()).map { array.getJSONObject(it) }

    /** Участник; hue и online необязательны. */
    fun parsePerson(json: JSONObject): Person {
        // getString throws when "sub" or "name" is missing, which fails the whole parse.
        val sub = json.getString("sub")
        val name = json.getString("name")
        // A missing or non-numeric hue falls back to 0; org.json also accepts numeric strings
        // here.
        val hue = try { json.getInt("hue") } catch (e: Exception) { 0 }
        // online defaults to false when absent or not a boolean.
        val online = try { json.getBoolean("online") } catch (e: Exception) { false }
        val avatarUrl = DalnetorSession.parseAvatarUrl(json)
        val avatarVersion = DalnetorSession.parseAvatarVersion(json)
        return Person(sub, name, hue, online, avatarUrl = avatarUrl, avatarV = avatarVersion)
    }

    /** Строка по ключу или null, если значение отсутствует, пустое или «null». */
    fun optStringOrNull(json: JSONObject, key: String): String? {
        // isNull is true for both an absent key and a JSON null, so either returns null.
        if (!json.isNull(key)) {
            val value = json.optString(key, "")
            // For example, "  " and "null" both give null, while "a" gives "a".
            if (!value.isBlank() && value != "null") return value
        }
        return null
    }

    /** Команда; необязательные счётчики берут значения по умолчанию. */
    fun parseTeam(json: JSONObject): Team {
        // id, name, kind and role are required, and getString throws if any is absent.
        val id = json.getString("id")
        val name = json.getString("name")
        val kind = json.getString("kind")
        val hue = try { json.getInt("hue") } catch (e: Exception) { 0 }
        val role = json.getString("role")
        // members defaults to 1, while the other counters default to 0.
        val members = try { json.getInt("members") } catch (e: Exception) { 1 }
        val proposed = try { json.getInt("proposed") } catch (e: Exception) { 0 }
        // Server keys use snake_case here: tasks_open and awaiting_me.
        val tasksOpen = try { json.getInt("tasks_open") } catch (e: Exception) { 0 }
        val awaitingMe = try { json.getInt("awaiting_me") } catch (e: Exception) { 0 }
        return Team(id, name, kind, hue, role, members, proposed, tasksOpen, awaitingMe)
    }

    /**
     * Hands ShopTasks(12) to loadOrReset as the action.
     */
    @JvmStatic fun reload() = loadOrReset(ShopTasks(12))

    /**
     * req!! throws on null before anything is queued.
     */
    @JvmStatic fun fetchSection(done: (Any?) -> Any?, req: String?, sub: String) =
        runAsync(TeamRequest(req!!, sub, 15), ActionHandler(2, done, req))

    @JvmStatic
    fun buildPayload(req: String?, body: JSONObject?, to: String?): JSONObject = DalnetorApi.request(req!!, body, to!!)

    /**
     * Same call as buildPayload with a null body.
     */
    fun buildDefaultPayload(req: String?, to: String?): JSONObject = DalnetorApi.request(req!!, null, to!!)

    /**
     * Any role other than owner or admin, including an unknown one, gets the participant label.
     */
    fun roleLabel(r: String): String = when (r) {
        "owner" -> LocalizedStrings.getLocalizedString("владелец")
        "admin" -> LocalizedStrings.getLocalizedString("управляющий")
        else -> LocalizedStrings.getLocalizedString("участник")
    }

    /**
     * exists is passed unchanged into TeamActions.
     */
    fun updateMember(req: String, role: String, exists: Boolean, done: (Any?) -> Any?) =
        runAsync(TeamActions(req, role, exists), ActionHandler(7, done, req))

    /**
     * title, category and isPrivate are nullable and go straight into DispatchLambda.
     */
    fun saveSettings(req: String, title: String?, category: String?, isPrivate: Boolean?, callback: (Any?) -> Any?, ) =
        runAsync(DispatchLambda(req, title, category, isPrivate, 20), ActionHandler(6, callback, req))

    /**
     * Uses the same task type as sendAction with a different leading argument; the argument order
     * is (4, req, sub, role).
     */
    @JvmStatic fun sendInvite(req: String, sub: String, role: String?, done: (Any?) -> Any?) =
        runAsync(TeamItemActionTask(4, req, sub, role), ActionHandler(5, done, req))

    /**
     * SubmitVibeAction takes its arguments in a different order from this signature: title,
     * isOpen, req, category, category2, item2.
     */
    fun updateTeam(req: String, title: String?, category: String?, isOpen: Boolean, category2: String?, item2: Boolean?, callback: (Any?) -> Any?) =
        runAsync(SubmitVibeAction(title, isOpen, req, category, category2, item2), ActionHandler(11, callback, req))

    fun loadOrReset(action: () -> Any?) {
        // Logged out: the state is cleared, loading becomes true, and action runs right away on
        // the calling thread.
        if (!DalnetorSession.isLoggedIn()) {
            teams.value = emptyList(); pending.value = emptyList(); teamsById.value = emptyMap(); loading.value = true
            action.invoke()
            return
        }
        // Logged in: ShopTasks(14) runs on the pool, and action is given to CallbackAction instead
        // of being run here.
        runAsync(ShopTasks(14), CallbackAction(4, action))
    }

    /**
     * id goes both to the TeamRequest task and to ActionHandler.
     */
    fun setShare(done: (Any?) -> Any?, id: String, share: String) =
        runAsync(TeamRequest(id, share, 16), ActionHandler(4, done, id))
}
