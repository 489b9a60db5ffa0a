/*
 * Builds the family pages in Compose and the small JSON-driven rows they share. Each page reads
 * cached JSON from FamilyRepository maps by family key, starts a load or refresh in a
 * LaunchedEffect keyed on that key, and keeps its form and dialog state in remembered
 * MutableState. It then hands everything to a body composable inside framedColumn. Dialogs are
 * driven by a boolean flag or a selected JSONObject held in state: setting the state shows an
 * AlertDialog, and dismissing clears it. A lazily cached grid icon and two helpers that pack a
 * duration into a raw Long sit alongside the pages.
 */
package app.ui

import androidx.compose.material3.OutlinedTextFieldDefaults
import app.ui2.Dimens
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.account.AccountStore
import app.family.FamilyRepository
import app.family.GoalNavigation
import androidx.compose.runtime.MutableState
import app.ui2.ColorPalette
import app.ui2.ButtonStyles
import app.ui2.AppComponents.IconButton as IconAction
import app.ui2.LocalFontFamily
import app.ui2.LocalAppTheme
import app.ui2.AppComponents.PrimaryButton
import app.ui2.AppComponents.body as bodySpec
import app.ui2.AppComponents.caption as captionSpec
import app.ui2.Dimens.cardRadius as cardCornerRadius
import app.ui2.createTextStyle
import app.widgets.OptionCard
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import org.json.JSONObject

/**
 * Family pages (contour, entries, collecting, budget, report, sphere map, steps, survey) and the
 * small rows and helpers they share.
 */
object FamilyScreens {

    /** Cached "Filled.GridView" icon. */
    var gridViewCache: ImageVector? = null

    var iconCache: ImageVector? = null

    /** Shared background, scrolling and padding so every family page reads the same. */
    @Composable
    fun framedColumn(content: @Composable ColumnScope.() -> Unit) {
        // Colours come from the theme composition local, so this must be composed inside the app
        // theme.
        val t = LocalAppTheme.current
        // Scroll comes before padding, so the padding scrolls with the content instead of staying
        // fixed around it; scrolled to its end, the content stays clear of the avatar over the tab bar.
        Column(
            Modifier.fillMaxSize().background(t.background).verticalScroll(rememberScrollState()).padding(Dimens.buttonPadding)
                .padding(bottom = Dimens.tabBarHeight + Dimens.avatar),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            content = content,
        )
    }

    /** Contour page of a family, loaded by its key. */
    @Composable
    fun contourPage(key: String, onBack: () -> Unit, close: () -> Unit) {
        val t = LocalAppTheme.current
        // Looked up on every composition rather than remembered, so data is null until the
        // repository holds an entry for key.
        val data = FamilyRepository.contoursByKey[key]
        // These four holders are remembered without keys: they survive recomposition but are not
        // reset when the same call site is recomposed with another key.
        val error = remember { mutableStateOf<String?>(null) }
        val saving = remember { mutableStateOf(false) }
        val editing = remember { mutableStateOf<JSONObject?>(null) }
        val pending = remember { mutableStateOf<JSONObject?>(null) }
        // Runs once per key; a new key cancels the running load coroutine and starts another.
        LaunchedEffect(key) { FamilyRepository.loadContour(key) }
        // Rebuilt only when key changes, and given the page's error state.
        val save = remember(key) { contourSaveAction(key, error) }
        // contour is null while data is not loaded; the body gets both the raw data and this
        // nested object.
        val contour = if (data != null) JsonUtils.getObject(data, "contour") else null
        framedColumn {
            ContourBody(contour, onBack, close, data, t, key, save, error, saving, editing, pending)
        }
    }

