/*
 * Draws the mascot tile within whatever bounds it is given, centering a square whose side is the
 * smaller bound dimension. rebuild recomputes the tile, gradient shader, stroke and glyph bounds
 * from SozvAgentMascotMetrics whenever the bounds, accent or shape change, so draw only paints the
 * cached objects. The alpha from setAlpha is kept separately and re-applied after every rebuild to
 * the fill, the stroke and the glyph.
 */
package one.messaging.chatkit

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

// The agent mascot: a rounded square (or circle) holding the monochrome mascot glyph, filled
// with the agent accent on a near-black base and ringed by a translucent accent stroke.
class SozvAgentMascotDrawable(context: Context, accent: Int, shape: Int) : Drawable() {
    private val density = context.resources.displayMetrics.density
    /**
     * mutate keeps the bounds, tint and alpha set here from changing other users of the same
     * resource; if the resource is missing, the glyph is skipped everywhere.
     */
    private val glyph = context.getDrawable(R.drawable.ic_sozv_agent_mascot)?.mutate()
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val tile = RectF()
    private val glyphBounds = Rect()
    /**
     * Placeholder for a zero-size tile; the init block replaces it.
     */
    private var metrics = SozvAgentMascotMetrics(0f, shape, density)
    private var alphaValue = 255

    var accent: Int = accent
        set(value) {
            // Setting the same value again skips the rebuild and the invalidate.
            if (field != value) {
                field = value
                rebuild()
            }
        }

    var shape: Int = shape
        set(value) {
            if (field != value) {
                field = value
                rebuild()
            }
        }

    init {
        rebuild()
    }

    constructor(context: Context, accent: Int) : this(context, accent, SozvAgentMascotShape.CIRCLE)

    private fun rebuild() {
        val bounds = getBounds()
        val side = minOf(bounds.width(), bounds.height()).toFloat()
        metrics = SozvAgentMascotMetrics(side, shape, density)
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        // For bounds 0,0,100,60 the side is 60 and the center 50,30, so the tile spans 20..80
        // horizontally and 0..60 vertically.
        tile.set(cx - side / 2f, cy - side / 2f, cx - side / 2f + side, cy - side / 2f + side)
        val shader = if (side > 0f) {
            // The gradient runs diagonally from 18% across the top edge to 82% across the bottom,
            // and is clamped to END past the 0.7 stop.
            LinearGradient(
                tile.left + side * 0.18f,
                tile.top,
                tile.left + side * 0.82f,
                tile.bottom,
                intArrayOf(
                    androidx.core.graphics.ColorUtils.blendARGB(SozvAgentMascotMetrics.BASE, accent, SozvAgentMascotMetrics.GRADIENT_ACCENT_FRACTION),
                    SozvAgentMascotMetrics.END,
                ),
                floatArrayOf(0f, 0.7f),
                Shader.TileMode.CLAMP,
            )
        } else {
            // A zero-size tile gets no shader; draw skips it anyway.
            null
        }
        fill.shader = shader
        stroke.color = androidx.core.graphics.ColorUtils.setAlphaComponent(accent, SozvAgentMascotMetrics.BORDER_ALPHA)
        stroke.strokeWidth = metrics.borderWidth
        val glyphSide = metrics.glyphSide
        glyphBounds.set(
            (tile.centerX() - glyphSide / 2).toInt(),
            (tile.centerY() - glyphSide / 2).toInt(),
            (tile.centerX() + glyphSide / 2).toInt(),
            (tile.centerY() + glyphSide / 2).toInt(),
        )
        glyph?.bounds = glyphBounds
        glyph?.setTint(accent)
        applyAlpha()
        invalidateSelf()
    }

    private fun applyAlpha() {
        fill.alpha = alphaValue
        // The border keeps its own translucency under the drawable alpha: at alpha 128 it becomes
        // 128 * 89 / 255 = 44 with integer division.
        stroke.alpha = alphaValue * SozvAgentMascotMetrics.BORDER_ALPHA / 255
        glyph?.alpha = alphaValue
    }

    public override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        rebuild()
    }

    override fun draw(canvas: Canvas) {
        // Empty until the first non-empty bounds, since the side is zero before then.
        if (tile.isEmpty) {
            return
        }
        val radius = metrics.cornerRadius
        canvas.drawRoundRect(tile, radius, radius, fill)
        val inset = metrics.borderWidth / 2f
        // The stroke is centered on its path, so insetting by half its width keeps it inside the
        // tile, and shrinking the radius by the same amount keeps the corners concentric.
        val strokeRect = RectF(tile.left + inset, tile.top + inset, tile.right - inset, tile.bottom - inset)
        val strokeRadius = (radius - inset).coerceAtLeast(0f)
        canvas.drawRoundRect(strokeRect, strokeRadius, strokeRadius, stroke)
        glyph?.draw(canvas)
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
        applyAlpha()
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fill.colorFilter = colorFilter
        stroke.colorFilter = colorFilter
        glyph?.colorFilter = colorFilter
        invalidateSelf()
    }

    // No intrinsic size; the drawable fills its bounds.
    override fun getIntrinsicWidth() = -1
    override fun getIntrinsicHeight() = -1
}
