/*
 * Builds the content of a pull-to-refresh indicator inside an AnimatedVisibility scope. While
 * loading it shows a fixed-size spinner. Otherwise it shows a refresh arrow whose offset, scale,
 * rotation and tint follow the pull progress.
 */
package app.ui3

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui.AppIcons
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui.cardSurface

/**
 * Offset and scale rise linearly with progress. At 0 they are -20 dp and 0.35; at 0.5 they are -4
 * dp and 0.675; at 1 they are 12 dp and 1.0. These end values match the loading state, so the
 * switch to the spinner does not jump.
 */
fun pullIndicator(
    state: ProgressData,
    progress: Float,
    colors: ColorPalette,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    val stateOffset = if (state.isLoading()) 12f else 32f * progress - 20f
    val scale = if (state.isLoading()) 1f else 0.65f * progress + 0.35f
    Box(
        modifier = Modifier
            .offset(y = stateOffset.dp)
            .scale(scale)
            .size(Dimens.pullIndicatorSize)
            .cardSurface(CircleShape)
            .testTag("vibe-pull"),
        contentAlignment = Alignment.Center,
    ) {
        if (state.isLoading()) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = colors.accent,
                strokeWidth = 2.dp,
            )
        } else {
            // Стрелка поворачивается по мере оттягивания.
            val progressSweep = progress * 270f
            // The tint switches to the accent colour only once progress reaches 1.
            val track = if (progress >= 1f) colors.accent else colors.line
            // Rotation is progress times 270 degrees, so half a pull turns the arrow 135 degrees.
            Icon(
                imageVector = AppIcons.refresh,
                contentDescription = null,
                modifier = Modifier.size(18.dp).rotate(progressSweep),
                tint = track,
            )
        }
    }
}