    /** One entry, found by id directly or inside the family's entry list; with a confirm dialog. */
    @Composable
    fun entryPage(key: String, entryId: String, onBack: () -> Unit, close: () -> Unit) {
        val t = LocalAppTheme.current
        // Prefers the entry cached by id and otherwise scans the family's entry list for a
        // matching "id". The entry therefore appears once either the single-entry load or the list
        // load has it. An entry without an id compares as an empty string and never matches a
        // non-empty entryId.
        val entry = FamilyRepository.entriesById[entryId]
            ?: FamilyRepository.entriesByKey[key]?.firstOrNull { it.optString("id", "") == entryId }
        // Title and note start empty and are not seeded from entry here.
        val title = remember { mutableStateOf("") }
        val note = remember { mutableStateOf("") }
        val error = remember { mutableStateOf<String?>(null) }
        val dialogOpen = remember { mutableStateOf(false) }
        // Restarts whenever entryId changes.
        LaunchedEffect(entryId) { FamilyRepository.loadEntry(key, entryId) }
        val save = remember(key, entryId) { entrySaveAction(key, entryId, error) }
        // GoalNavigation is given the same error holder as save, so both report through one error
        // field.
        val goal = remember(key, entryId) { GoalNavigation(key, entryId, error as MutableState<Any?>) }
        framedColumn {
            EntryBody(entry, onBack, close, t, save, goal, title, note, error, dialogOpen)
        }
        // Shown only while dialogOpen is true; an outside tap or the cancel button resets the
        // flag, while the confirm button also receives onBack and close.
        if (dialogOpen.value) {
            AlertDialog(
                onDismissRequest = { dialogOpen.value = false },
                confirmButton = { EntryDialogConfirm(key, entryId, onBack, close, dialogOpen, error, t) },
                dismissButton = { CancelButton(dialogOpen) },
                title = { EntryDialogTitle() },
                text = { EntryDialogText() },
            )
        }
    }

    /** All entries of a family. */
    @Composable
    fun entryListPage(key: String, push: (String) -> Unit, onBack: () -> Unit, close: () -> Unit) {
        val t = LocalAppTheme.current
        // Falls back to an empty list so the body can render before loadEntries has filled the
        // cache.
        val entries = FamilyRepository.entriesByKey[key] ?: emptyList()
        LaunchedEffect(key) { FamilyRepository.loadEntries(key) }
        framedColumn {
            EntryListBody(entries, t, onBack, close, push)
        }
    }

    /** Collecting page; knows whether the current person has already finished. */
    @Composable
    fun collectingPage(key: String, push: (String) -> Unit, onBack: () -> Unit, close: () -> Unit) {
        val t = LocalAppTheme.current
        val plan = FamilyRepository.plans[key]
        val error = remember { mutableStateOf<String?>(null) }
        val dialogOpen = remember { mutableStateOf(false) }
        // A refresh, not a load, runs once per key each time the page enters composition.
        LaunchedEffect(key) { FamilyRepository.refreshCollecting(key) }
        // status stays null when the plan, its "collecting" object or a person flagged "me" is
        // missing; each of those cases counts as not done.
        var status: String? = null
        if (plan != null) {
            val collecting = JsonUtils.getObject(plan, "collecting")
            if (collecting != null) {
                // Takes the first person whose "me" flag is true; if several are flagged, only the
                // first counts.
                val me = JsonUtils.getArray(collecting, "people").firstOrNull { JsonUtils.getBoolean(it, "me") }
                if (me != null) {
                    status = JsonUtils.getString(me, "status")
                }
            }
        }
        // Only the exact string "done" counts; "Done" or null gives false.
        val done = status == "done"
        framedColumn {
            CollectingBody(onBack, close, plan, t, push, done, key, dialogOpen, error)
        }
        // Composed only while the flag is set; the confirm button gets key and error so it can
        // report its own failure.
        if (dialogOpen.value) {
            AlertDialog(
                onDismissRequest = { dialogOpen.value = false },
                confirmButton = { CollectingDialogConfirm(dialogOpen, key, error) },
                dismissButton = { CancelButton(dialogOpen) },
                title = { CollectingDialogTitle() },
                text = { CollectingDialogText() },
            )
        }
    }

