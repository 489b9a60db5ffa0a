/*
 * Bundles many small actions into one callable object. The constructor captures a string value and
 * a shared MutableState<Any?>, and kind picks the branch that invoke runs. Most branches write or
 * toggle that state and return Unit. Others send requests and return their results, such as team
 * people and calendars for kind 5 or an invite URL for kind 10. Kinds 18 and 22, and every kind
 * without a branch, change language settings and mark the language group for sync.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import app.family2.FamilyPeople
import app.family2.FamilyPrefs
import app.family2.DalnetorApi
import app.invite.CallActionTask
import org.json.JSONObject
import app.lira.ErrandRegistry
import app.family.StringSetter as MapCallback
import app.family.FamilyUtils
import app.onboarding.AppLanguage
import app.onboarding.SpeechPlayer
import it.dalnetor.app.ProfileSync
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope

/**
 * Small click and effect actions that share one captured value and one state; [kind] picks the action.
 */
class TeamActionCallback(
    val value: String?,
    val state: MutableState<Any?>,
    val kind: Int,
) : () -> Any? {
    /**
     * Same as the primary constructor; the extra flag is ignored.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(value: String?, state: MutableState<Any?>, kind: Int, unused: Boolean) : this(value, state, kind)

    /**
     * Always builds kind 5, which reads state as the ZonedDateTime that starts the week; the scope
     * argument is not stored.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(value: String?, scope: CoroutineScope, state: MutableState<Any?>) : this(value, state, 5)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                state.value = value
                return Unit
            }
            1 -> {
                // Toggles membership: with state {"a","b"}, value "a" gives {"b"} and value "c"
                // gives {"a","b","c"}. The state must already hold a Set, or the cast throws.
                state.value = if (value in (state.value as Set<String>)) (state.value as Set<String>) - value else (state.value as Set<String>) + value
                return Unit
            }
            2 -> {
                // value must be non-null here, and the request is handed a MapCallback over the
                // same state with code 2.
                FamilyUtils.runRequest(value!!, "POST", "/map/rounds", null, arrayOf("map", "home"), MapCallback(state, 2))
                return Unit
            }
            3 -> {
                state.value = value
                return Unit
            }
            4 -> {
                // A toggle selection: for state "x", value "x" clears the state to null, while
                // value "y" sets it to "y".
                state.value = if ((state.value as String?) != value) value else null
                return Unit
            }
            5 -> {
                // Three requests run in order on the calling thread. The first fetches team
                // people, the second fetches the optional calendar for the next two weeks from
                // now, and the third fetches the seven days that start at the date in state. A
                // failure of the people or week request propagates to the caller.
                val familyPeople = FamilyPeople(DalnetorApi.request("GET", null, "/api/teams/$value/people"))
                val from = DalnetorApi.urlEncode(DalnetorApi.toIsoString(state.value as ZonedDateTime))
                val weekEnd = (state.value as ZonedDateTime).plusDays(7L)
                val range = "from=$from&to=" + DalnetorApi.urlEncode(DalnetorApi.toIsoString(weekEnd))
                val now = ZonedDateTime.now()
                // The upcoming two weeks are optional: a failed request leaves them out.
                val calendar = runCatching {
                    val to = now.plusDays(14L)
                    DalnetorApi.request(
                        "GET",
                        null,
                        "/api/teams/$value/calendar?from=" + DalnetorApi.urlEncode(DalnetorApi.toIsoString(now)) + "&to=" + DalnetorApi.urlEncode(DalnetorApi.toIsoString(to))
                    )
                }.getOrNull()
                val week = DalnetorApi.request("GET", null, "/api/teams/$value/calendar?$range")
                return Triple(familyPeople, week, calendar)
            }
            6 -> {
                state.value = value
                return Unit
            }
            7 -> {
                // The state is cleared before the team is removed from FamilyPrefs, so it is
                // already null even if the removal throws.
                state.value = null
                FamilyPrefs.removeTeam(value!!)
                return Unit
            }
            8 -> {
                state.value = value
                return Unit
            }
            9 -> {
                val body = JSONObject()
                // state must hold a String, which becomes the kind field of the PATCH body; the
                // response is returned as is.
                body.put("kind", state.value as String)
                return DalnetorApi.request("PATCH", body, "/api/teams/$value")
            }
            10 -> {
                val body = JSONObject()
                body.put("family_role", state.value as String)
                // Returns the invite's url, or null when the response has no invite object.
                val invite = DalnetorApi.request("POST", body, "/api/teams/$value/invites").optJSONObject("invite")
                return if (invite != null) invite.optString("url") else null
            }
            11 -> {
                // A non-numeric value falls back to 2015 before stepping back, so "abc" gives
                // "2014" and "2000" gives "1999".
                state.value = ((value!!.toIntOrNull() ?: 2015) - 1).toString()
                return Unit
            }
            12 -> {
                val target = (value!!.toIntOrNull() ?: 2015) + 1
                // Stepping forward is capped at the current year, so a value already at the
                // current year leaves the state at that year.
                val advanced = minOf(target, LocalDate.now().year)
                state.value = advanced.toString()
                return Unit
            }
            13 -> {
                // Only a non-null value sets the flag; null leaves the state unchanged.
                if (value != null) state.value = true
                return Unit
            }
            14 -> {
                state.value = false
                // The flag is cleared first, and the call task is queued on the shared executor
                // only for a non-null value.
                if (value != null) {
                    ErrandRegistry.executor.execute(CallActionTask(value, 21))
                }
                return Unit
            }
            15 -> {
                state.value = value
                return Unit
            }
            16 -> {
                state.value = value
                return Unit
            }
            17 -> {
                state.value = value
                return Unit
            }
            18 -> {
                state.value = false
                // An unsupported value only clears the flag. A supported one becomes both the UI
                // and the stored language, stops any playing speech, and marks the change for
                // profile sync.
                if (value in AppLanguage.supportedLanguages) {
                    AppLanguage.preferences().edit().putString("ui_lang", value).putString("lang", value).apply()
                    SpeechPlayer.stop()
                    AppLanguage.userLanguage.value = value
                    AppLanguage.storedLanguage.value = value
                    ProfileSync.markChanged(ProfileSync.Group.Langs)
                }
                return Unit
            }
            19 -> {
                state.value = if ((state.value as String?) != value) value else null
                return Unit
            }
            20 -> {
                state.value = value
                return Unit
            }
            21 -> {
                state.value = value
                return Unit
            }
            22 -> {
                state.value = false
                if (value in AppLanguage.supportedLanguages) {
                    // Only the UI language changes here; lang, storedLanguage and speech playback
                    // are left alone.
                    AppLanguage.preferences().edit().putString("ui_lang", value).apply()
                    AppLanguage.userLanguage.value = value
                    ProfileSync.markChanged(ProfileSync.Group.Langs)
                }
                return Unit
            }
        }
        // Every kind without a branch changes only the stored language, and an unsupported value
        // just clears the flag.
        state.value = false
        if (value !in AppLanguage.supportedLanguages) return Unit
        val uiLanguage = AppLanguage.userLanguage
        // When no UI language has been chosen, the resolved one is saved first, so ui_lang holds a
        // value before lang changes.
        if ((uiLanguage.value as String?) == null) {
            val resolved = AppLanguage.resolveLanguage()
            AppLanguage.preferences().edit().putString("ui_lang", resolved).apply()
            uiLanguage.value = resolved
        }
        AppLanguage.preferences().edit().putString("lang", value).apply()
        SpeechPlayer.stop()
        AppLanguage.storedLanguage.value = value
        ProfileSync.markChanged(ProfileSync.Group.Langs)
        return Unit
    }
}
