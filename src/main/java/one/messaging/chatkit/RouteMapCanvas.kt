/*
 * Paints a static route illustration entirely from fractions of the view size, so it scales to any
 * bounds. One Paint is reused for every shape, which is why style, colour and width are set again
 * before each group. The whole drawing sits between save and restore so the rounded clip does not
 * leak to later drawing.
 */
package one.messaging.chatkit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.core.graphics.ColorUtils

/**
 * Drawn route strip, no map tiles needed: two roads and an A-to-B route stroked in the
 * accent colour, clipped to a rounded rectangle.
 */
@SuppressLint("ViewConstructor")
internal class RouteMapCanvas(
    context: Context,
    private val palette: SnippetPalette,
    private val accent: Int,
) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clip = Path()
    private val rect = RectF()
    private fun dp(v: Float) = v * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        rect.set(0f, 0f, w, h)
        clip.reset()
        clip.addRoundRect(rect, dp(16f), dp(16f), Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)

        canvas.drawColor(palette.mapFill)
        // Set on every draw because the previous pass ended in FILL mode.
        paint.style = Paint.Style.STROKE

        paint.color = palette.mapRoad
        paint.strokeWidth = dp(5f)
        // Road ends lie outside 0..1 of the size, so the lines run off the edges and the clip
        // trims them.
        canvas.drawLine(w * 0.30f, h * 1.10f, w * 0.62f, -h * 0.10f, paint)
        paint.strokeWidth = dp(3f)
        canvas.drawLine(-w * 0.05f, h * 0.95f, w * 1.05f, h * 0.30f, paint)

        val x0 = w * 0.18f
        val y0 = h * 0.74f
        val x1 = w * 0.76f
        val y1 = h * 0.28f
        // Corner radius shrinks on short strips.
        val arcRadius = dp(36f).coerceAtMost((y0 - y1) * 0.8f)
        val route = Path().apply {
            moveTo(x0, y0)
            lineTo(x0, y1 + arcRadius)
            quadTo(x0, y1, x0 + arcRadius, y1)
            lineTo(x1, y1)
        }
        paint.color = accent
        paint.strokeWidth = dp(4f)
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        canvas.drawPath(route, paint)

        paint.style = Paint.Style.FILL
        // Alpha 77 of 255 gives a faint halo under the solid A dot.
        paint.color = ColorUtils.setAlphaComponent(SozvSnippetView.POINT_A, 77)
        canvas.drawCircle(x0, y0, dp(11.5f), paint)
        paint.color = SozvSnippetView.POINT_A
        canvas.drawCircle(x0, y0, dp(7.5f), paint)
        paint.color = SozvSnippetView.POINT_B
        val hb = dp(7.5f)
        canvas.drawRoundRect(x1 - hb, y1 - hb, x1 + hb, y1 + hb, dp(4f), dp(4f), paint)

        canvas.restore()
    }
}