    /** Budget form: members of the family, spheres switched off on the map, and the form state. */
    @Composable
    fun budgetScreen(key: String, mode: String?, done: () -> Unit, onBack: () -> Unit, close: () -> Unit) {
        val t = LocalAppTheme.current
        // Recomputed from the cached circle on every composition; it drives the default measure
        // below and is passed to the body.
        val manager = isMe(key)
        val circle = FamilyRepository.circles[key]
        var off: List<String> = emptyList()
        val peopleObject = if (circle != null) JsonUtils.getObject(circle, "people") else null
        // People of the circle, or an empty list while no circle or "people" object is cached.
        val people = if (peopleObject != null) JsonUtils.getArray(peopleObject, "items") else emptyList()
        val plan = FamilyRepository.plans[key]
        if (plan != null) {
            val map = JsonUtils.getObject(plan, "map")
            if (map != null) {
                // Spheres switched off on the plan map; turned into a set below for membership
                // checks.
                off = JsonUtils.getStringList(map, "off")
            }
        }
        val offSpheres = off.toSet()
        val title = remember { mutableStateOf("") }
        // A null mode starts the split at "together"; otherwise the mode string itself becomes the
        // split, e.g. "money".
        val split = remember { mutableStateOf(mode ?: "together") }
        // Only mode "money" together with manager true gives "sum"; every other combination gives
        // "count". Because remember has no key, this is fixed at first composition and not
        // recomputed if manager changes later.
        val measure = remember { mutableStateOf(if (mode == "money" && manager) "sum" else "count") }
        val amount = remember { mutableStateOf("") }
        // mutableIntStateOf holds these starting values as plain Ints without boxing.
        val count = remember { mutableIntStateOf(6) }
        val days = remember { mutableIntStateOf(4) }
        val period = remember { mutableStateOf("week") }
        val chosen = remember { mutableStateListOf<String>() }
        val note = remember { mutableStateOf("") }
        // Preselects every person present at first composition by their "sub" field, or an empty
        // string if it is absent. With no keys on remember, people loaded later are not added, and
        // with no circle yet the list starts empty.
        val members = remember {
            mutableStateListOf<String>().apply { addAll(people.map { it.optString("sub", "") }) }
        }
        val error = remember { mutableStateOf<String?>(null) }
        val saving = remember { mutableStateOf(false) }
        // Built on each composition from the theme: text uses textPrimary and the field background
        // uses the card colour, whether focused or not.
        val fieldColors = OutlinedTextFieldDefaults.colors(focusedTextColor = t.textPrimary, unfocusedTextColor = t.textPrimary, focusedContainerColor = t.card, unfocusedContainerColor = t.card)
        framedColumn {
            BudgetBody(
                onBack, close, fieldColors, manager, chosen, t, people, key, done, title, offSpheres, split,
                measure, amount, count, period, days, note, members, error, saving,
            )
        }
    }

    /** Report page of a family. */
    @Composable
    fun reportPage(key: String, onBack: () -> Unit, close: () -> Unit) {
        val t = LocalAppTheme.current
        // Null until loadReport has stored a report for key; the error holder below is only handed
        // to the body.
        val report = FamilyRepository.reportsByKey[key]
        val error = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(key) { FamilyRepository.loadReport(key) }
        framedColumn {
            ReportBody(onBack, close, report, t, key, error)
        }
    }

    /** One sphere of the family map, with a dialog for a picked item and a confirm dialog. */
    @Composable
    fun sphereMapPage(key: String, sphereKey: String, onBack: () -> Unit, close: () -> Unit) {
        val t = LocalAppTheme.current
        val plan = FamilyRepository.plans[key]
        val map = if (plan != null) JsonUtils.getObject(plan, "map") else null
        // Picks the sphere whose "key" equals sphereKey from the plan map's "spheres" array; null
        // when the plan, the map or a match is missing.
        val sphere = if (map != null) {
            JsonUtils.getArray(map, "spheres").firstOrNull { it.optString("key", "") == sphereKey }
        } else {
            null
        }
        // Static description of the sphere, looked up by key alone and independent of the loaded
        // plan.
        val info = FamilyRepository.sphereInfo(sphereKey)
        val error = remember { mutableStateOf<String?>(null) }
        // Set by the body when an item is tapped; non-null shows the item dialog below.
        val selected = remember { mutableStateOf<JSONObject?>(null) }
        val saving = remember { mutableStateOf(false) }
        val dialogOpen = remember { mutableStateOf(false) }
        // Keyed on key, not sphereKey, so moving to another sphere of the same family does not
        // refresh the map again.
        LaunchedEffect(key) { FamilyRepository.refreshMap(key) }
        framedColumn {
            SphereMapBody(info, onBack, close, sphere, t, map, key, sphereKey, error, dialogOpen, saving, selected)
        }
        // Copied into a local so the dialog lambdas capture a non-null JSONObject; a delegated
        // state property cannot be smart-cast.
        val value = selected.value
        if (value != null) {
            AlertDialog(
                onDismissRequest = { selected.value = null },
                confirmButton = { SphereItemConfirm(sphereKey, value, key, selected, error, saving) },
                dismissButton = { CloseButton(selected) },
                title = { SphereItemTitle(value) },
                text = { SphereItemText(value) },
            )
        }
        // Independent of the item dialog above, so both states can be set at the same time.
        if (dialogOpen.value) {
            AlertDialog(
                onDismissRequest = { dialogOpen.value = false },
                confirmButton = { SphereMapDialogConfirm(key, sphereKey, map, onBack, dialogOpen, error, t) },
                dismissButton = { CancelButton(dialogOpen) },
                title = { SphereMapDialogTitle() },
                text = { SphereMapDialogText() },
            )
        }
    }

