/*
 * Compose screens for a family calendar: rows for events and for other people's busy slots, and a
 * main sheet that loads a week and opens editors, detail dialogs and pickers through its own state
 * flags. The main sheet's LaunchedEffect calls loadCalendar on the IO dispatcher, stores the
 * people and the week in state, and may pass the coming events to runWithCalendarAccess, which
 * copies them to the device calendar once permission is held. The child sheets report back through
 * callbacks that bump a reload counter, and that counter is a key of the effect that loads again.
 * Network and storage work goes through TeamActionCallback, TeamRequest and shared preferences,
 * and failures are shown as text at the top of each sheet.
 */
package app.family2

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.connect.TeamRepository
import app.ui.CalendarExport
import app.ui.LocalizedStrings
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import it.dalnetor.app.HostCalendar
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import org.json.JSONObject
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.window.Dialog
import app.family.TeamRequest
import app.family.ui.TeamActionCallback
import app.family2.DalnetorApi.formatTime
import app.family2.DalnetorApi.parseDateTime as parseTime
import app.ui.ErrorFormatter
import app.ui.loadCalendarPrefs
import app.ui.optStringOrNull as stringOrNull
import app.ui.toObjectList
import app.ui2.AppComponents
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

@JvmField
val ZERO = 0

private val zone: ZoneId = ZoneId.systemDefault()

