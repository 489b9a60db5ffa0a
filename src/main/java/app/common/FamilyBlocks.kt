package app.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.HowToVote
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.icons.outlined.TaskAlt
import androidx.compose.material.icons.outlined.Widgets
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family.FamilyData
import app.family2.ComposeWidgets
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import org.json.JSONObject
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/**
 * The blocks of the family home page, one member a block name of the page's "blocks" list. Each
 * reads its part of the page JSON and draws a titled card; a tap on a row hands onNavigate the key
 * of what it opens (a goal's, task's or decision's id, or the page name: "step", "map", "people",
 * "tasks"). The home card calls them in the decompiled form: the composer and the change flags are
 * passed in, and each member runs its content in that composer.
 */
object FamilyBlocks {
    /** The family's step of the week (page.week_step: title, text, done). */
    @JvmStatic
    fun weekStep(teamId: String, page: JSONObject, onNavigate: (Any?) -> Unit, composer: Composer, changed: Int) = compose(composer) {
        val step = Json.obj(page, "week_step") ?: return@compose
        block(LocalizedStrings.getLocalizedString("Шаг недели")) {
            AppComponents.SettingsRow(Icons.Outlined.Flag, step.optString("title", ""), Json.stringOrNull(step, "text"),
                checked = if (step.has("done")) Json.flag(step, "done") else null,
                modifier = Modifier.testTag("fam.weekStep." + teamId), onClick = { onNavigate("step") })
        }
    }

    /**
     * The coming events (title, "at"), the ones of the current week (from [weekStart]) first with
     * their weekday, later ones with their date; "more" opens the calendar.
     */
    @JvmStatic
    fun upcoming(events: List<JSONObject>, weekStart: DayOfWeek, onMore: () -> Unit, composer: Composer, changed: Int) = compose(composer) {
        val nextWeek = LocalDate.now().with(TemporalAdjusters.next(weekStart))
        block(LocalizedStrings.getLocalizedString("Скоро"), onMore) {
            if (events.isEmpty()) {
                ComposeWidgets.FootNote(LocalizedStrings.getLocalizedString("Ближайших событий нет"))
            }
            events.forEachIndexed { index, event ->
                val date = FamilyData.parseDate(Json.stringOrNull(event, "at"))
                val day = date?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()
                val whenText = when {
                    date == null -> null
                    day != null && day.isBefore(nextWeek) -> FamilyData.formatDate(date, "EEEE, HH:mm")
                    else -> FamilyData.formatDate(date, "d MMMM, HH:mm")
                }
                divider(index)
                AppComponents.SettingsRow(Icons.Outlined.Event, event.optString("title", ""), whenText,
                    modifier = Modifier.testTag("fam.upcoming." + event.optString("id", "")), onClick = onMore)
            }
        }
    }

    /** The family goals (page.goals: id, title, progress_text); a tap opens the goal, "Новая цель" the new goal's page ("goal/new"). */
    @JvmStatic
    fun goals(page: JSONObject, onNavigate: (Any?) -> Unit, composer: Composer, changed: Int) = compose(composer) {
        val goals = Json.objects(page, "goals")
        if (goals.isEmpty()) AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Цели"))
        rows(LocalizedStrings.getLocalizedString("Цели"), goals, "goal", Icons.Outlined.Flag, "progress_text", onNavigate)
        AppComponents.TextLink(LocalizedStrings.getLocalizedString("Новая цель"), Modifier.testTag("fam.goal.new")) { onNavigate("goal/new") }
    }

    /** The family's shared vibes (title, id); a tap opens the vibe through [onOpen]. */
    @JvmStatic
    fun vibes(vibes: List<JSONObject>, onOpen: (Any?) -> Unit, onNavigate: (Any?) -> Unit, composer: Composer, changed: Int) = compose(composer) {
        if (vibes.isEmpty()) return@compose
        block(LocalizedStrings.getLocalizedString("Вайбы семьи"), { onNavigate("vibes") }) {
            vibes.forEachIndexed { index, vibe ->
                divider(index)
                AppComponents.SettingsRow(Icons.Outlined.Widgets, vibe.optString("title", ""), Json.stringOrNull(vibe, "subtitle"),
                    modifier = Modifier.testTag("fam.vibe." + vibe.optString("id", "")), onClick = { onOpen(vibe) })
            }
        }
    }

