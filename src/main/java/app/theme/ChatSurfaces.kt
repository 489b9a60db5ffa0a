package app.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui2.Dimens
import app.ui2.LocalAppTheme

// Surfaces of the Lira chat (app.ui ChatComposables): the list's faded edges, the composer's raised
// bar and glass field, the chat sheet and its round icon buttons.

/** Fades the content out over its top [height], so rows scroll away under the header. */
fun Modifier.fadingTop(height: Dp = 16.dp): Modifier = fadeEdge(height, top = true)

/** Fades the content out over its bottom [height], so rows scroll away under the composer. */
fun Modifier.fadingBottom(height: Dp = 16.dp): Modifier = fadeEdge(height, top = false)

private fun Modifier.fadeEdge(height: Dp, top: Boolean): Modifier =
    graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen).drawWithContent {
        drawContent()
        val edge = height.toPx().coerceAtMost(size.height / 2)
        val brush = if (top) {
            Brush.verticalGradient(listOf(Color.Transparent, Color.Black), startY = 0f, endY = edge)
        } else {
            Brush.verticalGradient(listOf(Color.Black, Color.Transparent), startY = size.height - edge, endY = size.height)
        }
        drawRect(brush, blendMode = BlendMode.DstIn)
    }

/** The composer bar: the palette's background2 in a pill with a hairline of its line colour. */
fun Modifier.raisedSurface(shape: Shape = RoundedCornerShape(Dimens.iconButtonSize / 2 + 6.dp)): Modifier = composed {
    val palette = LocalAppTheme.current
    clip(shape).background(palette.background2, shape).border(1.dp, palette.line, shape)
}

/** The glass look in [shape]: the palette's glass fill with its glass line. */
fun Modifier.glassSurface(shape: Shape): Modifier = composed {
    val palette = LocalAppTheme.current
    clip(shape).background(palette.glass, shape).border(1.dp, palette.glassLine, shape)
}

/** The chat as a full-height bottom sheet over the screen; [onDismiss] runs when it is swiped away. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatSheetScaffold(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = LocalAppTheme.current.background,
        content = content,
    )
}

/** A round button filled with [tint] and the icon in the palette's accent ink. */
@Composable
fun RoundIconButton(icon: ImageVector, contentDescription: String?, size: Dp, tint: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier.size(size).clip(CircleShape).background(tint).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription, Modifier.size(size / 2), tint = LocalAppTheme.current.accentInk)
    }
}
