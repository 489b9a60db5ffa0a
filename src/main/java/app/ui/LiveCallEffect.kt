package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import app.lira.LiraCallManager
import app.lira.LiraManager
import app.lira.LiveDisposable

/** While Lira's live talk runs her avatar stays in voice mode; when it ends LiveDisposable(0) clears that. */
@Composable
fun LiveCallEffect() {
    val live = LiraCallManager.sessionState.value ?: return
    DisposableEffect(live) {
        LiraManager.voiceActive = true
        LiveDisposable(0)
    }
}
