package app.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.ui2.LocalAppTheme

/** A choice as a card: the picked one is outlined in the accent and tinted. */
@Composable
fun OptionCard(selected: Boolean, onClick: () -> Unit, content: @Composable () -> Unit) {
    val theme = LocalAppTheme.current
    val shape = RoundedCornerShape(14.dp)
    Box(
        Modifier.fillMaxWidth().clip(shape)
            .background(if (selected) theme.accent.copy(alpha = 0.12f) else theme.surface)
            .border(if (selected) 2.dp else 1.dp, if (selected) theme.accent else theme.line, shape)
            .semantics { this.selected = selected }
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
    ) { content() }
}
