package app.home

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import r0.I_2
import v.c_2

class GraphicsLayerLambda(
    private val mode: Int,
    private val valueSource: c_2,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                p1 as I_2
                var animatedValue = valueSource.d()
                // The animated value reaches f as a Float.
                p1.f((animatedValue as Number).toFloat())
                return Unit
            }
            else -> {
                p1 as Density
                var animVal = valueSource.d()
                // Truncates toward zero, so 12.7 gives 12 and -3.9 gives -3.
                var toInt = (animVal as Number).toFloat().toInt()
                // Horizontal shift only; the vertical part stays zero.
                var convertTo = IntOffset(toInt, 0)
                return convertTo
            }
        }
    }
}
