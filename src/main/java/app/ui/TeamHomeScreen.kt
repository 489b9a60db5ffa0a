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
import app.invite.IntSwitchCallback
import androidx.compose.runtime.currentComposer
import app.family2.ComposeWidgets
import app.studio.DeepLinkParser
import app.studio.VibeLink
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalAppTheme

/**
 * The We tab: the user's teams and families (TeamRepository, loaded through the teams client), the
 * invites waiting for them, and the home of the team opened from the list: a family's home
 * (FamilyScreens2.FamilyHomeScreen) or a team's (TeamScreens.showTeamScreen).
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
        val inviting = remember { mutableStateOf(false) }
        LaunchedEffect(Unit) { TeamRepository.reload() }
        val team = TeamRepository.getTeams().firstOrNull { it.id == opened.value }
        val back: (Any?) -> Unit = { if (it == null) opened.value = null else page.value = it.toString() }
        Box(Modifier.fillMaxSize().background(LocalAppTheme.current.background).testTag("we.home")) {
            when {
                team == null -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("Мы"))
                    Column(Modifier.padding(horizontal = Dimens.screenPadding), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                        // People, the rooms open now, the care kit, then the teams (IntSwitchCallback kinds 0, 1, 3).
                        val onOpen: (Any?) -> Unit = { if (it is Team) { opened.value = it.id; page.value = null } else if (it == "invite") inviting.value = true }
                        remember { IntSwitchCallback(0, 0, onOpen) }.invoke(currentComposer, 0)
                        if (inviting.value) PeopleScreens.InviteCard { inviting.value = false }
                        RoomScreens.RoomsScreen()
                        remember { IntSwitchCallback(0, 1, onOpen) }.invoke(currentComposer, 0)
                        remember { IntSwitchCallback(0, 3, onOpen) }.invoke(currentComposer, 0)
                    }
                }
                team.kind == "family" -> FamilyScreens2.FamilyPage(team, page.value, back) { page.value = it }
                else -> TeamScreens.showTeamScreen(team.id, { DeepLinkParser.enqueueLink(VibeLink(it as String)) }) { opened.value = null }
            }
        }
    }
}
