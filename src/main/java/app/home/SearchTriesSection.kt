/*
 * Renders each try suggestion as a header card with a category icon badge. Each card fades and
 * slides in when visibleState turns true. Clicking a card passes its suggestion to onTryClick.
 */
package app.home

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import app.ui.getIcon
import app.ui2.ColorPalette

fun searchTriesSection(
  tries: List<TrySuggestion>,
  expanded: Boolean,
  itemSpacing: Float,
  visibleState: MutableState<Boolean>,
  onTryClick: (TrySuggestion) -> Unit,
  onMore: ColorPalette,
): @Composable ColumnScope.() -> Unit = {
  tries.forEachIndexed { index, tryItem ->
    // each entry fades and slides in, staggered by its position
    val alpha = animateFloatAsState(
      if (visibleState.value) 1f else 0f,
      if (expanded) tween(0) else tween(220, index * 40),
      label = "search-try-$index",
    )
    // Entry 3 starts its 220 ms fade after 120 ms. When expanded, the tween has zero duration, so
    // entries jump straight to their end state. Keying remember on alpha and itemSpacing reuses
    // the layer block until either changes.
    val layerBlock = remember(alpha, itemSpacing) { AlphaLayerBlock(itemSpacing, alpha) }
    Box(Modifier.graphicsLayer(layerBlock)) {
      SearchComponents.HeaderCard(
        { SearchComponents.IconBadge(tryItem.category.getIcon(), onMore.accent) },
        tryItem.title,
        null,
        "search-try-" + tryItem.category.key,
        null,
        { onTryClick(tryItem) },
      )
    }
  }
}
