package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The card look: rounded by [Radii.card], on the palette's surface with a hairline of its line colour. */
fun Modifier.cardStyle(): Modifier = composed {
    val palette = LocalAppTheme.current
    val shape = RoundedCornerShape(Radii.card)
    clip(shape).background(palette.surface, shape).border(1.dp, palette.line, shape)
}

/** The glass look in [shape]: the palette's glass fill with its glass line. */
fun Modifier.glass(shape: Shape): Modifier = composed {
    val palette = LocalAppTheme.current
    clip(shape).background(palette.glass, shape).border(1.dp, palette.glassLine, shape)
}
