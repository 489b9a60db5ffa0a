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
     * Asks the system for [permissions]: [onResult] gets true when all are granted, at once when they
     * are already; otherwise a handler of the launcher's map waits in [pending] and the missing ones
     * are requested (an interrupted request's map is empty: false).
     */
    @JvmStatic
    fun requestPermissions(pending: MutableState<Any?>, launcher: ActivityResultLauncher<Array<String>>, context: Context, permissions: Array<String>, onResult: (Any?) -> Any?) {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            onResult(true)
            return
        }
        pending.value = { granted: Any? -> onResult(missing.all { (granted as Map<*, *>)[it] == true }) }
        launcher.launch(missing.toTypedArray())
    }
}
