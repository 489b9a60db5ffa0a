package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.GroupAdd
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.TaskAlt
import androidx.compose.material.icons.outlined.Widgets
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.connect.Member
import app.connect.SharedVibe
import app.connect.Team
import app.connect.TeamRepository
import app.connect.TeamTask
import app.family2.ComposeWidgets
import app.studio.DeepLinkParser
import app.studio.VibeLink
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalAppTheme

/**
 * The We tab: the user's teams and families (TeamRepository, loaded through the teams client), the
 * invites waiting for them, and the home of the team opened from the list: a family's home
 * (FamilyScreens2.FamilyHomeScreen) or a team's (renderTeamHome).
 */
object TeamHomeScreen {

    /**
     * The tab's root. An opened team's home stands in place of the list until it hands on null (back);
     * a key a family's home hands on opens that family page (FamilyScreens2.FamilyPage).
     */
    @JvmStatic
    @Composable
    fun WeHome() {
        val opened = remember { mutableStateOf<String?>(null) }
        val page = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(Unit) { TeamRepository.reload() }
        val team = TeamRepository.getTeams().firstOrNull { it.id == opened.value }
        val back: (Any?) -> Unit = { if (it == null) opened.value = null else page.value = it.toString() }
        Box(Modifier.fillMaxSize().background(LocalAppTheme.current.background).testTag("we.home")) {
            when {
                team == null -> teamList { opened.value = it.id; page.value = null }
                team.kind == "family" -> FamilyScreens2.FamilyPage(team, page.value, back) { page.value = it }
                else -> renderTeamHome(team, back)
            }
        }
    }

    /** The invites to accept, then every team with its kind, the user's role and its size; a tap opens it. */
    @Composable
    private fun teamList(onOpen: (Team) -> Unit) {
        val palette = LocalAppTheme.current
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("Мы"))
            Column(Modifier.padding(horizontal = Dimens.screenPadding), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                for (invite in TeamRepository.pending.value) {
                    AppComponents.InfoCard(Icons.Outlined.GroupAdd, invite.teamName,
                        LocalizedStrings.getLocalizedString("{0} зовёт вас · принять", invite.from.name),
                        testTag = "we.invite." + invite.teamId, onClick = { TeamRepository.confirmCode({ Unit }, invite.code) })
                }
                val teams = TeamRepository.getTeams()
                if (teams.isEmpty()) {
                    // loading turns true once the first load has answered.
                    Text(if (TeamRepository.loading.value) LocalizedStrings.getLocalizedString("Пока ни одной команды") else "…",
                        color = palette.muted)
                } else section(null) {
                    for (team in teams) {
                        AppComponents.SettingsRow(if (team.kind == "family") Icons.Outlined.Home else Icons.Outlined.Group, team.name,
                            TeamRepository.labelForKind(team.kind) + " · " + TeamRepository.roleLabel(team.role).lowercase() + " · " +
                                LocalizedStrings.getPluralString(team.members, "{n} человек|{n} человека|{n} человек"),
                            value = team.awaitingMe.takeIf { it > 0 }?.toString(),
                            modifier = Modifier.testTag("we.team." + team.id), onClick = { onOpen(team) })
                    }
                }
            }
        }
    }

    /**
     * A team's home: its people, open tasks and shared vibes (TeamRepository.fetchTeam fills
     * teamsById); a vibe opens its page. The back button hands [onBack] null.
     */
    @JvmStatic
    @Composable
    fun renderTeamHome(team: Team, onBack: (Any?) -> Unit) {
        val palette = LocalAppTheme.current
        LaunchedEffect(team.id) { TeamRepository.fetchTeam({ Unit }, team.id) }
        val detail = TeamRepository.getTeamsById()[team.id]
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).testTag("team.home." + team.id)) {
            ComposeWidgets.HeaderBar(team.name, TeamRepository.labelForKind(team.kind) + " · " + TeamRepository.roleLabel(team.role).lowercase(),
                onBack = { onBack(null) })
            Column(Modifier.padding(horizontal = Dimens.screenPadding), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                if (detail == null) {
                    Text("…", color = palette.muted)
                } else {
                    section(LocalizedStrings.getLocalizedString("Люди")) {
                        for (member in detail.members.filterIsInstance<Member>()) {
                            AppComponents.SettingsRow(Icons.Outlined.Person, member.person.name, member.subtitle,
                                modifier = Modifier.testTag("team.member." + member.person.sub))
                        }
                    }
                    val tasks = detail.tasks.filterIsInstance<TeamTask>().filter { !it.done }
                    if (tasks.isNotEmpty()) section(LocalizedStrings.getLocalizedString("Дела")) {
                        for (task in tasks) AppComponents.SettingsRow(Icons.Outlined.TaskAlt, task.title, task.assignee?.name)
                    }
                    val vibes = detail.vibes.filterIsInstance<SharedVibe>()
                    if (vibes.isNotEmpty()) section(LocalizedStrings.getLocalizedString("Вайбы")) {
                        for (vibe in vibes) {
                            AppComponents.SettingsRow(Icons.Outlined.Widgets, vibe.resolveVibeId, vibe.note ?: vibe.sharedBy.name,
                                modifier = Modifier.testTag("team.vibe." + vibe.id), onClick = { DeepLinkParser.enqueueLink(VibeLink(vibe.vibeId)) })
                        }
                    }
                }
            }
        }
    }

    /** An optional label over a card holding the rows. */
    @Composable
    private fun section(title: String?, rows: @Composable ColumnScope.() -> Unit) {
        if (title != null) AppComponents.UppercaseLabel(title)
        AppComponents.Card(contentPadding = 0.dp, content = rows)
    }
}
