/*
 * Draws the shared family or team calendar as one composable block: a header with the week range
 * and an add button, a row of action buttons, member filter tabs, week navigation, the week grid
 * and a legend. All state lives in the `MutableState` objects passed to the constructor. The
 * screen reads them to draw and writes them only from click handlers, so whatever observes those
 * states (dialogs, data loading) reacts to the changes. `weekStart` drives both the range label
 * and the grid, and `calendarData` supplies the event and busy lists. The three action flags are
 * only ever set to true here.
 */
package app.family2

import app.ui.toObjectList
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.ChevronLeft
import app.ui.ChevronRight
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.GlassTab
import app.ui2.LocalFontFamily
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import app.family2.DalnetorApi as CalendarSyncer
import app.ui2.GlassTabRow
import org.json.JSONObject

// Content of the FbScreen slot for the shared family or team calendar.
class CalendarScreen(
    private val familyMode: Boolean,
    private val onOpenCalendar: () -> Unit,
    private val colors: ColorPalette,
    private val weekStart: MutableState<ZonedDateTime>,
    private val dayState: MutableState<JSONObject?>,
    private val freeSlotsState: MutableState<Boolean>,
    private val pollsState: MutableState<Boolean>,
    private val linkState: MutableState<Boolean>,
    private val teamCalendar: MutableState<FamilyPeople?>,
    private val filterQuery: MutableState<String?>,
    private val calendarData: MutableState<JSONObject?>,
    private val selectedEvent: MutableState<JSONObject?>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Declared as `var` because the same variable is later reassigned to the all-tab label and
        // then to the legend text.
        var label: String = if (familyMode) LocalizedStrings.getLocalizedString("Календарь семьи") else LocalizedStrings.getLocalizedString("Календарь команды")
        // The range covers an inclusive seven-day span: `weekStart` and the day six days later,
        // both formatted with the "d MMM" pattern.
        val range: String = CalendarSyncer.formatDateTime(weekStart.value, "d MMM") + " — " + CalendarSyncer.formatDateTime(weekStart.value.plusDays(6L), "d MMM")
        ComposeWidgets.HeaderBar(label, range, onOpenCalendar) {
            // Stores a fresh, empty but non-null `JSONObject` rather than null, so observers of
            // `dayState` see a change to an object with no fields.
            IconButton(onClick = { dayState.value = JSONObject() }) {
                Icon(Icons.Filled.Add, contentDescription = null)
            }
        }
        // Horizontally scrollable row of calendar actions.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            val freeLabel: String = LocalizedStrings.getLocalizedString("Когда все свободны")
            // Each action button only raises its flag. `selected` is passed as false in all three,
            // so none of them ever renders as highlighted.
            ComposeWidgets.ActionButton(freeLabel, "famb.cal.free", {
                freeSlotsState.value = true
            }, selected = false)
            val pollLabel: String = LocalizedStrings.getLocalizedString("Опрос")
            ComposeWidgets.ActionButton(pollLabel, "famb.cal.polls", {
                pollsState.value = true
            }, selected = false)
            // Only the link button's label depends on `familyMode`; the free-slot and poll labels
            // are the same in both modes.
            val linkLabel: String = if (familyMode) LocalizedStrings.getLocalizedString("Мой календарь в семье") else LocalizedStrings.getLocalizedString("Мой календарь")
            ComposeWidgets.ActionButton(linkLabel, "famb.cal.link", {
                linkState.value = true
            }, selected = false)
        }
        label = LocalizedStrings.getLocalizedString("Все")
        // The all tab carries a null key, while every member tab uses that member's `sub` as its
        // key.
        val allTab: GlassTab = GlassTab(null, label)
        val fp: FamilyPeople? = teamCalendar.value
        // Until `teamCalendar` holds a value, `filterTabs` is null and only the all tab is shown.
        val filterTabs: List<GlassTab>? = if (fp != null) {
            // The current user's tab is built from `fp.me` and placed first. Other members are
            // filtered by `isMe`, so the current user does not appear twice.
            val k = fp.me.sub
            val j: String = LocalizedStrings.getLocalizedString("Я")
            val cons: GlassTab = GlassTab(k, j, icon = {
                MemberAvatar(fp.me)
            })
            val firstPart: List<GlassTab> = listOf(cons)
            val secondPart: List<GlassTab> = fp.allMembers.filter {
                !it.isMe
            }.map { member ->
                GlassTab(member.sub, member.displayName, icon = {
                    MemberAvatar(member)
                })
            }
            firstPart + secondPart
        } else {
            null
        }
        // Example: with three members including the current user, the row holds four tabs: all,
        // the current user, then the two others in `allMembers` order.
        val tabs: List<GlassTab> = listOf(allTab) + (filterTabs ?: emptyList())
        val filterText: String? = filterQuery.value
        // The selection callback writes the chosen value into `filterQuery`, which is the same
        // state object handed to `CalendarWeekGrid` below.
        GlassTabRow(tabs, filterText, testTag = "famb.cal.filter") {
            filterQuery.value = it
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            val prevDesc: String = LocalizedStrings.getLocalizedString("Прошлая неделя")
            AppComponents.IconButton(ChevronLeft, prevDesc, 32.dp) {
                // Moving by exactly seven days keeps the weekday, time and zone of the current
                // `weekStart`, whatever they are.
                weekStart.value = weekStart.value.minusDays(7L)
            }
            val todayLabel: String = LocalizedStrings.getLocalizedString("Сегодня")
            Text(
                text = todayLabel,
                modifier = Modifier.weight(1.0f).clickable {
                    // Resets to midnight on the Monday of the current week in the system zone. For
                    // example, a Thursday at 14:30 becomes that week's Monday at 00:00, and
                    // `previousOrSame` keeps today's date when today is already Monday.
                    weekStart.value = ZonedDateTime.now()
                        .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                        .truncatedTo(ChronoUnit.DAYS)
                },
                color = colors.accent,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em
                )
            )
            val nextDesc: String = LocalizedStrings.getLocalizedString("Следующая неделя")
            AppComponents.IconButton(ChevronRight, nextDesc, 32.dp) {
                weekStart.value = weekStart.value.plusDays(7L)
            }
        }
        // `optJSONArray` yields null when the key is missing or not an array, and the safe call
        // yields null when `calendarData` is null. `toObjectList` is invoked on that nullable
        // result in both cases.
        val events = calendarData.value?.optJSONArray("events").toObjectList()
        val busyList = calendarData.value?.optJSONArray("busy").toObjectList()
        AppComponents.Card(Modifier, 0.dp) {
            // `weekStart` and `filterQuery` are passed as state holders rather than plain values,
            // so the grid reads their current values and can write to them.
            CalendarWeekGrid(colors, events, busyList, weekStart, filterQuery, selectedEvent)
        }
        // The legend is reassigned into `label` and differs by `familyMode`. Only the family text
        // also mentions per-person colours and the week-step marker.
        label = if (familyMode) LocalizedStrings.getLocalizedString("Цвет — человек, голубой — вся семья, ✦ — шаг недели. Личное другого человека — только «занят», без названия.") else LocalizedStrings.getLocalizedString("Голубой — вся команда. Личное — только «занят», без названия.")
        Text(
            text = label,
            color = colors.muted,
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em
            )
        )
    }
}
