package one.messaging.chatkit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * The round avatar of a call surface (strip, floating card): the caller's initial on an accent
 * circle, replaced by the avatar picture once it has loaded.
 */
class SozvCallChrome(context: Context, sizePx: Int) {
    val view = FrameLayout(context)
    private val initial = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 14f
    }
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private var url: String? = null

    init {
        view.background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.parseColor("#5A82EA")) }
        view.clipToOutline = true
        view.addView(initial, FrameLayout.LayoutParams(sizePx, sizePx))
        view.addView(image, FrameLayout.LayoutParams(sizePx, sizePx))
    }

    fun bind(name: String, avatarUrl: String?) {
        initial.text = initialOf(name)
        if (avatarUrl == url) return
        url = avatarUrl
        image.setImageDrawable(null)
        if (avatarUrl != null) HistoryTask(10, this, image, avatarUrl).run()
    }

    companion object {
        private val main = Handler(Looper.getMainLooper())

        @JvmStatic
        fun runOnClick(action: () -> Any?, view: View) {
            action()
        }

        @JvmStatic
        fun showBitmap(view: ImageView, bitmap: Bitmap) {
            view.setImageBitmap(bitmap)
        }

        @JvmStatic
        fun loadAvatar(chrome: SozvCallChrome, url: String, view: ImageView) {
            SnippetImages.fetch(url, 160, null) { bitmap ->
                main.post { if (chrome.url == url) AdviceCard(view, bitmap, 0).run() }
            }
        }

        /** Names pass through as they are (the chrome shows the host's label). */
        @JvmStatic
        fun identity(value: String): String = value

        /** First letter of the first word, upper-cased; "?" for a blank name. */
        @JvmStatic
        fun initialOf(name: String): String =
            name.trim().firstOrNull { it.isLetterOrDigit() }?.uppercaseChar()?.toString() ?: "?"
    }
}
