/*
 * Routes WebView chrome events by selector. With 0, callback is used as a WebSession that takes
 * page progress and supplies the file-chooser listener. With any other value it is used as a
 * JsBridge, whose image or file picker receives the chooser callback.
 */
package app.ui3

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/** Прогресс загрузки и выбор файла. */
class ChromeClientAdapter(
    val selector: Int,
    val callback: Any,
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, progress: Int) {
        when (selector) {
            // WebView reports progress from 0 to 100, and the value goes straight into the session
            // state.
            0 -> (callback as WebSession).progress.intValue = progress
            else -> super.onProgressChanged(view, progress)
        }
    }

    override fun onShowFileChooser(
        view: WebView,
        callback: ValueCallback<Array<Uri>>,
        params: FileChooserParams,
    ): Boolean {
        when (selector) {
            0 -> {
                // With no listener set, returning false tells WebView the chooser callback will
                // not be used.
                val handler = (this.callback as WebSession).listener
                    ?: return false
                return handler.invoke(callback, params) as Boolean
            }
            else -> {
                val chooserActivity = this.callback as JsBridge
                // Blank entries are dropped, so an accept list holding only "" counts as empty and
                // never selects the image picker.
                val mimeTypes = params.acceptTypes
                    .filter { it.isNotBlank() }
                // Только картинки (MIME image/* или расширения изображений) — в выбор изображений.
                val onlyImages = mimeTypes.isNotEmpty() && mimeTypes.all { type ->
                    type.startsWith("image/") ||
                        (type.startsWith(".") && type.lowercase() in setOf(".jpg", ".jpeg", ".png", ".webp", ".heic"))
                }
                // Accept types ["image/png", ".JPG"] pick imagePicker, while [".pdf"] picks
                // filePicker and falls back to imagePicker; if both are null, false is returned.
                val chosenPicker = if (onlyImages) {
                    chooserActivity.imagePicker
                } else {
                    chooserActivity.filePicker ?: chooserActivity.imagePicker
                } ?: return false
                // Returning true after handing over the callback tells WebView the picker will
                // deliver the result.
                chosenPicker(callback)
                return true
            }
        }
    }
}
