/*
 * A Runnable for two bridge actions, selected by the private kind. The (context, args, callback)
 * constructor builds kind 0, which scans a QR code. The four-argument constructor builds kind 1,
 * which opens the share sheet. Both report through the callback's owner and requestId.
 */
package app.ui3

import android.content.Context
import android.widget.Toast
import org.json.JSONObject
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

class BridgeTask private constructor(
    private val kind: Int,
    private val callback: ResultCallback,
    private val context: Context,
    private val args: JSONObject,
) : Runnable {

    /**
     * Builds the share task with kind 1.
     */
    constructor(
        callback: ResultCallback,
        @Suppress("UNUSED_PARAMETER") view: JsBridge,
        context: Context,
        args: JSONObject,
    ) : this(1, callback, context, args)

    constructor(context: Context, args: JSONObject, callback: ResultCallback) : this(0, callback, context, args)

    override fun run() {
        when (kind) {
            0 -> {
                val hint = args.optString("hint", "")
                // The optional hint is shown as a long toast only when it is not blank.
                if (hint.isNotBlank()) Toast.makeText(context, hint, Toast.LENGTH_LONG).show()
                // Сканирование QR-кода через модуль Google Play Services.
                val options = GmsBarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                    .build()
                // startScan returns a Task, and the listeners below report its outcome
                // asynchronously.
                val task = GmsBarcodeScanning.getClient(context, options).startScan()
                // On success the barcode's raw value is posted, and it may be null.
                task.addOnSuccessListener { barcode ->
                    callback.owner.postResult(callback.requestId, Result.success(barcode.rawValue))
                }
                // Cancellation and failure are both routed to a ResultFailureListener built with
                // the same callback.
                task.addOnCanceledListener(ResultFailureListener(callback))
                task.addOnFailureListener(ResultFailureListener(callback))
            }
            else -> {
                // Any exception from shareText, including the one it throws when both text and url
                // are blank, becomes a failed result. Success reports true.
                val result: Result<Any?> = try {
                    val msg = args.optString("text", "")
                    val url = args.optString("url", "")
                    VibeBridgeUtils.shareText(context, msg, url)
                    Result.success(true)
                } catch (t: Throwable) {
                    Result.failure(t)
                }
                callback.owner.postResult(callback.requestId, result)
            }
        }
    }
}
