/*
 * Dispatches one of many jobs, chosen by the integer action, each using the single string callId
 * as a call id, contact, path, URL or push token. Many branches wrap a blocking request in
 * runCatching and post the Result, or a follow-up CallActionTask with another action, to a main
 * handler. This keeps the request off the handler's thread while the follow-up runs on it. Some
 * branches chain: 8 schedules 10, 9 runs 6, 13 runs 12, 16 runs 24, and 21 posts 20.
 */
package app.invite

import android.os.Handler
import android.os.Looper
import app.connect.TeamRepository
import app.lira.ErrandRegistry
import app.family.FamilyUtils
import app.home.WidgetStore
import app.onboarding.LifeMapSync
import app.lira.LiraManager
import app.paywall.TaskRunnable
import app.call.setPushToken
import app.shop.OrderSelectAction
import app.shop.ShopApi
import app.shop.ShopTasks
import app.call.apiRequest
import app.ui.fetchFixTarget
import app.ui.OrderParser
import app.ui3.FixRequestStore
import it.dalnetor.app.errands.DalnetorMessagingService
import app.invite.BrainCatalog as CallManager
import org.json.JSONObject
import one.sozv.chatkit.call.SozvTenantCall

/** Runs the call, chat, push and shop work selected by [action] for [callId]. */
class CallActionTask(val callId: String, val action: Int) : Runnable {

    /**
     * Builds the push-token task: action 15 sends callId as the token.
     */
    constructor(service: DalnetorMessagingService, callId: String) : this(callId, 15)

    /**
     * Builds action 14, which makes callId the selected id and refreshes the session.
     */
    constructor(callId: String) : this(callId, 14)

