/*
 * Draws a map card for a ride snippet as a custom View. setSnippet stores the car, endpoints,
 * driven path, zoom cap, colours and theme, then invalidates. onDraw projects every point to world
 * coordinates and picks the largest zoom that fits them. It then draws the cached tiles,
 * requesting any missing tile with a callback that redraws, and draws the route, pins and
 * attribution on top in that order. All drawing steps share one Paint, so each step sets the
 * style, colour, shadow and dash it needs and clears the last two after use.
 */
package one.messaging.chatkit

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.math.floor

/**
 * The snippet map card: raster tiles (fetched via [SnippetImages]) stitched onto a 0.62-scaled
 * Mercator grid, dark-filtered on dark themes, then the route (the driven path when present, else a
 * dashed point-to-point line) and the pins (car marker, point A dot, point B square) drawn on top.
 *
 * The map attribution is drawn into the canvas in a small rounded capsule at the bottom left.
 */
class SnippetMapView(context: Context) : View(context) {

    /**
     * Copied from the last setSnippet call; until then onDraw paints only the background.
     */
    private var car: SozvSnippet.MapPoint? = null
    private var pointA: SozvSnippet.Point? = null
    private var pointB: SozvSnippet.Point? = null
    /**
     * Kept only with at least two entries, so the path always has a segment; pairs are (lat, lon).
     */
    private var road: List<Pair<Double, Double>>? = null
    /**
     * Upper bound for the fitting loop, clamped there to 3..19; 15 when the snippet carries no
     * zoom.
     */
    private var maxZoom = 15
    private var accent = SozvSnippetView.DEFAULT_ACCENT
    private var onAccent = 0xFFFFFFFF.toInt()
    private var dark = false
    private var markerIcon = "car"
    /**
     * Gate for onDraw: true only when a car or an endpoint exists, so a driven path alone draws no
     * map.
     */
    private var hasPoint = false

    private val density = resources.displayMetrics.density
    /**
     * A 256-pixel tile shown at 0.62 scale in dp; at density 2 one tile covers 317.44 screen
     * pixels.
     */
    private val tileSizePx = density * 256f * 0.62f

