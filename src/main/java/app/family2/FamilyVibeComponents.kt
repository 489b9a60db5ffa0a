package app.family2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.family.TeamRequest
import app.home.AppStateHolders
import app.ui.LocalizedStrings
import app.ui2.AppComponents

/** The family space's vibe helpers the screens call. */
object FamilyVibeComponents {
    /**
     * Opens the draft behind a vibe shared in team [teamId] (its "draft_id" among the team's vibes)
     * in the builder; [onError] gets the reason when there is none or the lookup fails.
     */
    @JvmStatic
    fun openMatchingDraft(vibeId: String, teamId: String, onError: (Any?) -> Any?, onOpened: () -> Any?) {
        DalnetorApi.executeAsync(TeamRequest(teamId, vibeId, 21)) { result ->
            val draftId = (result.getOrNull() as org.json.JSONObject?)?.optString("draft_id", "")?.ifEmpty { null }
            if (draftId != null) {
                onOpened()
                AppStateHolders.setSubtitle(draftId)
            } else {
                onError(result.exceptionOrNull()?.message ?: LocalizedStrings.getLocalizedString("У этого вайба нет черновика"))
            }
        }
    }

    /** A sheet's title row: [title] and a close button that runs [onClose]. */
    @JvmStatic
    @Composable
    fun TitleBar(title: String, onClose: () -> Unit) = AppComponents.SheetTitle(title, onClose)

    /**
     * One action of a member's sheet, a full-width button: [danger] draws it secondary, [busy]
     * shows it while its request runs and ignores taps.
     */
    @JvmStatic
    @Composable
    fun TeamMemberAction(text: String, danger: Boolean, modifier: Modifier, busy: Boolean = false, onClick: () -> Unit) =
        AppComponents.PrimaryButton(if (busy) "…" else text, secondary = danger, modifier = modifier) { if (!busy) onClick() }
}
