/*
 * Builds the JSON body that saves an event and starts an async request with it. invoke reads the
 * title, start, duration, attendees and both toggles from Compose state at the moment it runs, so
 * it always sends the latest values. The loading, error, result and done states pass straight
 * through to ActionRunner and ActivityClickListener. This class reads state but never writes it.
 */
package app.family2

import org.json.JSONArray as a_2
import org.json.JSONObject as c_2
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.family.ui.ActionRunner
import java.time.ZonedDateTime

internal class SaveEventAction(private val familyMode: Boolean, private val elderMode: Boolean, private val titleState: MutableState<String>, private val startState: MutableState<ZonedDateTime>, private val durationState: MutableIntState, private val attendeesState: MutableState<Set<String>>, private val personalState: MutableState<Boolean>, private val elderCallState: MutableState<Boolean>, private val eventData: c_2, private val eventId: String, private val loadingState: MutableState<Boolean>, private val errorState: MutableState<Any?>, private val resultState: MutableState<Any?>, private val onSuccess: () -> Unit, private val onFailure: () -> Unit, private val doneState: MutableState<Boolean>) : () -> Any? {
    override operator fun invoke(): Any? {
        // A blank or whitespace-only title stops here. No request is sent and neither callback
        // runs.
        if (titleState.value.isBlank()) {
            return Unit
        }
        val body = c_2()
        // Whitespace is trimmed only in the body; titleState keeps it.
        body.put("title", titleState.value.trim())
        body.put("start", DalnetorApi.toIsoString(startState.value))
        // The end is the start plus whole hours. Example: 18:00 with a duration of 3 gives 21:00,
        // and a duration of 0 makes the end equal the start. plusHours works on the instant
        // timeline, so a clock change does not alter the length.
        body.put("end", DalnetorApi.toIsoString(startState.value.plusHours(durationState.intValue.toLong())))
        // Attendees come from a Set, so the array has no duplicates. Its order is the set's
        // iteration order.
        body.put("attendees", a_2(attendeesState.value.toList()))
        body.put("to_personal", personalState.value)
        // The alarm is always 60 minutes, whatever the user picked.
        body.put("alarm_minutes", 60)
        // The key is added only when all three flags are true. Otherwise it is absent, not false.
        if (familyMode && elderMode && elderCallState.value) {
            body.put("elder_call_minutes", 60)
        }
        DalnetorApi.executeAsync(ActionRunner(eventData, body, eventId, loadingState, errorState, resultState, 4), ActivityClickListener(onSuccess, onFailure, doneState, 0))
        return Unit
    }
}
