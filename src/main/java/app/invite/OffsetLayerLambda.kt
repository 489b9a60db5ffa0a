package app.invite

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

// OffsetLayerLambda — mode 0: лямбда для offset { } (x = округлённое значение, y = 0),
//   иначе лямбда для graphicsLayer { }, получающая то же значение.
class OffsetLayerLambda(
    val offsetState: State<Float>,
    val mode: Int // 0 = offset, иначе graphicsLayer
) : Function1<Any, Any> {
    override fun invoke(arg: Any): Any = when (mode) {
        // Rounds half up, e.g. 12.5 gives x = 13; a NaN value throws. arg is unused here.
        0 -> IntOffset(offsetState.value.roundToInt(), 0)
        else -> {
            // In any mode but 0, arg must be a GraphicsLayerScope or the cast throws.
            val scope = arg as GraphicsLayerScope
            scope.translationX = offsetState.value; Unit
        }
    }
}
