/*
 * Renders four different Compose column bodies from one class: a family contour screen, the next
 * and skip actions of an onboarding step, the body of that step, and a sheet for sharing a vibe
 * with a team. Each secondary constructor packs its own arguments into the same eleven untyped
 * slots and fixes kind. invoke switches on kind and casts the slots back to their real types. The
 * MutableState objects in the slots come from the caller, and actions leave through callbacks or
 * helpers such as submitStep, skipStep, startShortMap and shareVibe, which receive those same
 * states.
 */
package app.family

import app.ui.LocalizedStrings
import R6.c_2
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.GhostButton
import app.onboarding.GuideFace
import app.onboarding.OnbAnswer
import app.onboarding.OnbButton
import app.onboarding.OnbFlow
import app.onboarding.OnbGuide
import app.onboarding.OnbLinkButton
import app.onboarding.OnbStage
import app.onboarding.OnbStep
import app.onboarding.OnbText
import app.onboarding.OptionCard
import app.onboarding.OptionContent
import app.onboarding.SpeechController
import app.onboarding.TalkIssue
import app.onboarding.skipStep
import app.onboarding.submitStep
import app.teams.NoTeamsHint
import app.connect.Team
import app.teams.TeamList
import app.connect.TeamRepository
import app.teams.shareVibe
import app.ui2.ColorPalette
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalFontFamily
import app.ui2.AppComponents.PrimaryButton
import app.ui2.AppComponents.UppercaseLabel
import app.ui2.createTextStyle
import app.ui.ErrorNote
import app.ui.IntroText
import app.ui.NoteField
import app.ui.ScreenHeader
import app.ui.SheetButton
import app.ui.SheetTitle
import app.ui.SpherePicker
import app.ui.TeamShareConfirm
import app.ui.answerSummary
import app.ui.isAdult
import app.ui.jsonBool
import app.ui.jsonDouble
import app.ui.jsonInt
import app.ui.jsonList
import app.ui.jsonObject
import app.ui.jsonString
import app.ui.parseColor
import app.ui.speakerIcon
import app.vibe.Vibe
import i0.p_2
import kotlin.math.min

/**
 * Column content shared by several screens; [kind] picks which one:
 * 0 family contour, 1 onboarding actions, 2 onboarding step, 3 vibe to team sheet.
 */
