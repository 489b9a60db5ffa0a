package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the sheets' header buttons. */
object BusinessIcons {
    /** The close (x) of a sheet. */
    @JvmStatic
    fun close(): ImageVector = Icons.Filled.Close
}

/** Icons of the tour's tips. */
object TipIcons {
    /** The screen-tips hint (a light bulb). */
    @JvmStatic
    fun hint(): ImageVector = Icons.Outlined.Lightbulb
}
