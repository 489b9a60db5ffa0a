package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the family and sharing screens. */
object FamilyIcons {
    /** A secure hand-over (a form whose answer goes to the vault). */
    val secure: ImageVector get() = Icons.Outlined.Lock
}
