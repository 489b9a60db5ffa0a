package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.ui.graphics.vector.ImageVector

/** Calendar icons of the app's screens. */
object CalendarIcons {
    /** Reload / show again. */
    @JvmStatic
    fun refresh(): ImageVector = Icons.Outlined.Refresh
}
