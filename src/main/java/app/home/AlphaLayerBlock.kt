/*
 * Graphics-layer block that fades content in and shifts it downward while it is partly
 * transparent.
 */
package app.home

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class AlphaLayerBlock(
  private val maxAlpha: Float,
  private val alphaState: State<Float>,
) : (GraphicsLayerScope) -> Unit {
  override fun invoke(scope: GraphicsLayerScope) {
    scope.alpha = alphaState.value
    // With alpha 0.5 and maxAlpha 20, the offset is 10.
    scope.translationY = (1f - alphaState.value) * maxAlpha
  }
}
