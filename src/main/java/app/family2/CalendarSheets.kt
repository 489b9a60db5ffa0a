package app.family2

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.family.TeamRequest
import app.ui.ErrorFormatter
import app.ui.LocalizedStrings
import app.ui.loadCalendarPrefs
import app.ui.optStringOrNull
import app.ui.toObjectList
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.GlassTab
import app.ui2.GlassTabRow
import app.ui2.createTextStyle
import it.dalnetor.app.HostCalendar
import java.time.DayOfWeek
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// The sheet contents of the family calendar (CalendarScreens.kt hands each its states), written
// from their callers: the week, the event editor and detail, deleting, free times, the calendar
// settings and the polls.

/** The names the week sheet ([CalendarScreen]) reads from the people of a family. */
internal val FamilyPeople.me: FamilyMember get() = getMe()
internal val FamilyPeople.allMembers: List<FamilyMember> get() = getAllMembers()
internal val FamilyMember.displayName: String get() = getDisplayName()
internal val ColorPalette.bg: Color get() = background

/** The week of the family calendar: header, actions, person tabs, the week grid and the legend. */
@Composable
fun ColumnScope.CalendarSheetContent(
    canManage: Boolean,
    onClose: () -> Unit,
    p: ColorPalette,
    day: MutableState<ZonedDateTime>,
    editing: MutableState<JSONObject?>,
    showNew: MutableState<Boolean>,
    showPlan: MutableState<Boolean>,
    showSettings: MutableState<Boolean>,
    family: MutableState<FamilyPeople?>,
    selected: MutableState<String?>,
    calendar: MutableState<JSONObject?>,
    details: MutableState<JSONObject?>,
) {
    CalendarScreen(family.value?.isFamily() == true, onClose, p, day, editing, showNew, showPlan, showSettings, family, selected, calendar, details).invoke(this)
}

/** A member's small avatar on a person tab. */
@Composable
fun MemberAvatar(member: FamilyMember) {
    AppComponents.AvatarOrb(member.name, member.sub, size = 20.dp)
}

/** Subs of an event's attendees; entries are objects with "sub" or plain subs. */
private fun attendeeSubs(event: JSONObject): List<String> {
    val list = event.optJSONArray("attendees") ?: return emptyList()
    return (0 until list.length()).map { list.optJSONObject(it)?.optString("sub", "") ?: list.optString(it, "") }
}

/**
 * Seven days from [weekStart]: each day's events ([EventRow], a tap selects the event) and the
 * busy times of others ([PersonBusyRow]). With a person in [filterQuery] only that person's
 * events (or everyone-events) and busy times show.
 */
@Composable
fun CalendarWeekGrid(
    colors: ColorPalette,
    events: List<JSONObject>,
    busyList: List<JSONObject>,
    weekStart: MutableState<ZonedDateTime>,
    filterQuery: MutableState<String?>,
    selectedEvent: MutableState<JSONObject?>,
) {
    val who = filterQuery.value
    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        for (i in 0 until 7) {
            val day = weekStart.value.plusDays(i.toLong()).toLocalDate()
            val dayEvents = events.filter { e ->
                DalnetorApi.parseDateTime(e.optStringOrNull("start"))?.toLocalDate() == day &&
                    (who == null || e.optBoolean("everyone") || who in attendeeSubs(e))
            }
            val dayBusy = busyList.filter { b -> who == null || b.optJSONObject("person")?.optString("sub") == who }
                .flatMap { b -> b.optJSONArray("intervals").toObjectList().map { b to it } }
                .filter { (_, interval) -> DalnetorApi.parseDateTime(interval.optStringOrNull("start"))?.toLocalDate() == day }
            val weekend = day.dayOfWeek == DayOfWeek.SATURDAY || day.dayOfWeek == DayOfWeek.SUNDAY
            Text(
                DalnetorApi.formatDateTime(weekStart.value.plusDays(i.toLong()), "EE, d MMMM"),
                color = if (weekend) colors.accent else colors.muted,
                style = createTextStyle(AppComponents.labelMedium),
            )
            dayEvents.forEach { e -> EventRow(e) { selectedEvent.value = e } }
            dayBusy.forEach { (person, interval) -> PersonBusyRow(person, interval) }
        }
    }
}

