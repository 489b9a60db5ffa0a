package app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle

/**
 * A full-width sheet button: [primary] draws it in the accent color, otherwise on the surface; a
 * disabled one is dimmed and takes no taps.
 */
@Composable
fun ActionButton(
    text: String,
    primary: Boolean = false,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val palette = LocalAppTheme.current
    val shape = RoundedCornerShape(Dimens.buttonCorner)
    Box(
        modifier.fillMaxWidth().heightIn(min = Dimens.buttonHeight).alpha(if (enabled) 1f else 0.5f).clip(shape)
            .background(if (primary) palette.accent else palette.surface2)
            .clickable(enabled = enabled, onClick = onClick).padding(horizontal = Dimens.buttonPadding),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = if (primary) palette.accentInk else palette.ink, style = createTextStyle(AppComponents.button))
    }
}

/** A full-width outlined button for the second action of a sheet. */
@Composable
fun SecondaryButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val palette = LocalAppTheme.current
    val shape = RoundedCornerShape(Dimens.buttonCorner)
    Box(
        modifier.fillMaxWidth().heightIn(min = Dimens.buttonHeight).clip(shape).border(1.dp, palette.line, shape)
            .clickable(onClick = onClick).padding(horizontal = Dimens.buttonPadding),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = palette.ink, style = createTextStyle(AppComponents.button))
    }
}
