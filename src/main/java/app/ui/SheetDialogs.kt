/*
 * Provides the team sheets as composables, plus a router that draws one of them by name. Each
 * sheet reads the theme, keeps its own remembered states and starts a load job from a
 * LaunchedEffect. The job writes into the same MutableState objects that the sheet body and the
 * FamilyCard error line read, so a finished job recomposes the sheet. Sheets that can reload share
 * an Int counter with a RideStepHandler; bumping the counter relaunches the load effect. The
 * private adapters at the end cast loosely typed lambdas and states into the shapes these sheets
 * call.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import app.connect.TeamRepository
import app.family.ui.AvatarBlock
import app.family.ui.CardRenderer
import app.family.ui.CardsLambda
import app.family.ui.SectionRenderer
import app.family.ui.TeamActionCallback
import app.family2.ActionCallbacks
import app.family2.CacheResetJob
import app.family2.ExecutorTaskCoroutine
import app.family2.FactsLoadJob
import app.family2.FamilyCard as KindSheetContent
import app.family2.FamilyMember
import app.family2.FamilyPrefs
import app.family2.PollVoteJob
import app.family2.ProposalScreens
import app.family2.SharingContentLambda
import app.family2.CacheResetJob as SheetSyncJob
import app.family2.TeamMembersJob
import app.family2.TeamTasksJob
import app.hover.DragTarget
import org.json.JSONObject as JsonRecord
import app.onboarding.AppLanguage
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.AppComponents.UppercaseLabel
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import app.call.RejectCallback
import app.family.ui.TeamActionCallback as TeamAction
import app.family2.FamilyPeople
import app.family2.FamilySheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Every sheet is a JvmStatic companion member, so Java code can call it without an instance; a
 * subclass only has to supply onDrag.
 */
