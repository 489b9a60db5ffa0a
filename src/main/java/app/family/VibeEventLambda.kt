package app.family

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.home.AppStateHolders
import app.connect.Team

/**
 * Pick up a vibe handed over for this session in [AppStateHolders.toastState] and show it in the vibe sheet,
 * then clear the hand-over.
 */
@Composable
fun VibeEvent(
    activeSession: Team,
    vibeSheet: MutableState<SheetKey?>
) {
    // Keyed on the session id, so this runs again when the session changes. A hand-over for a
    // different session is left untouched.
    LaunchedEffect(activeSession.id) {
        val handed = (AppStateHolders.toastState.value as? Pair<*, *>)?.takeIf { it.first == activeSession.id } ?: return@LaunchedEffect
        vibeSheet.value = SheetKey("vibe:${handed.second}")
        // The hand-over is cleared after it is shown, so the same vibe is not opened twice.
        AppStateHolders.toastState.value = null
    }
}
