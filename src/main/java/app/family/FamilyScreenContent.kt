/*
 * Draws the content for fifteen different screens and bottom sheets, and the whole object is a
 * single ColumnScope content lambda. A private constructor stores an integer variant and six
 * untyped slots. Each public constructor fixes the variant and packs its arguments into those
 * slots in its own order. invoke switches on the variant, casts the slots back to their real
 * types, and composes the layout either inline or through one private render method. Mutable state
 * holders come from the caller and are shared: fields, chips and switches write into them, and
 * click handlers pass the holders on to top-level actions.
 */
package app.family

import app.ui2.createTextStyle
import app.ui.LocalizedStrings
import J0.e1_2
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.account.AccountDeleteContent
import app.core.AssistantNote
import app.core.BrainAccessEditor
import app.core.BulletLine
import app.core.FamilyTopBar
import app.core.GoalDaysRow
import app.core.GoalSummary
import app.core.ResultActions
import app.core.SectionDivider
import app.core.SheetHeader
import app.core.SheetTextField
import app.core.SphereBadge
import app.core.SphereEmpty
import app.core.SphereHeader
import app.core.SphereVibes
import app.core.StatusText
import app.core.closeIcon
import app.core.displayName
import app.common.Json
import app.core.isAdultRole
import app.core.micIcon
import app.ui.optObject
import app.core.sphereScore
import app.ui.optStringOrNull
import app.family2.BusyRow
import app.family2.EventCard
import app.family2.FamilyPerson
import app.family2.FamilyScreenHeader
import app.family2.HintText
import app.family2.InputField
import app.family2.OutlineButton
import app.family2.ZonedDateTimeComparator
import app.family2.DalnetorApi.formatDateTime
import app.ui.toObjectList
import app.family2.DalnetorApi.parseDateTime
import app.common.Json.stringOrNull
import app.family2.today
import app.home.AskIcon
import app.home.SuggestionRow
import app.home.VibeLauncher
import app.home.askAssistant
import app.home.buildVibe
import app.onboarding.AgainState
import app.onboarding.AppLanguage
import app.onboarding.ChipButton
import app.onboarding.ChoiceChip
import app.onboarding.LiraSays
import app.onboarding.MapResult
import app.onboarding.OnbButton
import app.onboarding.OnbSubtitle
import app.onboarding.OnbTitle
import app.onboarding.OnboardingState
import app.onboarding.Sphere
import app.onboarding.SphereMap
import app.onboarding.SphereScore
import app.onboarding.Step
import app.onboarding.saveStepNote
import app.onboarding.sphereScores
import app.screens.BuildIcon
import app.screens.FreeTimeGrid
import app.screens.RhythmDays
import app.screens.RhythmReminders
import app.screens.markGoalToday
import app.screens.saveTeamTitle
import app.screens.submitPoll
import app.team.TeamMember
import app.ui2.AppComponents
import app.family2.ComposeWidgets.ChipOption
import app.family2.ComposeWidgets.ChipRow
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.LocalFontFamily
import app.ui2.AppComponents.PrimaryButton
import app.ui.VibeIcon
import app.ui3.VibeHelp
import app.ui3.VibeManifest
import org.json.JSONObject
import java.net.URI
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.util.Locale

/**
 * Each instance stands for one of fifteen layouts, chosen by the public constructor that built it.
 * Which slot a value lands in follows the argument order of that constructor's this(...) call, not
 * its own parameter order, so the branch for a variant must read the same slots. For example, the
 * rhythm constructor puts onBack in first and status in sixth. The casts are unchecked: a wrong
 * non-generic cast such as as String throws ClassCastException during composition, while a wrong
 * generic type only fails where the value is used. Twelve constructors put the ColorPalette in
 * fifth; the poll, sphere and member-sheet ones take no palette.
 */
