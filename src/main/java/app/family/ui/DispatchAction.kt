/*
 * Runs one of many small UI actions, chosen by an opcode number, on a receiver and an argument
 * that are cast to the types that opcode expects. A receiver or argument of the wrong type throws
 * ClassCastException when the action runs. Most branches update Compose state, call a callback or
 * start an activity, and they return Unit. A few branches return a value: a network response, a
 * JSON object or a progress fraction. The actions cover drafts, kits, invites, sharing, family
 * members and home cards.
 */
package app.family.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.family.scrollToFirstPage
import app.invite.runAsync
import app.ui.optStringOrNull
import app.family.ui.DraftVersion as Version
import org.json.JSONObject
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import app.call.CallErrand
import app.call.ProviderPage as Order
import app.call.NearbyPage as OrderTarget
import app.connect.TeamRepository
import app.family2.FamilyMember
import app.family2.DalnetorApi
import app.home.AccountRequest
import app.home.AppStateHolders
import app.home.CardCallbacks
import app.home.Claim
import app.home.HomeItem
import app.home.HomePrefs
import app.invite.ChatRefresher
import app.invite.Invite
import app.invite.Kit
import app.invite.KitPick
import app.invite.KitTaskCallback
import app.invite.PillState
import app.invite.ResetAfterDelay
import app.invite.DalnetorSession as SessionManager
import app.invite.VibeStore
import app.onboarding.DayStepDef
import app.ui.LocalizedStrings
import app.ui.UiComponents
import app.ui.WebUiUtils
import app.ui3.VibeManifest
import app.vault.SetupActions
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing () -> Any? lets an instance be passed wherever a no-argument callback is expected.
 * The action runs each time the instance is invoked, not when it is built.
 */
