/*
 * Serves as one of two Compose layer lambdas, picked by mode: mode 0 fades a graphics layer by the
 * animation's current value, and any other mode turns that value into a horizontal pixel offset.
 */
package app.home

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerLambda(
    private val mode: Int,
    private val valueSource: Animatable<Float, *>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                p1 as GraphicsLayerScope
                var animatedValue = valueSource.value
                // The animated value becomes the layer's alpha.
                p1.alpha = (animatedValue as Number).toFloat()
                return Unit
            }
            else -> {
                p1 as Density
                var animVal = valueSource.value
                // Converting to Int drops the fraction toward zero, so 12.9 gives 12 and -3.7
                // gives -3.
                var toInt = (animVal as Number).toFloat().toInt()
                // Horizontal shift only; the vertical part stays zero.
                var convertTo = IntOffset(toInt, 0)
                return convertTo
            }
        }
    }
}
