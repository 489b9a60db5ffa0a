/*
 * Works out where and how large to paint an image on a Compose canvas, from a bitmap's pixel size,
 * a base scale and an AvatarFrame's zoom and offsets.
 */
package app.onboarding

import android.graphics.Bitmap
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/** DrawScope lambda that draws [image] scaled from [bitmap]'s size, centred and shifted by [transform]. */
internal class CanvasBitmapDraw(
    val bitmap: Bitmap,
    val scale: Float,
    val transform: AvatarFrame,
    val image: ImageBitmap,
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        val bmp = bitmap
        // The shorter bitmap side is mapped to scale, then multiplied by zoom, and maxOf(1, ...)
        // avoids dividing by zero. For example, a 200x400 bitmap with scale 100 and zoom 1.5 gives
        // fit 0.75, so it is drawn at 150x300.
        val fit = scale / maxOf(1, minOf(bmp.width, bmp.height)) * transform.zoom
        val dw = bmp.width * fit
        val dh = bmp.height * fit
        // Centres the drawn width and then shifts it by dx. With a 300-wide canvas, dw 150 and dx
        // 10, left is 85.
        val left = scope.size.width / 2f - dw / 2f + transform.dx
        val top = scope.size.height / 2f - dh / 2f + transform.dy
        scope.drawImage(
            image,
            dstOffset = IntOffset(left.roundToInt(), top.roundToInt()),
            dstSize = IntSize(dw.roundToInt(), dh.roundToInt()),
            filterQuality = FilterQuality.High,
        )
    }
}