@Suppress("UNCHECKED_CAST")
class FamilyScreenContent private constructor(
    private val variant: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?,
) : @Composable ColumnScope.() -> Unit {

    /**
     * Variant 9, drawn by renderAgainScreen. Slots: first map, second result, third state, fourth
     * loading, fifth colors, sixth again.
     */
    constructor(
        map: SphereMap?,
        result: MapResult,
        colors: ColorPalette,
        state: OnboardingState,
        again: MutableState<AgainState?>,
        loading: MutableState<Boolean>,
    ) : this(9, map, result, state, loading, colors, again)

    /**
     * Variant 8, composed inline in invoke. Slots: first sphere, second scores, third state,
     * fourth openSphere, fifth vibes, sixth launcher. This is one of the constructors where fifth
     * is not a palette.
     */
    constructor(
        sphere: Sphere,
        scores: Map<String, SphereScore>,
        state: OnboardingState,
        openSphere: String?,
        vibes: ArrayList<VibeManifest>,
        launcher: VibeLauncher,
    ) : this(8, sphere, scores, state, openSphere, vibes, launcher)

    /**
     * Variant 11, drawn by renderTeamTitleSheet. Slots: first member, second title, third onSave,
     * fourth teamId, fifth colors, sixth sheetOpen.
     */
    constructor(
        member: TeamMember,
        colors: ColorPalette,
        teamId: String,
        sheetOpen: MutableState<Boolean>,
        title: MutableState<String>,
        onSave: (String) -> Unit,
    ) : this(11, member, title, onSave, teamId, colors, sheetOpen)

    /**
     * Variant 10, drawn by renderStepNoteSheet. Slots: first onSaved, second step, third voice,
     * fourth stepId, fifth colors, sixth note.
     */
    constructor(
        colors: ColorPalette,
        step: Step?,
        note: MutableState<String>,
        stepId: String,
        onSaved: () -> Unit,
        voice: MutableState<Boolean>,
    ) : this(10, onSaved, step, voice, stepId, colors, note)

    /**
     * Variant 2, composed inline in invoke. Slots: first week, second onDecide, third result,
     * fourth role, fifth colors, sixth choice.
     */
    constructor(
        colors: ColorPalette,
        result: JSONObject?,
        week: JSONObject,
        role: String?,
        onDecide: (JSONObject, String?, MutableState<String?>) -> Unit,
        choice: MutableState<String?>,
    ) : this(2, week, onDecide, result, role, colors, choice)

    /**
     * Variant 1, composed inline in invoke. Slots: first point, second confirmRemove, third
     * reveal, fourth familyId, fifth colors, sixth error.
     */
    constructor(
        colors: ColorPalette,
        reveal: JSONObject,
        familyId: String,
        point: JSONObject,
        error: MutableState<String?>,
        confirmRemove: MutableState<Boolean>,
    ) : this(1, point, confirmRemove, reveal, familyId, colors, error)

    /**
     * Variant 14 has no branch of its own, so it reaches the else branch of invoke. Slots: first
     * onClose, second deleted, third problem, fourth confirmDelete, fifth colors, sixth busy. This
     * is exactly the order AccountDeleteContent receives them.
     */
    constructor(
        colors: ColorPalette,
        onClose: () -> Unit,
        busy: MutableState<Boolean>,
        deleted: MutableState<Boolean>,
        problem: MutableState<String?>,
        confirmDelete: MutableState<Boolean>,
    ) : this(14, onClose, deleted, problem, confirmDelete, colors, busy)

    /**
     * Variant 4, drawn by renderWeekCalendar. Slots: first events, second busy, third
     * personFilter, fourth openItem, fifth colors, sixth weekStart.
     */
    constructor(
        colors: ColorPalette,
        events: List<JSONObject>,
        busy: List<JSONObject>,
        weekStart: MutableState<ZonedDateTime>,
        personFilter: MutableState<String?>,
        openItem: MutableState<JSONObject?>,
    ) : this(4, events, busy, personFilter, openItem, colors, weekStart)

    /**
     * Variant 6, drawn by renderPoll. Slots: first onBack, second onCreated, third options, fourth
     * familyId, fifth sending, sixth question. No palette is stored, so fifth here is the sending
     * flag.
     */
    constructor(
        question: MutableState<String>,
        options: MutableState<List<String>>,
        sending: MutableState<Boolean>,
        onBack: () -> Unit,
        onCreated: () -> Unit,
        familyId: String,
    ) : this(6, onBack, onCreated, options, familyId, sending, question)

    /**
     * Variant 5, drawn by renderFreeSlots. Slots: first onBack, second onPick, third from, fourth
     * selectedDay, fifth colors, sixth slots.
     */
    constructor(
        onBack: () -> Unit,
        colors: ColorPalette,
        onPick: (ZonedDateTime, ZonedDateTime) -> Unit,
        from: ZonedDateTime,
        selectedDay: MutableIntState,
        slots: MutableState<JSONObject?>,
    ) : this(5, onBack, onPick, from, selectedDay, colors, slots)

    /**
     * Variant 0, composed inline in invoke. Slots: first onBack, second onMore, third rhythm,
     * fourth familyId, fifth colors, sixth status.
     */
    constructor(
        onBack: () -> Unit,
        onMore: () -> Unit,
        rhythm: JSONObject?,
        colors: ColorPalette,
        familyId: String,
        status: MutableState<String?>,
    ) : this(0, onBack, onMore, rhythm, familyId, colors, status)

    /**
     * Variant 3, drawn by renderProgressCard. Slots: first onOpen, second marks, third goal,
     * fourth familyId, fifth colors, sixth status.
     */
    constructor(
        onOpen: (JSONObject) -> Unit,
        goal: JSONObject,
        marks: GoalMarks,
        colors: ColorPalette,
        familyId: String,
        status: MutableState<String?>,
    ) : this(3, onOpen, marks, goal, familyId, colors, status)

    /**
     * Variant 13, drawn by renderHelpSheet. Slots: first onDone, second help, third vibe, fourth
     * description, fifth colors, sixth author.
     */
    constructor(
        description: String?,
        colors: ColorPalette,
        help: VibeHelp?,
        vibe: VibeManifest,
        author: String?,
        onDone: () -> Unit,
    ) : this(13, onDone, help, vibe, description, colors, author)

    /**
     * Variant 7, drawn by renderSearchActions. Slots: first onDone, second text, third keyboard,
     * fourth name, fifth colors, sixth state.
     */
    constructor(
        name: String,
        text: String,
        keyboard: e1_2,
        onDone: () -> Unit,
        state: OnboardingState,
        colors: ColorPalette,
    ) : this(7, onDone, text, keyboard, name, colors, state)

    /**
     * Variant 12, drawn by renderMemberSheet. Slots: first onDone, second subtitle, third members,
     * fourth title, fifth selected, sixth onChange. Fifth here is a nullable String, not a
     * palette.
     */
    constructor(
        title: String,
        subtitle: String,
        members: List<Any?>,
        selected: String?,
        onChange: (Any?) -> Unit,
        onDone: () -> Unit,
    ) : this(12, onDone, subtitle, members, title, selected, onChange)

    /**
     * Composes the layout picked by variant into the given column. Because the object is itself a
     * ColumnScope content lambda, any composable that takes such a lambda can call it. Each
     * composition runs exactly one branch, and that branch reads its slots with casts matching its
     * constructor.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Codes 0 to 13 each have a branch. Any other value falls to the account-deletion content
        // at the end, and among the constructors that value is only 14.
        when (variant) {
            // Variant 0 draws a top bar wired to the two callbacks. Below it come the rhythm
            // cards, an edit note and a status line, or just a placeholder while rhythm is absent.
            0 -> {
                // The casts follow the rhythm constructor's slot order. first and second are cast
                // to callbacks inline in the FamilyTopBar call below.
                val familyId = fourth as String
                val status = sixth as MutableState<String?>
                val colors = fifth as ColorPalette
                val rhythm = third as JSONObject?
                FamilyTopBar(
                    LocalizedStrings.getLocalizedString("\u0420\u0438\u0442\u043c \u0441\u0435\u043c\u044c\u0438"),
                    onBack = first as () -> Unit,
                    onAction = second as () -> Unit,
                )
                // A null rhythm draws only the top bar and a single placeholder character. The
                // cards, note and status line appear once the caller supplies the JSON.
                if (rhythm == null) {
                    Text("\u2026", color = colors.textSecondary)
                } else {
                    // Maps the short weekday keys mon through sun to localized names. The map is
                    // rebuilt on every recomposition and handed to RhythmDays together with the
                    // rhythm JSON.
                    val dayNames = mapOf(
                        "mon" to LocalizedStrings.getLocalizedString("\u043f\u043e\u043d\u0435\u0434\u0435\u043b\u044c\u043d\u0438\u043a"),
                        "tue" to LocalizedStrings.getLocalizedString("\u0432\u0442\u043e\u0440\u043d\u0438\u043a"),
                        "wed" to LocalizedStrings.getLocalizedString("\u0441\u0440\u0435\u0434\u0430"),
                        "thu" to LocalizedStrings.getLocalizedString("\u0447\u0435\u0442\u0432\u0435\u0440\u0433"),
                        "fri" to LocalizedStrings.getLocalizedString("\u043f\u044f\u0442\u043d\u0438\u0446\u0430"),
                        "sat" to LocalizedStrings.getLocalizedString("\u0441\u0443\u0431\u0431\u043e\u0442\u0430"),
                        "sun" to LocalizedStrings.getLocalizedString("\u0432\u043e\u0441\u043a\u0440\u0435\u0441\u0435\u043d\u044c\u0435"),
                    )
                    // Zero content padding lets the rows inside RhythmDays reach the card edges.
                    AppComponents.Card(contentPadding = 0.dp) { RhythmDays(dayNames, rhythm, colors) }
                    // RhythmReminders gets the same status holder that StatusText reads at the end
                    // of this branch. Anything it stores there is shown under the note.
                    AppComponents.Card(contentPadding = 0.dp) { RhythmReminders(rhythm, colors, familyId, status) }
                    // can_edit is read through Json.flag. When that flag is false or missing, the
                    // second note is shown.
                    val note = if (Json.flag(rhythm, "can_edit")) {
                        LocalizedStrings.getLocalizedString("\u0420\u0438\u0442\u043c \u043c\u0435\u043d\u044f\u0435\u0442 \u043b\u044e\u0431\u043e\u0439 \u0432\u0437\u0440\u043e\u0441\u043b\u044b\u0439. \u041d\u0430\u043f\u043e\u043c\u0438\u043d\u0430\u043d\u0438\u044f \u043f\u043e\u043a\u0430 \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u044e\u0442\u0441\u044f \u2014 \u043f\u0443\u0448\u0438 \u0448\u0430\u0433\u0430 \u043f\u0440\u0438\u0434\u0443\u0442 \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u0439 \u0432\u0435\u0440\u0441\u0438\u0435\u0439.")
                    } else {
                        LocalizedStrings.getLocalizedString("\u0420\u0438\u0442\u043c \u043c\u0435\u043d\u044f\u044e\u0442 \u0432\u0437\u0440\u043e\u0441\u043b\u044b\u0435 \u0441\u0435\u043c\u044c\u0438.")
                    }
                    // The explicit 13sp, weight 500 style is repeated throughout this class for
                    // secondary captions.
                    Text(
                        note,
                        color = colors.textSecondary,
                        style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                    )
                    // Shows status.value as it is at this composition, null included; StatusText
                    // decides how a null is drawn.
                    StatusText(status.value)
                }
            }
            // Variant 1 shows a row with the user's own point and a reveal switch, then a divider,
            // then a danger-coloured text action that only raises a confirmation flag.
            1 -> {
                // The casts follow the reveal constructor's slot order: point in first,
                // confirmRemove in second, reveal in third, familyId in fourth, colors in fifth,
                // error in sixth.
                val colors = fifth as ColorPalette
                val reveal = third as JSONObject
                val familyId = fourth as String
                val point = first as JSONObject
                val error = sixth as MutableState<String?>
                val confirmRemove = second as MutableState<Boolean>
                // The test tag fam.spread.reveal lets UI tests find this row.
                Row(
                    Modifier.padding(horizontal = 14.dp, vertical = 10.dp).testTag("fam.spread.reveal"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the text column all the width that is left after the Switch
                    // takes its natural size.
                    Column(Modifier.weight(1f)) {
                        // opt returns the raw value. The safe cast turns a missing key, or a
                        // non-numeric value such as a string, into null.
                        val mine = point.opt("mine") as? Number
                        // With mine = 4 the label is the localized title plus the separator and
                        // formatPoint(4.0). Without a number the suffix is empty and only the
                        // title remains.
                        val suffix = if (mine != null) " \u00b7 " + formatPoint(mine.toDouble()) else ""
                        Text(
                            LocalizedStrings.getLocalizedString("\u041c\u043e\u044f \u0442\u043e\u0447\u043a\u0430") + suffix,
                            color = colors.text,
                            style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                        )
                        // The caption reads the same reveal flag as the switch below, so caption
                        // and toggle always agree for a given reveal object.
                        Text(
                            if (Json.flag(reveal, "reveal")) {
                                LocalizedStrings.getLocalizedString("\u0441\u0435\u043c\u044c\u044f \u0432\u0438\u0434\u0438\u0442 \u0432\u0430\u0448\u0435 \u0438\u043c\u044f \u0443 \u0432\u0430\u0448\u0438\u0445 \u0442\u043e\u0447\u0435\u043a")
                            } else {
                                LocalizedStrings.getLocalizedString("\u0431\u0435\u0437 \u0438\u043c\u0435\u043d\u0438 \u00b7 \u043e\u0442\u043a\u0440\u044b\u0442\u044c \u0441\u0435\u043c\u044c\u0435")
                            },
                            color = colors.textSecondary,
                            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                        )
                    }
                    // checked comes from the reveal JSON, not from local state. The switch
                    // therefore moves only after the caller supplies a reveal object with the new
                    // value. The handler is remembered per familyId and keeps the error holder
                    // from the composition that created it. It passes familyId, the requested
                    // value and that holder to updateReveal.
                    Switch(
                        checked = Json.flag(reveal, "reveal"),
                        onCheckedChange = remember(familyId) { { revealed: Boolean -> updateReveal(familyId, revealed, error) } },
                    )
                }
                // The divider separates the reveal row from the remove action.
                SectionDivider()
                // A tap only sets confirmRemove to true; no removal starts from this branch. The
                // lambda is remembered without keys, so it keeps the confirmRemove holder it first
                // captured.
                Text(
                    LocalizedStrings.getLocalizedString("\u0423\u0431\u0440\u0430\u0442\u044c \u043c\u043e\u0439 \u043e\u0442\u0432\u0435\u0442"),
                    Modifier.fillMaxWidth()
                        .clickable(onClick = remember { { confirmRemove.value = true } })
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    color = colors.danger,
                    style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                )
            }
            // Variant 2 is the weekly result card: a heading, then a sphere badge beside the week
            // title and summary. After that comes either the decision flow for a failed week or a
            // closing note.
            2 -> {
                // The casts follow the week constructor's slot order: week in first, onDecide in
                // second, result in third, role in fourth, colors in fifth, choice in sixth.
                val role = fourth as String?
                val onDecide = second as (JSONObject, String?, MutableState<String?>) -> Unit
                val choice = sixth as MutableState<String?>
                val result = third as JSONObject?
                val week = first as JSONObject
                val colors = fifth as ColorPalette
                Text(
                    LocalizedStrings.getLocalizedString("\u0418\u0442\u043e\u0433 \u043d\u0435\u0434\u0435\u043b\u0438"),
                    color = colors.text,
                    style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                )
                // The badge has size 32 and sits beside the title column. A missing sphere key
                // passes null to SphereBadge.
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    SphereBadge(week.optStringOrNull("sphere"), 32)
                    Column {
                        // optString with an empty default keeps the title line present even when
                        // week has no title field.
                        Text(
                            week.optString("title", ""),
                            color = colors.text,
                            fontWeight = FontWeight.SemiBold,
                            style = createTextStyle(AppComponents.body),
                        )
                        // weekSummary receives result as it is, including null when no result
                        // exists yet.
                        Text(weekSummary(result), color = colors.textSecondary, style = createTextStyle(AppComponents.bodySmall))
                    }
                }
                // Only the exact outcome string failed takes this branch. A null result, a missing
                // outcome, or any other value goes to the closing note in the else branch.
                if (result?.optStringOrNull("outcome") == "failed") {
                    AssistantNote(LocalizedStrings.getLocalizedString("\u041d\u0435 \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c \u2014 \u0442\u0430\u043a \u0431\u044b\u0432\u0430\u0435\u0442. \u041f\u043e\u0445\u043e\u0436\u0435, \u0448\u0430\u0433 \u0431\u044b\u043b \u0432\u0435\u043b\u0438\u043a\u043e\u0432\u0430\u0442 \u0434\u043b\u044f \u044d\u0442\u043e\u0439 \u043d\u0435\u0434\u0435\u043b\u0438. \u0421\u0434\u0435\u043b\u0430\u0435\u043c \u043c\u0435\u043d\u044c\u0448\u0435?"))
                    // A stored next_choice means the decision is already made. It is shown
                    // read-only and no chips appear, whatever the role.
                    val nextChoice = week.optStringOrNull("next_choice")
                    if (nextChoice != null) {
                        // smaller and repeat each have their own label. Every other value, skip
                        // included, shows the third label.
                        val decided = when (nextChoice) {
                            "smaller" -> LocalizedStrings.getLocalizedString("\u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0448\u0430\u0433 \u043c\u0435\u043d\u044c\u0448\u0435")
                            "repeat" -> LocalizedStrings.getLocalizedString("\u0442\u043e\u0442 \u0436\u0435 \u0448\u0430\u0433 \u0435\u0449\u0451 \u043d\u0435\u0434\u0435\u043b\u044e")
                            else -> LocalizedStrings.getLocalizedString("\u043d\u0435\u0434\u0435\u043b\u044f \u043e\u0442\u0434\u044b\u0445\u0430")
                        }
                        // The decided label fills the {0} placeholder and is drawn in the positive
                        // colour.
                        Text(
                            LocalizedStrings.getLocalizedString("\u0420\u0435\u0448\u0435\u043d\u043e: {0}", decided),
                            color = colors.positive,
                            style = createTextStyle(AppComponents.body),
                        )
                    } else if (isAdultRole(role)) {
                        // These ids are the same values next_choice is compared against above, so
                        // a stored decision and its chip share an id. Only roles accepted by
                        // isAdultRole reach this list.
                        val options = listOf(
                            "smaller" to LocalizedStrings.getLocalizedString("\u041c\u0435\u043d\u044c\u0448\u0435: \u0442\u043e\u043b\u044c\u043a\u043e \u0447\u0430\u0441\u0442\u044c \u0448\u0430\u0433\u0430"),
                            "repeat" to LocalizedStrings.getLocalizedString("\u0422\u043e\u0442 \u0436\u0435 \u0448\u0430\u0433 \u0435\u0449\u0451 \u043d\u0435\u0434\u0435\u043b\u044e"),
                            "skip" to LocalizedStrings.getLocalizedString("\u041f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c \u043d\u0435\u0434\u0435\u043b\u044e \u2014 \u043e\u0442\u0434\u043e\u0445\u043d\u0443\u0442\u044c"),
                        )
                        // The chips are single-select through choice. A tap overwrites
                        // choice.value, and selected is true only for the chip whose id equals it.
                        // Each click lambda is remembered per id.
                        for ((id, label) in options) {
                            ChoiceChip(
                                selected = choice.value == id,
                                onClick = remember(id) { { choice.value = id } },
                                content = { Text(label, color = colors.text) },
                            )
                        }
                        // Confirming calls onDecide with the week, the current choice and the
                        // choice holder itself. The choice is null if no chip was tapped. The
                        // lambda is remembered per onDecide and week, and it reads choice.value at
                        // click time, not at composition.
                        PrimaryButton(
                            LocalizedStrings.getLocalizedString("\u0422\u0430\u043a \u0438 \u0441\u0434\u0435\u043b\u0430\u0435\u043c"),
                            onClick = remember(onDecide, week) { { onDecide(week, choice.value, choice) } },
                        )
                    } else {
                        // Roles that isAdultRole rejects get this explanatory text and no
                        // controls.
                        Text(
                            LocalizedStrings.getLocalizedString("\u0427\u0442\u043e \u0434\u0430\u043b\u044c\u0448\u0435, \u0440\u0435\u0448\u0438\u0442 \u0432\u0437\u0440\u043e\u0441\u043b\u044b\u0439 \u2014 \u0432\u0430\u043c \u043f\u0440\u0438\u0434\u0451\u0442 \u0443\u0436\u0435 \u0440\u0435\u0448\u0451\u043d\u043d\u043e\u0435."),
                            color = colors.textSecondary,
                            style = createTextStyle(AppComponents.bodySmall),
                        )
                    }
                } else {
                    // Reads counts.done as an int. A null result, a missing counts object, or a
                    // missing done key all give 0. For counts {"done": 3} the first note is shown;
                    // for 0 the second.
                    val done = result?.optObject("counts")?.let { Json.intOrNull(it, "done") } ?: 0
                    AssistantNote(
                        if (done > 0) {
                            LocalizedStrings.getLocalizedString("\u0425\u043e\u0440\u043e\u0448\u0430\u044f \u043d\u0435\u0434\u0435\u043b\u044f. \u041d\u043e\u0432\u044b\u0439 \u0448\u0430\u0433 \u2014 \u0443\u0436\u0435 \u0437\u0434\u0435\u0441\u044c.")
                        } else {
                            LocalizedStrings.getLocalizedString("\u041d\u0435\u0434\u0435\u043b\u044f \u043f\u0440\u043e\u0448\u043b\u0430. \u041d\u043e\u0432\u044b\u0439 \u0448\u0430\u0433 \u2014 \u0443\u0436\u0435 \u0437\u0434\u0435\u0441\u044c.")
                        },
                    )
                }
            }
            // Variants 3 to 7 and 9 to 13 are drawn by private methods. Each method reads the
            // slots its constructor filled, using the same slot-to-argument order listed at the
            // constructors.
            3 -> renderProgressCard(scope)
            4 -> renderWeekCalendar(scope)
            5 -> renderFreeSlots(scope)
            6 -> renderPoll(scope)
            7 -> renderSearchActions(scope)
            // Variant 8 draws one sphere section: its header, then either its vibes or an empty
            // state.
            8 -> {
                val sphere = first as Sphere
                val id = sphere.id
                // scores is keyed by sphere id. A sphere with no entry passes a null score to
                // SphereHeader.
                val score = (second as Map<String, SphereScore>)[id]
                // The last argument is true only when openSphere equals this sphere's id, so a
                // null openSphere never matches. The contour comes from the onboarding state in
                // third.
                SphereHeader(sphere, score, (third as OnboardingState).contour, fourth as String? == id)
                // The vibe list is narrowed to entries whose sphere equals this sphere's id,
                // keeping their original order.
                val vibes = (fifth as ArrayList<VibeManifest>).filter { it.sphere == id }
                // With no matching vibes, SphereEmpty replaces the list. Otherwise SphereVibes
                // gets the filtered list and the launcher from sixth.
                if (vibes.isEmpty()) {
                    SphereEmpty(sphere)
                } else {
                    SphereVibes(vibes, sphere, sixth as VibeLauncher)
                }
            }
            9 -> renderAgainScreen(scope)
            10 -> renderStepNoteSheet(scope)
            11 -> renderTeamTitleSheet(scope)
            12 -> renderMemberSheet(scope)
            13 -> renderHelpSheet(scope)
            else -> {
                // Reached by variant 14 and any code without a branch. It forwards all six slots
                // in order to AccountDeleteContent on the received scope; for the account
                // constructor that order is onClose, deleted, problem, confirmDelete, colors,
                // busy.
                scope.AccountDeleteContent(first as () -> Unit, second as MutableState<Boolean>, third as MutableState<String?>, fourth as MutableState<Boolean>, fifth as ColorPalette, sixth as MutableState<Boolean>)
            }
        }
    }

    /**
     * Variant 3 draws a tappable goal summary. For count or streak goals it adds a row of days and
     * a text action that calls markGoalToday.
     */
    @Composable
    private fun renderProgressCard(scope: ColumnScope) {
        // The casts follow the goal constructor's slot order: onOpen in first, marks in second,
        // goal in third, familyId in fourth, colors in fifth. status in sixth is cast only inside
        // the count/streak branch.
        val familyId = fourth as String
        val colors = fifth as ColorPalette
        val onOpen = first as (JSONObject) -> Unit
        val goal = third as JSONObject
        // The whole summary is clickable and passes the goal JSON to onOpen. The lambda is rebuilt
        // when onOpen or goal changes.
        Box(Modifier.clickable(onClick = remember(onOpen, goal) { { onOpen(goal) } })) {
            GoalSummary(goal)
        }
        // Only the progress.measure values count and streak show the days row and the mark action.
        // Any other value, or a missing progress object, leaves just the summary.
        val measure = goal.optObject("progress")?.optStringOrNull("measure")
        if (measure == "count" || measure == "streak") {
            val progress = goal.optObject("progress")
            // Days come from progress.days through Json.strings, or an empty list when absent. The
            // marked set comes from GoalMarks.marked() on the second slot.
            GoalDaysRow(progress?.let { Json.strings(it, "days") } ?: emptyList(), (second as GoalMarks).marked())
            val status = sixth as MutableState<String?>
            // Text's own fontWeight argument takes precedence over the weight inside style, so
            // this label renders SemiBold. A tap calls markGoalToday with familyId, goal and the
            // status holder, remembered per familyId and goal. The test tag is fam.goal.mark.
            Text(
                "\u2713 " + LocalizedStrings.getLocalizedString("\u041e\u0442\u043c\u0435\u0442\u0438\u0442\u044c \u0441\u0435\u0433\u043e\u0434\u043d\u044f"),
                Modifier.clickable(onClick = remember(familyId, goal) { { markGoalToday(familyId, goal, status) } })
                    .testTag("fam.goal.mark"),
                color = colors.accent,
                fontWeight = FontWeight.SemiBold,
                style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
            )
            // Secondary caption shown under the mark action, only in the count/streak case.
            Text(
                LocalizedStrings.getLocalizedString("\u043e\u0442\u043c\u0435\u0447\u0430\u0435\u0442 \u043b\u044e\u0431\u043e\u0439 \u0438\u0437 \u0441\u0435\u043c\u044c\u0438, \u0440\u0430\u0437 \u0432 \u0434\u0435\u043d\u044c"),
                color = colors.textSecondary,
                style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
            )
        }
    }

    /**
     * Variant 4 draws seven day rows starting at weekStart. Each row lists the family events and
     * busy intervals that touch that day, optionally limited to one person.
     */
    @Composable
    private fun renderWeekCalendar(scope: ColumnScope) {
        // The casts follow the calendar constructor's slot order: colors in fifth, weekStart in
        // sixth, personFilter in third, openItem in fourth. first (events) and second (busy
        // entries) are cast where they are filtered.
        val colors = fifth as ColorPalette
        val weekStart = sixth as MutableState<ZonedDateTime>
        val personFilter = third as MutableState<String?>
        val openItem = fourth as MutableState<JSONObject?>
        // There are always seven rows, however many days have content. weekStart is read on each
        // composition, so changing it rebuilds every row.
        for (dayIndex in 0 until 7) {
            // Dividers go only between rows, so seven rows get six dividers.
            if (dayIndex > 0) {
                HorizontalDivider(color = colors.divider)
            }
            // Each row covers the half-open range from dayStart up to dayEnd. plusDays keeps
            // weekStart's wall-clock time, so every row starts at the same time of day that
            // weekStart carries.
            val dayStart = weekStart.value.plusDays(dayIndex.toLong())
            val dayEnd = dayStart.plusDays(1L)
            // Events overlapping this day, limited to the selected person when a filter is set
            val events = (first as Iterable<JSONObject>).filter { event ->
                val start = parseDateTime(stringOrNull(event, "start"))
                val end = parseDateTime(stringOrNull(event, "end"))
                // Overlap test: the event starts before dayEnd and ends after dayStart. An event
                // from 22:00 on one day to 01:00 the next shows in both rows. One that ends
                // exactly at dayStart does not show on that day.
                if (start != null && end != null && start.isBefore(dayEnd) && end.isAfter(dayStart)) {
                    // With a person selected, an event stays if it is for everyone, lists the
                    // person among its attendees, or has them as driver. Attendees and driver are
                    // matched by the sub field.
                    if (personFilter.value != null) {
                        // getBoolean throws when everyone is missing, or is neither a boolean nor
                        // a true/false string. The catch turns that into false.
                        val everyone = try {
                            event.getBoolean("everyone")
                        } catch (e: Exception) {
                            false
                        }
                        // A missing driver object gives null, which never equals the non-null
                        // filter value here. An attendee without sub compares as the empty string.
                        everyone ||
                            event.optJSONArray("attendees").toObjectList().any { it.optString("sub", "") == personFilter.value } ||
                            event.optJSONObject("driver")?.optString("sub", "") == personFilter.value
                    } else {
                        // With no person selected, every overlapping event is kept.
                        true
                    }
                } else {
                    false
                }
            }
            // Busy entries are narrowed by person.sub alone, with no date check yet. The list is
            // rebuilt for each of the seven days.
            val busy = (second as Iterable<JSONObject>).filter { item ->
                if (personFilter.value != null) {
                    item.optJSONObject("person")?.optString("sub", "") == personFilter.value
                } else {
                    true
                }
            }
            // Each busy entry contributes only its intervals that overlap this day. Each interval
            // is paired with its owning entry, and BusyRow later receives both.
            val intervals = busy.flatMap { item ->
                item.optJSONArray("intervals").toObjectList().filter { interval ->
                    val start = parseDateTime(stringOrNull(interval, "start"))
                    val end = parseDateTime(stringOrNull(interval, "end"))
                    // Same overlap rule as for events. An interval ending exactly at dayStart is
                    // left out of that row, and one with an unparseable end is dropped.
                    start != null && end != null && start.isBefore(dayEnd) && end.isAfter(dayStart)
                }.map { item to it }
            }
            Row(
                Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The fixed 38dp date column keeps the content column aligned across all seven
                // rows.
                Column(Modifier.width(38.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Only the first row can be accented, and only while weekStart equals today().
                    // ZonedDateTime equality compares date-time, offset and zone, so any
                    // difference in time or zone means no accent.
                    Text(
                        formatDateTime(dayStart, "d"),
                        color = if (dayIndex == 0 && weekStart.value == today()) colors.accent else colors.text,
                        style = TextStyle(fontSize = 19.sp, fontWeight = FontWeight(700), fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em),
                    )
                    // Pattern EE is the short weekday form in java.time patterns, rendered through
                    // formatDateTime.
                    Text(formatDateTime(dayStart, "EE"), color = colors.textSecondary, style = createTextStyle(AppComponents.bodySmall))
                }
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // When neither list has an entry, the column shows the muted free-day text.
                    // Nothing else is drawn, because the merged list below is empty.
                    if (events.isEmpty() && intervals.isEmpty()) {
                        Text(
                            LocalizedStrings.getLocalizedString("\u0441\u0432\u043e\u0431\u043e\u0434\u043d\u043e"),
                            Modifier.padding(top = 8.dp),
                            color = colors.textMuted,
                            style = createTextStyle(AppComponents.bodySmall),
                        )
                    }
                    // Both lists become (start, pair) entries so they can be sorted together. A
                    // null second element in the pair marks an event.
                    val eventEntries = events.map {
                        parseDateTime(stringOrNull(it, "start")) to Pair<JSONObject, JSONObject?>(it, null)
                    }
                    // Interval entries put the interval first and its owning busy entry second.
                    // The non-null second element is what sends them to BusyRow below.
                    val intervalEntries = intervals.map { (item, interval) ->
                        parseDateTime(stringOrNull(interval, "start")) to Pair<JSONObject, JSONObject?>(interval, item)
                    }
                    // The filters above already required a parseable start, so every sort key is a
                    // parsed time. ZonedDateTimeComparator orders the merged entries, so events
                    // and intervals interleave in one list.
                    for (entry in (eventEntries + intervalEntries).sortedWith(ZonedDateTimeComparator())) {
                        val pair = entry.second
                        val item = pair.second
                        // Events render as cards that store their JSON in openItem when tapped.
                        // Busy intervals render as BusyRow with no click action.
                        if (item == null) {
                            // The click lambda is remembered per pair, so each card keeps its own
                            // target event.
                            EventCard(pair.first, remember(pair) { { openItem.value = pair.first } })
                        } else {
                            BusyRow(item, pair.first)
                        }
                    }
                }
            }
        }
    }

    /**
     * Variant 5 draws a header with back, a seven-day chip picker, and a free-time grid for the
     * loaded slots. It then offers the first common window through a button that passes it to
     * onPick.
     */
    @Composable
    private fun renderFreeSlots(scope: ColumnScope) {
        // The casts follow the free-slots constructor's slot order: onPick in second, selectedDay
        // in fourth, colors in fifth. onBack in first, from in third and slots in sixth are cast
        // where they are used.
        val onPick = second as (ZonedDateTime, ZonedDateTime) -> Unit
        val selectedDay = fourth as MutableIntState
        val colors = fifth as ColorPalette
        FamilyScreenHeader(
            LocalizedStrings.getLocalizedString("\u041a\u043e\u0433\u0434\u0430 \u0432\u0441\u0435 \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u044b"),
            null,
            first as () -> Unit,
        )
        // from anchors the chips. Chip i stands for from plus i days and is labelled with pattern
        // EE d, so chip ids run from 0 to 6.
        val from = third as ZonedDateTime
        val days = (0 until 7).map { ChipOption(it, formatDateTime(from.plusDays(it.toLong()), "EE d")) }
        // Selecting a chip only writes its index into selectedDay. The grid below reads slots as
        // given and does not consult that index.
        ChipRow(
            days,
            selectedDay.intValue,
            testTag = "famb.free.day",
            onSelect = remember { { day: Int -> selectedDay.intValue = day } },
        )
        // slots is read once per composition. While it is null, or while its days array has no
        // first element, only the header, chips and the final footnote appear.
        val slots = (sixth as MutableState<JSONObject?>).value
        // Only the first object in days is used, and its hours array feeds the grid.
        val day = slots?.optJSONArray("days").toObjectList().firstOrNull()
        if (slots != null && day != null) {
            // Null entries and people without a sub are skipped. name falls back to the empty
            // string.
            val people = slots.optJSONArray("people").toObjectList().mapNotNull { person ->
                val sub = if (person != null) stringOrNull(person, "sub") else null
                if (person != null && sub != null) {
                    val name = person.optString("name", "")
                    // hue defaults to 200 when the field is missing or cannot be converted to an
                    // int, because getInt throws and the empty catch keeps the default.
                    var hue = 200
                    try {
                        hue = person.getInt("hue")
                    } catch (e: Exception) {
                    }
                    // online defaults to false when the field is missing or not a boolean value,
                    // for the same reason.
                    var online = false
                    try {
                        online = person.getBoolean("online")
                    } catch (e: Exception) {
                    }
                    FamilyPerson(sub, name, hue, online)
                } else {
                    null
                }
            }
            // A window needs both start and end to parse. end is not parsed at all when start
            // fails, and incomplete windows are dropped.
            val windows = slots.optJSONArray("windows").toObjectList().mapNotNull { window ->
                val start = parseDateTime(stringOrNull(window, "start"))
                val end = if (start != null) parseDateTime(stringOrNull(window, "end")) else null
                if (start != null && end != null) start to end else null
            }
            // hours is the raw object list from the first day and is passed to FreeTimeGrid
            // unchanged.
            val hours = day.optJSONArray("hours").toObjectList()
            // The card uses 10dp padding and holds FreeTimeGrid with the people, the day's hours,
            // the palette and the parsed windows.
            AppComponents.Card(contentPadding = 10.dp) { FreeTimeGrid(people, hours, colors, windows) }
            Text(
                LocalizedStrings.getLocalizedString("\u0417\u0435\u043b\u0451\u043d\u043e\u0435 \u2014 \u0441\u0432\u043e\u0431\u043e\u0434\u0435\u043d, \u0448\u0442\u0440\u0438\u0445\u043e\u0432\u043a\u0430 \u2014 \u0437\u0430\u043d\u044f\u0442, \u0431\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044f."),
                color = colors.textSecondary,
                style = createTextStyle(AppComponents.bodySmall),
            )
            // The first window in array order is offered. No sorting or length check happens here.
            val best = windows.firstOrNull()
            if (best != null) {
                val start = best.first
                // Uses the full weekday name from pattern EEEE and upper-cases only its first
                // character with Locale.ROOT, so monday becomes Monday. An empty name stays empty.
                var weekday = formatDateTime(start, "EEEE")
                if (weekday.isNotEmpty()) {
                    weekday = weekday[0].toString().uppercase(Locale.ROOT) + weekday.substring(1)
                }
                // Placeholders: {0} is the weekday, {1} and {2} are the start and end as HH:mm,
                // and {3} is people.size through a three-form plural template. The count therefore
                // excludes people dropped for lacking a sub.
                HintText(
                    LocalizedStrings.getLocalizedString(
                        "{0} \u0441 {1} \u0434\u043e {2} \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u044b \u0432\u0441\u0435 \u2014 {3}. \u041f\u043e\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u0442\u0443\u0434\u0430?",
                        weekday,
                        formatDateTime(start, "HH:mm"),
                        formatDateTime(best.second, "HH:mm"),
                        LocalizedStrings.getPluralString(people.size, "{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a|{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a\u0430|{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a"),
                    ),
                )
                // The label uses the short weekday and start time. A tap passes both ends of best
                // to onPick; the lambda is remembered per onPick and best and tagged
                // famb.free.pick.
                PrimaryButton(
                    LocalizedStrings.getLocalizedString("\u041f\u043e\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043d\u0430 {0}, {1}", formatDateTime(start, "EE"), formatDateTime(start, "HH:mm")),
                    modifier = Modifier.testTag("famb.free.pick"),
                    onClick = remember(onPick, best) { { onPick(best.first, best.second) } },
                )
            } else {
                // Shown whenever windows is empty, including when every window failed to parse.
                HintText(LocalizedStrings.getLocalizedString("\u0412 \u044d\u0442\u043e\u0442 \u0434\u0435\u043d\u044c \u043d\u0435\u0442 \u043e\u043a\u043d\u0430 \u043e\u0442 \u0434\u0432\u0443\u0445 \u0447\u0430\u0441\u043e\u0432, \u043a\u043e\u0433\u0434\u0430 \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u044b \u0432\u0441\u0435. \u041f\u043e\u0441\u043c\u043e\u0442\u0440\u0438\u0442\u0435 \u0434\u0440\u0443\u0433\u043e\u0439 \u0434\u0435\u043d\u044c."))
            }
        }
        // This footnote renders in every state, even when slots is null.
        Text(
            LocalizedStrings.getLocalizedString("\u0421\u0435\u0442\u043a\u0430 \u2014 \u0442\u043e\u043b\u044c\u043a\u043e \u00ab\u0437\u0430\u043d\u044f\u0442 / \u0441\u0432\u043e\u0431\u043e\u0434\u0435\u043d\u00bb \u0438\u0437 \u043b\u0438\u0447\u043d\u044b\u0445 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u0435\u0439 \u0438 \u0441\u043e\u0431\u044b\u0442\u0438\u044f \u0441\u0435\u043c\u044c\u0438. \u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0439 \u043d\u0435\u0442."),
            color = colors.textSecondary,
            style = createTextStyle(AppComponents.bodySmall),
        )
    }

    /**
     * Variant 6 is a poll editor: a question field, one field per option, an add button capped at
     * eight options, and a submit button.
     */
    @Composable
    private fun renderPoll(scope: ColumnScope) {
        // The casts follow the poll constructor's slot order: familyId in fourth, question in
        // sixth, options in third. The callbacks and sending are cast further down, just before
        // the submit button.
        val familyId = fourth as String
        val question = sixth as MutableState<String>
        val options = third as MutableState<List<String>>
        FamilyScreenHeader(
            LocalizedStrings.getLocalizedString("\u041d\u043e\u0432\u044b\u0439 \u043e\u043f\u0440\u043e\u0441"),
            LocalizedStrings.getLocalizedString("\u0438\u0442\u043e\u0433 \u2014 \u0432 \u043f\u044f\u0442\u043d\u0438\u0446\u0443, 20:00"),
            first as () -> Unit,
        )
        // Every keystroke goes straight into question. The lambda is remembered without keys and
        // keeps the first holder.
        InputField(
            question.value,
            LocalizedStrings.getLocalizedString("\u041a\u0443\u0434\u0430 \u0432 \u0441\u0443\u0431\u0431\u043e\u0442\u0443?"),
            "famb.poll.q",
            onValueChange = remember { { value: String -> question.value = value } },
        )
        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u0432\u0430\u0440\u0438\u0430\u043d\u0442\u044b"))
        // There is one field per current option, so the number of fields follows
        // options.value.size. The first two fields get their own hints and all later ones share a
        // third.
        options.value.forEachIndexed { index, option ->
            val hint = when (index) {
                0 -> LocalizedStrings.getLocalizedString("\u041f\u0430\u0440\u043a \u0438 \u043a\u0430\u0442\u043e\u043a")
                1 -> LocalizedStrings.getLocalizedString("\u041c\u0443\u0437\u0435\u0439 \u043d\u0430\u0443\u043a\u0438")
                else -> LocalizedStrings.getLocalizedString("\u0415\u0449\u0451 \u0432\u0430\u0440\u0438\u0430\u043d\u0442")
            }
            // An edit copies the list, replaces the entry at index and assigns the copy, so the
            // holder gets a new list and recomposes. Tags run famb.poll.o0, famb.poll.o1 and so
            // on.
            InputField(
                option,
                hint,
                "famb.poll.o$index",
                onValueChange = remember(index) {
                    { value: String -> options.value = options.value.toMutableList().also { it[index] = value } }
                },
            )
        }
        // With seven options the button still shows. Tapping it appends an empty string, making
        // eight, and the button is gone on the next composition.
        if (options.value.size < 8) {
            OutlineButton(
                text = LocalizedStrings.getLocalizedString("\u0415\u0449\u0451 \u0432\u0430\u0440\u0438\u0430\u043d\u0442"),
                icon = null,
                onClick = remember { { options.value = options.value + "" } },
            )
        }
        val onCreated = second as () -> Unit
        val onBack = first as () -> Unit
        val sending = fifth as MutableState<Boolean>
        // submitPoll gets the options and question holders rather than their current values, plus
        // sending, both callbacks and familyId. The lambda is remembered per familyId, onCreated
        // and onBack.
        PrimaryButton(
            LocalizedStrings.getLocalizedString("\u0421\u043f\u0440\u043e\u0441\u0438\u0442\u044c \u0432\u0441\u0435\u0445"),
            modifier = Modifier.testTag("famb.poll.create"),
            onClick = remember(familyId, onCreated, onBack) {
                { submitPoll(options, question, sending, onCreated, onBack, familyId) }
            },
        )
    }

    /**
     * Variant 7 draws two suggestion rows for the typed text. One hands the text to askAssistant
     * and the other to buildVibe, each with keyboard and onDone.
     */
    @Composable
    private fun renderSearchActions(scope: ColumnScope) {
        // The casts follow the search constructor's slot order: onDone in first, text in second,
        // keyboard in third. name in fourth, colors in fifth and state in sixth are cast inline
        // below.
        val onDone = first as () -> Unit
        val keyboard = third as e1_2
        val text = second as String
        // The label is the search.ask string with displayName of the fourth slot as its name
        // parameter. The raw text follows, wrapped in the two escaped characters. The click is
        // remembered per keyboard, onDone and text, so new text rebinds it.
        SuggestionRow(
            { AskIcon(sixth as OnboardingState) },
            LocalizedStrings.getLocalizedString("search.ask", "name" to displayName(fourth as String)) + " \u00ab" + text + "\u00bb",
            null,
            "home-search-ask",
            onClick = remember(keyboard, onDone, text) { { askAssistant(text, keyboard, onDone) } },
        )
        // The label is the search.build string with the text as its text parameter, and the icon
        // uses the palette from fifth. The tag is home-search-build.
        SuggestionRow(
            { BuildIcon(fifth as ColorPalette) },
            LocalizedStrings.getLocalizedString("search.build", "text" to text),
            null,
            "home-search-build",
            onClick = remember(keyboard, onDone, text) { { buildVibe(text, keyboard, onDone) } },
        )
    }

    /**
     * Variant 9 is a result screen. It shows a spinner while loading, a comparison with the
     * previous run when both map and again exist, and a plain result otherwise.
     */
    @Composable
    private fun renderAgainScreen(scope: ColumnScope) {
        // The casts follow the again constructor's slot order: state in third, colors in fifth,
        // result in second, map in first, again in sixth. The loading flag in fourth is read
        // inline.
        val state = third as OnboardingState
        val name = state.name
        val colors = fifth as ColorPalette
        val result = second as MapResult
        val map = first as SphereMap?
        val again = (sixth as MutableState<AgainState?>).value
        // Loading takes priority over everything else. While it is true, only the spinner shows,
        // 60dp below the top.
        if ((fourth as MutableState<Boolean>).value) {
            Box(Modifier.fillMaxWidth().padding(top = 60.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = colors.accent)
            }
        } else if (map != null && again != null) {
            // again carries the previous contour, which may be null, and the previous result.
            val previousContour = again.contour
            val previousResult = again.result
            // before and now score the same map with sphereScores, against the previous and the
            // current result.
            val before = sphereScores(map, previousResult)
            val now = sphereScores(map, result)
            // A contour older than three weeks counts as a real repeat
            OnbTitle(
                LocalizedStrings.getLocalizedString(
                    if (previousContour != null && System.currentTimeMillis() - previousContour.createdAt >= 1814400000L) {
                        "again.title"
                    } else {
                        "again.titleNoContour"
                    },
                ),
            )
            // Falls back to createdAt when the previous result has no finishedAt.
            val since = previousResult.finishedAt ?: previousResult.createdAt
            // Formats with pattern d MMMM yyyy (day, full month name, year) in the locale built
            // from AppLanguage.code(). The result fills the date parameter below.
            val date = SimpleDateFormat("d MMMM yyyy", Locale(AppLanguage.code())).format(since)
            Text(
                LocalizedStrings.getLocalizedString("again.since", "date" to date),
                color = colors.textSecondary,
                style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
            )
            // ContourComparison receives the map, the previous state, the current result, both
            // score lists and the onboarding state inside one card.
            AppComponents.Card { ContourComparison(map, again, result, colors, before, now, state) }
            OnbSubtitle(name)
            // Candidates are scored spheres that were not in the previous contour. With no
            // previous contour, every scored sphere qualifies.
            val candidates = now.filter {
                it.score() != null && (previousContour == null || !previousContour.sphereIds.contains(it.sphere.id))
            }
            // The lowest-scored candidate. The !! cannot fail because the filter kept only
            // non-null scores. With no candidates, weakest is null.
            val weakest = candidates.minByOrNull { it.score()!! }
            // Checked only when a previous contour exists: true if any of its spheres scores
            // higher now. A missing current score counts as 0 and a missing earlier one as 99. So
            // before 4 and now 6 counts as growth, while a sphere with no earlier score would need
            // more than 99.
            val grew = previousContour != null && previousContour.sphereIds.any { id ->
                (sphereScore(id, now) ?: 0) > (sphereScore(id, before) ?: 99)
            }
            // The sphere name is picked from its localized names. It is the empty string when
            // there is no weakest sphere, and then no key that takes a sphere parameter is used.
            val sphereName = if (weakest != null) LocalizedStrings.pickLocalizedValue(weakest.sphere.names) else ""
            // With no previous contour the message is plain or next. With a contour and growth it
            // is grew or grewNext. With a contour and no growth it is slow, whatever weakest is.
            // The Next keys get the weakest sphere's name.
            LiraSays(
                if (previousContour == null) {
                    if (weakest == null) LocalizedStrings.getLocalizedString("again.lira.plain") else LocalizedStrings.getLocalizedString("again.lira.next", "sphere" to sphereName)
                } else if (grew) {
                    if (weakest == null) LocalizedStrings.getLocalizedString("again.lira.grew") else LocalizedStrings.getLocalizedString("again.lira.grewNext", "sphere" to sphereName)
                } else {
                    LocalizedStrings.getLocalizedString("again.lira.slow")
                },
            )
            // ResultActions gets the current result in every non-loading case.
            ResultActions(result)
        } else {
            // Fallback when not loading but map or the previous state is missing: a title, the
            // name, the no-previous message, then the result actions.
            OnbTitle(LocalizedStrings.getLocalizedString("map.result.title"))
            OnbSubtitle(name)
            LiraSays(LocalizedStrings.getLocalizedString("again.noPrev"))
            ResultActions(result)
        }
    }

    /**
     * Variant 10 is a note sheet for a step: a heading, the optional step title, a note field, and
     * a row with a voice chip and a save button.
     */
    @Composable
    private fun renderStepNoteSheet(scope: ColumnScope) {
        Column(
            Modifier.padding(horizontal = 20.dp).padding(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The casts follow the step-note constructor's slot order: colors in fifth, step in
            // second, note in sixth, stepId in fourth, onSaved in first, voice in third.
            val colors = fifth as ColorPalette
            val step = second as Step?
            val note = sixth as MutableState<String>
            val stepId = fourth as String
            val onSaved = first as () -> Unit
            val voice = third as MutableState<Boolean>
            Text(
                LocalizedStrings.getLocalizedString("step.note"),
                color = colors.text,
                style = TextStyle(fontSize = 19.sp, fontWeight = FontWeight(700), fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em),
            )
            // The step title line appears only when a step object was passed.
            if (step != null) {
                Text(
                    step.title,
                    color = colors.textSecondary,
                    style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                )
            }
            // The field shows note.value and writes edits back into note. The lambda is rebuilt if
            // a different holder arrives.
            InputField(
                note.value,
                LocalizedStrings.getLocalizedString("step.note.placeholder"),
                "step.note.field",
                true,
                onValueChange = remember(note) { { value: String -> note.value = value } },
            )
            // Both buttons take weight(1f), so they split the row evenly with an 8dp gap.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The voice chip only sets voice to true; nothing in this sheet sets it back to
                // false.
                ChipButton(
                    LocalizedStrings.getLocalizedString("step.note.voice"),
                    micIcon(),
                    Modifier.weight(1f),
                    remember { { voice.value = true } },
                )
                // Save passes stepId, onSaved and the note holder to saveStepNote. The lambda is
                // remembered per stepId, note and onSaved, and the button is tagged
                // step.note.save.
                OnbButton(
                    LocalizedStrings.getLocalizedString("step.note.save"),
                    modifier = Modifier.weight(1f).testTag("step.note.save"),
                    onClick = remember(stepId, note, onSaved) { { saveStepNote(stepId, onSaved, note) } },
                )
            }
        }
    }

    /**
     * Variant 11 is a sheet for a member's title: header, caption, text field and save button.
     */
    @Composable
    private fun renderTeamTitleSheet(scope: ColumnScope) {
        // The casts follow the team-title constructor's slot order: teamId in fourth, sheetOpen in
        // sixth, title in second, member in first. colors in fifth and onSave in third are cast
        // where they are used.
        val teamId = fourth as String
        val sheetOpen = sixth as MutableState<Boolean>
        val title = second as MutableState<String>
        val member = first as TeamMember
        // The header text depends on member.isMe; the other form inserts member.person.name into
        // {0}. Closing sets sheetOpen to false, through a lambda remembered without keys.
        SheetHeader(
            if (member.isMe) {
                LocalizedStrings.getLocalizedString("\u0412\u0430\u0448\u0430 \u043f\u043e\u0434\u043f\u0438\u0441\u044c")
            } else {
                LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u043f\u0438\u0441\u044c: {0}", member.person.name)
            },
            remember { { sheetOpen.value = false } },
        )
        Text(
            LocalizedStrings.getLocalizedString("\u041f\u0440\u043e\u0441\u0442\u043e \u0441\u043b\u043e\u0432\u043e \u0440\u044f\u0434\u043e\u043c \u0441 \u0438\u043c\u0435\u043d\u0435\u043c \u2014 \u043f\u0440\u0430\u0432 \u043e\u043d\u043e \u043d\u0435 \u0434\u0430\u0451\u0442."),
            color = (fifth as ColorPalette).textSecondary,
            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
        )
        // The field is bound to the title holder. Its lambda is remembered without keys, so it
        // keeps the holder from the first composition.
        SheetTextField(
            title.value,
            LocalizedStrings.getLocalizedString("\u0431\u0430\u0440\u0438\u0441\u0442\u0430, \u043c\u0430\u043c\u0430, \u043f\u043e\u0432\u0430\u0440"),
            "team.title.field",
            Modifier.fillMaxWidth(),
            remember { { value: String -> title.value = value } },
        )
        val onSave = third as (String) -> Unit
        // saveTeamTitle gets teamId, member, onSave, sheetOpen and the title holder, so the text
        // it sees is whatever the holder contains at click time. The lambda is remembered per
        // teamId and member.
        PrimaryButton(
            LocalizedStrings.getLocalizedString("\u0413\u043e\u0442\u043e\u0432\u043e"),
            modifier = Modifier.testTag("team.title.save"),
            onClick = remember(teamId, member) { { saveTeamTitle(teamId, member, onSave, sheetOpen, title) } },
        )
    }

    /**
     * Variant 12 is a vertically scrollable sheet holding BrainAccessEditor and a done button,
     * with sheet padding on the sides and 16dp at the bottom.
     */
    @Composable
    private fun renderMemberSheet(scope: ColumnScope) {
        Column(
            Modifier.fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Dimens.sheetPadding)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            val onDone = first as () -> Unit
            // The arguments come from slots fourth, second, third, fifth and sixth, which for this
            // variant hold title, subtitle, members, selected and onChange.
            BrainAccessEditor(
                fourth as String,
                second as String,
                third as List<Any?>,
                fifth as String?,
                sixth as (Any?) -> Unit,
            )
            // Done calls onDone through a lambda remembered per onDone. The tag is brain-done.
            OnbButton(
                LocalizedStrings.getLocalizedString("\u0413\u043e\u0442\u043e\u0432\u043e"),
                modifier = Modifier.testTag("brain-done"),
                onClick = remember(onDone) { { onDone() } },
            )
        }
    }

    /**
     * Variant 13 is a scrollable help sheet for one vibe. It shows a header, an optional
     * description, steps, rules, a list of lines built from the vibe's permissions or website
     * status, a version line and a done button.
     */
    @Composable
    private fun renderHelpSheet(scope: ColumnScope) {
        Column(
            Modifier.fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Dimens.sheetPadding)
                .padding(bottom = 16.dp)
                .testTag("vibe-help-sheet"),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The casts follow the help constructor's slot order: description in fourth, colors in
            // fifth, help in second, vibe in third, author in sixth, onDone in first.
            val description = fourth as String?
            val colors = fifth as ColorPalette
            val help = second as VibeHelp?
            val vibe = third as VibeManifest
            val author = sixth as String?
            val onDone = first as () -> Unit
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The icon is drawn at 44dp from the vibe's sphere and icon fields, beside a
                // column with the title and a fixed caption.
                VibeIcon(vibe.sphere, vibe.icon, 44.dp)
                Column {
                    Text(
                        vibe.title,
                        color = colors.text,
                        style = TextStyle(fontSize = 19.sp, fontWeight = FontWeight(700), fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em),
                    )
                    Text(
                        LocalizedStrings.getLocalizedString("\u0421\u043f\u0440\u0430\u0432\u043a\u0430"),
                        color = colors.textSecondary,
                        style = createTextStyle(AppComponents.bodySmall),
                    )
                }
            }
            // The description shows only when it is non-null and non-empty.
            if (!description.isNullOrEmpty()) {
                Text(
                    description,
                    color = colors.text,
                    style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(400), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                )
            }
            // Steps are numbered from 1 in list order. The label appears only when help exists and
            // has at least one step, so the !! that follows cannot fail.
            if (!help?.steps.isNullOrEmpty()) {
                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u041a\u0430\u043a \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c\u0441\u044f"))
                help!!.steps.forEachIndexed { index, step ->
                    BulletLine("${index + 1}.", step)
                }
            }
            // Rules get the same null-and-empty guard as steps and are drawn as bullet lines.
            if (!help?.rules.isNullOrEmpty()) {
                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u041f\u0440\u0430\u0432\u0438\u043b\u0430"))
                for (rule in help!!.rules) {
                    BulletLine("\u2022", rule)
                }
            }
            // site starts as the vibe url and is reassigned only in the website branch. lines is
            // assigned exactly once in each branch.
            var site = vibe.url
            val lines: List<String>
            if (vibe.isWebsite()) {
                val host = if (site != null) runCatching { URI(site).host }.getOrNull() else null
                // Host first, then the raw url, then the empty string. A url without a parseable
                // host is shown as given, and a missing url leaves the placeholder empty.
                site = host ?: site ?: ""
                lines = listOf(
                    LocalizedStrings.getLocalizedString("\u042d\u0442\u043e \u0441\u0430\u0439\u0442 {0} \u0432 \u0440\u0430\u043c\u043a\u0435 Vibe do: \u0432\u0445\u043e\u0434 \u0438 \u0434\u0430\u043d\u043d\u044b\u0435 \u2014 \u0443 \u0441\u0430\u043c\u043e\u0433\u043e \u0441\u0430\u0439\u0442\u0430", site),
                )
            } else {
                // Non-website vibes get one line per matching permission or service, appended in
                // this fixed order. The sets make duplicate entries in the manifest harmless.
                val permissions = vibe.permissions.toSet()
                val services = (vibe.services ?: emptyList()).toSet()
                val list = ArrayList<String>()
                // The store permission adds its line here; it is also one of the three checked for
                // the nothing-stored case below.
                if (permissions.contains("store")) {
                    list.add(LocalizedStrings.getLocalizedString("\u0425\u0440\u0430\u043d\u0438\u0442 \u0441\u0432\u043e\u0438 \u0434\u0430\u043d\u043d\u044b\u0435 \u0442\u043e\u043b\u044c\u043a\u043e \u043d\u0430 \u044d\u0442\u043e\u043c \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0435 \u2014 \u0438\u0445 \u0432\u0438\u0434\u0438\u0442\u0435 \u0442\u043e\u043b\u044c\u043a\u043e \u0432\u044b"))
                }
                // The room check reads services, not permissions.
                if (services.contains("room")) {
                    list.add(LocalizedStrings.getLocalizedString("\u041e\u0431\u0449\u0438\u0435 \u0437\u0430\u043f\u0438\u0441\u0438 \u0441\u0435\u043c\u044c\u0438 \u0438\u043b\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b \u0432\u0438\u0434\u044f\u0442 \u0432\u0441\u0435, \u0443 \u043a\u043e\u0433\u043e \u0432\u0430\u0439\u0431 \u0432 \u0441\u0435\u043c\u044c\u0435"))
                }
                // The server permission adds its line here and, by the same check, suppresses the
                // no-network line further down.
                if (permissions.contains("server")) {
                    list.add(LocalizedStrings.getLocalizedString("\u041e\u0431\u043c\u0435\u043d\u0438\u0432\u0430\u0435\u0442\u0441\u044f \u0434\u0430\u043d\u043d\u044b\u043c\u0438 \u0441\u043e \u0441\u0432\u043e\u0438\u043c \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c \u0447\u0435\u0440\u0435\u0437 Vibe do"))
                }
                // Added only when none of store, room or server is present.
                if (!permissions.contains("store") && !services.contains("room") && !permissions.contains("server")) {
                    list.add(LocalizedStrings.getLocalizedString("\u041d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u0435\u0442"))
                }
                // Added whenever server is absent. The list therefore always gets either the
                // server line above or this one.
                if (!permissions.contains("server")) {
                    list.add(LocalizedStrings.getLocalizedString("\u0412 \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0441\u0430\u043c \u043d\u0435 \u0445\u043e\u0434\u0438\u0442 \u2014 \u0441\u0435\u0442\u0438 \u0443 \u0432\u0430\u0439\u0431\u0430 \u043d\u0435\u0442"))
                }
                if (permissions.contains("account")) {
                    list.add(LocalizedStrings.getLocalizedString("\u0417\u043d\u0430\u0435\u0442, \u0432\u043e\u0448\u043b\u0438 \u043b\u0438 \u0432\u044b \u0432 Vibe do ID, \u0438 \u043c\u043e\u0436\u0435\u0442 \u043f\u043e\u043f\u0440\u043e\u0441\u0438\u0442\u044c \u0432\u043e\u0439\u0442\u0438 \u2014 \u043f\u0430\u0440\u043e\u043b\u044c \u0438 \u0442\u043e\u043a\u0435\u043d\u044b \u043d\u0435 \u0432\u0438\u0434\u0438\u0442"))
                }
                // Any permission starting with comm. matches, compared case-sensitively because
                // ignoreCase is false.
                if (permissions.any { it.startsWith("comm.", false) }) {
                    list.add(LocalizedStrings.getLocalizedString("\u0417\u0432\u043e\u043d\u043a\u0438, \u0432\u0438\u0434\u0435\u043e, \u0447\u0430\u0442 \u0438 \u0433\u043e\u043b\u043e\u0441\u043e\u0432\u044b\u0435 \u0441 \u043b\u044e\u0434\u044c\u043c\u0438 \u0438\u0437 \u00ab\u041c\u044b\u00bb \u2014 \u043e\u043a\u043d\u043e \u0441\u0432\u044f\u0437\u0438 \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 Vibe do"))
                }
                // calendar.busy and calendar.add are separate exact matches, so a vibe can get
                // either line or both.
                if (permissions.contains("calendar.busy")) {
                    list.add(LocalizedStrings.getLocalizedString("\u0412\u0438\u0434\u0438\u0442 \u0432 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u0435 \u0442\u043e\u043b\u044c\u043a\u043e \u00ab\u0437\u0430\u043d\u044f\u0442 / \u0441\u0432\u043e\u0431\u043e\u0434\u0435\u043d\u00bb, \u0431\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0439 \u0441\u043e\u0431\u044b\u0442\u0438\u0439"))
                }
                if (permissions.contains("calendar.add")) {
                    list.add(LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u043b\u044f\u0435\u0442 \u0432 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c \u0441\u0432\u043e\u0438 \u0441\u043e\u0431\u044b\u0442\u0438\u044f \u0441 \u043f\u043e\u043c\u0435\u0442\u043a\u043e\u0439 \u00ab\u0438\u0437 Vibe do\u00bb"))
                }
                if (permissions.contains("shop.order")) {
                    list.add(LocalizedStrings.getLocalizedString("\u0410\u0432\u0442\u043e\u0437\u0430\u043a\u0443\u043f\u043a\u0430: \u0432\u0438\u0434\u0438\u0442 \u043f\u0440\u0430\u0432\u0438\u043b\u043e \u0438 \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0439 \u0437\u0430\u043a\u0430\u0437, \u0437\u0430\u043a\u0430\u0437 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0430\u0435\u0442\u0435 \u0432\u044b \u0441\u0430\u043c\u0438"))
                }
                if (permissions.contains("location")) {
                    list.add(LocalizedStrings.getLocalizedString("\u0423\u0437\u043d\u0430\u0451\u0442, \u0433\u0434\u0435 \u0432\u044b \u0441\u0435\u0439\u0447\u0430\u0441, \u2014 \u043e\u0434\u043d\u043e\u0439 \u0442\u043e\u0447\u043a\u043e\u0439, \u0431\u0435\u0437 \u0441\u043b\u0435\u0436\u043a\u0438 \u0432 \u0444\u043e\u043d\u0435"))
                }
                if (permissions.contains("qr")) {
                    list.add(LocalizedStrings.getLocalizedString("\u0421\u043a\u0430\u043d\u0438\u0440\u0443\u0435\u0442 QR-\u043a\u043e\u0434\u044b \u043a\u0430\u043c\u0435\u0440\u043e\u0439"))
                }
                if (permissions.contains("open")) {
                    list.add(LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0441\u0441\u044b\u043b\u043a\u0438 \u0441\u043d\u0430\u0440\u0443\u0436\u0438: \u0441\u0430\u0439\u0442, Telegram"))
                }
                if (permissions.contains("vault")) {
                    list.add(LocalizedStrings.getLocalizedString("\u041f\u043e\u043a\u0430\u0437\u044b\u0432\u0430\u0435\u0442 \u0448\u0442\u043e\u0440\u043a\u0443 \u0421\u0435\u0439\u0444\u0430 \u2014 \u043f\u0430\u0440\u043e\u043b\u0438 \u0432\u0430\u0439\u0431 \u043d\u0435 \u0432\u0438\u0434\u0438\u0442"))
                }
                // Brain sources are joined with a comma and space after blank entries are dropped.
                // If nothing is left, or brainSources is null, the second text is used.
                if (services.contains("brain")) {
                    val sources = vibe.brainSources?.filter { !it.isBlank() }?.joinToString(", ")
                    list.add(
                        if (!sources.isNullOrEmpty()) {
                            LocalizedStrings.getLocalizedString("\u0421\u043f\u0440\u0430\u0448\u0438\u0432\u0430\u0435\u0442 \u043c\u043e\u0437\u0433 Vibe do, \u043c\u043e\u0437\u0433 \u0432\u0438\u0434\u0438\u0442: {0}", sources)
                        } else {
                            LocalizedStrings.getLocalizedString("\u0421\u043f\u0440\u0430\u0448\u0438\u0432\u0430\u0435\u0442 \u043c\u043e\u0437\u0433 Vibe do \u2014 \u043e\u0442\u0432\u0435\u0442\u044b \u0438\u0437 \u0432\u0430\u0448\u0435\u0433\u043e \u0437\u0430\u043f\u0430\u0441\u0430")
                        },
                    )
                }
                // speech and camera are looked up in services, like room and brain, not in
                // permissions.
                if (services.contains("speech")) {
                    list.add(LocalizedStrings.getLocalizedString("\u0414\u0438\u043a\u0442\u043e\u0432\u043a\u0430: \u0440\u0435\u0447\u044c \u0440\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0451\u0442 \u0441\u0430\u043c \u0442\u0435\u043b\u0435\u0444\u043e\u043d, \u0437\u0432\u0443\u043a \u043d\u0438\u043a\u0443\u0434\u0430 \u043d\u0435 \u0443\u0445\u043e\u0434\u0438\u0442"))
                }
                if (services.contains("camera")) {
                    list.add(LocalizedStrings.getLocalizedString("\u0424\u043e\u0442\u043e \u0441 \u043a\u0430\u043c\u0435\u0440\u044b \u0438\u043b\u0438 \u0438\u0437 \u0433\u0430\u043b\u0435\u0440\u0435\u0438"))
                }
                lines = list
            }
            if (lines.isNotEmpty()) {
                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u0414\u0430\u043d\u043d\u044b\u0435 \u0438 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f"))
                for (line in lines) {
                    BulletLine("\u2022", line)
                }
            }
            // The version line is always present. The author is appended only when non-null, and
            // the two are joined with the escaped separator.
            val meta = listOfNotNull(
                LocalizedStrings.getLocalizedString("\u0412\u0435\u0440\u0441\u0438\u044f {0}", vibe.version),
                if (author != null) LocalizedStrings.getLocalizedString("\u0410\u0432\u0442\u043e\u0440: {0}", author) else null,
            ).joinToString(" \u00b7 ")
            Text(
                meta,
                Modifier.testTag("vibe-help-meta"),
                color = colors.textSecondary,
                style = createTextStyle(AppComponents.bodySmall),
            )
            // Done calls onDone through a lambda remembered per onDone. The tag is vibe-help-done.
            OnbButton(
                LocalizedStrings.getLocalizedString("\u041f\u043e\u043d\u044f\u0442\u043d\u043e"),
                modifier = Modifier.testTag("vibe-help-done"),
                onClick = remember(onDone) { { onDone() } },
            )
        }
    }

    /**
     * scoreFor returns the score of the first entry whose sphere id matches. It returns null when
     * nothing matches or when that entry's score() is null. Later entries with the same id are
     * never consulted, even if the first one scores null.
     */
    companion object {
        @JvmStatic
        fun scoreFor(sphereId: String, scores: List<SphereScore>): Int? =
            scores.firstOrNull { it.sphere.id == sphereId }?.score()
    }
}
