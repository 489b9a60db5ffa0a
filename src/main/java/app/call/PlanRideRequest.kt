/*
 * Builds a JSON ride-plan body from the form states and posts it. A successful response forwards
 * its plan id to the callback. A failure is routed to either the link callback or the error state.
 * The loading flag brackets the whole exchange, so the UI can disable input while the request
 * runs.
 */
package app.call

import org.json.JSONObject
import app.ui.PlanIcons
import app.ui.getNonBlankString
import app.call.NearbyProvider as Provider
import app.call.RidePlace as DadataSuggestion
import app.lira.TicketException
import app.onboarding.AppLanguage
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** POSTs the ride plan request and hands the returned plan id to [onPlanId]. */
class PlanRideRequest(
    private val provider: Provider,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val pickupField: MutableState<String>,
    private val pickupAddress: MutableState<DadataSuggestion?>,
    private val dropoffField: MutableState<String>,
    private val dropoffAddress: MutableState<DadataSuggestion?>,
    private val arrivalTime: MutableState<LocalDateTime>,
    private val classIndex: MutableIntState,
    private val returnTrip: MutableState<Boolean>,
    private val passengerName: MutableState<String>,
    private val passengerPhone: MutableState<String>,
    private val onPlanId: (String) -> Unit,
    private val onLinkRequired: () -> Unit
) {
    suspend fun run() {
        // Clearing the previous error first means a retry never shows a stale message next to a
        // new result.
        loading.value = true
        error.value = null
        val body = JSONObject()
        body.put("provider", provider.ref)
        body.put("pickup", buildAddressRequest(pickupField.value, pickupAddress.value))
        body.put("dropoff", buildAddressRequest(dropoffField.value, dropoffAddress.value))
        body.put(
            "arrival",
            arrivalTime.value.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        )
        body.put("lang", AppLanguage.resolveLanguage())
        body.put("pay_type", "CASH")
        // getOrNull means an out-of-range index just omits class_hint; index 5 with three classes
        // sends none.
        provider.classes.getOrNull(classIndex.intValue)?.let { body.put("class_hint", it.lowercase()) }
        if (returnTrip.value) body.put("return_trip", JSONObject().apply { put("type", "WILLCALL") })
        val passenger = JSONObject()
        if (passengerName.value.isNotBlank()) passenger.put("name", passengerName.value.trim())
        if (passengerPhone.value.isNotBlank()) {
            // Every whitespace character is removed, so "+7 900 12" is sent as "+79001 2" without
            // the space, i.e. "+7900123" minus nothing else.
            passenger.put("phone", passengerPhone.value.filterNot { it.isWhitespace() })
        }
        // passenger is attached only when at least one of name or phone was non-blank.
        if (passenger.length() > 0) body.put("passenger", passenger)

        // onPlanId runs only when getNonBlankString returns a value; otherwise a success changes
        // nothing besides loading.
        requestJson("POST", "/api/lira/rides/plan", body)
            .onSuccess { response -> response.getNonBlankString("plan_id")?.let(onPlanId) }
            .onFailure { error ->
                if ((error as? TicketException)?.ticket == "OGGO_LINK_REQUIRED") {
                    onLinkRequired()
                } else {
                    this.error.value = describeError(error)
                }
            }
        // Reached after either outcome, so loading returns to false once the request settles.
        loading.value = false
    }
}