abstract class SheetDialogs {
    companion object {
        /**
         * Mutable static icon slot exposed as a plain Java field; it is null until something
         * assigns it.
         */
        @JvmField
        var icon: ImageVector? = null

        @JvmField
        var altIcon: ImageVector? = null

        @JvmStatic
        @Composable
        fun showFamilyMemberSheet(selectedId: String?, onClose: () -> Unit) {
            val palette = LocalAppTheme.current
            val memberSheet = palette
            val teams = TeamRepository.getTeams().filter { it.kind == "family" }
            // The selection starts at selectedId, or at the first family team when that is null.
            // It stays null when there are no family teams.
            val selectedInvite = remember { mutableStateOf<String?>(selectedId ?: teams.firstOrNull()?.id) }
            val recipientName = remember { mutableStateOf<String?>(null) }
            val errorMessage = remember { mutableStateOf<String?>(null) }
            val isLoading = remember { mutableStateOf(false) }
            val pollVotedId = remember { mutableStateOf<String?>(null) }
            // Keyed on both the selection and recipientName, so changing either cancels the
            // running poll job and starts a new one.
            LaunchedEffect(selectedInvite.value, recipientName.value) {
                PollVoteJob(selectedInvite, recipientName, errorMessage, pollVotedId)()
            }
            val wrapped = onClose
            // The card's error line shows pollVotedId, which the poll job writes.
            FamilyCard(wrapped, pollVotedId.value) {
                SectionRenderer(wrapped, teams, isLoading, selectedInvite, memberSheet, recipientName, errorMessage, pollVotedId)
            }
        }

        @JvmStatic
        @Composable
        fun showKindSheet(id: String, kind: String, hasForum: Boolean, open: (String) -> Unit) {
            val c = LocalContext.current
            val voteStatus = remember { mutableStateOf<String?>(null) }
            // Keyed only on id, so the cache reset runs once per team and not on every
            // recomposition.
            LaunchedEffect(id) {
                CacheResetJob(c, id)()
            }
            val isFamilyKind = kind == "family"
            // Both "crew" and "team" count as the work kind; any other kind that is not "family"
            // gets the third label below.
            val isWorkKind = kind == "crew" || kind == "team"
            val group = FamilyPrefs.getGroups().get(id)
            UppercaseLabel(
                if (isFamilyKind) LocalizedStrings.getLocalizedString("Семья")
                else if (isWorkKind) LocalizedStrings.getLocalizedString("Работа")
                else LocalizedStrings.getLocalizedString("Вместе")
            )
            ContentBox(spacing = 0) {
                KindSheetContent(isFamilyKind, isWorkKind, group, id, hasForum, voteStatus)
            }
            // Once the content writes a sheet name into voteStatus, that named sheet is drawn
            // below the card. The callback is remembered per id, so it is rebuilt only when the
            // team changes.
            val state = voteStatus.value
            if (state != null) {
                val action = remember(id) { TeamActionCallback(id, voteStatus, 7, false) }
                showSheetByName(id, kind, state, open, action)
            }
        }

        @JvmStatic
        @Composable
        fun showFactsSheet(id: String, owner: Boolean, onClose: () -> Unit) {
            val sheet = LocalAppTheme.current
            val memberSheet = sheet
            val recipientName = remember { mutableStateOf<String?>(null) }
            val draftName = remember { mutableStateOf("") }
            val isInviting = remember { mutableStateOf(false) }
            val invitePeople = remember { mutableStateOf<String?>(null) }
            // Bumped to reload the data
            val pollDeleting = remember { mutableIntStateOf(0) }
            // The counter key starts at 0, so the data loads on first composition and loads again
            // on each bump.
            LaunchedEffect(pollDeleting.value) {
                FactsLoadJob(id, recipientName, invitePeople)()
            }
            // Remembered once, so the handler keeps writing to these same invitePeople and
            // pollDeleting states across recompositions.
            val dragHandler = remember { RideStepHandler(5, invitePeople, pollDeleting) }
            val wrapped = onClose
            // invitePeople serves as the error line, and both the load job and the handler can set
            // it.
            FamilyCard(wrapped, invitePeople.value) {
                AvatarBlock(wrapped, owner, id, memberSheet, recipientName, dragHandler, draftName, isInviting)
            }
        }

        @JvmStatic
        @Composable
        fun showCategorySheet(id: String, kind: String, onClose: () -> Unit) {
            val prefs = LocalAppTheme.current
            val memberSheet = prefs
            // The picker starts on the team's current kind.
            val selectedId = remember { mutableStateOf(kind) }
            val recipientName = remember { mutableStateOf<String?>(null) }
            // A team whose kind is "crew" keeps "crew" as its work option id. Every other kind,
            // including "family", offers "team".
            val nativeAdManager = if (kind == "crew") "crew" else "team"
            // Each row holds an id, a title and a subtitle, followed by two tokens that are passed
            // unchanged to ScreenLambda.
            val options = listOf(
                listOf("family", LocalizedStrings.getLocalizedString("Семья"), LocalizedStrings.getLocalizedString("Карта семьи, шаг недели, дети и старшие"), "s7", "home"),
                listOf(nativeAdManager, LocalizedStrings.getLocalizedString("Работа"), LocalizedStrings.getLocalizedString("цели, пульс, ретро, смены"), "s3", "chart"),
                listOf("club", LocalizedStrings.getLocalizedString("Друзья, клуб"), LocalizedStrings.getLocalizedString("встречи и комнаты, без карты"), "s5", "star")
            )
            val wrapped = onClose
            FamilyCard(wrapped, recipientName.value) {
                ScreenLambda(wrapped, options, memberSheet, kind, id, selectedId, recipientName)
            }
        }

        @JvmStatic
        @Composable
        fun showCountSheet(id: String, onClose: () -> Unit) {
            val sheet = LocalAppTheme.current
            val memberSheet = sheet
            val pollVoteUseCase = remember { mutableStateOf<String?>(null) }
            val recipientName = remember { mutableStateOf<String?>(null) }
            // Bumped to reload the data
            val pollDeleting = remember { mutableIntStateOf(0) }
            LaunchedEffect(pollDeleting.value) {
                TeamMembersJob(id, pollVoteUseCase, recipientName)()
            }
            // The handler reports failures into recipientName, the same state the card shows as
            // its error line.
            val dragHandler = remember { RideStepHandler(7, recipientName, pollDeleting) }
            val wrapped = onClose
            FamilyCard(wrapped, recipientName.value) {
                CardRenderer(wrapped, memberSheet, pollVoteUseCase, id, dragHandler)
            }
        }

        @JvmStatic
        @Composable
        fun showExperimentSheet(id: String, onClose: () -> Unit) {
            val palette = LocalAppTheme.current
            val memberSheet = palette
            val pollVoteUseCase = remember { mutableStateOf<JsonRecord?>(null) }
            // Starts on "helped", the first entry of kindPick below.
            val selectedInvite = remember { mutableStateOf("helped") }
            val errorMessage = remember { mutableStateOf("") }
            // Starts true, unlike the other sheets, because the tasks job begins loading as soon
            // as the sheet opens.
            val isLoading = remember { mutableStateOf(true) }
            val pollTitle = remember { mutableStateOf<String?>(null) }
            // Bumped to reload the data
            val pollDeleting = remember { mutableIntStateOf(0) }
            LaunchedEffect(pollDeleting.value) {
                TeamTasksJob(id, pollVoteUseCase, pollTitle)()
            }
            val dragHandler = remember { RideStepHandler(6, pollTitle, pollDeleting) }
            val wrapped = onClose
            val kindPick = listOf(
                Triple("helped", LocalizedStrings.getLocalizedString("помогло"), "s7"),
                Triple("hindered", LocalizedStrings.getLocalizedString("мешало"), "s5"),
                Triple("try", LocalizedStrings.getLocalizedString("попробуем"), "s3")
            )
            // This state is read during composition, so the sheet recomposes when the tasks job
            // stores its record.
            val param = pollVoteUseCase.value
            // retro is null before the job has loaded, and also when the record has no
            // "experiment" object.
            val retro = param?.getObject("experiment")
            FamilyCard(wrapped, pollTitle.value) {
                CardsLambda(wrapped, retro, kindPick, id, pollVoteUseCase, memberSheet, dragHandler, selectedInvite, errorMessage, isLoading)
            }
        }

        @JvmStatic
        @Composable
        fun showSheetByName(id: String, kind: String, sheet: String, open: (String) -> Unit, close: () -> Unit) {
            val c = LocalContext.current
            // SheetSyncJob is an import alias of CacheResetJob. A sheet reached through
            // showKindSheet therefore runs the same reset again in its own effect for the same id.
            LaunchedEffect(id) {
                SheetSyncJob(c, id)()
            }
            val group = FamilyPrefs.getGroups().get(id)
            // Any name that is not listed here and does not start with "vibe:" draws nothing.
            when (sheet) {
                "people" -> ShowDialog(id) { close() }
                "bridge" -> showFamilyMemberSheet(id) { close() }
                "calendar" -> CalendarScreens.EventDetailSheet(id) { close() }
                "facts" -> showFactsSheet(id, group?.selfMember?.isOwner ?: false) { close() }
                "kind" -> showCategorySheet(id, kind) { close() }
                "vibes" -> {
                    // Opens the audience sheet with no third argument, unlike the "vibe:" case
                    // below.
                    ProposalScreens.showAudienceSheet(id, open) { close() }
                }
                "retro" -> showExperimentSheet(id) { close() }
                "privacy" -> {
                    // Without a stored group there is no self member to show, so this sheet draws
                    // nothing.
                    if (group != null) {
                        val defaultSelfMember = group.selfMember
                        // The safe-edit flag is true only for family teams.
                        showMemberDetailSheet(id, defaultSelfMember, kind == "family") { close() }
                    }
                }
                else -> if (sheet.startsWith("vibe:")) {
                    // For example, "vibe:abc" passes "abc" as the third argument of
                    // showAudienceSheet.
                    val str = sheet.removePrefix("vibe:")
                    val wrappedClose = close
                    val wrappedOpen = open
                    val wrappedId = id
                    ProposalScreens.showAudienceSheet(wrappedId, wrappedOpen, str) { wrappedClose() }
                }
            }
        }

        @JvmStatic
        @Composable
        fun showMemberDetailSheet(id: String, member: FamilyMember, wasSafeEdit: Boolean, onClose: () -> Unit) {
            val palette = LocalAppTheme.current
            val c = LocalContext.current
            val memberSafe = palette
            val monthState = remember { mutableStateOf<JsonRecord?>(null) }
            val deleteConfirmationState = remember { mutableStateOf(false) }
            val showDeleteDialog = remember { mutableStateOf(false) }
            val groupName = remember { mutableStateOf<String?>(null) }
            // True only when the member's family role is exactly "child"; a null role gives false.
            val isCrewMember = member.familyRole == "child"
            val sub = member.sub
            // Keyed on the member's sub, not the team id, so showing a different member reloads
            // the data.
            LaunchedEffect(sub) {
                ExecutorTaskCoroutine(id, member, monthState, c, showDeleteDialog, groupName)()
            }
            val wrapped = onClose
            FamilyCard(wrapped, groupName.value) {
                SharingContentLambda(member, wasSafeEdit, isCrewMember, wrapped, monthState, memberSafe, deleteConfirmationState, showDeleteDialog, c)
            }
            // When the content sets the confirmation flag, the count sheet is drawn below. Its
            // close action is remembered once and given the same flag to clear.
            if (deleteConfirmationState.value) {
                val action = remember { ActionCallbacks(deleteConfirmationState, 9) }
                showCountSheet(id, action)
            }
        }

        @JvmStatic
        fun formatOneDecimal(value: Double): String {
            // Whole numbers print without decimals, so 3.0 gives "3". Other values are rounded to
            // one place with the app locale's separator, so 2.36 gives "2.4" or "2,4". NaN fails
            // the equality test and goes through format.
            return if (value == Math.rint(value)) {
                value.toInt().toString()
            } else {
                String.format(AppLanguage.currentLocale(), "%.1f", value)
            }
        }
    }