class DispatchAction(val opcode: Int, val receiver: Any, val argument: Any) : () -> Any? {
    override fun invoke(): Any? {
        // Opcodes 0 to 28 have their own branches, and any other value falls through to the last
        // branch.
        return when (opcode) {
            0 -> {
                val it = argument as DraftSummary
                (receiver as BuilderViewModel).open(it.id)
                Unit
            }
            1 -> {
                val it = argument as Version
                // Posts an empty JSON body to the retry path for this version of the receiver
                // draft and returns the parsed vibe.
                ApiClient.parseVibe(ApiClient.request("POST", "drafts/" + (receiver as Draft).id + "/versions/" + it.number + "/retry", JSONObject()))
            }
            2 -> {
                val it = argument as Hint
                (receiver as BuilderViewModel).setBrain(it.brain, it.effort)
                Unit
            }
            3 -> {
                val receiverCast = receiver as () -> Any?
                val it = argument as DraftSummary
                // The receiver callback runs before the subtitle is set to the draft's id.
                receiverCast.invoke()
                AppStateHolders.setSubtitle(it.id)
                Unit
            }
            4 -> {
                val receiverCast = receiver as (String) -> Any?
                val it = argument as Card
                val it2 = ""
                // The prompt is preferred, then the title. For example, a card with no prompt and
                // the title "Notes" passes "Notes", and a card with neither passes an empty
                // string.
                val text = it.prompt ?: it.title ?: it2
                receiverCast.invoke(text)
                Unit
            }
            5 -> {
                val receiverCast = receiver as CoroutineScope
                val purpose = argument as MutableState<Any?>
                // The flag is set to true before any refresh. The three refreshes run only for a
                // logged-in session, but the ResetAfterDelay coroutine is launched on the same
                // state either way.
                purpose.value = true
                if (SessionManager.isLoggedIn()) {
                    SessionManager.refresh()
                    TeamRepository.reload()
                    ChatRefresher.refresh()
                }
                receiverCast.launch(block = ResetAfterDelay(purpose as MutableState<Boolean>))
                Unit
            }
            6 -> {
                val invite = receiver as Invite
                val arg0 = argument as Context
                // Opens a share sheet with plain text: the localized invitation with the code in
                // place of {0}, then a newline and the invite URL.
                arg0.startActivity(
                    Intent.createChooser(
                        Intent("android.intent.action.SEND")
                            .setType("text/plain")
                            .putExtra("android.intent.extra.TEXT", LocalizedStrings.getLocalizedString("Зову тебя в «Мы» в Pollen — будем созваниваться и переписываться. Код: {0}", invite.code) + '\n' + invite.url),
                        LocalizedStrings.getLocalizedString("Позвать в «Мы»")
                    )
                )
                Unit
            }
            7 -> {
                val receiverCast = receiver as Kit
                val body = argument as JSONObject
                // Returns the "kit" object from the check response. The org.json getJSONObject
                // call throws if the key is missing.
                SessionManager.request("POST", "/api/comm/kits/${receiverCast.code}/check", body).getJSONObject("kit")
            }
            8 -> {
                val purpose = receiver as MutableState<Any?>
                val removed = argument as KitPick
                // The state must hold a List. Every pick with the removed pick's vibeId is
                // dropped, not just the first one.
                purpose.value = (purpose.value as List<*>).filter { (it as KitPick).vibeId != removed.vibeId }
                Unit
            }
            9 -> {
                val it = receiver as Kit
                val state = argument as MutableState<Any?>
                // The flag is cleared before the asynchronous call. The request and its callback
                // are both built from the same kit code.
                state.value = false
                val code = it.code
                runAsync(ApiCall(code, 3), KitTaskCallback(code, 1))
                Unit
            }
            10 -> {
                val it = receiver as PillState
                val receiverState = argument as Function1<*, *>
                // Sends a "pills" item event for this pill's slot, with the argument as the JSON
                // callback.
                VibeStore.sendItemEvent("pills", it.slot, null, receiverState as (JSONObject) -> Unit)
                Unit
            }
            11 -> {
                val it = receiver as Context
                val call = argument as CallErrand
                // The shared text is the title, a dash, the callee name, a blank line and then
                // each transcript line mapped through ActionHandler(19), one per line.
                UiComponents.launchShareChooser(it, call.title + " — " + call.calleeName + "\n\n" + call.lines.joinToString("\n") { ActionHandler(19)(it) as CharSequence }, LocalizedStrings.getLocalizedString("Расшифровка"))
                Unit
            }
            12 -> {
                (receiver as Function2<Any?, Any?, Any?>).invoke("POST", "/api/lira/plans/" + (argument as String) + "/willcall")
                Unit
            }
            13 -> {
                val responseCode = receiver as OrderTarget
                val receiverCast = argument as MutableState<Any?>
                // The NearbyPage receiver is cast to ProviderPage, so it must be one or the cast
                // throws.
                receiverCast.value = (responseCode as Order).provider
                Unit
            }
            14 -> {
                val countDownTimerPort = argument as MutableIntState
                // Returns the counter as a fraction of the list size. For example, 3 with 4 items
                // gives 0.75. With an empty list the float division gives Infinity, or NaN when
                // the counter is 0.
                countDownTimerPort.intValue.toFloat() / ((receiver as List<*>).size)
            }
            15 -> {
                val receiverCast = receiver as Function4<Any?, Any?, Any?, Any?, Any?>
                val body = argument as JSONObject
                val requestBody = JSONObject()
                // Only the nested "key" strings that are present are copied, so the request body
                // may go out as an empty object.
                body.optJSONObject("foundation")?.let { foundation ->
                    foundation.optStringOrNull("key")?.let { requestBody.put("foundation", it) }
                }
                body.optJSONObject("heart")?.let { heart ->
                    heart.optStringOrNull("key")?.let { requestBody.put("heart", it) }
                }
                // The receiver is called with the method, the path, the built body and
                // SetupActions(13) as its fourth argument.
                receiverCast.invoke("POST", "/contour", requestBody, SetupActions(13))
                Unit
            }
            16 -> {
                val code = receiver as SnapshotStateList<String>
                val a = argument as MutableState<Any?>
                // Blank input is ignored and left in the field. Otherwise the text is trimmed,
                // added and the field cleared. For example, "  milk " adds "milk".
                if (!(a.value as String).isBlank()) {
                    code.add((a.value as String).trim().toString())
                    a.value = ""
                }
                Unit
            }
            17 -> {
                val receiverCast = receiver as CoroutineScope
                val pager = argument as PagerState
                // Scrolling suspends, so it is launched in the given scope rather than run here.
                receiverCast.launch { scrollToFirstPage(pager) }
                Unit
            }
            18 -> {
                val it = receiver as () -> Any?
                val e = argument as MutableIntState
                // The counter goes up before the callback runs, so the callback sees the new
                // value.
                e.intValue += 1
                it.invoke()
                Unit
            }
            19 -> {
                val it = receiver as Pair<*, *>
                val selectedMemberSub = argument as MutableState<Any?>
                // The pair's first element must be a JSONObject; the second is ignored.
                selectedMemberSub.value = it.first as JSONObject
                Unit
            }
            20 -> {
                val purpose = argument as MutableState<Any?>
                // An empty entry first, then every member's sub; the selection cycles through them
                val members = listOf("") + (receiver as Iterable<FamilyMember>).map { it.sub }
                // Worked example: the list is ["", "a", "b"] and the value is "b", so index 2 + 1
                // wraps to 0 and gives "". A value not in the list gives indexOf -1, which becomes
                // 0 and also gives "".
                val selectedVisibilities = members[(members.indexOf(purpose.value as String) + 1) % members.size]
                purpose.value = selectedVisibilities
                Unit
            }
            21 -> {
                val it = receiver as Function2<Any?, Any?, Any?>
                val e = argument as Pair<*, *>
                val maxD = e.second as Comparable<Any>
                val startD = e.first as ZonedDateTime
                val restrictedD = startD.plusHours(3)
                // The end is capped at three hours after the start
                it.invoke(startD, if (maxD > restrictedD) restrictedD else maxD)
                Unit
            }
            22 -> {
                val team = receiver as String
                val it = argument as FamilyMember
                // Returns the raw GET result for this member's visibility within the receiver
                // team.
                DalnetorApi.request("GET", null, "/api/teams/$team/people/${it.sub}/visibility")
            }
            23 -> {
                val it = receiver as Function2<Any?, Any?, Any?>
                val e = argument as HomeItem
                // The receiver gets the localized question for the item's key, such as
                // home.intent.<key>.q, and false.
                it.invoke(LocalizedStrings.getLocalizedString("home.intent.${e.key}.q"), false)
                Unit
            }
            24 -> {
                val receiverState = receiver as MutableState<Any?>
                val e = argument as MutableFloatState
                // Clears the held value and resets the float to zero together.
                receiverState.value = null
                e.floatValue = 0f
                Unit
            }
            25 -> {
                val it = receiver as Context
                val e = argument as Claim
                try {
                    // FLAG_ACTIVITY_NEW_TASK is required when this
                    // Context is not an Activity. Any failure, such as no app for the URL, is
                    // passed to WebUiUtils.failure instead of propagating.
                    it.startActivity(Intent("android.intent.action.VIEW", Uri.parse(e.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e2: Throwable) {
                    // Whether or not the activity starts, the branch returns Unit.
                    Result.failure<Unit>(e2)
                }
                Unit
            }
            26 -> {
                val it = receiver as String
                val e = argument as DayStepDef
                val pairs = arrayOfNulls<Pair<String, Any?>>(2)
                pairs[0] = Pair("vibe", it)
                // The step title must be a Map of localized values. The one picked fills the
                // "step" parameter, and the receiver string fills "vibe".
                val pickLocalizedValue = LocalizedStrings.pickLocalizedValue(e.title as Map<*, *>)
                pairs[1] = Pair("step", pickLocalizedValue)
                val localizedString = LocalizedStrings.getLocalizedString("home.empty.prompt", *pairs)
                AppStateHolders.setMessage(localizedString)
                Unit
            }
            27 -> {
                val it = receiver as CardCallbacks
                val e = argument as VibeManifest
                // Forwards the manifest to the card's tap callback.
                it.tap.invoke(e)
                Unit
            }
            28 -> {
                val card = receiver as VibeManifest
                val tileSize = argument as AccountRequest
                // The tile size is stored under the card's id.
                HomePrefs.setTileSize(card.id, tileSize)
                Unit
            }
            else -> {
                val it = receiver as CardCallbacks
                (argument as MutableState<Any?>).value = false
                it.edit.invoke()
                Unit
            }
        }
    }
}
