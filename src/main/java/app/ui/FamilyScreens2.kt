package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.common.Json
import app.connect.Team
import app.connect.TeamRepository
import app.family.FamilyUtils
import app.family2.ComposeWidgets
import app.family2.EventDetailSheet
import app.family2.ProposalScreens
import app.family2.ExecutorTaskCoroutine
import app.family2.FamilyMember
import app.family2.FamilySheet
import app.family2.SharingContentLambda
import app.family2.TeamMembersJob
import app.family.ui.CardRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import app.connect.TeamTask
import app.home.DispatchTask
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.ui2.LocalAppTheme
import org.json.JSONObject
import app.studio.DeepLinkParser
import app.studio.VibeLink

/** Family screens the family and We callers name by this object. */
object FamilyScreens2 {

    /** A list row: [icon] on a tinted tile, [title] over [subtitle], [trailing] at the end; a tap runs [onClick] (app.call.ConfigInvoker 1). */
    @JvmStatic
    @JvmName("IconListItem")
    @Composable
    fun IconListItem(
        icon: ImageVector,
        title: String,
        subtitle: String?,
        tint: Color? = null,
        modifier: Modifier = Modifier,
        trailing: @Composable () -> Unit = {},
        onClick: (() -> Unit)? = null,
    ) {
        Box(modifier) { ErrandCallScreens.SheetRow(icon, title, subtitle, tint, null, onClick, trailing) }
    }

    /**
     * Who sees what about me in the family (SheetDialogs' member detail sheet): loaded by
     * ExecutorTaskCoroutine, drawn by SharingContentLambda.
     */
    @Composable
    private fun privacySheet(team: Team, onClose: () -> Unit, open: (String?) -> Unit) {
        val context = LocalContext.current
        val palette = LocalAppTheme.current
        val me = FamilyMember(FamilyUtils.sphereMapState.value[team.id]?.optJSONObject("me") ?: JSONObject())
        val content = remember { mutableStateOf<JSONObject?>(null) }
        val answerOpen = remember { mutableStateOf(false) }
        val hasStep = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(me.sub) { ExecutorTaskCoroutine(team.id, me, content, context, hasStep, error).invoke() }
        // "Мой ответ в Карте" (ScreenSection) sets [answerOpen]: my answer opens over the sheet; its edit opens the family's survey.
        if (answerOpen.value) return showCountSheet(team.id, { answerOpen.value = false }) { open("survey") }
        FamilySheet(onClose, error.value) {
            SharingContentLambda(me, team.kind == "family", me.getFamilyRole() == "child", onClose, content, palette, answerOpen, hasStep, context).invoke(this, currentComposer, 0)
        }
    }

    /** My answer in the family map (CardRenderer kind 5), loaded by TeamMembersJob (GET /api/teams/{id}/map); [onEdit] changes it. */
    @Composable
    private fun showCountSheet(id: String, onClose: () -> Unit, onEdit: (Any?) -> Unit) {
        val sheet = LocalAppTheme.current
        val memberSheet = sheet
        val pollVoteUseCase = remember { mutableStateOf<JSONObject?>(null) }
        val recipientName = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(id) { coroutineScope { (TeamMembersJob(id, pollVoteUseCase, recipientName) as suspend CoroutineScope.() -> Unit).invoke(this) } }
        val wrapped = onClose
        FamilySheet(wrapped, recipientName.value) {
            CardRenderer(wrapped, memberSheet, pollVoteUseCase, id, onEdit).invoke(this, currentComposer, 0)
        }
    }


    /**
     * A family's home as a screen: loads the family's home (FamilyUtils.refreshFamily fills
     * sphereMapState) and draws it under a header. Keys tapped go to [onNavigate]; back hands it null.
     */
    @JvmStatic
    @Composable
    fun FamilyHomeScreen(team: Team, onNavigate: (Any?) -> Unit) {
        LaunchedEffect(team.id) { FamilyUtils.refreshFamily(team.id) }
        val page = FamilyUtils.sphereMapState.value[team.id]
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            ComposeWidgets.HeaderBar(team.name, TeamRepository.labelForKind(team.kind) + " · " + TeamRepository.roleLabel(team.role).lowercase(), onBack = { onNavigate(null) })
            app.ui.FamilyHomeScreen(team, page, { onNavigate(it) }) {}
        }
    }

    /**
     * A family in the We tab: the page of the key [key] the home handed on (kept by the tab), else the
     * home, with [home] as its sink. Pages: the week step ("step"), the family map's round ("map") and
     * its questions ("survey"), a goal (its id in the home's goals, or "entry/{id}" from the goal list), a new goal ("goal/new");
     * over the home: the calendar ("calendar") and the family's vibes ("vibes"). [open] opens another
     * key, null goes back to the home; a key with no page goes back at once.
     */
    @JvmStatic
    @Composable
    fun FamilyPage(team: Team, key: String?, home: (Any?) -> Unit, open: (String?) -> Unit) {
        val close = { open(null) }
        val goals = FamilyUtils.sphereMapState.value[team.id]?.let { Json.objects(it, "goals") }.orEmpty()
        // Whether the key is a goal is read when it opens: a home reload landing later (an answer from before the goal) keeps its page.
        val goal = remember(key) { goals.any { it.optString("id") == key } }
        when {
            // The people of the family: the team's home, whose people open their member sheets.
            key == "people" -> TeamScreens.showTeamScreen(team.id, { DeepLinkParser.enqueueLink(VibeLink(it as String)) }, close)
            key == "step" -> FamilyScreens.stepPage(team.id, open, close, close)
            key == "map" -> FamilyScreens.collectingPage(team.id, open, close, close)
            key == "survey" -> FamilyScreens.surveyQuestion(team.id, close)
            // A new goal (DeferredCall 0): saved, it goes back to the home.
            key == "goal/new" -> FamilyScreens.budgetScreen(team.id, null, close, close, close)
            key != null && key.startsWith("entry/") -> FamilyScreens.entryPage(team.id, key.removePrefix("entry/"), close, close)
            goal -> FamilyScreens.entryPage(team.id, key!!, close, close)
            else -> {
                FamilyHomeScreen(team, home)
                val task = FamilyUtils.sphereMapState.value[team.id]?.let { Json.objects(it, "tasks") }.orEmpty().firstOrNull { it.optString("id") == key }
                when {
                    key == null -> {}
                    key == "calendar" -> EventDetailSheet(team.id, close)
                    key == "vibes" -> ProposalScreens.showAudienceSheet(team.id, { DeepLinkParser.enqueueLink(VibeLink(it)) }, null, close)
                    key.startsWith("vibe:") -> ProposalScreens.showAudienceSheet(team.id, { DeepLinkParser.enqueueLink(VibeLink(it)) }, key.removePrefix("vibe:"), close)
                    key == "privacy" -> privacySheet(team, close, open)
                    // A family task tapped on the home is done (DispatchTask 3, as a team task's row on the home card).
                    task != null -> LaunchedEffect(key) {
                        DispatchTask(3, team, TeamTask(key, task.optString("title"), null, null, false, "")).invoke()
                        close()
                    }
                    else -> LaunchedEffect(key) { close() }
                }
            }
        }
    }
}