    /**
     * Implemented by subclasses; it receives the drag target and the x and y coordinates.
     */
    abstract fun onDrag(target: DragTarget, x: Float, y: Float)
}

/*
 * What SheetDialogs' decompiled calls need: the sheet wrappers that draw a content lambda object
 * (a (scope, composer, changed) function such as CardRenderer or SharingContentLambda), the
 * accessors under the names it reads, and the factories whose states it holds with narrower types.
 */

/** Draws a content lambda object in this column. */
@Composable
@Suppress("UNCHECKED_CAST")
private fun ColumnScope.drawContent(body: Any?) {
    (body as (Any?, Any?, Any?) -> Any?).invoke(this, currentComposer, 0)
}

/** A team sheet: [content] builds the sheet's body; [error] shows above it while set. */
@Composable
private fun FamilyCard(onClose: () -> Unit, error: String?, content: () -> Any?) {
    // content() is called each time FamilySheet composes its slot, and its result is drawn as a
    // content lambda inside the sheet's column.
    FamilySheet(onClose, error) { drawContent(content()) }
}

/** A card around the body that [content] builds, [spacing] dp of padding. */
@Composable
private fun ContentBox(spacing: Int, content: () -> Any?) {
    // The integer spacing becomes Dp directly, so 0 gives a card with no inner padding.
    AppComponents.Card(contentPadding = androidx.compose.ui.unit.Dp(spacing.toFloat())) { drawContent(content()) }
}

