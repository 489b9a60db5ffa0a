package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** Small helpers of the web and share screens. */
object WebUiUtils {

    /** A QR code of [text], black on white, [size] pixels square. */
    @JvmStatic
    @JvmOverloads
    fun createQrBitmap(text: String, size: Int = 512): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            for (x in 0 until size) {
                pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    /**
     * Asks the system for [permissions]: when all are granted already [onResult] gets the map of
     * them (all true) at once; otherwise [onResult] waits in [pending] for the launcher's answer and
     * the missing ones are requested.
     */
    @JvmStatic
    fun requestPermissions(pending: MutableState<Any?>, launcher: ActivityResultLauncher<Array<String>>, context: Context, permissions: Array<String>, onResult: (Any?) -> Any?) {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            onResult(permissions.associateWith { true })
            return
        }
        pending.value = onResult
        launcher.launch(missing.toTypedArray())
    }
}