/** Sends an event built from the editor's states: PATCH of [editing] or POST of a new one. */
private fun saveEvent(
    editing: JSONObject?,
    familyId: String,
    canManage: Boolean,
    hasElders: Boolean,
    title: String,
    kind: String,
    start: ZonedDateTime,
    hours: Int,
    rrule: String,
    driver: String,
    attendees: Set<String>,
    elderCall: Boolean,
    toPersonal: Boolean,
): JSONObject {
    val body = JSONObject()
    body.put("title", title.trim())
    body.put("start", DalnetorApi.toIsoString(start))
    body.put("end", DalnetorApi.toIsoString(start.plusHours(hours.toLong())))
    body.put("attendees", JSONArray(attendees.toList()))
    // No one picked means the whole family goes.
    body.put("everyone", attendees.isEmpty())
    body.put("to_personal", toPersonal)
    body.put("alarm_minutes", 60)
    if (canManage && hasElders && elderCall) body.put("elder_call_minutes", 60)
    return if (editing != null) {
        if (rrule.isBlank()) body.put("clear_rrule", true) else body.put("rrule", rrule)
        if (driver.isBlank()) body.put("clear_driver", true) else body.put("driver", driver)
        DalnetorApi.request("PATCH", body, "/api/teams/$familyId/events/${editing.optString("id", "")}")
    } else {
        body.put("kind", kind)
        if (rrule.isNotBlank()) body.put("rrule", rrule)
        if (driver.isNotBlank()) body.put("driver", driver)
        DalnetorApi.request("POST", body, "/api/teams/$familyId/events")
    }
}

