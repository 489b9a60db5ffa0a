package one.sozv.chatkit.call

import android.graphics.Bitmap
import android.graphics.Color

// Renders text as a QR code bitmap: dark modules black, light white,
// error-correction M, no margin. Returns null on failure.
internal object NativeRoomQr {
    /**
     * Any exception or error during encoding gives null.
     */
    fun render(text: String, size: Int): Bitmap? = try {
        val hints = mapOf(h5.a_2.ERROR_CORRECTION to l5.a_2.M, h5.a_2.MARGIN to 0)
        val matrix = O3.i_2.a(text, size, size, hints)
        val width = matrix.n
        val height = matrix.o
        // Row-major order: index 4 in a width-3 matrix is x = 1, y = 1.
        val pixels = IntArray(width * height) { index ->
            if (matrix.a(index % width, index / width)) Color.BLACK else Color.WHITE
        }
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    } catch (t: Throwable) {
        null
    }
}
