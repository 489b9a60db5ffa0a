/*
 * Builds a one-day time-range query for a calendar and starts an asynchronous request. The day
 * comes from startDate plus the day offset, and the result handler writes into the events and
 * loading states.
 */
package app.family2

import androidx.compose.runtime.MutableIntState
import app.family2.DalnetorApi as VibeApi
import androidx.compose.runtime.MutableState
import app.family.TeamRequest
import app.family.ui.ResultHandler
import java.time.ZonedDateTime

fun loadEventsEffect(startDate: ZonedDateTime, dayOffsetState: MutableIntState, eventsState: MutableState<Any?>, calendarId: String, loadingState: MutableState<Any?>) {
    val zonedDateTime = startDate.plusDays(dayOffsetState.intValue.toLong())
    // Today's range starts an hour back from now instead of at the start of the day.
    val zonedDateTime2 = if (dayOffsetState.intValue == 0) ZonedDateTime.now().minusHours(1L) else zonedDateTime
    val unused = VibeApi.backgroundExecutor
    val urlEncode = VibeApi.urlEncode(VibeApi.toIsoString(zonedDateTime2))
    // The end is one day after the offset date, minus a minute. For example, a 00:00 start with
    // offset 2 ends at 23:59 of that third day.
    val isoString = VibeApi.toIsoString(zonedDateTime.plusDays(1L).minusMinutes(1L))
    val query = "from=$urlEncode&to=${VibeApi.urlEncode(isoString)}&day_start=9&day_end=21&min_minutes=120"
    // Events are set to null before the request starts, so old results do not stay while new ones
    // load.
    eventsState.value = null
    VibeApi.executeAsync(TeamRequest(calendarId, query, 4), ResultHandler(eventsState, loadingState, 8))
}
