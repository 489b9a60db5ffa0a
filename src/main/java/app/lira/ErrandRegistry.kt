package app.lira

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.call.Call
import app.call.DateUtils2 as DateUtils
import app.call.Ride
import app.call.StateHolder
import app.invite.DalnetorSession
import app.invite.BackgroundTask2
import app.shop.ShopApi
import app.ui.CallCardParser
import app.ui.LocalizedStrings
import app.ui.PlanIcons
import java.util.Collections
import java.util.concurrent.Executors

/**
 * The list of open errand rows: dialled calls and ordered rides.
 *
 * Rows are rebuilt from `GET /api/lira/calls/:id` and
 * `GET /api/lira/plans/:id`; errands found closed are remembered in
 * [closedIds].
 */
object ErrandRegistry {

    /**
     * Replaced with a new list on every change rather than mutated, so Compose readers see each
     * update; sync writes it only from the main thread.
     */
    @JvmField
    val map = mutableStateOf<List<LiraErrandRow>>(emptyList())

    /** Errands known to be closed. */
    val closedIds: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet<String>())

    val executor = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    @Volatile var syncScheduled = false

    val errands: List<LiraErrandRow>
        get() = map.value

    /** Remove a call's row from the visible list and remember it as closed. */
    fun closeErrand(errandId: String) {
        closedIds.add(errandId)
        // Only call rows are removed, because row ids carry a "call-" prefix and a ride's row
        // never matches.
        map.value = map.value.filterNot { it.id == "call-$errandId" }
    }

    /**
     * Rebuild the rows from the backend on a background thread. Does
     * nothing while a pass is already scheduled; empties the list when
     * logged out.
     */
    fun sync() {
        // Logged out: the list is cleared at once on the calling thread, and no pass is started.
        if (!DalnetorSession.isLoggedIn()) {
            map.value = emptyList()
            return
        }
        if (ShopApi.rulesState.value.isEmpty()) {
            ShopApi.runInBackground { ShopApi.refreshShop() }
        }
        // The flag is cleared only after a whole pass has finished, so a sync requested meanwhile
        // is dropped, not queued.
        if (syncScheduled) return
        syncScheduled = true
        executor.execute(BackgroundTask2(17))
    }

    /** Opens the screen of the call [id]: StateHolder shows it over the app. */
    fun select(id: String) = StateHolder.setState(Call(id))

    /** GET one errand and return its row, or null if it is closed or not shown. */
    fun fetchErrand(card: LiraPlanCard): LiraErrandRow? {
        val kind = card.planKind
        val cardId = card.id
        if (kind == "call") {
            val call = CallCardParser.parseCallCard(
                LiraManager.request(method = "GET", path = "/api/lira/calls/$cardId")
            ) ?: return null
            val status = call.status
            val id = call.id
            if (call.dismissed || call.isFinished()) { closedIds.add(cardId); return null }
            if (status == "PROPOSED") {
                val exp = call.expiresAt
                // A missing expiry counts as never expiring.
                if ((exp ?: Long.MAX_VALUE) < System.currentTimeMillis()) {
                    closedIds.add(cardId); return null
                }
            }
            // An unexpired proposal gets no row but is not marked closed, so it is fetched again
            // on the next pass.
            if (status == "PROPOSED") return null
            val callState = call.liveState ?: ""
            return LiraErrandRow(
                id = "call-$id",
                kind = "call",
                title = call.title,
                detail = call.statusLabel(null),
                tone = when {
                    // Both the lower-case state and the upper-case status are checked. "you" takes
                    // precedence over "live".
                    callState in setOf("asking", "needs_yes") || status in setOf("ASKING", "NEEDS_YES") -> "you"
                    callState in setOf("in_call", "dialing") -> "live"
                    else -> "wait"
                },
                route = Call(id),
            )
        } else {
            val plan = PlanIcons.parsePlan(
                LiraManager.request(method = "GET", path = "/api/lira/plans/$cardId")
            ) ?: return null
            val id = plan.id
            val orders = plan.orders
            val current = plan.current
            val status = plan.status
            if (status in setOf("CANCELLED", "FAILED", "EXPIRED", "DONE")) {
                closedIds.add(cardId); return null
            }
            // An ordered ride: show the active order's status line.
            if (status == "ORDERED") {
                val order = current?.takeIf { it.isActive }
                    ?: orders.firstOrNull { it.isActive }
                // An ORDERED plan with no orders at all is still shown with the default label.
                // Only a plan whose orders are all inactive is closed.
                if (order == null && orders.isNotEmpty()) {
                    closedIds.add(cardId); return null
                }
                val statusLine = order?.describeStatus() ?: LocalizedStrings.getLocalizedString("заказано")
                val arrival = order?.arrivalMillis
                // The arrival time is appended only when there is an order with an arrival and
                // willCall is false.
                val liveLabel = if (order == null || arrival == null || order.isWillCall) {
                    statusLine
                } else {
                    "$statusLine · " +
                        LocalizedStrings.getLocalizedString("к {0}", DateUtils.formatTime(arrival, plan.timezone))
                }
                return LiraErrandRow(
                    id = "ride-$id",
                    kind = "ride",
                    title = plan.title ?: LocalizedStrings.getLocalizedString("Поездка · {0}", plan.providerName),
                    detail = liveLabel,
                    tone = if (order?.status in setOf("CONFIRMED", "LEFT", "ARRIVED", "RIDE")) "live" else "wait",
                    route = Ride(id),
                )
            }
            // Any other open plan status gives no row and is not marked closed.
            return null
        }
    }
}
