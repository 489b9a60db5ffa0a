/*
 * Packs many unrelated one-argument callbacks into one Function1 class, where the constant type
 * picks the branch that invoke runs. Each branch casts the untyped argument to what its caller
 * passes, so a mismatched argument throws ClassCastException. The branches cover a slide-and-fade
 * transition, WebView disposal, regex and JSON label formatting, and Result handlers that switch
 * screens, post messages or show errors through shared state holders.
 */
package app.family.ui

import app.ui.LocalizedStrings
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import app.call.CallLine
import app.call.CallWorker
import app.connect.Team
import app.home.AppStateHolders
import app.invite.BackgroundTask2 as BackgroundTask
import app.invite.BrainCatalog as CallManager
import app.invite.RoomRoute as CallRequest
import app.invite.InviteHandler
import app.invite.Participant
import app.invite.Person
import app.invite.PillState
import app.invite.VibeStore
import app.invite.DalnetorSession
import org.json.JSONObject
import app.ui.optArray
import app.ui.optObject
import app.me.MeCardUtils
import app.ui.JsonUtils
import app.ui2.AppMode
import java.util.Locale
import one.sozv.chatkit.call.SozvTenantCall

// Small one-argument callbacks used across screens; the type picks which one runs.
class ActionHandler(val type: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        // Any type without its own branch, including negatives and 29 or more, falls to the else
        // branch and formats a JSON name and score.
        return when (type) {
            0 -> run {
                arg as AnimatedContentTransitionScope<*>
                // Entering content starts offset by half its width: for width 400,
                // ActionHandler(1) returns 200, so it slides in from the right while fading in.
                val forward = slideInHorizontally(initialOffsetX = ActionHandler(1) as (Int) -> Int)
                    .plus(fadeIn())
                // Leaving content moves to minus half its width; integer division truncates toward
                // zero, so width 401 gives -200.
                val back = slideOutHorizontally(targetOffsetX = ActionHandler(2) as (Int) -> Int)
                    .plus(fadeOut())
                ContentTransform(forward, back)
            }
            1 -> return (arg as Int) / 2
            2 -> return (arg as Int).unaryMinus() / 2
            3 -> {
                val w = arg as android.webkit.WebView
                // destroy releases the WebView's resources, so the instance must not be used
                // afterwards.
                w.destroy()
                Unit
            }
            // Returns the first capture group: a regex with no groups makes index 1 throw, and a
            // group that did not take part yields an empty string.
            4 -> return (arg as MatchResult).groupValues[1]
            5 -> {
                arg as Result<*>
                // The outcome is not inspected; success and failure both post BackgroundTask(4) to
                // run later on mainHandler's thread.
                DalnetorSession.mainHandler.post(BackgroundTask(4))
                Unit
            }
            6 -> {
                val w = arg as android.webkit.WebView
                w.destroy()
                Unit
            }
            7 -> {
                val error = (arg as Result<*>).exceptionOrNull()
                if (error != null) {
                    // Only failures show an error, and a null message goes into the placeholder as
                    // an empty string.
                    DalnetorSession.showError(
                        LocalizedStrings.getLocalizedString(
                            "Не получилось: {0}",
                            error.message ?: ""
                        )
                    )
                }
                Unit
            }
            8 -> {
                arg as Map<*, *>
                // The request state is cleared first, then the pending callback is detached before
                // it runs, so a second delivery finds null and the callback fires at most once.
                CallManager.permissionsRequestState.value = null
                val callback = CallManager.pendingPermissionCallback
                if (callback != null) {
                    CallManager.pendingPermissionCallback = null
                    // The answer passed on is re-read from SozvTenantCall.hasMicrophonePermission,
                    // not taken from the result map.
                    callback.invoke(SozvTenantCall.hasMicrophonePermission(CallManager.appContext))
                }
                Unit
            }
            9 -> {
                val result = arg as Result<*>
                if (result.isSuccess) {
                    val id = result.getOrNull() as String
                    // On success the page state is reset and the We screen is shown before the
                    // room with the returned id opens; a failure goes to showInviteError instead.
                    AppStateHolders.setPageState(null)
                    AppStateHolders.setScreen(AppMode.We)
                    DalnetorSession.open(CallRequest(id))
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    InviteHandler.showInviteError(error)
                }
                Unit
            }
            10 -> {
                val result = arg as Result<*>
                if (result.isSuccess) {
                    val team = result.getOrNull() as Team
                    AppStateHolders.setScreen(AppMode.We)
                    InviteHandler.postMessage(
                        LocalizedStrings.getLocalizedString(
                            "Вы в «{0}».",
                            team.name
                        )
                    )
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    InviteHandler.showInviteError(error)
                }
                Unit
            }
            11 -> {
                val result = arg as Result<*>
                if (result.isSuccess) {
                    val person = result.getOrNull() as Person
                    AppStateHolders.setScreen(AppMode.We)
                    InviteHandler.postMessage(
                        LocalizedStrings.getLocalizedString(
                            "{0} теперь у вас в «Мы».",
                            person.name
                        )
                    )
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    InviteHandler.showInviteError(error)
                }
                Unit
            }
            12 -> {
                val result = arg as Result<*>
                if (result.isSuccess) {
                    val r = result.getOrNull() as JSONObject
                    // Each element of the made array is parsed into a state, and the whole list
                    // replaces listState; the taken object then goes to setType, while a failure
                    // changes nothing.
                    val destination = VibeStore.toList(r.optArray("made")).map { item ->
                        VibeStore.parseState(item as JSONObject)
                    }
                    VibeStore.listState.value = destination
                    VibeStore.setType(r.optObject("taken"))
                }
                Unit
            }
            13 -> {
                val result = arg as Result<*>
                if (result.isSuccess) {
                    VibeStore.setType(result.getOrNull() as JSONObject)
                }
                Unit
            }
            14 -> {
                val p = arg as Participant
                p.shortName()
            }
            15 -> {
                val x = arg as PillState
                // done wins over missed: slot 3 gives "3 ✓" when done, "3 " plus the localized
                // missed label when missed, and "3 —" otherwise.
                x.slot.toString() + ' ' + (if (x.done) "✓" else if (x.missed) LocalizedStrings.getLocalizedString("пропущено") else "—")
            }
            16 -> {
                val p = arg as Participant
                p.shortName()
            }
            17 -> {
                val x = arg as PillState
                x.slot.toString() + (if (x.done) " ✓" else "")
            }
            18 -> {
                val message = arg as String
                CallWorker.onMessage(message)
                Unit
            }
            19 -> {
                val t = arg as CallLine
                var seconds = t.t.toInt()
                // Negative times clamp to 0, so no minus sign appears; minutes are not capped at
                // 59, so 125 gives [02:05] and 3600 gives [60:00].
                if (seconds < 0) {
                    seconds = 0
                }
                "[" + String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60) + "] " + (if (t.lira) LocalizedStrings.getLocalizedString("Лира") else LocalizedStrings.getLocalizedString("Собеседник||звонок")) + ": " + t.text
            }
            20 -> arg as Int
            21 -> run {
                arg as Boolean
                Unit
            }
            22 -> run {
                val json = arg as JSONObject
                json.optString("name", "")
            }
            23 -> run {
                val r = arg as JSONObject
                // Builds "name score" with the score formatted by MeCardUtils; a missing name
                // leaves a leading space.
                r.optString("name", "") + " " + MeCardUtils.formatNumber(JsonUtils.optDouble(r, "score"))
            }
            24 -> run {
                val r = arg as JSONObject
                r.optString("name", "") + " " + MeCardUtils.formatNumber(JsonUtils.optDouble(r, "score"))
            }
            25 -> {
                arg as Result<*>
                Unit
            }
            26 -> run {
                val it = arg as Pair<*, *>
                (it.second as Number).toInt() > 0
            }
            27 -> run {
                JsonUtils.toJson(arg as Person)
            }
            28 -> run {
                JsonUtils.toJson(arg as Person)
            }
            else -> run {
                val r = arg as JSONObject
                r.optString("name", "") + " " + MeCardUtils.formatNumber(JsonUtils.optDouble(r, "score"))
            }
        }
    }
}
