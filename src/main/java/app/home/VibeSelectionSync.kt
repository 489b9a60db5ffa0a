package app.home

import app.connect.Team
import androidx.compose.runtime.MutableState

// Check for a pending vibe selection for this team
private fun vibeSelectionSync(target: Team, vibeState: MutableState<String>) {
    val pending = AudioRouteTask.pendingVibeSelection.value
    // Only a selection pending for this team is applied; others stay queued.
    if (pending != null && pending.first == target.id) {
        vibeState.value = "vibe:" + pending.second
        // Cleared after use so the selection is applied only once.
        AudioRouteTask.pendingVibeSelection.value = null
    }
}
