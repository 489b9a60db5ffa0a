/*
 * Draws an event's detail screen as a composable lambda body: a header with a date, time and
 * recurrence line, an info card, plan/pack/money tabs for vacations, an items card, a row for
 * typing and adding a new item, and a delete link when the event allows editing. The constructor
 * captures the event data, callbacks and several MutableState holders that are shared with child
 * lambdas and read on every composition. The tab, text and delete callbacks are remembered once in
 * their own replace groups. The add callback is rebuilt whenever the event id, family id or
 * vacation flag changes. Every startReplaceGroup/endReplaceGroup pair and the
 * startReusableNode/endNode pair around the input row must stay balanced.
 */
package app.family2

import U.b2_2
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.family2.FamilyScreenContent
import app.family.ui.UiContentLambda
import app.call.StateSetter
import app.ui.LocalizedStrings
import app.ui2.GlassTab
import app.ui2.LocalFontFamily
import ui2.TabBar
import ui2.ThemeColors
import java.util.ArrayList
import java.util.concurrent.ExecutorService

/**
 * Event screen content: header with date line, event info card, optional
 * plan/pack/money tabs, item list, new-item row and the delete action.
 */
class EventScreenContent(
    val eventJson          : R6.c_2,
    val event              : R6.c_2,
    val onBack             : () -> Unit,
    val isVacation         : Boolean,
    val colors             : ThemeColors,
    val headerState        : MutableState<*>,
    val controller         : FamilyController,
    val canManage          : Boolean,
    val selectedTab        : MutableState<*>,
    val items              : MutableState<*>,
    val eventId            : String,
    val familyId           : String,
    val onCommand          : (Any?) -> Unit,
    val newItemText        : MutableState<*>,
    val showDeleteDialog   : MutableState<*>
) : (C.B_2, Composer, Int) -> Unit {

    override fun invoke(scope: C.B_2, composer: Composer, flags: Int) {
        // When the change flags report no change and the composer allows skipping, the whole body
        // is skipped and the previous output is kept.
        if ((flags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val executor: ExecutorService = DateFormats.executor
        // Parses the "start" field of eventJson and formats it with the pattern "EE, d MMMM",
        // giving a short weekday, the day number and the month name.
        val dateStr = DateFormats.format(DateFormats.parse(optString(eventJson, "start")), "EE, d MMMM")
        var allDay = false
        // Any exception while reading all_day leaves allDay false, so the event is shown as a
        // timed event.
        try {
            allDay = event.getBoolean("all_day")
        } catch (e: Exception) {
        }
        val timeRange: String?
        if (allDay) {
            // A null time range is dropped by listOfNotNull below, so all-day events show only the
            // date and any recurrence.
            timeRange = null
        } else {
            val timeExecutor: ExecutorService = DateFormats.executor
            // Joins the formatted start and end times with an en dash; both come from eventJson,
            // not from event.
            timeRange = DateFormats.formatTime(optString(eventJson, "start")) + "–" +
                DateFormats.formatTime(optString(eventJson, "end"))
        }
        val rrule = optString(event, "rrule")
        // listOfNotNull drops missing parts. An all-day, non-recurring event yields only the date,
        // while a timed weekly event yields three parts.
        val metaParts = listOfNotNull(
            dateStr, timeRange,
            if (rrule != null)
                when {
                    // Order matters here. INTERVAL=2 is checked before WEEKLY, so
                    // "FREQ=WEEKLY;INTERVAL=2" reads as every second week. Any rule matching none
                    // of the three checks, including unknown frequencies, falls through to the
                    // yearly text.
                    rrule.contains("INTERVAL=2", false) -> LocalizedStrings.getLocalizedString("каждую вторую неделю")
                    rrule.contains("WEEKLY", false) -> LocalizedStrings.getLocalizedString("каждую неделю")
                    rrule.contains("MONTHLY", false) -> LocalizedStrings.getLocalizedString("каждый месяц")
                    else -> LocalizedStrings.getLocalizedString("каждый год")
                }
            else null
        )
        val title = event.optString("title", "")
        // For example, a date, "10:00–11:00" and a weekly label are joined as "date · 10:00–11:00
        // · weekly".
        val metaLine = metaParts.joinToString(" · ")

        HeaderBar(
            title,
            metaLine,
            onBack,
            g0.i_2.d(13432701, UiContentLambda(4, event, headerState), composer),
            composer, 3072, 0
        )

        SectionCard(
            null,
            g0.i_2.d(-154418577, FamilyScreenContent(event, controller, colors, canManage), composer),
            composer, 48, 1
        )
        // This replace group wraps the vacation-only tabs, so the remembered tab setter keeps a
        // stable slot whether or not the tabs are drawn.
        composer.startReplaceGroup(-438325405)
        val empty = Composer.Empty
        if (isVacation) {
            // Each pair is a tab key followed by its localized label. The keys are what
            // selectedTab holds and what TabBar compares against.
            val tabs = listOf(
                Pair("plan", LocalizedStrings.getLocalizedString("План")),
                Pair("pack", LocalizedStrings.getLocalizedString("Сборы")),
                Pair("money", LocalizedStrings.getLocalizedString("Деньги"))
            )
            val glassTabs = ArrayList<GlassTab>(tabs.size)
            for (tab in tabs) {
                glassTabs.add(GlassTab(tab.first, tab.second))
            }
            // selectedTab must hold a String; any other value makes this cast throw.
            val selected = selectedTab.value as String
            composer.startReplaceGroup(-438319422)
            var onTabSelect = composer.rememberedValue()
            // The setter is created only on the first composition and then reused, because
            // selectedTab itself never changes identity.
            if (onTabSelect === empty) {
                onTabSelect = StateSetter(selectedTab, 21)
                composer.updateRememberedValue(onTabSelect)
            }
            composer.endReplaceGroup()
            TabBar(glassTabs, selected, null, 0.0f, true, "famb.vac.tab", onTabSelect as Function1<*, *>, composer, 1794048, 12)
        }
        composer.endReplaceGroup()
        // The items card gets a title only outside vacations, where no tabs are drawn above it.
        SectionCard(
            if (isVacation) null else LocalizedStrings.getLocalizedString("что привезти"),
            g0.i_2.d(
                -405999656,
                ItemsContent(colors, items, isVacation, selectedTab, eventId, familyId, onCommand),
                composer
            ),
            composer, 48, 0
        )

        // Row: new item text field (weight 1) followed by the add button
        val rowPolicy = C.r0_2.a(C.l_2.g(8), k0.c_2.x, composer, 54)
        val keyHash = composer.compositeKeyHashCode.hashCode()
        val localMap = composer.currentCompositionLocalMap
        val modifier = k0.o_2.a
        val rowModifier = k0.a_2.c(composer, modifier)
        val nodeFactory = I0.j.b
        // This begins the layout node for the input row; endNode further down closes it. The node
        // is created when inserting and reused otherwise, then given its measure policy,
        // composition locals, key hash and modifier.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        Y.b_2.x(composer, I0.j.f, rowPolicy)
        Y.b_2.x(composer, I0.j.e, localMap)
        val setKeyHash = I0.j.g
        // The key hash is written only on insertion or when the stored value differs, which avoids
        // rewriting it on every recomposition.
        if (composer.inserting || composer.rememberedValue() != keyHash) {
            u.c_2.p(keyHash, composer, keyHash, setKeyHash)
        }
        Y.b_2.x(composer, I0.j.d, rowModifier)

        // newItemText must hold a String for this cast to succeed.
        val itemText = newItemText.value as String
        val itemLabel = if (isVacation) LocalizedStrings.getLocalizedString("Пункт плана")
            else LocalizedStrings.getLocalizedString("Торт, лекарства…")
        if (!(1.0f > 0.0)) {
            D.a_2.a("invalid weight; must be greater than zero")
        }
        // Weight 1 with fill true lets the text field take all the width left over after the add
        // button.
        val weight = LayoutWeightElement(1.0f, true)
        composer.startReplaceGroup(-2069685499)
        var onTextChange = composer.rememberedValue()
        if (onTextChange === empty) {
            onTextChange = StateSetter(newItemText, 22)
            composer.updateRememberedValue(onTextChange)
        }
        composer.endReplaceGroup()
        SelectableItem(itemText, itemLabel, "famb.ev.item", false, weight, onTextChange as Function1<*, *>, composer, 196992, 8)

        val addLabel = LocalizedStrings.getLocalizedString("Добавить")
        composer.startReplaceGroup(-2069683810)
        // The non-short-circuiting "or" makes every changed() call run, so each key's slot is
        // always compared and updated.
        val changed = composer.changed(eventId) or composer.changed(familyId) or composer.changed(isVacation)
        var onAdd = composer.rememberedValue()
        // Rebuilding the callback when any key changes keeps it from capturing a stale event id,
        // family id or vacation flag.
        if (changed || onAdd === empty) {
            onAdd = ActionCallbacks(onCommand, newItemText, eventId, familyId, isVacation, selectedTab)
            composer.updateRememberedValue(onAdd)
        }
        composer.endReplaceGroup()
        ActionButton(0, 14, composer, onAdd as Function0<*>, addLabel, null, false, false)
        // Closes the row node that startReusableNode opened.
        composer.endNode()

        var canEdit = false
        // A missing or unreadable can_edit value leaves canEdit false, and the delete link is
        // hidden.
        try {
            canEdit = event.getBoolean("can_edit")
        } catch (e: Exception) {
        }
        if (canEdit) {
            val deleteLabel = LocalizedStrings.getLocalizedString("Удалить событие")
            composer.startReplaceGroup(371009914)
            // The link text uses the font from LocalFontFamily with size 15 and weight 500.
            val fontFamily = composer.consume(LocalFontFamily) as X0.j
            val fontSize = O3.y5_2.d(15.0f, 4294967296L)
            val fontWeight = X0.w_2(500)
            val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)
            val textStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
            composer.endReplaceGroup()
            val deleteColor = colors.danger
            val fullWidth = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            composer.startReplaceGroup(-438254936)
            var onDelete = composer.rememberedValue()
            // The click only goes through StateAction on showDeleteDialog; this method does not
            // draw the dialog itself.
            if (onDelete === empty) {
                onDelete = StateAction(showDeleteDialog, 4)
                composer.updateRememberedValue(onDelete)
            }
            composer.endReplaceGroup()
            // The delete label is drawn in the theme's danger color on a full-width clickable
            // modifier that calls onDelete.
            b2_2.b(
                deleteLabel,
                androidx.compose.foundation.layout.a_2.l(
                    androidx.compose.foundation.a_2.f(fullWidth, false, null, onDelete as Function0<*>, 7),
                    12
                ),
                deleteColor, 0L, null, null, 0L, null, e1.k(3), 0L, 0, false, 0, 0,
                textStyle, composer, 0, 0, 65016
            )
        }
    }
}
