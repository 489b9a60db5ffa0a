/*
 * Routes one argument through a branch chosen by kind, with every branch bound to the key string
 * given at construction. Kinds 0 and 1 react to a permission flag or a result by updating call and
 * vibe stores. Kinds 2 to 9 merge a successful Result payload into a keyed map state under key.
 * Kinds 10, 12, 13, 18 and 20 set a semantics description, and kinds 14 to 17 return a derived
 * value. Kind 19 records layout bounds for the tour, and any other kind reads key from a JSON
 * object's data field.
 */
package app.invite

import app.lira.LiraCallManager
import app.family.FamilyUtils
import app.family.TeamRequest
import app.family2.FamilyPeople
import app.family2.FamilyPrefs
import app.onboarding.Entry
import app.onboarding.OnbState
import app.family.ui.ActionHandler
import app.tour.TourManager
import app.ui.optObject
import app.ui.optStringOrNull
import app.ui.LocalizedStrings
import java.util.TimeZone
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.invite.BrainCatalog as CallManager
import org.json.JSONObject

/**
 * Several single-argument callbacks sharing one class; [kind] selects the behaviour
 * and [key] is the value each of them is bound to.
 */
class ActionDispatcher2(
    val key: String,
    val kind: Int
) : (Any?) -> Any {

    /**
     * Each branch casts p1 to the type its kind expects, so a mismatched argument throws
     * ClassCastException. Handled kinds return either Unit or a computed value, and only kinds
     * outside 0 to 20 fall through to the JSON lookup at the end.
     */
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // A false flag clears the in-progress call flag and shows an error. A true flag
                // queues a CallActionTask with code 7 for key on the call executor.
                val p = p1 as Boolean
                if (!p) {
                    CallManager.setCallInProgress(false)
                    DalnetorSession.showError(LocalizedStrings.getLocalizedString("Нужен доступ к микрофону"))
                } else {
                    CallManager.executor.execute(CallActionTask(key, 7))
                }
                return Unit
            }
            1 -> {
                // The cast result is never inspected, so success and failure behave alike: the
                // current type is cleared only if its code equals key, and vibes are refreshed in
                // both cases.
                p1 as Result<*>
                val current = VibeStore.getType()
                val taken = current?.code == key
                if (taken) {
                    VibeStore.setType(null)
                }
                VibeStore.refreshVibes()
                return Unit
            }
            2 -> {
                val result = p1 as Result<*>
                if (result.isSuccess) {
                    val next = result.getOrNull() as JSONObject
                    // Adding a pair builds a new map, so assigning it replaces the state value
                    // instead of mutating it, and an earlier entry for key is overwritten. A
                    // failed result leaves the map untouched, and kinds 3 to 9 follow the same
                    // pattern for their own states.
                    FamilyUtils.contoursState.value = FamilyUtils.contoursState.value + (key to next)
                }
                return Unit
            }
            3 -> {
                val result = p1 as Result<*>
                if (result.isSuccess) {
                    val next = result.getOrNull() as JSONObject
                    FamilyUtils.stepsState.value = FamilyUtils.stepsState.value + (key to next)
                }
                return Unit
            }
            4 -> {
                val result = p1 as Result<*>
                if (result.isSuccess) {
                    val next = result.getOrNull() as JSONObject
                    FamilyUtils.settingsState.value = FamilyUtils.settingsState.value + (key to next)
                }
                return Unit
            }
            5 -> {
                val result = p1 as Result<*>
                if (result.isSuccess) {
                    val next = result.getOrNull() as List<*>
                    FamilyUtils.goalsState.value = FamilyUtils.goalsState.value + (key to next)
                }
                return Unit
            }
            6 -> {
                val result = p1 as Result<*>
                if (result.isSuccess) {
                    val next = result.getOrNull() as JSONObject
                    FamilyUtils.mapsState.value = FamilyUtils.mapsState.value + (key to next)
                }
                return Unit
            }
            7 -> {
                val result = p1 as Result<*>
                // On failure the error message is stored for key in markMapState while any earlier
                // sphere data stays in place. On success the object is stored and the error entry
                // for key is removed.
                val err = result.exceptionOrNull()
                if (err != null) {
                    val markState = FamilyUtils.markMapState
                    markState.value = markState.value + (key to FamilyUtils.errorMessage(err))
                }
                if (result.isSuccess) {
                    val obj = result.getOrNull() as JSONObject
                    FamilyUtils.sphereMapState.value = FamilyUtils.sphereMapState.value + (key to obj)
                    FamilyUtils.markMapState.value = FamilyUtils.markMapState.value - key
                    // Report the device time zone once when it differs from the stored one
                    val tz = TimeZone.getDefault().id
                    val lastTz = obj.optStringOrNull("tz")
                    // The request is sent only when the stored tz differs from the device zone id
                    // and the me object passes isAdult. For example, a missing tz gives null,
                    // which never equals the id.
                    if (lastTz != tz && FamilyUtils.isAdult(obj.optObject("me"))) {
                        // add returns false when key is already in pendingKeys, so while key stays
                        // in that set no second TeamRequest is started, even if later results
                        // still differ.
                        if (FamilyUtils.pendingKeys.add(key)) {
                            FamilyUtils.runInBackground(TeamRequest(key, tz, 1), ActionHandler(25))
                        }
                    }
                }
                return Unit
            }
            8 -> {
                val result = p1 as Result<*>
                if (result.isSuccess) {
                    val next = result.getOrNull() as JSONObject
                    FamilyUtils.sphereNameState.value = FamilyUtils.sphereNameState.value + (key to next)
                }
                return Unit
            }
            9 -> {
                val result = p1 as Result<*>
                if (result.isSuccess) {
                    val next = result.getOrNull() as FamilyPeople
                    FamilyPrefs.groupsState.value = FamilyPrefs.groupsState.value + (key to next)
                }
                return Unit
            }
            10 -> {
                // Key becomes the accessibility content description; kinds 12, 13, 18 and 20 do
                // the same.
                val scope = p1 as SemanticsPropertyReceiver
                scope.contentDescription = key
                return Unit
            }
            11 -> {
                // Null, empty or whitespace-only messages are dropped, and key is passed trimmed.
                val msg = p1 as String?
                if (!msg.isNullOrBlank()) {
                    LiraCallManager.notifyChat(key.trim(), msg)
                }
                return Unit
            }
            12 -> {
                val scope = p1 as SemanticsPropertyReceiver
                scope.contentDescription = key
                return Unit
            }
            13 -> {
                val scope = p1 as SemanticsPropertyReceiver
                scope.contentDescription = key
                return Unit
            }
            14 -> {
                // The argument is ignored and key is returned unchanged.
                return key
            }
            15 -> {
                // Appends the Georgian case ending captured by the match to the name
                val mr = p1 as MatchResult
                val name = key
                val last = name.lastOrNull()
                // base0 drops the final letter only for names ending in ა. For example, with group
                // ით such a name loses that ა before ით is appended, a name ending in another
                // listed vowel keeps its last letter, and a consonant-final name simply gets ით.
                val isVowel = last != null && "აეიოუ".contains(last)
                val base0 = if (isVowel && name.endsWith("ა")) name.dropLast(1) else name
                // groupValues[1] throws if the pattern has no capture group. Any capture not
                // listed falls to the else branch, which appends ად.
                val result = when (mr.groupValues[1]) {
                    "ა" -> name
                    "ამ" -> name + "მ"
                    "ას" -> name + "ს"
                    "ით" -> if (isVowel) base0 + "ით" else name + "ით"
                    "ის" -> if (isVowel) name + "ს" else name + "ის"
                    else -> if (isVowel) base0 + "ად" else name + "ად"
                }
                return result
            }
            16 -> {
                val state = p1 as OnbState
                val taken = state.takenDays ?: emptyList()
                // Key is appended only if it is missing, and then the last 120 entries are kept.
                // For example, 120 stored days plus a new one drops the oldest.
                val merged = if (key in taken) taken else taken + key
                val merged2 = merged.takeLast(120)
                // stepShift resets to 0 only when the step day changes, so taking the same day
                // again keeps its shift.
                return state.copy(
                    stepDay = key,
                    stepShift = if (state.stepDay == key) state.stepShift else 0,
                    stepTaken = true,
                    takenDays = merged2
                )
            }
            17 -> {
                val entry = p1 as Entry
                val trimmed = key.trim()
                // A key that is blank once trimmed becomes an empty string, which is stored as a
                // null note.
                return entry.copy(note = trimmed.ifEmpty { null })
            }
            18 -> {
                val scope = p1 as SemanticsPropertyReceiver
                scope.contentDescription = key
                return Unit
            }
            19 -> {
                val ev = p1 as LayoutCoordinates
                val bounds = ev.boundsInWindow()
                // Bounds are written only when they change, and the pendingLock counter is bumped
                // only while a tour state exists. Unchanged layouts, or layouts with no tour
                // running, leave the counter alone.
                if (TourManager.cache[key] != bounds) {
                    TourManager.cache[key] = bounds
                    if (TourManager.tourStateValue != null) {
                        TourManager.pendingLock.let { it.intValue = it.intValue + 1 }
                    }
                }
                return Unit
            }
            20 -> {
                val scope = p1 as SemanticsPropertyReceiver
                scope.contentDescription = key
                return Unit
            }
        }
        val obj = p1 as JSONObject
        // The looked-up value is wrapped in a fresh object under value. A data field that is not
        // an object counts as missing, because optJSONObject returns null for it.
        val res = JSONObject()
        val dataField = obj.optJSONObject("data")
        // A missing "data" field or key yields JSONObject.NULL as the value.
        res.put("value", (dataField?.opt(key) ?: JSONObject.NULL))
        return res
    }
}
