package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import app.connect.Team
import app.connect.TeamRepository
import app.family.FamilyUtils
import app.family2.ComposeWidgets

/** Family screens the family and We callers name by this object. */
object FamilyScreens2 {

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
}