    /** A step of the family plan; a picked item opens a dialog listing the other people. */
    @Composable
    fun stepPage(key: String, push: (String) -> Unit, onBack: () -> Unit, close: () -> Unit) {
        val t = LocalAppTheme.current
        val data = FamilyRepository.stepsByKey[key]
        val error = remember { mutableStateOf<String?>(null) }
        val selected = remember { mutableStateOf<JSONObject?>(null) }
        val comment = remember { mutableStateOf("") }
        val editing = remember { mutableStateOf<JSONObject?>(null) }
        val pendingValue = remember { mutableStateOf<String?>(null) }
        val message = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(key) { FamilyRepository.loadStep(key) }
        // Rebuilt only when key changes; the same action is passed to the body and to the assign
        // dialog.
        val save = remember(key) { stepSaveAction(key, error) }
        val step = if (data != null) JsonUtils.getObject(data, "step") else null
        framedColumn {
            StepBody(step, onBack, close, data, t, push, key, save, message, selected, comment, editing, pendingValue, error)
        }
        val value = selected.value
        if (value != null) {
            // Read on every composition while an item is picked.
            val account = AccountStore.current()
            val me = account?.id
            val circle = FamilyRepository.circles[key]
            val peopleObject = if (circle != null) JsonUtils.getObject(circle, "people") else null
            val people = if (peopleObject != null) JsonUtils.getArray(peopleObject, "items") else emptyList()
            // Everyone except the current account, compared by "sub". With no signed-in account me
            // is null, so no one is excluded. A person without "sub" gives "" and stays in the
            // list.
            val others = people.filter { it.optString("sub", "") != me }
            // Only a close button, no dismiss slot; onDismissRequest clears selected, which hides
            // the dialog.
            AlertDialog(
                onDismissRequest = { selected.value = null },
                confirmButton = { CloseButton(selected) },
                title = { StepDialogTitle(value) },
                text = { StepAssignText(save, value, others, t, selected) },
            )
        }
    }