@Composable
fun PersonBusyRow(person: JSONObject, event: JSONObject) {
    val p = LocalAppTheme.current
    val personInfo = person.optJSONObject("person")
    val sub = personInfo?.stringOrNull("sub")
    val busy = if (personInfo != null && sub != null) {
        val name = personInfo.optString("name", "")
        // Missing or non-integer values fall back (hue 200, offline) instead of failing the whole
        // row.
        val hue = try { personInfo.getInt("hue") } catch (e: Exception) { 200 }
        val online = try { personInfo.getBoolean("online") } catch (e: Exception) { false }
        FamilyPerson(sub, name, hue, online)
    } else {
        null
    }
    val mine = try { person.getBoolean("mine") } catch (e: Exception) { false }
    val label = if (mine) {
        LocalizedStrings.getLocalizedString("Вы заняты")
    } else {
        val title = event.stringOrNull("title")
        if (title != null) {
            "${busy?.shortName() ?: ""} \u00b7 $title"
        } else {
            LocalizedStrings.getLocalizedString("{0} занят(а)", busy?.shortName() ?: "")
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(p.card)
            .fbHatch(p.text)
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Colour strip derived from the person's hue
        val hue = busy?.hue ?: 200
        // Color.hsv needs a hue in 0..360, so an out-of-range value is clamped, for example 400
        // becomes 359.
        Spacer(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight()
                .background(Color.hsv(hue.toFloat().coerceIn(0f, 359f), 0.6f, 0.9f).copy(alpha = 0.7f))
        )
        Text(
            label,
            modifier = Modifier.weight(1f).padding(start = 8.dp, top = 7.dp, bottom = 7.dp),
            color = p.muted,
            maxLines = 1,
            style = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
        // Shows the slot as start–end, each end formatted separately by formatTime.
        Text(
            formatTime(event.stringOrNull("start")) + "\u2013" + formatTime(event.stringOrNull("end")),
            modifier = Modifier.padding(horizontal = 10.dp),
            color = p.muted,
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
    }
}

@Composable
fun EventRow(event: JSONObject, onClick: () -> Unit) {
    val p = LocalAppTheme.current
    val attendees = jsonObjectList(event.optJSONArray("attendees"))
    val everyone = try { event.getBoolean("everyone") } catch (e: Exception) { false }
    val single = !everyone && attendees.size == 1
    val color = if (single) {
        val hue = try { attendees[0].getInt("hue") } catch (e: Exception) { 0 }
        Color.hsv(hue.toFloat().coerceIn(0f, 359f), 0.6f, 0.9f)
    } else {
        p.accent
    }
    val title = event.optString("title", "")
    val step = try { event.getBoolean("step") } catch (e: Exception) { false }
    // Example: step true, title "Dinner" and the only attendee named "X Y" give "✦ Dinner · X",
    // and kind "vacation" then puts the beach sign in front.
    var label = (if (step) "\u2726 " else "") + title
    // An attendee with no name adds no separator.
    if (single && attendees[0].optString("name", "").isNotBlank()) {
        label = "$label \u00b7 " + attendees[0].optString("name", "").substringBefore(" ")
    }
    if (event.optString("kind", "") == "vacation") {
        label = "\uD83C\uDFD6 " + label
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(color.copy(alpha = 0.16f))
            .clickable(onClick = onClick)
            .testTag("famb.cal.event." + title)
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(modifier = Modifier.width(4.dp).fillMaxHeight().background(color))
        Text(
            label,
            modifier = Modifier.weight(1f).padding(start = 8.dp, top = 7.dp, bottom = 7.dp),
            color = p.text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
        // All-day events show the all-day string instead of a start time, and no end time is shown
        // either way.
        val allDay = try { event.getBoolean("all_day") } catch (e: Exception) { false }
        val time = if (allDay) {
            LocalizedStrings.getLocalizedString("весь день")
        } else {
            formatTime(event.stringOrNull("start"))
        }
        Text(
            time,
            modifier = Modifier.padding(horizontal = 10.dp),
            color = p.muted,
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
    }
}

@Composable
fun EventDetailSheet(familyId: String, onClose: () -> Unit) {
    val p = LocalAppTheme.current
    val context = LocalContext.current
    val family = remember { mutableStateOf<FamilyPeople?>(null) }
    val calendar = remember { mutableStateOf<JSONObject?>(null) }
    val day = remember { mutableStateOf(startOfToday()) }
    val selected = remember { mutableStateOf<String?>(null) }
    val editing = remember { mutableStateOf<JSONObject?>(null) }
    val details = remember { mutableStateOf<JSONObject?>(null) }
    val showNew = remember { mutableStateOf(false) }
    val showPlan = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val reload = remember { mutableIntStateOf(0) }
    // Until the people load, managing is allowed, so the manage controls can show briefly before
    // the role is known.
    val canManage = family.value?.canManage() ?: true
    // Changing the day, bumping reload or the family's home coming again (a member added or shared an
    // event: TeamRepository.handleUpdate) restarts the load and cancels the one in flight.
    LaunchedEffect(day.value, reload.intValue, app.family.FamilyUtils.sphereMapState.value[familyId]) {
        loadCalendar(familyId, day, context, family, calendar, error, reload)
    }
    FamilySheet(onClose = onClose, error = error.value) {
        CalendarSheetContent(
            canManage, onClose, p, day, editing, showNew, showPlan, showSettings, family, selected, calendar, details
        )
    }
    editing.value?.let { event ->
        EventEditorSheet(familyId, family.value, event, onClose = { editing.value = null }, done = { reload.intValue++ })
    }
    details.value?.let { event ->
        EventEditDialog(familyId, event, family.value, onClose = { details.value = null }, changed = { reload.intValue++ })
    }
    if (showNew.value) {
        // The picked range becomes a bare event with only start and end and no "editing" key,
        // which the editor treats as a new event.
        DateTimePickerSheet(
            familyId,
            onClose = { showNew.value = false },
            pick = { start, end ->
                showNew.value = false
                editing.value = JSONObject().put("start", start).put("end", end)
            },
        )
    }
    if (showPlan.value) {
        PlanSheet(familyId, family.value, onClose = { showPlan.value = false })
    }
    if (showSettings.value) {
        // Closing the filter always reloads, because its switches change what the calendar load
        // returns.
        PersonFilterSheet(familyId, canManage, onClose = {
            showSettings.value = false
            reload.intValue++
        })
    }
}

@Composable
fun EventEditorSheet(familyId: String, family: FamilyPeople?, event: JSONObject, onClose: () -> Unit, done: () -> Unit) {
    val p = LocalAppTheme.current
    val editing = event.optJSONObject("editing")
    val canManage = family?.canManage() ?: true
    val members = family?.members() ?: emptyList()
    val hasElders = (family?.membersWithRole("elders") ?: emptyList()).isNotEmpty()
    // The default start is the next full hour: at 14:25 it is 15:00.
    val time = ZonedDateTime.now().plusHours(1).truncatedTo(ChronoUnit.HOURS)
    val title = remember { mutableStateOf(editing?.optString("title", "") ?: event.optString("title", "")) }
    val kind = remember {
        // The blank-to-"event" default applies only to the value read from event; for an edited
        // event, kind is taken as stored.
        mutableStateOf(editing?.optString("kind", "") ?: event.optString("kind", "").let { if (it.isBlank()) "event" else it })
    }
    val start = remember {
        mutableStateOf(parseTime(editing?.stringOrNull("start") ?: event.stringOrNull("start")) ?: time)
    }
    val hours = remember {
        val from = parseTime(editing?.stringOrNull("start") ?: event.stringOrNull("start"))
        val to = parseTime(editing?.stringOrNull("end") ?: event.stringOrNull("end"))
        mutableIntStateOf(
            if (from != null && to != null) ChronoUnit.HOURS.between(from, to).toInt().coerceIn(1, 720) else 1
        )
    }
    val rrule = remember { mutableStateOf(editing?.stringOrNull("rrule") ?: "") }
    val driver = remember { mutableStateOf(editing?.optJSONObject("driver")?.optString("sub", "") ?: "") }
    val attendees = remember {
        // Only named attendees are kept as a set of subs; an event for everyone and a new event
        // both start with none chosen.
        val chosen: Set<String> = if (editing != null) {
            val everyone = try { editing.getBoolean("everyone") } catch (e: Exception) { false }
            if (!everyone) {
                jsonObjectList(editing.optJSONArray("attendees")).map { it.optString("sub", "") }.toSet()
            } else {
                emptySet()
            }
        } else {
            emptySet()
        }
        mutableStateOf(chosen)
    }
    // isNull is true for a missing key and for a JSON null, so an edited event has the elder call
    // on only when it stores a minutes value; a new event starts with it on.
    val elderCall = remember { mutableStateOf(if (editing != null) !editing.isNull("elder_call_minutes") else true) }
    val toPersonal = remember {
        mutableStateOf(
            if (editing != null) {
                try { editing.getBoolean("to_personal") } catch (e: Exception) { true }
            } else {
                true
            }
        )
    }
    val error = remember { mutableStateOf<String?>(null) }
    // The keys are iCalendar RRULE strings stored as the event's rrule; the empty key means no
    // repeat.
    val repeatOptions = listOf(
        Pair("", LocalizedStrings.getLocalizedString("не повторять")),
        Pair("FREQ=WEEKLY", LocalizedStrings.getLocalizedString("каждую неделю")),
        Pair("FREQ=WEEKLY;INTERVAL=2", LocalizedStrings.getLocalizedString("каждую вторую неделю")),
        Pair("FREQ=MONTHLY", LocalizedStrings.getLocalizedString("каждый месяц")),
        Pair("FREQ=YEARLY", LocalizedStrings.getLocalizedString("каждый год")),
    )
    FamilySheet(onClose = onClose, error = error.value) {
        EventEditorContent(
            editing, onClose, canManage, hasElders, familyId, done, title, kind, repeatOptions, members,
            start, hours, rrule, driver, attendees, elderCall, toPersonal, error
        )
    }
}

@Composable
fun EventEditDialog(familyId: String, event: JSONObject, family: FamilyPeople?, onClose: () -> Unit, changed: () -> Unit) {
    val p = LocalAppTheme.current
    val context = LocalContext.current
    val fresh = remember { mutableStateOf<JSONObject?>(null) }
    val tab = remember { mutableStateOf("plan") }
    val note = remember { mutableStateOf("") }
    val editing = remember { mutableStateOf(false) }
    val confirmDelete = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val reload = remember { mutableIntStateOf(0) }
    val eventId = event.optString("id", "")
    LaunchedEffect(reload.intValue) {
        loadEvent(familyId, eventId, fresh, error)
    }
    val current = fresh.value ?: event
    val isVacation = current.optString("kind", "") == "vacation"
    // Actions report null on success, which reloads the event, or a message, which is shown as the
    // error.
    val onResult: (String?) -> Unit = { result ->
        if (result != null) error.value = result else reload.intValue++
    }
    // Reads the saved export list on every recomposition.
    val exported = CalendarExport.load(context, familyId)
    // Events already copied to the device calendar are keyed as "<id>@<start>"
    val inCalendar = exported.has(event.optString("id", "") + "@" + event.optString("start", ""))
    FamilySheet(onClose = onClose, error = error.value) {
        EventDetailContent(
            event, current, onClose, isVacation, p, editing, family, inCalendar, tab, fresh,
            familyId, eventId, onResult, note, confirmDelete
        )
    }
    if (editing.value) {
        // Wrapping under "editing" makes EventEditorSheet treat current as an existing event. Its
        // done tells the parent to reload and reloads this dialog too.
        val wrapper = JSONObject()
        wrapper.put("editing", current)
        EventEditorSheet(familyId, family, wrapper, onClose = { editing.value = false }, done = {
            changed()
            reload.intValue++
        })
    }
    if (confirmDelete.value) {
        // Deleting happens in DeleteEventActions, which gets changed and onClose so it can refresh
        // the parent and close this dialog itself.
        ConfirmDialog(
            title = LocalizedStrings.getLocalizedString("Удалить «{0}»?", current.optString("title", "")),
            onDismiss = { confirmDelete.value = false },
        ) {
            DeleteEventActions(current, p, context, familyId, eventId, changed, onClose, confirmDelete, error)
        }
    }
}

@Composable
fun DateTimePickerSheet(familyId: String, onClose: () -> Unit, pick: (String, String) -> Unit) {
    val p = LocalAppTheme.current
    val reload = remember { mutableIntStateOf(0) }
    val busy = remember { mutableStateOf<JSONObject?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Recomputed each composition, so the base day is today at local midnight; the day shown is
    // today moved by reload.
    val time = startOfToday()
    // reload is both the reload key and the day offset, so moving between days restarts the
    // busy-time load.
    LaunchedEffect(reload.intValue) {
        loadBusy(time, reload, busy, familyId, error)
    }
    FamilySheet(onClose = onClose, error = error.value) {
        NewEventContent(onClose, p, pick, time, reload, busy)
    }
}

@Composable
fun PersonFilterSheet(familyId: String, canManage: Boolean, onClose: () -> Unit) {
    val p = LocalAppTheme.current
    val context = LocalContext.current
    // Read once when the sheet opens; later changes are made through these states by
    // CalendarSettingsContent.
    val busy = remember {
        mutableStateOf(context.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE).getBoolean("busy.$familyId", true))
    }
    val toMe = remember {
        mutableStateOf(context.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE).getBoolean("toMe.$familyId", true))
    }
    FamilySheet(onClose = onClose) {
        CalendarSettingsContent(canManage, onClose, p, context, familyId, busy, toMe)
    }
}

@Composable
fun NameEditSheet(familyId: String, onClose: () -> Unit, onDone: () -> Unit) {
    val text = remember { mutableStateOf("") }
    val names = remember { mutableStateOf(listOf("", "")) }
    val error = remember { mutableStateOf<String?>(null) }
    FamilySheet(onClose = onClose, error = error.value) {
        NameEditContent(text, names, error, onClose, onDone, familyId)
    }
}

@Composable
fun PlanSheet(familyId: String, family: FamilyPeople?, onClose: () -> Unit) {
    val p = LocalAppTheme.current
    val name = remember { mutableStateOf<List<JSONObject>?>(null) }
    val filterSelected = remember { mutableStateOf(false) }
    val custom = remember { mutableStateOf<String?>(null) }
    val customText = remember { mutableStateOf("") }
    val template = remember { mutableStateOf<JSONObject?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val reload = remember { mutableIntStateOf(0) }
    LaunchedEffect(reload.intValue) {
        loadPlans(familyId, name, error)
    }
    val onResult: (String?) -> Unit = { result ->
        if (result != null) error.value = result else reload.intValue++
    }
    FamilySheet(onClose = onClose, error = error.value) {
        PlanContent(onClose, filterSelected, name, p, familyId, onResult, custom, template)
    }
    if (filterSelected.value) {
        NameEditSheet(familyId, onClose = { filterSelected.value = false }, onDone = { reload.intValue++ })
    }
    template.value?.let { event ->
        EventEditorSheet(familyId, family, event, onClose = { template.value = null }, done = {})
    }
    custom.value?.let { value ->
        ConfirmDialog(
            title = LocalizedStrings.getLocalizedString("Свой вариант"),
            onDismiss = { custom.value = null },
        ) {
            CustomPlanContent(familyId, value, customText, onResult, custom)
        }
    }
}

/**
 * Walks the ContextWrapper chain down to the activity. The activity check comes before unwrapping
 * because an activity is itself a ContextWrapper. The result is null when the chain ends without
 * one, such as an application context.
 */
fun Context.findActivity(): ComponentActivity? {
    var ctx: Context = this
    while (ctx is ContextWrapper) {
        if (ctx is ComponentActivity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

/**
 * Does nothing when the context has no ComponentActivity behind it. If adding is enabled and the
 * calendar permission held, the sync runs at once; otherwise access is asked for unless it was
 * refused before, and the sync runs only if access is granted.
 */
fun runWithCalendarAccess(ctx: Context, familyId: String, events: List<JSONObject>, enable: Boolean) {
    val activity = ctx.findActivity() ?: return
    // Falls back to the localized family string when the team is not in the repository.
    val teamName = TeamRepository.getTeamsById()[familyId]?.team?.name ?: LocalizedStrings.getLocalizedString("Семья")
    // Captured once so the same sync can run either at once or later from the permission callback.
    val action = { HostCalendar.sync(activity, familyId, enable, teamName, events) }
    // Refreshed first so the two flags below reflect permissions granted or revoked outside the
    // app.
    HostCalendar.refreshPermissions()
    if (HostCalendar.isAddEnabled && HostCalendar.isLinked) {
        action()
        return
    }
    if (!HostCalendar.refusedFlag.value) {
        HostCalendar.requestCalendarAccess(activity) { granted ->
            if (granted) action()
        }
    }
}

fun startOfToday(): ZonedDateTime = ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS)

/** The objects of a JSON array in order; a missing array gives an empty list. */
private fun jsonObjectList(array: JSONArray?): List<JSONObject> = array.toObjectList()

/** The first word of the person's name, as the busy rows show it. */
private fun FamilyPerson.shortName(): String = getFirstName()

/** Whether I may manage the family: my role is owner or admin. */
internal fun FamilyPeople.canManage(): Boolean = getMe().map.optString("role", "") in listOf("owner", "admin")

/** Every member, group by group. */
internal fun FamilyPeople.members(): List<FamilyMember> = getAllMembers()

/** The members of one group ("adults", "elders", "children", "unset"). */
private fun FamilyPeople.membersWithRole(group: String): List<FamilyMember> = getGroup(group)

/** Copies the family's [events] to the device calendar in the background (see [familyCalendarSyncTask]). */
private fun HostCalendar.sync(ctx: Context, familyId: String, enable: Boolean, label: String, events: List<JSONObject>) {
    // Builds the sync task and runs it straight away.
    familyCalendarSyncTask(ctx, familyId, enable, label, events).invoke()
}

/** Thin diagonal lines over the content: marks a slot as someone's busy time. */
private fun Modifier.fbHatch(color: Color): Modifier = drawBehind {
    // Lines run at 45 degrees from the bottom edge to the top edge. Starting at minus the height
    // lets the first line cover the bottom-left corner. For example, a row 40px high and 300px
    // wide with an 8dp step of 16px draws 22 lines, from x = -40 to x = 296.
    val step = 8.dp.toPx()
    val stroke = 1.dp.toPx()
    var x = -size.height
    while (x < size.width) {
        drawLine(color.copy(alpha = 0.08f), Offset(x, size.height), Offset(x + size.height, 0f), stroke)
        x += step
    }
}

/** A bottom sheet of the family screens; [error] shows above the content while it is set. */
@Composable
fun FamilySheet(onClose: () -> Unit, error: String? = null, content: @Composable ColumnScope.() -> Unit) {
    val p = LocalAppTheme.current
    // The error line sits above the content, so a failed load still shows whatever content was
    // built from earlier state.
    AppComponents.ModalSheet(onClose) {
        if (error != null) {
            Text(error, modifier = Modifier.padding(horizontal = 16.dp).testTag("famb.error"), color = p.danger)
        }
        content()
    }
}

/** A dialog with a [title] and the given buttons or fields under it. */
@Composable
fun ConfirmDialog(title: String, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    val p = LocalAppTheme.current
    Dialog(onDismissRequest = onDismiss) {
        // Buttons or fields passed as content are stacked under the title with 12dp between them.
        Column(
            modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(p.card).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(title, color = p.text, style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current))
            content()
        }
    }
}

/**
 * Loads the people and the week from [day] (see TeamActionCallback kind 5); the events of the
 * coming two weeks are then copied to the device calendar when that is allowed. A reload the user
 * caused ([reload] above 0) also re-sends the busy times.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun loadCalendar(
    familyId: String,
    day: MutableState<ZonedDateTime>,
    context: Context,
    family: MutableState<FamilyPeople?>,
    calendar: MutableState<JSONObject?>,
    error: MutableState<String?>,
    reload: MutableIntState,
) {
    try {
        // Runs kind 5 of TeamActionCallback off the main thread and casts its untyped result to
        // people, the week and the optional coming events.
        val (people, week, upcoming) = withContext(Dispatchers.IO) {
            TeamActionCallback(familyId, day as MutableState<Any?>, 5).invoke() as Triple<FamilyPeople, JSONObject, JSONObject?>
        }
        family.value = people
        calendar.value = week
        // Clears an earlier error only after a load succeeds.
        error.value = null
        if (upcoming != null) {
            // A null upcoming skips the device-calendar copy. reload above 0 passes enable as
            // true, so only a reload asks for adding.
            runWithCalendarAccess(context, familyId, jsonObjectList(upcoming.optJSONArray("events")), reload.intValue > 0)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        error.value = ErrorFormatter.describe(e)
    }
}

/** Loads the current copy of one event (TeamRequest 3); a failure shows as [error]. */
private suspend fun loadEvent(familyId: String, eventId: String, fresh: MutableState<JSONObject?>, error: MutableState<String?>) {
    try {
        // On failure fresh keeps its last value, so the dialog goes on showing the older copy.
        fresh.value = withContext(Dispatchers.IO) { TeamRequest(familyId, eventId, 3).invoke() as JSONObject? }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        error.value = ErrorFormatter.describe(e)
    }
}

/** The free and busy times of the picked day ([loadEventsEffect]: day [time] + [reload] days). */
@Suppress("UNCHECKED_CAST")
private fun loadBusy(time: ZonedDateTime, reload: MutableIntState, busy: MutableState<JSONObject?>, familyId: String, error: MutableState<String?>) {
    // The casts only widen the state types for loadEventsEffect, which fills busy and error.
    loadEventsEffect(time, reload, busy as MutableState<Any?>, familyId, error as MutableState<Any?>)
}

/** The events this family copied to the device calendar, keyed "<id>@<start>" (see [loadCalendarPrefs]). */
private fun CalendarExport.load(ctx: Context, familyId: String): JSONObject = loadCalendarPrefs(ctx, familyId)
