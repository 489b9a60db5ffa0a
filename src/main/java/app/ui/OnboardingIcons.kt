package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.outlined.Map
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the onboarding's buttons, by the names their callers use. */
object Emoji {
    /** The life map (the button that opens it). */
    @JvmStatic
    fun map(): ImageVector = Icons.Outlined.Map
}

/** Icons of the account step. */
object ContentSource {
    /** Signing in (the account step's button). */
    @JvmStatic
    fun loginIcon(): ImageVector = Icons.AutoMirrored.Outlined.Login
}
