package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle

// Icons and the soft button of the errand call screen (ErrandCallScreens).

internal val CheckIcon: ImageVector get() = Icons.Filled.Check
internal val WarningIcon: ImageVector get() = Icons.Outlined.WarningAmber
internal val EventIcon: ImageVector get() = Icons.Outlined.Event
internal val StopIcon: ImageVector get() = Icons.Filled.Stop
internal val PlayIcon: ImageVector get() = Icons.Filled.PlayArrow
internal val ChevronIcon: ImageVector get() = Icons.AutoMirrored.Outlined.KeyboardArrowRight
internal val CallIcon: ImageVector get() = Icons.Outlined.Call
internal val BackIcon: ImageVector get() = Icons.AutoMirrored.Outlined.ArrowBack

/** A quiet button on the palette's second surface, for secondary actions such as "try again". */
@Composable
fun SoftButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val palette = LocalAppTheme.current
    Box(
        modifier.heightIn(min = Dimens.chipHeight + 8.dp).clip(RoundedCornerShape(Dimens.buttonCorner)).background(palette.surface2)
            .clickable(onClick = onClick).padding(horizontal = 18.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = palette.ink, style = createTextStyle(AppComponents.button))
    }
}