    /** The family survey: one question per page with options, back/next and a progress bar. */
    @Composable
    fun surveyQuestion(key: String, done: () -> Unit) {
        val t = LocalAppTheme.current
        // loadSurvey receives the state holders themselves and fills survey, answers and error,
        // rather than returning values.
        val survey = remember { mutableStateOf<JSONObject?>(null) }
        // Zero-based index into questions; only the back button and submitSurveyAnswer receive it.
        val page = remember { mutableIntStateOf(0) }
        val answers = remember { mutableStateMapOf<String, Int>() }
        val sending = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(key) { FamilyRepository.loadSurvey(key, answers, survey, error) }
        val current = survey.value
        // Each element of the survey's "spheres" array is one question page.
        val questions = if (current != null) JsonUtils.getArray(current, "spheres") else emptyList()
        // Not framedColumn: there is no outer scroll and no tab-bar padding here, and only the
        // options block below scrolls.
        Column(
            Modifier.fillMaxSize().background(t.background).padding(Dimens.buttonPadding),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // While loading, or when loading failed or returned no spheres, only a close button
            // and any error are shown.
            if (questions.isEmpty()) {
                Row {
                    Spacer(Modifier.weight(1f))
                    IconAction(closeIcon(), LocalizedStrings.getLocalizedString("Закрыть"), onClick = done)
                }
                ErrorText(error.value)
            } else {
                // Clamps page to the last question, e.g. page 5 with 3 questions shows index 2.
                // The index is not clamped at the low end, but the back button, the only control
                // here that lowers it, is shown only above 0.
                val question = questions[page.intValue.coerceAtMost(questions.size - 1)]
                val sphereKey = question.optString("key", "")
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (page.intValue > 0) {
                        IconAction(backIcon(), LocalizedStrings.getLocalizedString("Назад"), onClick = { page.intValue = page.intValue - 1 })
                    }
                    SphereIcon(sphereKey, 28)
                    // Fills {0} with the sphere name, {1} with page + 1 and {2} with the count, so
                    // index 1 of 5 shows 2 and 5.
                    Text(
                        LocalizedStrings.getLocalizedString("{0} · {1} из {2}", question.optString("name", ""), page.intValue + 1, questions.size),
                        Modifier.weight(1f),
                        color = t.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = TextStyle(
                            fontSize = 15.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                    IconAction(closeIcon(), LocalizedStrings.getLocalizedString("Закрыть"), onClick = done)
                }
                // Progress is (page + 1) / size, e.g. 2 / 5 = 0.4 on the second page; the colour
                // follows the sphere, falling back to the theme accent when sphereInfo has none.
                LinearProgressIndicator(
                    progress = { (page.intValue + 1).toFloat() / questions.size },
                    modifier = Modifier.fillMaxWidth(),
                    color = FamilyRepository.sphereInfo(sphereKey)?.color ?: t.accent,
                )
                // weight(1f) gives this block the space between the header and the button, so the
                // button stays at the bottom and only the options scroll.
                Column(
                    Modifier.weight(1f).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    val latest = survey.value
                    val version = if (latest != null) JsonUtils.getString(latest, "version") else null
                    // The exact value "child" adds a caption; any other version or none adds
                    // nothing.
                    if (version == "child") {
                        Text(LocalizedStrings.getLocalizedString("детская версия"), color = t.accent, style = createTextStyle(captionSpec))
                    }
                    Text(JsonUtils.getString(question, "caption") ?: "", color = t.textSecondary, style = createTextStyle(captionSpec))
                    Text(
                        question.optString("question", ""),
                        color = t.textPrimary,
                        style = TextStyle(
                            fontSize = 24.sp,
                            fontWeight = FontWeight(800),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = (-0.02).em,
                        ),
                    )
                    // Options are listed in array order; each one's integer "value" is what gets
                    // stored as the answer.
                    for (option in JsonUtils.getArray(question, "options")) {
                        // a missing or malformed value counts as 0
                        var value = 0
                        try {
                            value = option.getInt("value")
                        } catch (e: Exception) {
                        }
                        // The test tag embeds the parsed value, so two options with missing values
                        // both get the tag suffix 0.
                        Box(Modifier.testTag("fam.survey.opt.$value")) {
                            // Answers are keyed by sphere key, so each question holds one value
                            // and a tap replaces the previous choice. Options sharing a value are
                            // highlighted together.
                            OptionCard(
                                selected = answers[sphereKey] == value,
                                onClick = { answers[sphereKey] = value },
                            ) {
                                OptionLabel(option, t)
                            }
                        }
                    }
                    Text(
                        LocalizedStrings.getLocalizedString("Про семью целиком. Никого по имени не оцениваем."),
                        color = t.textSecondary,
                        style = createTextStyle(captionSpec),
                    )
                }
                ErrorText(error.value)
                // True on the final question, which switches the button label and is passed on to
                // submitSurveyAnswer.
                val last = page.intValue == questions.size - 1
                // submitSurveyAnswer is given page, sending, done and error, so whether to advance
                // or finish is handled there.
                PrimaryButton(
                    if (last) LocalizedStrings.getLocalizedString("Готово") else LocalizedStrings.getLocalizedString("Дальше"),
                    modifier = Modifier.testTag("fam.survey.next"),
                    onClick = { submitSurveyAnswer(answers, sphereKey, last, key, sending, done, error, page) },
                )
            }
        }
    }

    /** Options laid out as wrapping chips, each worded by [labels] when it has one; [pick] receives the tapped one. */
    @OptIn(ExperimentalLayoutApi::class)
    @JvmStatic
    @Composable
    fun optionChips(options: List<String>, selected: String, labels: Map<String, String> = emptyMap(), pick: (String) -> Unit) {
        // FlowRow wraps the chips onto new lines when the width runs out, with 8 dp gaps both
        // ways; it needs the experimental layout opt-in above.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            OptionChipItems(options, selected, labels, pick)
        }
    }