/** The event editor: title, kind, time and repeat, who goes, reminders and save. */
@Composable
fun ColumnScope.EventEditorContent(
    editing: JSONObject?,
    onClose: () -> Unit,
    canManage: Boolean,
    hasElders: Boolean,
    familyId: String,
    done: () -> Unit,
    title: MutableState<String>,
    kind: MutableState<String>,
    repeatOptions: List<Pair<String, String>>,
    members: List<FamilyMember>,
    start: MutableState<ZonedDateTime>,
    hours: MutableIntState,
    rrule: MutableState<String>,
    driver: MutableState<String>,
    attendees: MutableState<Set<String>>,
    elderCall: MutableState<Boolean>,
    toPersonal: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    val pal = app.ui2.LocalAppTheme.current
    ComposeWidgets.HeaderBar(
        if (editing == null) LocalizedStrings.getLocalizedString("Новое событие") else LocalizedStrings.getLocalizedString("Событие"),
        null, onClose,
    )
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        ComposeWidgets.TextInput(title.value, LocalizedStrings.getLocalizedString("Обед у бабушки"), "famb.ev.title", false) { title.value = it }
        if (canManage) {
            val kinds = listOf(
                GlassTab("event", LocalizedStrings.getLocalizedString("Событие")),
                GlassTab("vacation", LocalizedStrings.getLocalizedString("Отпуск")),
                GlassTab("plan", LocalizedStrings.getLocalizedString("План")),
            )
            GlassTabRow(kinds, kind.value, testTag = "famb.ev.kind") { kind.value = it ?: "event" }
        }
        AppComponents.SectionCard {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // When: the day and hour step by one; the length is whole hours (1..720).
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    ComposeWidgets.Chip("‹", false) { start.value = start.value.minusDays(1) }
                    Text(
                        DalnetorApi.formatDateTime(start.value, "EE, d MMMM HH:mm"),
                        Modifier.weight(1f).testTag("famb.ev.start"), color = pal.ink, textAlign = TextAlign.Center,
                    )
                    ComposeWidgets.Chip("›", false) { start.value = start.value.plusDays(1) }
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    ComposeWidgets.Chip("−1 ч", false) { start.value = start.value.minusHours(1) }
                    ComposeWidgets.Chip("+1 ч", false) { start.value = start.value.plusHours(1) }
                    Text(
                        LocalizedStrings.getLocalizedString("{0} ч", hours.intValue.toString()),
                        Modifier.weight(1f), color = pal.muted, textAlign = TextAlign.Center,
                    )
                    ComposeWidgets.Chip("−", false) { hours.intValue = (hours.intValue - 1).coerceIn(1, 720) }
                    ComposeWidgets.Chip("+", false) { hours.intValue = (hours.intValue + 1).coerceIn(1, 720) }
                }
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    repeatOptions.forEach { (value, label) -> ComposeWidgets.Chip(label, rrule.value == value) { rrule.value = value } }
                }
                if (members.isNotEmpty()) {
                    AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("кто везёт"))
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        ComposeWidgets.Chip(LocalizedStrings.getLocalizedString("никто"), driver.value.isEmpty()) { driver.value = "" }
                        members.forEach { m -> ComposeWidgets.Chip(m.getDisplayName(), driver.value == m.sub) { driver.value = m.sub } }
                    }
                }
            }
        }
        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("кто идёт"))
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // "Все" is on while no one is picked, and clears the choice.
            ComposeWidgets.Chip(LocalizedStrings.getLocalizedString("Все"), attendees.value.isEmpty()) { attendees.value = emptySet() }
            members.forEach { m ->
                val label = if (m.isMe) LocalizedStrings.getLocalizedString("Я") else m.getDisplayName()
                ComposeWidgets.Chip(label, m.sub in attendees.value) {
                    attendees.value = if (m.sub in attendees.value) attendees.value - m.sub else attendees.value + m.sub
                }
            }
        }
        AppComponents.SectionCard {
            if (canManage && hasElders) {
                AppComponents.SettingsRow(
                    null, LocalizedStrings.getLocalizedString("Старшим напомнить"), LocalizedStrings.getLocalizedString("звонком Лиры за час"),
                    checked = elderCall.value, onCheckedChange = { elderCall.value = it },
                )
                ComposeWidgets.rowDivider()
            }
            AppComponents.SettingsRow(
                null, LocalizedStrings.getLocalizedString("В личные календари"), LocalizedStrings.getLocalizedString("всем, кто идёт"),
                checked = toPersonal.value, onCheckedChange = { toPersonal.value = it },
            )
        }
        val saveLabel = if (editing == null) LocalizedStrings.getLocalizedString("Добавить") else LocalizedStrings.getLocalizedString("Сохранить")
        AppComponents.PrimaryButton(saveLabel, false, Modifier.testTag("famb.ev.save")) {
            // A blank title sends nothing.
            if (title.value.isNotBlank()) {
                val t = title.value; val k = kind.value; val s = start.value; val h = hours.intValue; val r = rrule.value
                val d = driver.value; val a = attendees.value; val ec = elderCall.value; val tp = toPersonal.value
                DalnetorApi.executeAsync({ saveEvent(editing, familyId, canManage, hasElders, t, k, s, h, r, d, a, ec, tp) }) { result ->
                    val e = result.exceptionOrNull()
                    if (e == null) {
                        error.value = null
                        done()
                        onClose()
                    } else {
                        error.value = ErrorFormatter.describe(e)
                    }
                }
            }
        }
    }
}

/** How an event repeats, in words; null without a rule. */
private fun repeatLabel(rrule: String?): String? = when {
    rrule == null -> null
    rrule.contains("INTERVAL=2") -> LocalizedStrings.getLocalizedString("каждую вторую неделю")
    rrule.contains("WEEKLY") -> LocalizedStrings.getLocalizedString("каждую неделю")
    rrule.contains("MONTHLY") -> LocalizedStrings.getLocalizedString("каждый месяц")
    else -> LocalizedStrings.getLocalizedString("каждый год")
}

/** Runs [task] in the background; [onResult] gets null on success or the error text. */
private fun runItemTask(onResult: (String?) -> Unit, task: () -> Any?) {
    DalnetorApi.executeAsync(task) { result -> onResult(result.exceptionOrNull()?.let { ErrorFormatter.describe(it) }) }
}

/**
 * One event: title with date, time and repeat, who goes, the plan/pack/money tabs of a vacation,
 * its list of things (take, tick, remove), a new-thing row and delete.
 */
