/*
 * A FrameLayout that draws a rounded-rectangle stroke over its children. It first draws an
 * optional full track in trackColor, then the leading fraction of the same outline, set by
 * progress, in progressColor. The public properties have no setters, so a change shows only after
 * the view is next invalidated.
 */
package one.messaging.chatkit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.widget.FrameLayout

class VideoMessageFrameLayout(
    context: Context
) : FrameLayout(context) {
    var cornerRadius = 0f
    var trackColor = 0
    var progressColor = Color.parseColor("#6F8DFF")
    var progress = 0f

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val rect = RectF()
    private val borderPath = Path()
    private val visibleProgressPath = Path()
    private val pathMeasure = PathMeasure()

    init {
        setWillNotDraw(false)
    }

    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // A trackColor of 0 means no track. When there is also no positive progress, nothing is
        // drawn beyond the children.
        if (trackColor == 0 && progress <= 0f) return
        val strokeWidth = 5.5f * resources.displayMetrics.density
        // Insetting by half the stroke keeps the whole stroke inside the view bounds. For example,
        // at density 2 the stroke is 11 px and the rectangle starts 5.5 px in from each edge.
        rect.set(
            strokeWidth / 2f,
            strokeWidth / 2f,
            width - strokeWidth / 2f,
            height - strokeWidth / 2f
        )
        borderPaint.strokeWidth = strokeWidth
        borderPath.reset()
        borderPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        if (trackColor != 0) {
            borderPaint.color = trackColor
            canvas.drawPath(borderPath, borderPaint)
        }
        // Clamping stops progress above 1 from asking for more than the outline's length, and
        // makes negative progress draw nothing.
        val visibleProgress = progress.coerceIn(0f, 1f)
        if (visibleProgress > 0f) {
            // Draw the part of the border that corresponds to the current progress
            borderPaint.color = progressColor
            pathMeasure.setPath(borderPath, true)
            visibleProgressPath.reset()
            // The segment runs from the outline's start point along its measured length. For
            // example, progress 0.5 draws half of the perimeter.
            pathMeasure.getSegment(0f, pathMeasure.length * visibleProgress, visibleProgressPath, true)
            canvas.drawPath(visibleProgressPath, borderPaint)
        }
    }
}
