/*
 * Draws a voice message as a row of rounded vertical bars centred on the view's middle line. Bars
 * up to the playback fraction use activeColor and the rest use mutedColor. The companion's
 * buildBars turns recorded peaks, or a hash of a seed string when there are none, into bar heights
 * in dp. setBars stores such a list for onDraw, which converts it to pixels by density. Setting
 * progress clamps the value and redraws only when the clamped value changes.
 */
package one.messaging.chatkit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

internal class VoiceWaveformView(context: Context) : View(context) {
    companion object {
        fun buildBars(seed: String, peaks: List<Float>, count: Int = 30): List<Float> {
            val resampled = resample(peaks, count)
            if (resampled.isNotEmpty()) {
                // Each normalized peak maps to a height from 6 to 26 dp. For example, a peak of
                // 0.5 gives 16 dp.
                return resampled.map { peak -> 6f + peak.coerceIn(0f, 1f) * 20f }
            }
            // Without peaks, derive a stable pseudo-waveform from a hash of the seed
            var hash = 0L
            // This computes hash * 31 + codePoint on a Long, which can overflow and wrap. The same
            // seed therefore always yields the same bars.
            seed.codePoints().forEach { codePoint -> hash = (hash shl 5) - hash + codePoint }
            // Fallback heights lie between 7 and about 32.2 dp. abs(sin + cos) is at most 2, which
            // adds up to 20, and index % 5 adds up to 5.2.
            return (0 until count).map { index ->
                val first = sin((hash + index * 41) * 0.017)
                val second = cos((hash - index * 13) * 0.031)
                (7.0 + abs(first + second) * 10.0 + (index % 5) * 1.3).toFloat()
            }
        }

        // Normalizes peaks to 0..1 and takes the maximum of each of `count` buckets
        private fun resample(peaks: List<Float>, count: Int): List<Float> {
            // An empty peak list returns empty, which sends buildBars to the seed fallback.
            if (peaks.isEmpty()) return emptyList()
            val normalized = peaks.map { peak ->
                if (peak.isNaN() || peak.isInfinite()) 0f else peak.coerceIn(0f, 1f)
            }
            if (normalized.size == count) return normalized
            return (0 until count).map { index ->
                val fromRatio = index.toDouble() / count
                val toRatio = (index + 1).toDouble() / count
                val from = floor(fromRatio * normalized.size).toInt()
                // Forcing to above from guarantees that every bucket reads at least one source
                // peak when upsampling. For example, putting 10 peaks into 30 bars gives bucket 1
                // from = floor(0.333) = 0 and to = max(1, ceil(0.667)) = 1, so it repeats peak 0.
                val to = maxOf(from + 1, ceil(toRatio * normalized.size).toInt())
                var peak = 0f
                var sourceIndex = from
                while (sourceIndex < to && sourceIndex < normalized.size) {
                    peak = maxOf(peak, normalized[sourceIndex])
                    sourceIndex += 1
                }
                peak
            }
        }
    }

    private var bars: List<Float> = emptyList()

    var progress: Float = 0f
        set(value) {
            val next = value.coerceIn(0f, 1f)
            // Skipping equal values avoids needless invalidations when the same position is
            // reported repeatedly.
            if (field == next) return
            field = next
            invalidate()
        }

    var activeColor: Int = Color.WHITE
    var mutedColor: Int = Color.GRAY

    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setBars(heightsDp: List<Float>) {
        bars = heightsDp
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bars.isEmpty() || width <= 0 || height <= 0) return
        val gap = 2f * density
        // Each bar gets an equal slot of width / bars.size. The bar is that slot minus a 2 dp gap,
        // but never narrower than the gap itself.
        val barWidth = maxOf((width.toFloat() / bars.size) - gap, gap)
        val centerY = height / 2f
        bars.forEachIndexed { index, bar ->
            val played = progress > 0f && (index.toFloat() / bars.size) <= progress
            paint.color = if (played) activeColor else mutedColor
            // Heights are in dp and split evenly around the centre line. They are capped at half
            // the view height, so a bar never exceeds the view.
            val halfHeight = minOf(centerY, bar * density / 2f)
            // This offset centres the bar within its slot.
            val left = index * (width.toFloat() / bars.size) + (width.toFloat() / bars.size - barWidth) / 2f
            rect.set(left, centerY - halfHeight, left + barWidth, centerY + halfHeight)
            canvas.drawRoundRect(rect, barWidth / 2f, barWidth / 2f, paint)
        }
    }
}
