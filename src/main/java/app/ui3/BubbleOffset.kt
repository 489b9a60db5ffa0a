/*
 * Computes where a bubble sits next to a FixMark, as a function from a Density receiver to a pixel
 * IntOffset. It is centred on the mark and clamped inside a 12dp margin. It sits 24dp above the
 * mark, or 24dp below when it would rise past minEdge.
 */
package app.ui3

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

internal class BubbleOffset(private val mark: FixMark, private val maxWidth: Int, private val gap: Float, private val minEdge: Float, private val measure: MutableState<IntSize>) : (Any?) -> Any? {
    override fun invoke(receiver: Any?): Any? {
        val density = receiver as Density
        val pad = with(density) { 12.0f.dp.roundToPx() }
        val bubbleWidth = measure.value.width
        val left = with(density) { mark.x.toFloat().dp.roundToPx() } - bubbleWidth / 2
        // maxWidth is used as pixels. maxOf keeps the upper bound at least pad, so an oversized
        // bubble pins at pad. At density 1, x 100, width 80, maxWidth 300 gives left 60 within
        // [12, 208].
        val coerceIn = left.coerceIn(pad, maxOf(pad, maxWidth - bubbleWidth - pad))
        val anchorY = with(density) { (gap + mark.y.toFloat()).dp.roundToPx() }
        val above = anchorY - measure.value.height - with(density) { 24.0f.dp.roundToPx() }
        // Not enough room above the mark: place the bubble below it instead.
        val top = if (above < with(density) { minEdge.dp.roundToPx() }) with(density) { 24.0f.dp.roundToPx() } + anchorY else above
        return IntOffset(coerceIn, top)
    }
}