@Composable
fun ColumnScope.EventDetailContent(
    event: JSONObject,
    current: JSONObject,
    onClose: () -> Unit,
    isVacation: Boolean,
    p: ColorPalette,
    editing: MutableState<Boolean>,
    family: FamilyPeople?,
    inCalendar: Boolean,
    tab: MutableState<String>,
    fresh: MutableState<JSONObject?>,
    familyId: String,
    eventId: String,
    onResult: (String?) -> Unit,
    note: MutableState<String>,
    confirmDelete: MutableState<Boolean>,
) {
    val start = event.optStringOrNull("start")
    val date = DalnetorApi.parseDateTime(start)?.let { DalnetorApi.formatDateTime(it, "EE, d MMMM") }
    val allDay = current.optBoolean("all_day", false)
    val time = if (allDay) null else DalnetorApi.formatTime(start) + "–" + DalnetorApi.formatTime(event.optStringOrNull("end"))
    val meta = listOfNotNull(date, time, repeatLabel(current.optStringOrNull("rrule"))).joinToString(" · ")
    val canEdit = current.optBoolean("can_edit", false)
    val editButton: @Composable RowScope.() -> Unit = {
        IconButton(onClick = { editing.value = true }, modifier = Modifier.testTag("famb.ev.edit")) {
            Icon(Icons.Outlined.Edit, LocalizedStrings.getLocalizedString("Изменить"), tint = p.ink)
        }
    }
    ComposeWidgets.HeaderBar(current.optString("title", ""), meta, onClose, if (canEdit) editButton else null)
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        AppComponents.SectionCard {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                val people = family?.members().orEmpty()
                val subs = attendeeSubs(current)
                val going = if (current.optBoolean("everyone") || subs.isEmpty()) LocalizedStrings.getLocalizedString("вся семья")
                else subs.joinToString(", ") { s -> people.firstOrNull { it.sub == s }?.getDisplayName() ?: s }
                Text(LocalizedStrings.getLocalizedString("Идут: {0}", going), color = p.ink)
                val driverSub = current.optJSONObject("driver")?.optString("sub") ?: current.optStringOrNull("driver")
                if (!driverSub.isNullOrEmpty()) {
                    val name = people.firstOrNull { it.sub == driverSub }?.getDisplayName() ?: current.optJSONObject("driver")?.optString("name") ?: driverSub
                    Text(LocalizedStrings.getLocalizedString("Везёт: {0}", name), color = p.ink)
                }
                if (inCalendar) Text(LocalizedStrings.getLocalizedString("Есть в календаре телефона"), color = p.muted)
            }
        }
        if (isVacation) {
            val tabs = listOf(
                GlassTab("plan", LocalizedStrings.getLocalizedString("План")),
                GlassTab("pack", LocalizedStrings.getLocalizedString("Сборы")),
                GlassTab("money", LocalizedStrings.getLocalizedString("Деньги")),
            )
            GlassTabRow(tabs, tab.value, testTag = "famb.vac.tab") { tab.value = it ?: "plan" }
        }
        // A vacation lists the things of its tab; other events list what to bring.
        val items = (fresh.value ?: current).optJSONArray("items").toObjectList()
            .filter { !isVacation || it.optString("tab", "bring") == tab.value }
        AppComponents.SectionCard(if (isVacation) null else LocalizedStrings.getLocalizedString("что привезти")) {
            items.forEach { item ->
                val done = item.optBoolean("done", false)
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(done, onCheckedChange = {
                        runItemTask(onResult) {
                            DalnetorApi.request("PATCH", JSONObject().put("done", !done), "/api/teams/$familyId/events/$eventId/items/${item.optString("id", "")}")
                        }
                    })
                    val taker = item.optJSONObject("taken_by")?.optString("name")
                    Text(
                        item.optString("title", "") + (if (taker != null) " · $taker" else ""),
                        Modifier.weight(1f), color = if (done) p.muted else p.ink,
                    )
                    if (taker == null && !isVacation) {
                        AppComponents.TextLink(LocalizedStrings.getLocalizedString("Возьму")) {
                            runItemTask(onResult) { TeamItemRequest(0, item, familyId, eventId).invoke() }
                        }
                    }
                    AppComponents.TextLink("✕") { runItemTask(onResult) { TeamItemRequest(1, item, familyId, eventId).invoke() } }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Column(Modifier.weight(1f)) {
                val hint = if (isVacation) LocalizedStrings.getLocalizedString("Пункт плана") else LocalizedStrings.getLocalizedString("Торт, лекарства…")
                ComposeWidgets.TextInput(note.value, hint, "famb.ev.item", false) { note.value = it }
            }
            ComposeWidgets.ActionButton(LocalizedStrings.getLocalizedString("Добавить"), "famb.ev.item.add", {
                val text = note.value.trim()
                if (text.isNotEmpty()) {
                    val tabName = if (isVacation) tab.value else "bring"
                    note.value = ""
                    runItemTask(onResult) {
                        DalnetorApi.request("POST", JSONObject().put("title", text).put("tab", tabName), "/api/teams/$familyId/events/$eventId/items")
                    }
                }
            })
        }
        if (canEdit) {
            Text(
                LocalizedStrings.getLocalizedString("Удалить событие"),
                Modifier.fillMaxWidth().clickable { confirmDelete.value = true }.padding(12.dp).testTag("famb.ev.delete"),
                color = p.danger, textAlign = TextAlign.Center,
            )
        }
    }
}