    /** The family map (page.map): how many answered of those expected, or its state; a tap opens the map. */
    @JvmStatic
    fun map(teamId: String, page: JSONObject, onNavigate: (Any?) -> Unit, composer: Composer, changed: Int) = compose(composer) {
        val map = Json.obj(page, "map") ?: return@compose
        val collecting = Json.obj(map, "collecting")
        val status = if (collecting != null) {
            LocalizedStrings.getLocalizedString("ответили {0} из {1}", Json.intOrNull(collecting, "answered") ?: 0,
                Json.intOrNull(collecting, "expected") ?: 1)
        } else Json.stringOrNull(map, "summary")
        block(LocalizedStrings.getLocalizedString("Карта семьи")) {
            AppComponents.SettingsRow(Icons.Outlined.Map, LocalizedStrings.getLocalizedString("Карта семьи"), status,
                modifier = Modifier.testTag("fam.map." + teamId), onClick = { onNavigate("map") })
        }
    }

    /** The people of the family (page.people: count, names); a tap opens the people page. */
    @JvmStatic
    fun people(page: JSONObject, onNavigate: (Any?) -> Unit, composer: Composer, changed: Int) = compose(composer) {
        val people = Json.obj(page, "people") ?: return@compose
        val names = Json.strings(people, "names").joinToString(", ")
        block(LocalizedStrings.getLocalizedString("Люди")) {
            AppComponents.SettingsRow(Icons.Outlined.Group, names.ifEmpty { LocalizedStrings.getLocalizedString("пока вы одни") },
                value = Json.intOrNull(people, "count")?.toString(), modifier = Modifier.testTag("fam.people"),
                onClick = { onNavigate("people") })
        }
    }

    /** The family's open tasks (page.tasks: id, title, assignee); a tap opens the task. */
    @JvmStatic
    fun tasks(page: JSONObject, onNavigate: (Any?) -> Unit, composer: Composer, changed: Int) = compose(composer) {
        rows(LocalizedStrings.getLocalizedString("Дела"), Json.objects(page, "tasks"), "task", Icons.Outlined.TaskAlt, "assignee", onNavigate)
    }

    /** The decisions waiting for the family (id, title, status); a tap opens the decision. */
    @JvmStatic
    fun decisions(changed: Int, composer: Composer, onNavigate: (Any?) -> Unit, decisions: List<JSONObject>) = compose(composer) {
        rows(LocalizedStrings.getLocalizedString("Решения"), decisions, "decision", Icons.Outlined.HowToVote, "status", onNavigate)
    }

    /** Notices about the family's vibes (text), one note each. */
    @JvmStatic
    fun vibeNotices(teamId: String, notices: List<JSONObject>, composer: Composer, changed: Int) = compose(composer) {
        for (notice in notices) {
            ComposeWidgets.HintCard(notice.optString("text", ""), LocalAppTheme.current.warning)
        }
    }

    /** A block of rows: one a JSON object (id, title, [detail]), nothing when there are none. */
    @Composable
    private fun rows(title: String, items: List<JSONObject>, tag: String, icon: androidx.compose.ui.graphics.vector.ImageVector,
                     detail: String, onNavigate: (Any?) -> Unit) {
        if (items.isEmpty()) return
        block(title) {
            items.forEachIndexed { index, item ->
                divider(index)
                val id = item.optString("id", "")
                AppComponents.SettingsRow(icon, item.optString("title", ""), Json.stringOrNull(item, detail),
                    modifier = Modifier.testTag("fam.$tag.$id"), onClick = { onNavigate(id) })
            }
        }
    }

    /** The block's title, a "more" link when [onMore] is set, then its card. */
    @Composable
    private fun block(title: String, onMore: (() -> Unit)? = null, content: @Composable ColumnScope.() -> Unit) {
        AppComponents.UppercaseLabel(title)
        AppComponents.Card(contentPadding = 0.dp, content = content)
        if (onMore != null) AppComponents.TextLink(LocalizedStrings.getLocalizedString("Все"), onClick = onMore)
    }

    @Composable
    private fun divider(index: Int) {
        if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), color = LocalAppTheme.current.divider)
    }

    /** Runs [body] as composable content in [composer]. */
    private fun compose(composer: Composer, body: @Composable () -> Unit) {
        (body as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