@Suppress("UNCHECKED_CAST")
class OnboardingLambda private constructor(
    val kind: Int,
    val subject: Any?,
    val callback: () -> Unit,
    val source: Any?,
    val extra: Any?,
    val payload: Any?,
    val tag: Any?,
    val handler: Any?,
    val textState: MutableState<*>,
    val valueState: MutableState<*>,
    val pickState: MutableState<*>,
    val statusState: MutableState<*>,
) {

    /**
     * Kind 1 constructor: step goes to subject, onDone to callback, flow to source, the two focus
     * objects to extra and handler, resultState to payload, and key to tag. selected, text,
     * choiceState and detailState fill the four state slots in that order, and branch 1 of invoke
     * reads them back from exactly these positions.
     */
    constructor(
        flow: OnbFlow,
        step: OnbStep,
        selected: MutableState<Int?>,
        text: MutableState<String>,
        choiceState: MutableState<*>,
        detailState: MutableState<*>,
        resultState: MutableState<*>,
        onDone: () -> Unit,
        firstFocus: p_2,
        secondFocus: p_2,
        key: String,
    ) : this(1, step, onDone, flow, firstFocus, resultState, key, secondFocus, selected, text, choiceState, detailState)

    /**
     * Kind 2 constructor for the step body: onSkip becomes callback, the current stage goes to
     * extra, colors to payload, guide to tag and seconds to handler. transcript, answer, showAll
     * and selected fill the state slots, and renderOnboarding casts each slot back to these types.
     */
    constructor(
        step: OnbStep,
        onSkip: () -> Unit,
        flow: OnbFlow,
        current: OnbStage,
        colors: ColorPalette,
        guide: OnbGuide,
        transcript: MutableState<String>,
        seconds: MutableIntState,
        answer: MutableState<OnbAnswer?>,
        showAll: MutableState<Boolean>,
        selected: MutableState<Int?>,
    ) : this(2, step, onSkip, flow, current, colors, guide, seconds, transcript, answer, showAll, selected)

    /**
     * Kind 0 constructor for the contour screen: contour is the subject, data the source, onMore
     * sits in extra, role in tag and onAction in handler. error, showCustom, foundation and heart
     * are the four states, in that order.
     */
    constructor(
        contour: c_2?,
        onBack: () -> Unit,
        onMore: () -> Unit,
        data: c_2?,
        colors: ColorPalette,
        role: String,
        onAction: (String, Any?) -> Unit,
        error: MutableState<String>,
        showCustom: MutableState<Boolean>,
        foundation: MutableState<String?>,
        heart: MutableState<String?>,
    ) : this(0, contour, onBack, data, onMore, colors, role, onAction, error, showCustom, foundation, heart)

    /**
     * Kind 3 constructor for the team sheet: vibe is the subject and onClose the callback. picked
     * and sent go to source and extra, showNewTeam to tag and newTeamName to handler. note,
     * pending, busy and error fill the state slots, so busy is read back as pickState and error as
     * statusState.
     */
    constructor(
        onClose: () -> Unit,
        colors: ColorPalette,
        vibe: Vibe,
        note: MutableState<String>,
        pending: MutableState<Team?>,
        busy: MutableState<*>,
        error: MutableState<String?>,
        picked: MutableState<*>,
        sent: MutableState<*>,
        showNewTeam: MutableState<Boolean>,
        newTeamName: MutableState<*>,
    ) : this(3, vibe, onClose, picked, sent, colors, showNewTeam, newTeamName, note, pending, busy, error)

    /**
     * Takes the Column's scope so an instance can be passed where column content is expected. It
     * renders by branching on kind and casting the untyped slots back to what the matching
     * constructor stored.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Each branch depends on the slot order of one secondary constructor. Moving an argument
        // in a this(...) call without updating its branch makes a cast throw ClassCastException
        // or, for the unchecked MutableState casts, hands the wrong state to a widget. Any kind
        // other than 0, 1 or 2 falls to the team sheet branch.
        when (kind) {
            0 -> {
                val data = source as c_2?
                val role = tag as String
                val onAction = handler as (String, Any?) -> Unit
                val colors = payload as ColorPalette
                val contour = subject as c_2?
                val error = textState as MutableState<String>
                val showCustom = valueState as MutableState<Boolean>
                val foundation = pickState as MutableState<String?>
                val heart = statusState as MutableState<String?>
                // The title depends only on the contour's state: "done" picks the first localized
                // title, and any other state, or a null contour, picks the second.
                val title = if (contour?.let { jsonString(it, "state") } == "done")
                    LocalizedStrings.getLocalizedString("\u041c\u0435\u0441\u044f\u0446 \u0441\u043f\u0443\u0441\u0442\u044f")
                else
                    LocalizedStrings.getLocalizedString("\u041a\u043e\u043d\u0442\u0443\u0440 \u0441\u0435\u043c\u044c\u0438")
                // onMore is stored in extra, so it is cast back to a plain callback here.
                ScreenHeader(title, onBack = callback, onMore = extra as () -> Unit)
                // Until data arrives, only a muted ellipsis shows. The branches, the custom sphere
                // picker and the error note below all need non-null data.
                if (data == null) {
                    Text("\u2026", color = colors.muted)
                } else {
                    // The branches are tried in order: a finished contour, any other contour, a
                    // suggestion with at least one sphere, and then a plain introduction.
                    val suggested = jsonObject(data, "suggested")
                    if (contour != null && jsonString(contour, "state") == "done") {
                        AppComponents.Card(contentPadding = 0.dp) { ContourResults(contour, colors) }
                        // On the line below, a missing now reads as 0.0 and a missing target as
                        // 99.0, so a sphere with neither counts as behind. With now 6.0 and target
                        // 8.0, behind is true and the first intro text is chosen. Only when every
                        // sphere has now at or above target is the second text shown.
                        val spheres = jsonList(contour, "spheres")
                        // A sphere counts as reached once "now" is at its target.
                        val behind = spheres.any { (jsonDouble(it, "now") ?: 0.0) < (jsonDouble(it, "target") ?: 99.0) }
                        IntroText(
                            if (behind)
                                LocalizedStrings.getLocalizedString("\u041c\u0435\u0441\u044f\u0446 \u043f\u0440\u043e\u0448\u0451\u043b. \u0421\u0434\u0432\u0438\u043d\u0443\u043b\u043e\u0441\u044c \u043d\u0435 \u0432\u0441\u0451 \u2014 \u044d\u0442\u043e \u043d\u043e\u0440\u043c\u0430\u043b\u044c\u043d\u043e. \u0421\u043e\u0431\u0435\u0440\u0451\u043c \u043a\u043e\u0440\u043e\u0442\u043a\u0443\u044e \u043a\u0430\u0440\u0442\u0443 \u0438 \u0440\u0435\u0448\u0438\u043c, \u0447\u0442\u043e \u0434\u0430\u043b\u044c\u0448\u0435.")
                            else
                                LocalizedStrings.getLocalizedString("\u041f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c. \u041c\u043e\u0436\u043d\u043e \u0448\u0430\u0433\u043d\u0443\u0442\u044c \u0434\u0430\u043b\u044c\u0448\u0435 \u2014 \u0432\u044b\u0431\u0435\u0440\u0435\u043c \u0434\u0432\u0435 \u043d\u043e\u0432\u044b\u0435 \u0441\u0444\u0435\u0440\u044b.")
                        )
                        // Only adults get the follow-up actions. For other roles, the finished
                        // contour shows its results and text alone.
                        if (isAdult(role)) {
                            // The click lambda is remembered per role and calls startShortMap with
                            // the role and the error state, so a failure written there appears in
                            // the ErrorNote at the end of this branch.
                            PrimaryButton(
                                LocalizedStrings.getLocalizedString("\u041a\u043e\u0440\u043e\u0442\u043a\u0430\u044f \u043d\u043e\u0432\u0430\u044f \u043a\u0430\u0440\u0442\u0430"),
                                onClick = remember(role) { { startShortMap(role, error) } },
                            )
                            // Starts over by sending the "new" action to the caller with no
                            // payload.
                            GhostButton(
                                LocalizedStrings.getLocalizedString("\u041d\u043e\u0432\u044b\u0439 \u043a\u043e\u043d\u0442\u0443\u0440"),
                                onClick = remember(onAction) { { onAction("new", null) } },
                            )
                        }
                    } else if (contour != null) {
                        // Any state other than "done" reaches here. "active" shows progress, while
                        // every other value, such as "proposed", takes the waiting-for-consent
                        // text.
                        val active = jsonString(contour, "state") == "active"
                        // For an active contour, week and weeks fill placeholders {0} and {1},
                        // defaulting to 1 and 4 when absent. With week 2, weeks 4 and paused set,
                        // the text is the formatted label followed by a middle-dot separator and
                        // the paused label.
                        val status = if (active) {
                            LocalizedStrings.getLocalizedString(
                                "\u0438\u0434\u0451\u0442 \u00b7 \u043d\u0435\u0434\u0435\u043b\u044f {0} \u0438\u0437 {1}",
                                jsonInt(contour, "week") ?: 1,
                                jsonInt(contour, "weeks") ?: 4,
                            ) + if (jsonBool(contour, "paused")) " \u00b7 " + LocalizedStrings.getLocalizedString("\u043d\u0430 \u043f\u0430\u0443\u0437\u0435") else ""
                        } else {
                            LocalizedStrings.getLocalizedString("\u0436\u0434\u0451\u043c \u0441\u043e\u0433\u043b\u0430\u0441\u0438\u044f \u0432\u0437\u0440\u043e\u0441\u043b\u044b\u0445")
                        }
                        // Active status uses the muted colour, and every non-active state here is
                        // drawn in the error colour.
                        Text(
                            status,
                            color = if (jsonString(contour, "state") == "active") colors.muted else colors.error,
                            style = createTextStyle(AppComponents.caption),
                        )
                        AppComponents.Card(contentPadding = 0.dp) { ContourProgress(contour, colors) }
                        val consents = jsonList(contour, "consents")
                        // The consent list is shown only while the contour is proposed and at
                        // least one consent entry exists.
                        if (consents.isNotEmpty() && jsonString(contour, "state") == "proposed") {
                            SectionLabel(LocalizedStrings.getLocalizedString("\u0441\u043e\u0433\u043b\u0430\u0441\u0438\u0435 \u0432\u0437\u0440\u043e\u0441\u043b\u044b\u0445"))
                            AppComponents.Card(contentPadding = 0.dp) { ConsentList(consents, colors) }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            // The consent button appears only for a user who decides on the
                            // contour and whose i_agreed flag is not set, so it is hidden once
                            // i_agreed is true.
                            if (jsonString(contour, "state") == "proposed" &&
                                jsonBool(contour, "i_decide") && !jsonBool(contour, "i_agreed")
                            ) {
                                PrimaryButton(
                                    LocalizedStrings.getLocalizedString("\u0421\u043e\u0433\u043b\u0430\u0441\u0435\u043d"),
                                    modifier = Modifier.weight(1f).testTag("fam.contour.consent"),
                                    onClick = remember(onAction) { { onAction("consent", null) } },
                                )
                            }
                            // The second button shares the row through weight(1f); when shown
                            // alone, it takes the full width.
                            if (isAdult(role)) {
                                // The same button either finishes an active contour, by sending
                                // "finish" with the contour, or in any other state opens the
                                // custom sphere picker below. The lambda is rebuilt when the
                                // contour or onAction changes, so it checks the current contour's
                                // state.
                                GhostButton(
                                    if (jsonString(contour, "state") == "active")
                                        LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u044c")
                                    else
                                        LocalizedStrings.getLocalizedString("\u0414\u0440\u0443\u0433\u0438\u0435 \u0441\u0444\u0435\u0440\u044b"),
                                    modifier = Modifier.weight(1f).testTag("fam.contour.drop"),
                                    onClick = remember(contour, onAction) {
                                        {
                                            if (jsonString(contour, "state") == "active") onAction("finish", contour)
                                            else showCustom.value = true
                                        }
                                    },
                                )
                            }
                        }
                    } else if (suggested != null &&
                        (jsonObject(suggested, "foundation") != null || jsonObject(suggested, "heart") != null)
                    ) {
                        // listOfNotNull keeps foundation before heart and drops a missing one, so
                        // picks holds one or two sphere objects.
                        val picks = listOfNotNull(jsonObject(suggested, "foundation"), jsonObject(suggested, "heart"))
                        Text(
                            LocalizedStrings.getLocalizedString("\u041b\u0438\u0440\u0430 \u043f\u0440\u0435\u0434\u043b\u0430\u0433\u0430\u0435\u0442"),
                            color = colors.muted,
                            style = createTextStyle(AppComponents.caption),
                        )
                        // The join uses the localized conjunction padded with spaces: titles A and
                        // B put A, the word, then B into placeholder {0}. A single pick inserts
                        // just its title, and a sphere without a title contributes an empty
                        // string.
                        val separator = " " + LocalizedStrings.getLocalizedString("\u0438") + " "
                        // The lambda only reads its argument, so it is remembered without keys.
                        val titleOf = remember { { sphere: c_2 -> jsonString(sphere, "title") ?: "" } }
                        IntroText(
                            LocalizedStrings.getLocalizedString(
                                "\u041d\u0435 \u0432\u0441\u0451 \u0441\u0440\u0430\u0437\u0443. \u041d\u0430 \u043c\u0435\u0441\u044f\u0446 \u2014 \u0434\u0432\u0435 \u0441\u0444\u0435\u0440\u044b: {0}. \u041e\u0434\u043d\u0430 \u043f\u0440\u043e \u0444\u0443\u043d\u0434\u0430\u043c\u0435\u043d\u0442, \u043e\u0434\u043d\u0430 \u043f\u043e \u0441\u0435\u0440\u0434\u0446\u0443.",
                                picks.joinToString(separator, transform = titleOf),
                            )
                        )
                        AppComponents.Card(contentPadding = 0.dp) { SuggestedSpheres(picks, colors) }
                        // Adults can propose the suggestion as it is or choose other spheres;
                        // other roles see a caption instead.
                        if (isAdult(role)) {
                            // Proposing passes the whole suggested object to onAction under
                            // "propose". The lambda is rebuilt when the suggestion or the callback
                            // changes.
                            PrimaryButton(
                                LocalizedStrings.getLocalizedString("\u041f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u0442\u044c \u0441\u0435\u043c\u044c\u0435"),
                                modifier = Modifier.testTag("fam.contour.propose"),
                                onClick = remember(onAction, suggested) { { onAction("propose", suggested) } },
                            )
                            GhostButton(
                                LocalizedStrings.getLocalizedString("\u0414\u0440\u0443\u0433\u0438\u0435 \u0441\u0444\u0435\u0440\u044b"),
                                onClick = remember(suggested) {
                                    {
                                        // Before the picker opens, the foundation and heart
                                        // selections are seeded with the suggested ids so the
                                        // picker starts on the suggestion. A missing sphere leaves
                                        // its selection null.
                                        foundation.value = jsonObject(suggested, "foundation")?.let { jsonString(it, "id") }
                                        heart.value = jsonObject(suggested, "heart")?.let { jsonString(it, "id") }
                                        showCustom.value = true
                                    }
                                },
                            )
                        } else {
                            Text(
                                LocalizedStrings.getLocalizedString("\u041a\u043e\u043d\u0442\u0443\u0440 \u0432\u043a\u043b\u044e\u0447\u0430\u044e\u0442 \u0432\u0437\u0440\u043e\u0441\u043b\u044b\u0435 \u0441\u0435\u043c\u044c\u0438 \u2014 \u0432\u0430\u043c \u043e\u043d \u043f\u0440\u043e\u0441\u0442\u043e \u043f\u0440\u0438\u0434\u0451\u0442."),
                                color = colors.muted,
                                style = createTextStyle(AppComponents.caption),
                            )
                        }
                        // This localized caption appears under every suggestion, whatever the
                        // role.
                        Text(
                            LocalizedStrings.getLocalizedString("\u0426\u0435\u043b\u044c \u0441\u0444\u0435\u0440\u044b: +2 \u043f\u0440\u0438 \u0431\u0430\u043b\u043b\u0435 \u0434\u043e 6, +1 \u043e\u0442 6, \u043d\u0435 \u0432\u044b\u0448\u0435 8. \u041a\u043e\u043d\u0442\u0443\u0440 \u0432\u043a\u043b\u044e\u0447\u0430\u0435\u0442\u0441\u044f, \u043a\u043e\u0433\u0434\u0430 \u0441\u043e\u0433\u043b\u0430\u0441\u043d\u044b \u0432\u0441\u0435 \u0432\u0437\u0440\u043e\u0441\u043b\u044b\u0435."),
                            color = colors.muted,
                            style = createTextStyle(AppComponents.caption),
                        )
                    } else {
                        // Shown when there is no contour and no usable suggestion, including when
                        // suggested exists but holds neither sphere.
                        IntroText(LocalizedStrings.getLocalizedString("\u041a\u043e\u043d\u0442\u0443\u0440 \u0432\u044b\u0440\u0430\u0441\u0442\u0430\u0435\u0442 \u0438\u0437 \u041a\u0430\u0440\u0442\u044b \u0441\u0435\u043c\u044c\u0438: \u0434\u0432\u0435 \u0441\u0444\u0435\u0440\u044b \u043d\u0430 \u043c\u0435\u0441\u044f\u0446 \u0438 \u043e\u0434\u0438\u043d \u0448\u0430\u0433 \u0432 \u043d\u0435\u0434\u0435\u043b\u044e. \u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u2014 \u041a\u0430\u0440\u0442\u0430."))
                    }
                    // The custom picker sits outside the branches above, so once showCustom is set
                    // it shows under whichever branch rendered. The catalogue is split by each
                    // sphere's kind, "foundation" or "heart", and each picker writes its own
                    // state.
                    if (showCustom.value) {
                        SectionLabel(LocalizedStrings.getLocalizedString("\u0444\u0443\u043d\u0434\u0430\u043c\u0435\u043d\u0442"))
                        SpherePicker(
                            spheres = FamilySpheres.all().filter { it.kind == "foundation" },
                            selected = foundation.value,
                            onSelect = remember { { id: String -> foundation.value = id } },
                        )
                        SectionLabel(LocalizedStrings.getLocalizedString("\u043f\u043e \u0441\u0435\u0440\u0434\u0446\u0443"))
                        SpherePicker(
                            spheres = FamilySpheres.all().filter { it.kind == "heart" },
                            selected = heart.value,
                            onSelect = remember { { id: String -> heart.value = id } },
                        )
                        PrimaryButton(
                            LocalizedStrings.getLocalizedString("\u041f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u0442\u044c \u0441\u0435\u043c\u044c\u0435"),
                            modifier = Modifier.testTag("fam.contour.propose.custom"),
                            onClick = remember(onAction) {
                                {
                                    // The pair is always sent in the order foundation then heart,
                                    // and either may be null when nothing was chosen, e.g. a
                                    // foundation id followed by null. The picker then closes, but
                                    // both selections keep their values.
                                    onAction("propose.custom", listOf(foundation.value, heart.value))
                                    showCustom.value = false
                                }
                            },
                        )
                    }
                    // Shows the error state under every view that has data; this class writes
                    // nothing to it, and startShortMap is the only helper here that receives it.
                    ErrorNote(error.value)
                }
            }
            // Kind 1 draws only the next and skip actions of a step; the work happens in
            // submitStep and skipStep, which receive the step's states.
            1 -> {
                val key = tag as String
                val flow = source as OnbFlow
                val step = subject as OnbStep
                val selected = textState as MutableState<Int?>
                val text = valueState as MutableState<String>
                val firstFocus = extra as p_2
                val secondFocus = handler as p_2
                val resultState = payload as MutableState<*>
                // Next is enabled when an option index is set or the text holds a non-blank
                // character. A null selection with text "  " leaves it disabled, while index 0
                // enables it even with empty text.
                OnbButton(
                    LocalizedStrings.getLocalizedString("next"),
                    enabled = selected.value != null || !text.value.isBlank(),
                    onClick = remember(step, flow, key, callback) {
                        {
                            // submitStep receives every state of the step, including the choice
                            // and detail states held in pickState and statusState, together with
                            // onDone, both focus objects and the key.
                            submitStep(
                                flow, step, text, selected, pickState, statusState, resultState,
                                callback, firstFocus, secondFocus, key,
                            )
                        }
                    },
                )
                // Skipping is offered whatever has been entered. Both lambdas are rebuilt only
                // when step, flow, key or callback change, because the states they capture are the
                // same objects across recompositions.
                OnbLinkButton(
                    LocalizedStrings.getLocalizedString("skip"),
                    true,
                    onClick = remember(step, flow, key, callback) {
                        {
                            skipStep(
                                step, callback, resultState, secondFocus, firstFocus, flow, key,
                                selected, text, pickState,
                            )
                        }
                    },
                )
            }
            // Kind 2 renders the step body in a separate method.
            2 -> renderOnboarding()
            else -> {
                // In the team sheet, the header, the vibe and the note field always show. After
                // them comes exactly one of the confirm prompt, a loading line, the empty-teams
                // hint or the team list.
                val vibe = subject as Vibe
                val colors = payload as ColorPalette
                val note = textState as MutableState<String>
                val pending = valueState as MutableState<Team?>
                val error = statusState as MutableState<String?>
                // SheetTitle receives onClose as its close action.
                SheetTitle(LocalizedStrings.getLocalizedString("\u0412 \u0441\u0435\u043c\u044c\u044e \u0438\u043b\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u0443"), callback)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The badge is 40 dp, and the title is a single line at 17 sp in the current
                    // font family.
                    AppComponents.VibeBadge(vibe.badge(), vibe.color, 40.dp)
                    Text(
                        vibe.title,
                        color = colors.text,
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
                Text(
                    LocalizedStrings.getLocalizedString("\u0412\u0430\u0439\u0431 \u043f\u043e\u044f\u0432\u0438\u0442\u0441\u044f \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u043e\u0439 \u0443 \u0432\u0441\u0435\u0445 \u0432 \u043f\u0440\u043e\u0441\u0442\u0440\u0430\u043d\u0441\u0442\u0432\u0435. \u041f\u0435\u0440\u0435\u0441\u043e\u0431\u0435\u0440\u0451\u0442\u0435 \u2014 \u0443 \u0432\u0441\u0435\u0445 \u043e\u0431\u043d\u043e\u0432\u0438\u0442\u0441\u044f. \u0412 \u0441\u0435\u043c\u044c\u0435 \u0435\u0433\u043e \u0432\u043a\u043b\u044e\u0447\u0430\u044e\u0442 \u0432\u0437\u0440\u043e\u0441\u043b\u044b\u0435."),
                    color = colors.muted,
                    style = createTextStyle(AppComponents.bodyStyle),
                )
                Text(
                    LocalizedStrings.getLocalizedString("\u0412 \u0441\u0435\u043c\u044c\u0435 \u2014 \u0432\u043c\u0435\u0441\u0442\u0435 \u0441 \u043e\u0431\u0449\u0438\u043c\u0438 \u0437\u0430\u043f\u0438\u0441\u044f\u043c\u0438: \u0438\u0445 \u0432\u0438\u0434\u044f\u0442 \u0432\u0441\u0435 \u0432 \u0441\u0435\u043c\u044c\u0435."),
                    color = colors.muted,
                    style = createTextStyle(AppComponents.caption),
                )
                // Each edit writes straight into the caller's note state, which shareVibe later
                // receives.
                NoteField(
                    note.value,
                    LocalizedStrings.getLocalizedString("\u0417\u0430\u0447\u0435\u043c \u2014 \u043f\u0430\u0440\u0430 \u0441\u043b\u043e\u0432 (\u043d\u0435\u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u043e)"),
                    "vibe.team.note",
                    Modifier.fillMaxWidth(),
                    onChange = remember { { value: String -> note.value = value } },
                )
                // pending.value is read once into a local so the null check smart-casts and the
                // same team is used throughout this composition.
                val team = pending.value
                if (team != null) {
                    // A pending team outranks the loading and list views. Confirming calls
                    // shareVibe with the team, the vibe, the chosen team id and the pending, busy,
                    // error, note, picked and sent states. Dismissing clears pending, which brings
                    // the other views back on the next recomposition.
                    TeamShareConfirm(
                        vibe.id,
                        onConfirm = remember(vibe, team) {
                            { teamId: String ->
                                shareVibe(team, vibe, teamId, pending, pickState, error, note, source, extra)
                            }
                        },
                        onDismiss = remember { { pending.value = null } },
                    )
                } else if (!TeamRepository.loaded.value) {
                    // While the team repository reports it is not loaded, a loading line stands in
                    // for the list.
                    Text(
                        LocalizedStrings.getLocalizedString("\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u044e\u2026"),
                        color = colors.muted,
                        style = createTextStyle(AppComponents.bodyStyle),
                    )
                } else if (TeamRepository.teams().isEmpty()) {
                    // With teams loaded but none present, a hint and a button show. The button
                    // only sets the showNewTeam state stored in tag; this class does not create
                    // the team.
                    AppComponents.Card { NoTeamsHint(colors) }
                    val showNewTeam = tag as MutableState<Boolean>
                    SheetButton(
                        LocalizedStrings.getLocalizedString("\u041d\u043e\u0432\u0430\u044f \u043a\u043e\u043c\u0430\u043d\u0434\u0430"),
                        true,
                        Modifier.testTag("vibe.team.new"),
                        onClick = remember { { showNewTeam.value = true } },
                    )
                } else {
                    // TeamList receives sent, picked, busy, error, newTeamName and pending as the
                    // third to eighth arguments, in that order.
                    AppComponents.Card(contentPadding = 0.dp) {
                        TeamList(
                            colors, vibe, extra as MutableState<*>, source as MutableState<*>,
                            pickState, statusState, handler as MutableState<*>, valueState,
                        )
                    }
                }
                // The error text shows beneath whichever view is active whenever the error state
                // is non-null.
                val message = error.value
                if (message != null) {
                    Text(message, color = colors.error, style = createTextStyle(AppComponents.caption))
                }
            }
        }
    }

    /**
     * Draws the step body from top to bottom: stage progress, the guide with a speak button, the
     * prompt, the transcript or live speech, any answer with its options, the skip link and a
     * speech error.
     */
    @Composable
    private fun renderOnboarding() {
        val flow = source as OnbFlow
        val step = subject as OnbStep
        val colors = payload as ColorPalette
        val current = extra as OnbStage
        // One segment per stage; stages up to the current one take their own colour.
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // With four stages and a current stage of index 1, segments 0 and 1 take their stage
            // colours and segments 2 and 3 take the track colour. The comparison uses each stage's
            // index, not its position in the list.
            for (stage in flow.stages) {
                Box(
                    Modifier
                        .weight(1f)
                        .height(5.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(if (stage.index <= current.index) parseColor(stage.color) else colors.track)
                )
            }
        }
        val guide = tag as OnbGuide
        // The guide face fills the free width and leaves the 32 dp speak button at the end of the
        // row.
        Row(Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                GuideFace(guide.face)
            }
            // Tapping asks the guide to speak the current step, and the lambda is rebuilt when the
            // guide or the step changes. The Button role lets accessibility services announce the
            // circle as a button.
            Box(
                Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(colors.track)
                    .clickable(onClick = remember(guide, step) { { guide.speak(step) } })
                    .semantics { role = Role.Button },
                contentAlignment = Alignment.Center,
            ) {
                // The icon has no content description.
                Icon(speakerIcon(), null, Modifier.size(16.dp), tint = colors.icon)
            }
        }
        // The prompt passes through pickLocalizedValue before it is displayed.
        OnbText(LocalizedStrings.pickLocalizedValue(step.prompt))
        val transcript = textState as MutableState<String>
        // A transcript takes priority: live partial text only shows when the transcript is empty.
        if (transcript.value.length > 0) {
            val seconds = handler as MutableIntState
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                OnbText(transcript.value, true)
                // The timer shows only when seconds is above zero and is clamped to 59, so 7
                // seconds gives 0:07 and 75 seconds gives 0:59.
                if (seconds.intValue > 0) {
                    Text(
                        String.format("0:%02d", min(seconds.intValue, 59)),
                        color = colors.accent,
                        style = createTextStyle(AppComponents.caption),
                    )
                }
            }
        } else if (SpeechController.isListening() && SpeechController.partialText().length > 0) {
            // Partial speech is drawn at 60% opacity while the controller is listening and has
            // text.
            Box(Modifier.alpha(0.6f)) {
                OnbText(SpeechController.partialText(), true)
            }
        }
        val answerState = valueState as MutableState<OnbAnswer?>
        val answer = answerState.value
        // An answer adds its summary below the prompt. The option cards follow only when showAll
        // is set or the answer carries no choice.
        if (answer != null) {
            OnbText(answerSummary(flow, step, answer))
            if ((pickState as MutableState<Boolean>).value || answer.choice == null) {
                val selected = statusState as MutableState<Int?>
                // Each card checks its index against selected, and tapping writes that index, so
                // at most one card is marked at a time.
                step.options.forEachIndexed { index, option ->
                    OptionCard(
                        selected = selected.value == index,
                        onClick = remember(index) { { selected.value = index } },
                    ) {
                        OptionContent(option, colors)
                    }
                }
            }
        }
        // Copying skipLabel into a local lets the null check smart-cast it for the call below.
        val skipLabel = step.skipLabel
        // The skip link shows only for skippable steps that have a label and no answer yet, and
        // tapping it calls onSkip directly.
        if (step.skippable && skipLabel != null && answerState.value == null) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 40.dp)
                    .clip(RoundedCornerShape(Dimens.cornerRadius))
                    .clickable(onClick = callback),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    LocalizedStrings.getLocalizedString(skipLabel),
                    color = colors.muted,
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
            }
        }
        // A Denied issue shows the talk.denied text, and any other non-null issue shows
        // talk.unavailable.
        val issue = SpeechController.issue.value
        if (issue != null) {
            Text(
                LocalizedStrings.getLocalizedString(if (issue == TalkIssue.Denied) "talk.denied" else "talk.unavailable"),
                color = colors.error,
                style = createTextStyle(AppComponents.caption),
            )
        }
    }
}
