package app.onboarding

import androidx.compose.ui.geometry.Offset

/**
 * Java cannot unbox a boxed Offset (its unbox-impl name is not a Java name): this hands Java the
 * packed value, x in the high and y in the low 32 bits.
 */
object OffsetBox {
    @JvmStatic
    fun packed(boxed: Any?): Long {
        val offset = boxed as Offset
        return (java.lang.Float.floatToRawIntBits(offset.x).toLong() shl 32) or
            (java.lang.Float.floatToRawIntBits(offset.y).toLong() and 0xffffffffL)
    }
}