    override fun run() {
        when (action) {
            0 -> CallManager.cancelCall(callId)
            1 -> CallManager.hangUp(callId)
            2 -> {
                val id = callId
                // runCatching stops a failed accept from throwing on this thread, and CallTask on
                // the main handler receives the Result whether it succeeded or failed.
                val result = runCatching {
                    DalnetorSession.request("POST", "/api/comm/calls/$id/accept")
                }
                CallManager.mainHandler.post(CallTask(id, 0, result))
            }
            3 -> {
                val id = callId
                runCatching { DalnetorSession.request("POST", "/api/comm/calls/$id/decline") }
            }
            4 -> {
                val id = callId
                SozvTenantCall.minimize()
                SubscriptionCache.setSubscription(CallManager.appContext, id)
            }
            5 -> {
                val id = callId
                // Retry ending the call up to four times with a growing delay.
                var attempt = 0
                // If every attempt fails, the waits grow to 2000, 4000 and 6000 ms as attempt goes
                // to 1, 2 and 3.
                while (attempt < 4) {
                    val r = runCatching { DalnetorSession.request("POST", "/api/comm/calls/$id/end") }
                    if (r.isSuccess) break
                    attempt++
                    Thread.sleep(attempt * 2000L)
                }
            }
            6 -> {
                val id = callId
                val result = runCatching {
                    DalnetorSession.request("GET", "/api/comm/calls/$id").getJSONObject("call").getString("status")
                }
                // Status is null if the request failed or the JSON has no call.status, and
                // PushTask receives that null.
                val status = result.getOrNull()
                CallManager.mainHandler.post(PushTask(id, status, 0))
            }
            7 -> {
                val id = callId
                val result = runCatching { DalnetorSession.request("POST", "/api/comm/calls/$id/accept") }
                CallManager.mainHandler.post(ResponseTask(0, result))
            }
            8 -> {
                val id = callId
                SozvTenantCall.end()
                // Action 10 runs 400 ms later on the main handler, after end() has returned.
                CallManager.mainHandler.postDelayed(CallActionTask(id, 10), 400L)
            }
            9 -> {
                val id = callId
                // Skips the status fetch once another call, or no call, has become current.
                if (CallManager.currentCallId == id) {
                    CallManager.executor.execute(CallActionTask(id, 6))
                }
            }
            10 -> {
                val id = callId
                SubscriptionCache.setSubscription(CallManager.appContext, id)
            }
            11 -> CallManager.hangUp(callId)
            12 -> {
                val id = callId
                runCatching { DalnetorSession.request("POST", "/api/comm/people/$id/read") }
                DalnetorSession.refresh()
            }
            13 -> {
                val id = callId
                // Read before the when, so the start-call branch uses the contact that was cached
                // when the task began.
                val contact = SubscriptionCache.cachedContact
                when (id) {
                    "video_call", "call" -> Unit
                    "back", "dismissed" -> {
                        // Clears both cached values before marking the contact read, so a second
                        // back or dismissed event for the same contact returns early.
                        val cid = SubscriptionCache.cachedContact ?: return
                        SubscriptionCache.cachedContact = null
                        SubscriptionCache.cachedOptions = null
                        SubscriptionCache.executor.execute(CallActionTask(cid, 12))
                        return
                    }
                    else -> return
                }
                // Only video_call and call reach this point; video_call starts a video call and
                // call starts an audio one.
                if (contact != null) {
                    DalnetorSession.startCall(contact, id == "video_call")
                }
            }
            14 -> {
                val id = callId
                DalnetorSession.selectedIdState.value = id
                DalnetorSession.refresh()
            }
            15 -> {
                val fcmToken = callId
                runCatching { setPushToken(fcmToken) }
            }
            16 -> {
                val id = callId
                if (id != null) {
                    ShopApi.executor.execute(CallActionTask(id, 24))
                } else {
                    ShopApi.runInBackground(ShopTasks(0))
                }
            }
            17 -> {
                val id = callId
                // Ids with the team_ prefix reload teams, and every other id refreshes the
                // session.
                if (id.startsWith("team_")) {
                    TeamRepository.reload()
                } else {
                    DalnetorSession.refresh()
                }
            }
            18 -> {
                val id = callId
                val counter = WidgetStore.refreshCounter
                counter.intValue = counter.intValue + 1
            }
            19 -> {
                val path = callId
                val result = runCatching { LiraManager.request(method = "GET", path = path) }
                // ResponseTask kind 3 on LiraManager's main handler receives the request result,
                // whether it failed or not.
                LiraManager.mainHandler.post(ResponseTask(3, result))
            }
            20 -> ErrandRegistry.closeErrand(callId)
            21 -> {
                val id = callId
                val result = runCatching {
                    val path = "/api/lira/calls/$id/dismiss"
                    apiRequest("POST", JSONObject(), path)
                }
                // The errand is closed only when the dismiss request succeeded, and a failure is
                // dropped.
                if (result.isSuccess) {
                    ErrandRegistry.mainHandler.post(CallActionTask(id, 20))
                }
            }
            22 -> {
                val id = callId
                try {
                    val entries = LifeMapSync.entries()
                    if (entries != null) {
                        // Picks the first entry with a non-null map, and with no such entry the
                        // task just returns.
                        val entry = entries.firstOrNull { it.map != null } ?: return
                        Handler(Looper.getMainLooper()).post(TaskRunnable(2, id, entry))
                        return
                    }
                } finally {
                    // Runs on every exit, including both early returns and an exception, so
                    // syncRunning is cleared even when nothing is posted.
                    LifeMapSync.syncRunning = false
                }
            }
            23 -> ErrandRegistry.select(callId)
            24 -> {
                val id = callId
                // A failed request or parse yields null and posts nothing; otherwise the parsed
                // order goes to the main thread together with its id.
                runCatching { OrderParser.parseOrder(ShopApi.sendRequest("GET", null, "/api/lira/shop/orders/$id")) }
                    .getOrNull()?.let { ShopApi.postToMain(OrderSelectAction(id, it)) }
            }
            25 -> {
                val id = callId
                runCatching {
                    TeamRepository.reload()
                    // Reload runs first so the lookup sees fresh teams, and a team that is not
                    // found gives kind null and falls through to fetchTeam.
                    val kind = TeamRepository.getTeams().find { it.id == id }?.kind
                    if (kind == "family") FamilyUtils.refreshAll(id) else TeamRepository.fetchTeam({ }, id)
                }
            }
            else -> {
                val url = callId
                // Reached for action 26 and above or for any negative action, and a failed fetch
                // posts nothing.
                val fallback = runCatching { fetchFixTarget(url) }
                fallback.getOrNull()?.let { cachedFix ->
                    FixRequestStore.handler.post(TaskRunnable(7, url, cachedFix))
                }
            }
        }
    }
}
