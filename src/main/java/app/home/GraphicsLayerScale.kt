package app.home

import androidx.compose.ui.graphics.GraphicsLayerScope

// graphicsLayer block applying [scale]; the mode picks the extra property that is set
class GraphicsLayerScale(
    val scale: Float,
    val mode: Int
) : (GraphicsLayerScope) -> Unit {
    /**
     * Both branches pass scale to g and j; any mode other than 0 takes the second branch.
     */
    override operator fun invoke(it: GraphicsLayerScope) {
    when (mode) {
        0 -> {
            it.g(scale)
            it.j(scale)
            it.b(scale)
        }
        else -> {
            it.g(scale)
            it.j(scale)
            it.r(r0.H_2.i(0f, 0f))
        }
    }
    }
}