    /** Point scale card: the drawn points above a 1 / 5 / 10 axis. */
    @Composable
    fun pointScale(scale: JSONObject, color: Color) {
        val t = LocalAppTheme.current
        // Passed to the track together with the whole scale object and the chosen colour.
        val points = JsonUtils.getArray(scale, "points")
        Column(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(cardCornerRadius))
                .background(t.card)
                .padding(14.dp)
                .testTag("fam.spread.scale"),
        ) {
            // The track is laid out in a full-width box of fixed 72 dp height, whose constraints
            // are available in this scope.
            BoxWithConstraints(Modifier.fillMaxWidth().height(72.dp)) {
                PointScaleTrack(t, scale, points, color)
            }
            // Two equal-weight spacers split the free width, so "5" lands midway between "1" and
            // "10" only when the labels have similar widths.
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                Text("1", color = t.textSecondary, style = createTextStyle(captionSpec))
                Spacer(Modifier.weight(1f))
                Text("5", color = t.textSecondary, style = createTextStyle(captionSpec))
                Spacer(Modifier.weight(1f))
                Text("10", color = t.textSecondary, style = createTextStyle(captionSpec))
            }
        }
    }

    /**
     * A sphere with its values. With [showProgress] and a "now" value it shows base → now and the
     * change; otherwise base → target. [note] replaces the foundation / by-heart label.
     */
    @Composable
    fun sphereRow(t: ColorPalette, sphere: JSONObject, note: String? = null, showProgress: Boolean = false) {
        // Counts as foundation if either the sphere's own "group" or the static sphereInfo for its
        // key says "foundation".
        val foundation = JsonUtils.getString(sphere, "group") == "foundation" ||
            FamilyRepository.sphereInfo(JsonUtils.getString(sphere, "key"))?.group == "foundation"
        Row(
            Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SphereIcon(JsonUtils.getString(sphere, "key"), 36)
            Column(Modifier.weight(1f)) {
                // The progress title needs both showProgress and a numeric "now"; otherwise the
                // plan form base → target is shown, with " · " after the name instead of a space.
                val title = if (showProgress && JsonUtils.getDouble(sphere, "now") != null) {
                    sphere.optString("name", "") + " " +
                        FamilyRepository.formatNumber(JsonUtils.getDouble(sphere, "base")) + " → " +
                        FamilyRepository.formatNumber(JsonUtils.getDouble(sphere, "now"))
                } else {
                    sphere.optString("name", "") + " · " +
                        FamilyRepository.formatNumber(JsonUtils.getDouble(sphere, "base")) + " → " +
                        FamilyRepository.formatNumber(JsonUtils.getDouble(sphere, "target"))
                }
                Text(title, color = t.textPrimary, style = createTextStyle(bodySpec))
                // An explicit note wins over the group label.
                val label = note ?: if (foundation) LocalizedStrings.getLocalizedString("фундамент") else LocalizedStrings.getLocalizedString("по сердцу")
                Text(
                    label,
                    color = t.textSecondary,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
            }
            if (showProgress) {
                val base = JsonUtils.getDouble(sphere, "base")
                val now = JsonUtils.getDouble(sphere, "now")
                if (base != null && now != null) {
                    // Rounds the change to tenths with rint, e.g. base 4.0 and now 5.26 give 12.6
                    // → 13 → 1.3, prefixed "+". rint rounds halves to even, so 0.25 gives 2.5 → 2
                    // → 0.2. A zero change also gets "+" and the positive colour.
                    val change = (if (now - base >= 0.0) "+" else "") +
                        FamilyRepository.formatNumber(Math.rint((now - base) * 10) / 10)
                    Text(
                        change,
                        color = if (now >= base) t.positive else t.textSecondary,
                        style = createTextStyle(bodySpec),
                    )
                }
            }
        }
    }

    /** A label and its value on one row. */
    @Composable
    fun titledText(t: ColorPalette, label: String, value: String) {
        // The label takes the remaining width, which pushes the value to the right edge.
        Row(Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
            Text(
                label,
                Modifier.weight(1f),
                color = t.textPrimary,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            Text(
                value,
                color = t.textSecondary,
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
    }

    /** Checks the "me" part of the family circle stored under [key]. */
    fun isMe(key: String): Boolean {
        val circle = FamilyRepository.circles[key]
        // Passes the circle's "me" object, or null when no circle is cached for key, so the result
        // is whatever isManager decides for that input.
        return FamilyRepository.isManager(if (circle != null) JsonUtils.getObject(circle, "me") else null)
    }

    /** Raw duration value holding [value] milliseconds. */
    fun durationOfMillis(value: Long): Long = (value shl 1) + 1L

    /**
     * Builds the vector on the first call, stores it in gridViewCache and returns that same
     * ImageVector on later calls.
     */
    @JvmStatic
    fun gridViewIcon(): ImageVector {
        val cached = gridViewCache
        if (cached != null) {
            return cached
        }
        // Four 8-unit squares on a 24-unit canvas, each followed by a 4-unit inner square drawn as
        // its own subpath.
        val icon = materialIcon(name = "Filled.GridView") {
            materialPath {
                moveTo(3.0f, 3.0f)
                verticalLineToRelative(8.0f)
                horizontalLineToRelative(8.0f)
                lineTo(11.0f, 3.0f)
                lineTo(3.0f, 3.0f)
                close()
                moveTo(9.0f, 9.0f)
                lineTo(5.0f, 9.0f)
                lineTo(5.0f, 5.0f)
                horizontalLineToRelative(4.0f)
                verticalLineToRelative(4.0f)
                close()
                moveTo(3.0f, 13.0f)
                verticalLineToRelative(8.0f)
                horizontalLineToRelative(8.0f)
                verticalLineToRelative(-8.0f)
                lineTo(3.0f, 13.0f)
                close()
                moveTo(9.0f, 19.0f)
                lineTo(5.0f, 19.0f)
                verticalLineToRelative(-4.0f)
                horizontalLineToRelative(4.0f)
                verticalLineToRelative(4.0f)
                close()
                moveTo(13.0f, 3.0f)
                verticalLineToRelative(8.0f)
                horizontalLineToRelative(8.0f)
                lineTo(21.0f, 3.0f)
                horizontalLineToRelative(-8.0f)
                close()
                moveTo(19.0f, 9.0f)
                horizontalLineToRelative(-4.0f)
                lineTo(15.0f, 5.0f)
                horizontalLineToRelative(4.0f)
                verticalLineToRelative(4.0f)
                close()
                moveTo(13.0f, 13.0f)
                verticalLineToRelative(8.0f)
                horizontalLineToRelative(8.0f)
                verticalLineToRelative(-8.0f)
                horizontalLineToRelative(-8.0f)
                close()
                moveTo(19.0f, 19.0f)
                horizontalLineToRelative(-4.0f)
                verticalLineToRelative(-4.0f)
                horizontalLineToRelative(4.0f)
                verticalLineToRelative(4.0f)
                close()
            }
        }
        gridViewCache = icon
        return icon
    }

    /**
     * Raw duration value of [value] in [unit]: nanoseconds when they fit, otherwise milliseconds
     * clamped to the representable range.
     */
    fun toDuration(value: Long, unit: DurationUnit): Long {
        // Both conversions go through java.util.concurrent.TimeUnit, whose convert saturates at
        // Long.MIN_VALUE and Long.MAX_VALUE instead of overflowing.
        val sourceUnit = DurationUnit.NANOSECONDS
        val unitTime = unit.toTimeUnit()
        val nanosTime = sourceUnit.toTimeUnit()
        // The fixed nanosecond limit expressed in the caller's unit, truncated toward zero; for
        // NANOSECONDS it is the limit itself.
        val maxInUnit = unitTime.convert(4611686018426999999L, nanosTime)
        if (-maxInUnit <= value && value <= maxInUnit) {
            // Within the range the value becomes nanoseconds shifted left, so the low bit is 0,
            // e.g. 3 SECONDS gives 3,000,000,000 ns and returns 6,000,000,000.
            return nanosTime.convert(value, unitTime) shl 1
        }
        // Outside the range the value is converted to milliseconds and clamped to the second
        // bound, then durationOfMillis shifts it left and sets the low bit to 1, e.g. 5 ms packs
        // to 11. The low bit therefore tells which unit the rest holds.
        val targetUnit = DurationUnit.MILLISECONDS
        return durationOfMillis(
            targetUnit.toTimeUnit().convert(value, unitTime).coerceIn(-4611686018427387903L, 4611686018427387903L)
        )
    }
}