    /**
     * Kept apart from paint because it carries the dark colour filter, which must not tint the
     * route or pins.
     */
    private val tilePaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.DEFAULT_BOLD }
    /**
     * Reused by every draw so these objects are not rebuilt per frame; the later draw steps
     * overwrite them.
     */
    private val roadPath = Path()
    private val srcRect = Rect()
    private val dstRect = RectF()

    fun setSnippet(
        sn: SozvSnippet,
        accent: Int,
        onAccent: Int,
        dark: Boolean,
        markerIcon: String,
    ) {
        car = sn.map
        // Endpoints failing hasCoordinates are dropped, and the lat!!/lon!! reads below apply only
        // to the points kept here.
        pointA = sn.route?.from?.takeIf { it.hasCoordinates }
        pointB = sn.route?.to?.takeIf { it.hasCoordinates }
        road = sn.route?.path?.takeIf { it.size >= 2 }
        maxZoom = sn.map?.zoom ?: 15
        this.accent = accent
        this.onAccent = onAccent
        this.dark = dark
        this.markerIcon = markerIcon
        hasPoint = car != null || pointA != null || pointB != null
        // The filter is set once per snippet; onDraw then reuses it for every tile.
        tilePaint.colorFilter = if (dark) darkFilter else null
        contentDescription = SozvSnippetStrings.t("ride_map")
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // This colour also shows under tiles not yet loaded and above or below the world's edges.
        canvas.drawColor(if (dark) 0xFF1B2026.toInt() else 0xFFE6ECF3.toInt())
        if (!hasPoint || w <= 0f || h <= 0f) return

        // Points are fractions of the world size, so multiplying by wSize later gives world pixels
        // at any zoom.
        val pts = worldPoints()
        val minX = pts.minOf { it.first }
        val maxX = pts.maxOf { it.first }
        val minY = pts.minOf { it.second }
        val maxY = pts.maxOf { it.second }
        val shortSide = minOf(w, h)
        // 44dp, capped at a fifth of the short side; at density 2 a 300×150 view gets min(88, 30)
        // = 30.
        val margin = minOf(44f * density, shortSide * 0.2f)

        // Largest zoom whose route box still fits with a margin on each side, not below 3.
        var zoom = maxZoom.coerceIn(3, 19)
        while (zoom > 3) {
            // World width in pixels at this zoom. At density 2, zoom 15 gives 32768 × 317.44 ≈
            // 10.4 million px, so a box 0.0001 wide spans 1040 px; in a 300-wide view with margin
            // 30 only 240 px are free, and the loop steps down to zoom 12, where it spans 130 px.
            val tiles = (1 shl zoom) * tileSizePx
            // The box must fit with margin free on each side. If no zoom fits, the loop
            // stops at 3 and the route may overflow the view.
            if ((maxX - minX) * tiles <= w - 2f * margin && (maxY - minY) * tiles <= h - 2f * margin) {
                break
            }
            zoom--
        }
        val tilesPerWorld = 1 shl zoom
        val wSize = tilesPerWorld * tileSizePx
        // originX is the world-pixel x of the view's left edge: the box centre
        // minus half the width. With wSize 1000, a box centre at 0.5 and w 300, it is 350.
        val originX = (minX + maxX) / 2.0 * wSize - w / 2f
        // Same centring as originX, on the vertical axis.
        val originY = (minY + maxY) / 2.0 * wSize - h / 2f
        // Indices of the first and last tiles touching the view. x stays unclamped and is wrapped
        // below, while y is clamped to the world's rows, so nothing is drawn past the top or
        // bottom of the world.
        val x0 = floor(originX / tileSizePx).toInt()
        val x1 = floor((originX + w) / tileSizePx).toInt()
        val y0 = maxOf(0, floor(originY / tileSizePx).toInt())
        val y1 = minOf(tilesPerWorld - 1, floor((originY + h) / tileSizePx).toInt())

        // ── Tiles (wrap sideways, clamp vertically; miss → fetch + blank).
        var ty = y0
        while (ty <= y1) {
            var tx = x0
            while (tx <= x1) {
                // The double modulo keeps negative indices in range: with 8 tiles per world, tx =
                // -1 gives ((-1 % 8) + 8) % 8 = 7.
                val wrappedX = ((tx % tilesPerWorld) + tilesPerWorld) % tilesPerWorld
                val url = SozvSnippetMaps.tileUrl(zoom, wrappedX, ty)
                val bmp = SnippetImages.cached(url)
                // Placement uses the unwrapped tx so that wrapped tiles still sit side by side on
                // screen.
                val left = (tx * tileSizePx - originX).toFloat()
                val top = (ty * tileSizePx - originY).toFloat()
                // The indexed assignment calls RectF.set(left, top, right, bottom).
                dstRect[left, top, left + tileSizePx] = top + tileSizePx
                if (bmp != null) {
                    // The whole bitmap is scaled into the tile square, whatever its pixel size.
                    srcRect[0, 0, bmp.width] = bmp.height
                    canvas.drawBitmap(bmp, srcRect, dstRect, tilePaint)
                } else {
                    // When the tile arrives, the callback schedules a redraw, and that pass finds
                    // the bitmap in the cache.
                    SnippetImages.fetch(url, 512, SozvSnippetMaps.userAgent) { postInvalidateOnAnimation() }
                }
                tx++
            }
            ty++
        }

        // ── Route first (under the pins): driven path, else point-to-point dash.
        val a = pointA
        val b = pointB
        // Local copies let the nullable vars smart-cast inside this draw.
        val road = road
        if (road != null) {
            roadPath.reset()
            road.forEachIndexed { i, (lat, lon) ->
                val sx = (SozvSnippetMaps.worldX(lon) * wSize - originX).toFloat()
                val sy = (SozvSnippetMaps.worldY(lat) * wSize - originY).toFloat()
                if (i == 0) roadPath.moveTo(sx, sy) else roadPath.lineTo(sx, sy)
            }
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeJoin = Paint.Join.ROUND
            // A translucent white casing 8dp wide goes under the 5dp accent line, leaving 1.5dp of
            // edge on each side.
            paint.color = ColorUtils.setAlphaComponent(0xFFFFFFFF.toInt(), if (dark) 70 else 200)
            paint.strokeWidth = 8f * density
            canvas.drawPath(roadPath, paint)
            paint.color = accent
            paint.strokeWidth = 5f * density
            canvas.drawPath(roadPath, paint)
        } else if (a != null && b != null) {
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            // The line is dashed 7dp on and 7dp off, with the same casing-then-accent pair as the
            // driven path.
            paint.pathEffect = DashPathEffect(floatArrayOf(7f * density, 7f * density), 0f)
            paint.color = ColorUtils.setAlphaComponent(0xFFFFFFFF.toInt(), if (dark) 70 else 200)
            paint.strokeWidth = 8f * density
            canvas.drawLine(worldX(wSize, originX, a), worldY(wSize, originY, a), worldX(wSize, originX, b), worldY(wSize, originY, b), paint)
            paint.color = accent
            paint.strokeWidth = 5f * density
            canvas.drawLine(worldX(wSize, originX, a), worldY(wSize, originY, a), worldX(wSize, originX, b), worldY(wSize, originY, b), paint)
            // Cleared so the pins and later frames are not dashed by the shared paint.
            paint.pathEffect = null
        }
        // Pins come after the route so they cover it, and the car goes last so it sits above both
        // endpoints.
        if (a != null) drawPointA(canvas, worldX(wSize, originX, a), worldY(wSize, originY, a))
        if (b != null) drawPointB(canvas, worldX(wSize, originX, b), worldY(wSize, originY, b))
        car?.let {
            val cx = (SozvSnippetMaps.worldX(it.lon) * wSize - originX).toFloat()
            val cy = (SozvSnippetMaps.worldY(it.lat) * wSize - originY).toFloat()
            drawMarker(canvas, cx, cy)
        }

        // Drawn last so the attribution stays readable above the tiles and the pins.
        drawAttribution(canvas, h)
    }

    private fun worldX(wSize: Float, originX: Double, p: SozvSnippet.Point): Float = (SozvSnippetMaps.worldX(p.lon!!) * wSize - originX).toFloat()
    private fun worldY(wSize: Float, originY: Double, p: SozvSnippet.Point): Float = (SozvSnippetMaps.worldY(p.lat!!) * wSize - originY).toFloat()

    /**
     * Non-empty whenever hasPoint is true, which keeps the minOf and maxOf calls in onDraw from
     * throwing on an empty list.
     */
    private fun worldPoints(): List<Pair<Double, Double>> = buildList {
        car?.let { add(SozvSnippetMaps.worldX(it.lon) to SozvSnippetMaps.worldY(it.lat)) }
        pointA?.let { add(SozvSnippetMaps.worldX(it.lon!!) to SozvSnippetMaps.worldY(it.lat!!)) }
        pointB?.let { add(SozvSnippetMaps.worldX(it.lon!!) to SozvSnippetMaps.worldY(it.lat!!)) }
        // The bounding box also covers the whole driven path (pairs are lat, lon).
        road?.forEach { (lat, lon) -> add(SozvSnippetMaps.worldX(lon) to SozvSnippetMaps.worldY(lat)) }
    }

    /** Pin: accent halo, white ring with shadow, accent disc, marker icon tinted in [onAccent]. */
    private fun drawMarker(canvas: Canvas, cx: Float, cy: Float) {
        paint.style = Paint.Style.FILL
        // A soft accent halo 30dp in radius at alpha 56, under a 19dp white ring and a 16dp accent
        // disc.
        paint.color = ColorUtils.setAlphaComponent(accent, 56)
        canvas.drawCircle(cx, cy, 30f * density, paint)
        paint.color = 0xFFFFFFFF.toInt()
        // The shadow applies only to the white ring and is cleared before the disc, since the
        // paint is shared with later draws.
        paint.setShadowLayer(4f * density, 0f, 1f * density, ColorUtils.setAlphaComponent(0xFF000000.toInt(), 90))
        canvas.drawCircle(cx, cy, 19f * density, paint)
        paint.clearShadowLayer()
        paint.color = accent
        canvas.drawCircle(cx, cy, 16f * density, paint)
        // mutate() keeps the tint from reaching other users of the same drawable. If the drawable
        // is missing, the pin is drawn without an icon.
        context.getDrawable(SozvSnippetView.snippetIconRes(markerIcon))?.mutate()?.let { d ->
            d.setTint(onAccent)
            // The icon fills an 18dp square centred on the pin.
            val half = (9f * density).toInt()
            d.setBounds((cx - half).toInt(), (cy - half).toInt(), (cx + half).toInt(), (cy + half).toInt())
            d.draw(canvas)
        }
    }

    private fun drawPointA(canvas: Canvas, cx: Float, cy: Float) {
        paint.style = Paint.Style.FILL
        paint.color = 0xFFFFFFFF.toInt()
        canvas.drawCircle(cx, cy, 9f * density, paint)
        paint.color = SozvSnippetView.POINT_A
        canvas.drawCircle(cx, cy, 6.5f * density, paint)
    }

    private fun drawPointB(canvas: Canvas, cx: Float, cy: Float) {
        paint.style = Paint.Style.FILL
        paint.color = 0xFFFFFFFF.toInt()
        // An 18dp white rounded square with a 13dp square in the point-B colour inside it.
        canvas.drawRoundRect(cx - 9f * density, cy - 9f * density, cx + 9f * density, cy + 9f * density, 4f * density, 4f * density, paint)
        paint.color = SozvSnippetView.POINT_B
        canvas.drawRoundRect(cx - 6.5f * density, cy - 6.5f * density, cx + 6.5f * density, cy + 6.5f * density, 3f * density, 3f * density, paint)
    }

    /** The map attribution, drawn in a rounded capsule at the bottom left. */
    private fun drawAttribution(canvas: Canvas, h: Float) {
        // A blank attribution draws no capsule.
        val text = SozvSnippetMaps.attribution.takeIf { it.isNotBlank() } ?: return
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
        textPaint.color = if (dark) 0xFFD6DBE3.toInt() else 0xFF33384A.toInt()
        val padH = 6f * density
        val padV = 3f * density
        val w = textPaint.measureText(text) + 2f * padH
        val fm = textPaint.fontMetrics
        // Text height plus vertical padding; using hh / 2 as the corner radius makes the capsule's
        // ends fully round.
        val hh = (fm.descent - fm.ascent) + 2f * padV
        val margin = 8f * density
        // Reuses the tile rectangle, which is free once the tiles are drawn.
        dstRect[margin, h - margin - hh, margin + w] = h - margin
        paint.style = Paint.Style.FILL
        paint.color = ColorUtils.setAlphaComponent(if (dark) 0xFF000000.toInt() else 0xFFFFFFFF.toInt(), if (dark) 150 else 205)
        canvas.drawRoundRect(dstRect, hh / 2f, hh / 2f, paint)
        // The ascent is negative, so top + padV - ascent puts the baseline at the top of the text
        // box.
        canvas.drawText(text, dstRect.left + padH, dstRect.top + padV - fm.ascent, textPaint)
    }

    companion object {
        @JvmStatic
        fun invalidateForTile(view: SnippetMapView, tile: android.graphics.Bitmap): Any = view.postInvalidateOnAnimation()

        // Dark-map tiles: saturation 0.35, then each color channel inverted and dimmed.
        private val darkFilter = ColorMatrixColorFilter(
            ColorMatrix().apply {
                // Saturation is applied first, and postConcat applies the inversion after it. In
                // the red row, 255 maps to 225 - 0.82 × 255 ≈ 15.9 and 0 maps to 225, while alpha
                // passes through unchanged.
                setSaturation(0.35f)
                val invert = ColorMatrix(floatArrayOf(
                    -0.82f, 0f, 0f, 0f, 225f,
                    0f, -0.82f, 0f, 0f, 228f,
                    0f, 0f, -0.82f, 0f, 236f,
                    0f, 0f, 0f, 1f, 0f,
                ))
                postConcat(invert)
            }
        )
    }
}
