package one.messaging.chatkit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import kotlin.math.floor

/**
 * The live-location map: map tiles around everyone who shares, one round marker per sharer (their
 * initials in their colour) and, for a route share, a line to the destination. The view fits the
 * zoom so every marker stays in view below [setTopInsetPx].
 */
class SozvLiveMapView(context: Context) : View(context) {
    /** One sharer on the map. */
    data class Pin(val id: String, val lat: Double, val lon: Double, val label: String, val color: Int,
                   val destLat: Double? = null, val destLon: Double? = null)

    private var pins: List<Pin> = emptyList()
    private var topInset = 0
    private val density = resources.displayMetrics.density
    private val tileSizePx = density * 256f * 0.62f
    private val tilePaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.DEFAULT_BOLD
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 13f * resources.displayMetrics.density
    }
    private val src = Rect()
    private val dst = RectF()
    private val tileLoaded = ValueHandler(7, this)

    fun setTopInsetPx(px: Float) {
        topInset = px.toInt()
        invalidate()
    }

    fun setPins(pins: List<Pin>) {
        this.pins = pins
        contentDescription = pins.joinToString { it.label }
        invalidate()
    }

    fun pins(): List<Pin> = pins

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.parseColor("#E6ECF3"))
        val w = width.toFloat()
        val h = (height - topInset).toFloat()
        if (pins.isEmpty() || w <= 0f || h <= 0f) return
        val xs = pins.flatMap { listOfNotNull(SozvSnippetMaps.worldX(it.lon), it.destLon?.let(SozvSnippetMaps::worldX)) }
        val ys = pins.flatMap { listOfNotNull(SozvSnippetMaps.worldY(it.lat), it.destLat?.let(SozvSnippetMaps::worldY)) }
        var zoom = 16
        val margin = 48f * density
        while (zoom > 3) {
            val size = (1 shl zoom) * tileSizePx
            if ((xs.max() - xs.min()) * size <= w - 2 * margin && (ys.max() - ys.min()) * size <= h - 2 * margin) break
            zoom--
        }
        val tiles = 1 shl zoom
        val worldSize = tiles * tileSizePx
        val left = (xs.min() + xs.max()) / 2.0 * worldSize - w / 2f
        val top = (ys.min() + ys.max()) / 2.0 * worldSize - h / 2f - topInset
        for (ty in maxOf(0, floor(top / tileSizePx).toInt())..minOf(tiles - 1, floor((top + height) / tileSizePx).toInt())) {
            for (tx in floor(left / tileSizePx).toInt()..floor((left + w) / tileSizePx).toInt()) {
                val url = SozvSnippetMaps.tileUrl(zoom, ((tx % tiles) + tiles) % tiles, ty)
                val x = (tx * tileSizePx - left).toFloat()
                val y = (ty * tileSizePx - top).toFloat()
                dst.set(x, y, x + tileSizePx, y + tileSizePx)
                val bitmap = SnippetImages.cached(url)
                if (bitmap != null) {
                    src.set(0, 0, bitmap.width, bitmap.height)
                    canvas.drawBitmap(bitmap, src, dst, tilePaint)
                } else {
                    SnippetImages.fetch(url, 512, SozvSnippetMaps.userAgent) { tileLoaded.invoke(it) }
                }
            }
        }
        for (pin in pins) {
            val px = (SozvSnippetMaps.worldX(pin.lon) * worldSize - left).toFloat()
            val py = (SozvSnippetMaps.worldY(pin.lat) * worldSize - top).toFloat()
            if (pin.destLat != null && pin.destLon != null) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 4f * density
                paint.color = pin.color
                canvas.drawLine(px, py, (SozvSnippetMaps.worldX(pin.destLon) * worldSize - left).toFloat(),
                    (SozvSnippetMaps.worldY(pin.destLat) * worldSize - top).toFloat(), paint)
            }
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            canvas.drawCircle(px, py, 17f * density, paint)
            paint.color = pin.color
            canvas.drawCircle(px, py, 15f * density, paint)
            canvas.drawText(initialsOf(pin.label), px, py + textPaint.textSize / 3f, textPaint)
        }
    }

    companion object {
        /** Up to two initials of a name ("Anna Maria" -> "AM"); "?" for a blank name. */
        @JvmStatic
        fun initialsOf(name: String): String =
            name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2).joinToString("") { firstLetter(it) }
                .ifEmpty { "?" }

        @JvmStatic
        fun firstLetter(word: String): String = word.firstOrNull()?.uppercaseChar()?.toString().orEmpty()

        @JvmStatic
        fun invalidateOnTileLoad(view: SozvLiveMapView, tile: Bitmap): Any = view.postInvalidateOnAnimation()
    }
}
