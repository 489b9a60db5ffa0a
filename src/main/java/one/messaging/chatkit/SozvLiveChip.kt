package one.messaging.chatkit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Круглый аватар участника (фото либо инициалы) + имя.
 * Фон — полупрозрачная тёмная/светлая пилюля с тенью.
 * Справа — необязательный «✕», видимость задаётся в [bind].
 */
class SozvLiveChip(context: Context) : LinearLayout(context) {
    /**
     * Initials layer, drawn on the oval fill from bind; it is visible only when no photo is bound,
     * because the bitmap view sits above it.
     */
    val avatar = TextView(context)      // initials fallback
    /**
     * Added to the box after the initials, so when visible it covers them completely; bind hides
     * it when the photo is null.
     */
    private val avatarBitmapView = ImageView(context)
    val label = TextView(context)
    /** ✕ — показывается, если в [bind] передан showKick. */
    val close = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // No vertical padding, so the chip's height comes from its tallest child: normally the
        // 30dp avatar box.
        setPadding(dp(5), 0, dp(14), 0)
        // Аватар
        val avatarBox = FrameLayout(context).apply {
            // Clipping to an oval outline sized from the box's current width and height turns both
            // stacked children into a circle.
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
        }
        avatar.apply {
            gravity = Gravity.CENTER
            textSize = 11f
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(Color.WHITE)
        }
        avatarBox.addView(avatar, FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        avatarBitmapView.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        avatarBox.addView(avatarBitmapView, FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(avatarBox, LayoutParams(dp(30), dp(30)))
        label.apply {
            textSize = 15f
            setTypeface(Typeface.DEFAULT_BOLD)
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
        }
        val labelLp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        ).apply { marginStart = dp(8) }
        addView(label, labelLp)

        close.text = "✕"
        close.textSize = 12f
        close.gravity = Gravity.CENTER
        close.visibility = View.GONE          // показывается через bind(showKick)
        val closeLp = LayoutParams(dp(26), dp(26)).apply { marginStart = dp(6) }
        addView(close, closeLp)
    }

    /**
     * Converts dp to whole pixels with the display density; at density 2.0, dp(30) becomes 60 and
     * dp(5) becomes 10.
     */
    private fun dp(v: Int) = Math.round(
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics),
    )

    /**
     * Every call resets all visual state (texts, colors, drawables, visibilities, elevation), so a
     * reused chip keeps nothing from an earlier bind.
     */
    fun bind(
        text: String,
        fallbackInitials: String?,
        photo: Bitmap?,
        distinctColor: Int,
        textColor: Int,
        dark: Boolean,
        showKick: Boolean,
    ) {
        label.text = text
        label.setTextColor(textColor)
        // A null fallbackInitials shows the "➤" placeholder instead of calling initialsOf.
        avatar.text = fallbackInitials?.let(SozvLiveMapView.Companion::initialsOf) ?: "➤"
        avatar.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(distinctColor)
        }
        // A null photo clears the image, and the next line hides the view so the initials show
        // through.
        avatarBitmapView.setImageBitmap(photo)
        avatarBitmapView.visibility = if (photo != null) View.VISIBLE else View.GONE
        // GONE rather than INVISIBLE, so a hidden ✕ and its 6dp margin take no width.
        close.visibility = if (showKick) View.VISIBLE else View.GONE
        close.setTextColor(Color.parseColor(if (dark) "#B8C2D6" else "#718098"))
        // Alpha 240 out of 255 leaves the fill about 94% opaque in both themes.
        background = GradientDrawable().apply {
            cornerRadius = dp(20).toFloat()
            // Полупрозрачная тёмная/светлая заливка.
            setColor(if (dark) androidx.core.graphics.ColorUtils.setAlphaComponent(Color.parseColor("#1B2538"), 240) else Color.argb(240, 255, 255, 255))
            // The stroke width is 1 raw pixel, not dp, so the hairline stays thin at any density.
            setStroke(1, if (dark) Color.argb(30, 255, 255, 255) else Color.argb(18, 0, 0, 0))
        }
        // The 2dp elevation casts a shadow shaped by the rounded background drawable.
        elevation = dp(2).toFloat()
    }
}