/** Deletes the event, and the copies this phone put in its calendar ("<id>@<start>" keys). */
private fun deleteEvent(context: Context, familyId: String, eventId: String) {
    DalnetorApi.request("DELETE", null, "/api/teams/$familyId/events/$eventId")
    val linked = loadCalendarPrefs(context, familyId)
    for (key in linked.keys().asSequence().toList().filter { it.startsWith("$eventId@") }) {
        linked.optString(key, "").split("|").firstOrNull()?.let { id -> runCatching { HostCalendar.delete("family:$familyId", id) } }
        linked.remove(key)
    }
    context.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE).edit().putString("cal.$familyId", linked.toString()).apply()
}

/** The buttons of the delete question: cancel, or delete and close the event. */
@Composable
fun ColumnScope.DeleteEventActions(
    current: JSONObject,
    p: ColorPalette,
    context: Context,
    familyId: String,
    eventId: String,
    changed: () -> Unit,
    onClose: () -> Unit,
    confirmDelete: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    val repeats = current.optStringOrNull("rrule") != null
    if (repeats) Text(LocalizedStrings.getLocalizedString("Удалятся все повторы."), color = p.muted)
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
        AppComponents.TextLink(LocalizedStrings.getLocalizedString("Отмена")) { confirmDelete.value = false }
        AppComponents.PillButton(LocalizedStrings.getLocalizedString("Удалить"), Color.White, p.danger, Modifier.testTag("famb.ev.delete.ok")) {
            DalnetorApi.executeAsync({ deleteEvent(context, familyId, eventId) }) { result ->
                confirmDelete.value = false
                val e = result.exceptionOrNull()
                if (e == null) {
                    changed()
                    onClose()
                } else {
                    error.value = ErrorFormatter.describe(e)
                }
            }
        }
    }
}

/**
 * When everyone is free on one day ([reload] days after [time]): the free windows of the family,
 * a tap hands its start and end to [pick].
 */
@Composable
fun ColumnScope.NewEventContent(
    onClose: () -> Unit,
    p: ColorPalette,
    pick: (String, String) -> Unit,
    time: ZonedDateTime,
    reload: MutableIntState,
    busy: MutableState<JSONObject?>,
) {
    val day = time.plusDays(reload.intValue.toLong())
    ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("Когда все свободны"), DalnetorApi.formatDateTime(day, "EE, d MMMM"), onClose)
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (reload.intValue > 0) ComposeWidgets.Chip("‹", false) { reload.intValue-- }
            Text(DalnetorApi.formatDateTime(day, "d MMMM"), Modifier.weight(1f), color = p.ink, textAlign = TextAlign.Center)
            ComposeWidgets.Chip("›", false) { reload.intValue++ }
        }
        val data = busy.value
        if (data == null) {
            AppComponents.LoadingIndicator()
        } else {
            val windows = data.optJSONArray("windows").toObjectList()
            if (windows.isEmpty()) {
                Text(LocalizedStrings.getLocalizedString("Общего свободного времени нет"), color = p.muted)
            }
            windows.forEach { w ->
                val from = w.optString("start", ""); val to = w.optString("end", "")
                AppComponents.InfoCard(
                    null, DalnetorApi.formatTime(from) + "–" + DalnetorApi.formatTime(to),
                    LocalizedStrings.getLocalizedString("все свободны"), testTag = "famb.free.$from",
                    onClick = { pick(from, to) },
                )
            }
        }
    }
}

