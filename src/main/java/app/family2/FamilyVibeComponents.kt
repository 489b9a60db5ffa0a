package app.family2

import app.family.TeamRequest
import app.home.AppStateHolders
import app.ui.LocalizedStrings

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
}
