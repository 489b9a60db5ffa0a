package app.vibes

import androidx.compose.runtime.mutableStateOf
import app.ui3.VibeManifest

/** The vibe open in the vibe screen; null when none is. */
object VibeStore {
    @JvmField val opened = mutableStateOf<VibeManifest?>(null)
}
