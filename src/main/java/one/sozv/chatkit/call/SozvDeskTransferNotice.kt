/*
 * Shows short notices about a desk transfer. A transferred notice is built on the main looper and
 * handed to SozvCallToast, while plain text goes first to the native call screen, then to the
 * foreground activity.
 */
package one.sozv.chatkit.call

import android.os.Handler
import android.os.Looper
import one.messaging.chatkit.SozvForeground
import one.messaging.chatkit.SozvNotice

object SozvDeskTransferNotice {
    private val mainHandler = lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun mainHandler(): Handler = mainHandler.value

    /** A transfer notice with [title] and its [detail] line. */
    @JvmStatic
    fun showTransferredNotice(title: String, detail: String?) = SozvCallToast.showTransferred(title, detail)

    fun showTransferred(locale: String?, label: String?) {
        mainHandler.value.post { showTransferredInternal(locale, label) }
    }

    /**
     * Failures while building or showing the notice are swallowed by runCatching, and a null label
     * leaves no detail line.
     */
    private fun showTransferredInternal(locale: String?, label: String?) {
        runCatching {
            val title = SozvDeskTransferText.transferred(locale)
            val detail = label?.let {
                if (SozvGroupText.ru(locale)) "на $it" else "to $it"
            }
            showTransferredNotice(title, detail)
        }
    }

    fun show(text: String) {
        // A true result means the call screen showed the notice; with no foreground activity the
        // text is dropped.
        if (NativeCallActivity.showNotice(text, false)) return
        val activity = SozvForeground.activity() ?: return
        runCatching { SozvNotice.show(activity, text) }
    }
}
