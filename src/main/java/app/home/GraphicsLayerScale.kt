package app.home

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

// graphicsLayer block applying [scale]; the mode picks the extra property that is set
class GraphicsLayerScale(
    val scale: Float,
    val mode: Int
) : (GraphicsLayerScope) -> Unit {
    /**
     * Both branches scale by scale on both axes; any mode other than 0 takes the second branch.
     */
    override operator fun invoke(it: GraphicsLayerScope) {
    when (mode) {
        0 -> {
            it.scaleX = scale
            it.scaleY = scale
            it.alpha = scale
        }
        else -> {
            it.scaleX = scale
            it.scaleY = scale
            it.transformOrigin = TransformOrigin(0f, 0f)
        }
    }
    }
}
