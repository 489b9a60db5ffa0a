/*
 * Crops the user's zoomed and panned framing of a source bitmap into a 512×512 JPEG avatar and
 * saves it over AvatarStorage.file through a temp file. It then updates AvatarStorage.avatarState,
 * queues a sync when AvatarSync has an app context, and calls onSaved last. The framing is read
 * from cropState when invoked, not at construction.
 */
package app.onboarding

import androidx.compose.runtime.MutableState

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.home.AvatarStorage
import app.invite.AvatarSync
import java.io.File

class AvatarSaver(
    val source: Bitmap,
    val size: Float,
    val onSaved: () -> Unit,
    val cropState: MutableState<AvatarFrame>,
) : () -> Unit {

    override fun invoke() {
        val frame = cropState.value
        val minSide = Math.min(source.width, source.height).coerceAtLeast(1).toFloat()
        val baseScale = size / minSide
        val scale = baseScale * frame.zoom
        // At zoom 1 the source's short side fills size, so viewW, the visible square's side in
        // source pixels, is minSide / zoom. For example, a 1000×800 source at zoom 2 with no pan
        // gives viewW 400, centre (500, 400) and mapS 1.28, so source x 300–700 lands on output
        // 0–512.
        val viewW = size / scale
        // The pan offsets are in view pixels, and dividing by scale turns them into source pixels.
        val cx = source.width / 2f - frame.dx / scale
        val cy = source.height / 2f - frame.dy / scale
        val out = 512
        val mapS = out / viewW
        val bmp = Bitmap.createBitmap(out, out, Bitmap.Config.ARGB_8888)
        val half = viewW / 2
        // The whole source is shifted so that the window's top-left corner lands at (0, 0), and
        // the rest falls off the canvas.
        val left = -(cx - half) * mapS
        val top = -(cy - half) * mapS
        Canvas(bmp).drawBitmap(
            source, null,
            RectF(left, top, source.width * mapS + left, source.height * mapS + top),
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG),
        )
        val side = Math.min(bmp.width, bmp.height)
        val square = Bitmap.createBitmap(bmp, (bmp.width - side) / 2, (bmp.height - side) / 2, side, side)
        val fin = Bitmap.createScaledBitmap(square, 512, 512, true)
        // Пишем во временный файл и затем подменяем им основной.
        val tmp = File(AvatarStorage.file.parentFile, "avatar.jpg.tmp")
        tmp.outputStream().use { fin.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        val fi = AvatarStorage.file
        tmp.renameTo(fi)
        AvatarStorage.avatarState.value = fin
        val ac = AvatarSync.appContext
        if (AvatarSync.appContext != null) {
            AvatarSync.getPreferences().edit().putString("pending", "put").apply()
            AvatarSync.scheduleSync()
        }
        onSaved()
    }
}
