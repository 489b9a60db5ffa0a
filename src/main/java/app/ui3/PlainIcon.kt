package app.ui3

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * material3 Icon for Java callers: its JVM name carries a hash suffix (Icon-ww6aTOc), so Java
 * calls this instead, with the default modifier and tint (LocalContentColor).
 */
object PlainIcon {
    @JvmStatic
    @Composable
    fun Icon(imageVector: ImageVector, contentDescription: String?) {
        androidx.compose.material3.Icon(imageVector, contentDescription)
    }
}
