package app.ui3

import Y.Y_2
import ui.unit.c_2
import ui.unit.j
import ui.unit.l_2

internal class BubbleOffset(private val mark: FixMark, private val maxWidth: Int, private val gap: Float, private val minEdge: Float, private val measure: Y_2<l_2>) : (Any?) -> Any? {
    override fun invoke(receiver: Any?): Any? {
        val density = receiver as c_2
        val pad = density.k0(12.0f)
        val bubbleWidth = (measure.value.a shr 32).toInt()
        val left = density.k0(mark.x.toFloat()) - bubbleWidth / 2
        // maxOf keeps the upper bound at least pad, so a bubble wider than the space left between
        // both pads sticks to the left pad instead of coerceIn throwing.
        val coerceIn = left.coerceIn(pad, maxOf(pad, maxWidth - bubbleWidth - pad))
        val anchorY = density.k0(gap + mark.y.toFloat())
        val above = anchorY - (4294967295L and measure.value.a).toInt() - density.k0(24.0f)
        // Not enough room above the mark: place the bubble below it instead.
        val top = if (above < density.k0(minEdge)) density.k0(24.0f) + anchorY else above
        // Packs x into the high 32 bits and y into the low 32; masking y keeps a negative top from
        // overwriting x.
        return j((coerceIn.toLong() shl 32) or (top.toLong() and 4294967295L))
    }
}
