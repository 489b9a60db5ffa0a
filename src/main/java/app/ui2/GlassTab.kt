/*
 * Immutable data for one tab, where only the id and title are required.
 */
package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

data class GlassTab(
    val id: Any?,
    val title: String,
    val count: Int? = null,
    val dot: Color? = null,
    val icon: (@Composable () -> Unit)? = null
)