/** My calendar in the family: show my busy times to the others, and family events in my calendar. */
@Suppress("UNCHECKED_CAST")
@Composable
fun ColumnScope.CalendarSettingsContent(
    canManage: Boolean,
    onClose: () -> Unit,
    p: ColorPalette,
    context: Context,
    familyId: String,
    busy: MutableState<Boolean>,
    toMe: MutableState<Boolean>,
) {
    ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("Мой календарь в семье"), null, onClose)
    AppComponents.SectionCard(modifier = Modifier.padding(horizontal = 16.dp)) {
        AppComponents.SettingsRow(
            null, LocalizedStrings.getLocalizedString("Показывать, когда я занят"),
            LocalizedStrings.getLocalizedString("без названий, только «занят»"),
            checked = busy.value, modifier = Modifier.testTag("famb.cal.busy"),
            onCheckedChange = { FamilyToggleHandler(context, familyId, busy as MutableState<Any?>, 0).invoke(it) },
        )
        ComposeWidgets.rowDivider()
        AppComponents.SettingsRow(
            null, LocalizedStrings.getLocalizedString("События семьи — в мой календарь"), null,
            checked = toMe.value, modifier = Modifier.testTag("famb.cal.tome"),
            onCheckedChange = { FamilyToggleHandler(context, familyId, toMe as MutableState<Any?>, 1).invoke(it) },
        )
    }
}

/** The next Friday at 20:00 that is not past: when a new poll closes. */
private fun nextFridayEvening(): ZonedDateTime {
    var at = ZonedDateTime.now().withHour(20).withMinute(0).withSecond(0).withNano(0)
    while (at.dayOfWeek != DayOfWeek.FRIDAY || at.isBefore(ZonedDateTime.now())) at = at.plusDays(1)
    return at
}

/** A new poll: the question and its options (two at the start, one more a tap). */
@Composable
fun ColumnScope.NameEditContent(
    text: MutableState<String>,
    names: MutableState<List<String>>,
    error: MutableState<String?>,
    onClose: () -> Unit,
    onDone: () -> Unit,
    familyId: String,
) {
    ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("Новый опрос"), null, onClose)
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        ComposeWidgets.TextInput(text.value, LocalizedStrings.getLocalizedString("Куда поедем в субботу?"), "famb.poll.q", false) { text.value = it }
        names.value.forEachIndexed { i, name ->
            ComposeWidgets.TextInput(name, LocalizedStrings.getLocalizedString("Вариант {0}", (i + 1).toString()), "famb.poll.opt.$i", false) { v ->
                names.value = names.value.toMutableList().also { it[i] = v }
            }
        }
        AppComponents.TextLink(LocalizedStrings.getLocalizedString("+ вариант")) { names.value = names.value + "" }
        AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Спросить"), false, Modifier.testTag("famb.poll.create")) {
            // Options are trimmed and blanks dropped before the two-option rule.
            val options = names.value.map { it.trim() }.filter { it.isNotEmpty() }
            val question = text.value.trim()
            if (question.isEmpty() || options.size < 2) {
                error.value = LocalizedStrings.getLocalizedString("Нужен вопрос и хотя бы два варианта")
            } else {
                val body = JSONObject().put("question", question).put("options", JSONArray(options))
                    .put("closes_at", DalnetorApi.toIsoString(nextFridayEvening()))
                DalnetorApi.executeAsync({ DalnetorApi.request("POST", body, "/api/teams/$familyId/polls") }) { result ->
                    val e = result.exceptionOrNull()
                    if (e == null) {
                        error.value = null
                        onDone()
                        onClose()
                    } else {
                        error.value = ErrorFormatter.describe(e)
                    }
                }
            }
        }
    }
}

