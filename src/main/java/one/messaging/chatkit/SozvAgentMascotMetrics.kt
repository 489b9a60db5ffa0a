/*
 * Derives the tile's drawing dimensions from its side in pixels, its shape and the display
 * density; SozvAgentMascotDrawable builds a new one whenever its bounds or shape change.
 */
package one.messaging.chatkit

import android.graphics.Color

class SozvAgentMascotMetrics(inputSide: Float, shape: Int, density: Float) {
    val side = if (inputSide < 0f) 0f else inputSide
    val glyphSide = side * GLYPH_RATIO
    val cornerRadius = if (shape == SozvAgentMascotShape.ROUNDED_SQUARE) side * CORNER_RATIO else side / 2f
    /**
     * The border is at least one dp wide: a 100 px side at density 2 gives max(2, 2.78) = 2.78 px.
     */
    val borderWidth = maxOf(density, side / 36f)

    companion object {
        const val GLYPH_RATIO = 0.72f
        const val CORNER_RATIO = 0.28f

        @JvmField
        val DEFAULT_ACCENT: Int = Color.parseColor("#5A82EA")
        internal val BASE: Int = Color.parseColor("#10131A")
        internal val END: Int = Color.parseColor("#12151D")

        // Fraction of the accent blended into the gradient base.
        const val GRADIENT_ACCENT_FRACTION = 0.30f

        // ~35% opacity border (0x59 of 255).
        const val BORDER_ALPHA = 89
    }
}
