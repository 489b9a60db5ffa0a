/*
 * Applies the Result of a plan request to LiraManager state, with kind choosing how. Kind 0
 * handles a confirmation: success marks the plan Done, saves finished ids and may store a booking
 * calendar, while failure either swaps in a replacement plan from the server or marks the plan
 * Failed. Kind 1 confirms a replacement card or marks failure, and any other kind finishes a
 * cancellation. Kind 0 outcomes and kind 1 failures queue a joy, think or worry event paired with
 * 4000L.
 */
package app.lira

import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONObject
import app.ui.CalendarParser
import app.ui.LocalizedStrings
import app.ui.optObject

class SyncHelpers(private val result: Result<Any?>, private val plan: LiraPlanCard, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val id = plan.id
                val delay = 4000L
                if (result.isSuccess) {
                    // On success the value must be a JSONObject; any other type throws
                    // ClassCastException here.
                    val json = result.getOrNull() as JSONObject
                    val planKind = plan.planKind
                    // Only a shop plan whose response status is ORDERED gets the order-placed
                    // text. Every other success, such as a booking or a shop with status PENDING,
                    // uses actionMessage for its kind.
                    val ordered = planKind == "shop" && json.optString("status", "") == "ORDERED"
                    LiraManager.setItemState(
                        id,
                        Done(
                            if (ordered) LocalizedStrings.getLocalizedString("Заказ оформлен")
                            else LiraManager.actionMessage(planKind)
                        )
                    )
                    LiraManager.addTimedEvents(listOf("joy" to delay))
                    // Store the ids of finished plans, keeping only the last 200
                    val done = LinkedHashMap<String, Any?>()
                    // Done entries keep the map's iteration order, so with 250 Done ids takeLast
                    // drops the first 50 and saves ids 51 to 250. A null preferences writes
                    // nothing.
                    for (entry in LiraManager.itemStates.value.entries) {
                        if (entry.value is Done) {
                            done[entry.key] = entry.value
                        }
                    }
                    val doneIds = done.keys.toList().takeLast(200)
                    LiraManager.preferences?.edit()?.putString("plans-done", JSONArray(doneIds).toString())?.apply()
                    if (planKind == "booking") {
                        val card = json.optObject("card")
                        val calendar = CalendarParser.parseCalendar(card?.optObject("calendar"))
                        // Only a non-null parse result is stored, keyed by plan id, and it
                        // replaces any earlier entry for that id.
                        if (calendar != null) {
                            val calendars = LiraManager.calendars
                            calendars.value = calendars.value + (id to calendar)
                        }
                    }
                }
                // This is checked apart from isSuccess, but a Result is either success or failure,
                // so at most one branch runs.
                val error = result.exceptionOrNull()
                if (error != null) {
                    val body = (error as? TicketException)?.source
                    // The call time moved while confirming: the server sends the replacement card
                    val card = if (error is TicketException && error.code == HttpURLConnection.HTTP_GONE &&
                        body?.optString("reason", "") == "CALL_TIME_CHANGED"
                    ) body?.optObject("card") else null
                    // With no card, or a null result from storeReplacedPlan, control falls to the
                    // Failed branch.
                    val replaced = if (card != null) LiraManager.storeReplacedPlan(card, id) else null
                    if (replaced != null) {
                        LiraManager.setItemState(id, null)
                        val placeSuffix = ""
                        val contactTime = replaced.calleeLocalTime
                        // The note uses the callee's local time when known and the night variant
                        // otherwise. Both are stored under the replacement plan's id.
                        val note = if (contactTime != null) {
                            LocalizedStrings.getLocalizedString(
                                "Пока вы подтверждали, время звонка поменялось — у собеседника{0} уже {1}. Ночью не звоню: позвонить утром или всё-таки сейчас?",
                                placeSuffix, contactTime
                            )
                        } else {
                            LocalizedStrings.getLocalizedString(
                                "Пока вы подтверждали, время звонка поменялось — у собеседника{0} уже ночь. Ночью не звоню: позвонить утром или всё-таки сейчас?",
                                placeSuffix
                            )
                        }
                        val notes = LiraManager.replacementNotes
                        notes.value = notes.value + (replaced.id to note)
                        LiraManager.addTimedEvents(listOf("think" to delay))
                    } else {
                        // Three tickets get fixed messages, and any other ticket or an error that
                        // is not a TicketException uses errorMessage.
                        val message = when ((error as? TicketException)?.ticket) {
                            "PHONE_REQUIRED" -> LocalizedStrings.getLocalizedString("Сначала получите код на телефон")
                            "CODE_EXPIRED" -> LocalizedStrings.getLocalizedString("Код устарел — запросите новый")
                            "CODE_INVALID" -> LocalizedStrings.getLocalizedString("Код не подошёл")
                            else -> LiraManager.errorMessage(error)
                        }
                        LiraManager.setItemState(id, Failed(message))
                        LiraManager.addTimedEvents(listOf("worry" to delay))
                    }
                }
            }
            1 -> {
                val id = plan.id
                // On failure json and card are null, so the Failed path runs with the error's
                // message. A success without a stored replacement uses the generic retry text.
                val json = result.getOrNull() as JSONObject?
                val card = json?.optObject("card")
                val replaced = if (card != null) LiraManager.storeReplacedPlan(card, id) else null
                if (replaced == null) {
                    val error = result.exceptionOrNull()
                    val message = if (error != null) LiraManager.errorMessage(error)
                    else LocalizedStrings.getLocalizedString("Не получилось — попробуйте ещё раз")
                    LiraManager.setItemState(id, Failed(message))
                    val delay = 4000L
                    LiraManager.addTimedEvents(listOf("worry" to delay))
                } else {
                    LiraManager.setItemState(id, null)
                    // The old plan's state is cleared before the replacement is confirmed.
                    LiraManager.confirmPlan(replaced, null)
                }
            }
            else -> {
                val id = plan.id
                val error = result.exceptionOrNull()
                if (error != null) {
                    // A plan that is no longer active is cancelled silently
                    if ((error as? TicketException)?.ticket != "PLAN_NOT_ACTIVE") {
                        LiraManager.setItemState(id, Failed(LiraManager.errorMessage(error)))
                        return
                    }
                }
                // This is reached on success and on PLAN_NOT_ACTIVE, while other errors return
                // early as Failed.
                LiraManager.cancelPlan(id)
            }
        }
    }
}