/** Loads the family's polls into [polls]; a failure shows as [error]. */
suspend fun loadPlans(familyId: String, polls: MutableState<List<JSONObject>?>, error: MutableState<String?>) {
    try {
        polls.value = withContext(Dispatchers.IO) {
            DalnetorApi.request("GET", null, "/api/teams/$familyId/polls").optJSONArray("polls").toObjectList()
        }
    } catch (e: Exception) {
        error.value = ErrorFormatter.describe(e)
    }
}

/** The option of a poll with the most votes; null before any vote. */
private fun leadingOption(poll: JSONObject): String? {
    val votes = poll.optJSONObject("votes") ?: return null
    val counts = votes.keys().asSequence().mapNotNull { votes.optStringOrNull(it) }.groupingBy { it }.eachCount()
    return counts.maxByOrNull { it.value }?.key
}

/**
 * The polls of the family: each question with its options and their votes (a tap votes), an own
 * option ([custom] opens its dialog), and turning the leading option into an event ([template]).
 */
@Composable
fun ColumnScope.PlanContent(
    onClose: () -> Unit,
    filterSelected: MutableState<Boolean>,
    name: MutableState<List<JSONObject>?>,
    p: ColorPalette,
    familyId: String,
    onResult: (String?) -> Unit,
    custom: MutableState<String?>,
    template: MutableState<JSONObject?>,
) {
    ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("Опросы"), null, onClose) {
        ComposeWidgets.ActionButton(LocalizedStrings.getLocalizedString("Новый"), "famb.poll.new", { filterSelected.value = true })
    }
    val polls = name.value
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (polls == null) {
            AppComponents.LoadingIndicator()
        } else if (polls.isEmpty()) {
            Text(LocalizedStrings.getLocalizedString("Опросов пока нет"), color = p.muted)
        }
        polls.orEmpty().forEach { poll ->
            val pollId = poll.optString("id", "")
            val votes = poll.optJSONObject("votes") ?: JSONObject()
            val counts = votes.keys().asSequence().mapNotNull { votes.optStringOrNull(it) }.groupingBy { it }.eachCount()
            AppComponents.SectionCard(poll.optString("question", "")) {
                poll.optJSONArray("options").let { list -> (0 until (list?.length() ?: 0)).map { list!!.optString(it, "") } }.forEach { option ->
                    AppComponents.SettingsRow(
                        null, option, value = (counts[option] ?: 0).toString(), modifier = Modifier.testTag("famb.poll.$pollId.$option"),
                        onClick = { runItemTask(onResult) { TeamItemRequest(2, JSONObject().put("id", option), familyId, pollId).invoke() } },
                    )
                }
                Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    AppComponents.TextLink(LocalizedStrings.getLocalizedString("Свой вариант")) { custom.value = pollId }
                    val leader = leadingOption(poll)
                    if (leader != null) {
                        AppComponents.TextLink(LocalizedStrings.getLocalizedString("В календарь")) {
                            template.value = JSONObject().put("title", leader).put("kind", "plan")
                        }
                    }
                    AppComponents.TextLink(LocalizedStrings.getLocalizedString("Убрать")) {
                        runItemTask(onResult) { TeamRequest(familyId, pollId, 5).invoke() }
                    }
                }
            }
        }
    }
}

/** An own option for poll [value]: the text field and the add button. */
@Composable
fun ColumnScope.CustomPlanContent(
    familyId: String,
    value: String,
    customText: MutableState<String>,
    onResult: (String?) -> Unit,
    custom: MutableState<String?>,
) {
    ComposeWidgets.TextInput(customText.value, LocalizedStrings.getLocalizedString("Ваш вариант"), "famb.poll.custom", false) { customText.value = it }
    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Добавить"), false, Modifier.testTag("famb.poll.custom.add")) {
        val text = customText.value.trim()
        if (text.isNotEmpty()) {
            custom.value = null
            customText.value = ""
            runItemTask(onResult) {
                DalnetorApi.request("POST", JSONObject().put("text", text), "/api/teams/$familyId/polls/$value/options")
            }
        }
    }
}