/** Runs a decompiled suspend job (a SuspendLambda built without its continuation) in the calling coroutine. */
@Suppress("UNCHECKED_CAST")
private suspend operator fun Function2<Any?, Any?, Any?>.invoke() {
    // coroutineScope suspends until the job and its children finish, and cancelling the calling
    // LaunchedEffect cancels them as well.
    coroutineScope { (this@invoke as suspend CoroutineScope.() -> Unit).invoke(this) }
}

/**
 * A map keyed by team id. get returns null for an unknown id, and the callers handle that case.
 */
private fun FamilyPrefs.getGroups(): Map<String, FamilyPeople> = groups

/** The viewer in this team. */
private val FamilyPeople.selfMember: FamilyMember get() = getMe()

/**
 * optString falls back to "" when there is no "role", so a member without a role is never an
 * owner.
 */
private val FamilyMember.isOwner: Boolean get() = map.optString("role", "") == "owner"

private val FamilyMember.familyRole: String? get() = getFamilyRole()

/**
 * optJSONObject returns null when the key is missing or its value is not a JSON object.
 */
private fun JsonRecord.getObject(key: String): JsonRecord? = optJSONObject(key)

/** Runs an action in the background: a success bumps [reload], a failure's message goes to [error] (RejectCallback). */
@Suppress("UNCHECKED_CAST")
private fun RideStepHandler(kind: Int, error: MutableState<*>, reload: MutableIntState): (Any?) -> Unit =
    RejectCallback(kind, error as MutableState<Any?>, reload)

/** A team action over a sheet-name state (kind 7 closes the nested sheet and reloads the team). */
@Suppress("UNCHECKED_CAST")
private fun TeamActionCallback(value: String?, state: MutableState<String?>, kind: Int, unused: Boolean): () -> Unit {
    // The state is cast so that TeamAction accepts it. Wrapping the action in a plain lambda gives
    // the () -> Unit that showSheetByName expects as close.
    val action = TeamAction(value, state as MutableState<Any?>, kind, unused)
    return { action() }
}

/** The family calendar sheet under the name SheetDialogs calls. */
private object CalendarScreens {
    /**
     * Passes familyId and onClose straight through without changing them.
     */
    @Composable
    fun EventDetailSheet(familyId: String, onClose: () -> Unit) = app.family2.EventDetailSheet(familyId, onClose)
}
