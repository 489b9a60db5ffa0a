/*
 * Builds a vertical control: a fixed 44dp circle holding a centered 20dp icon, with a bold caption
 * of up to two lines below it. The whole layout is the clickable, focusable target, so listeners
 * belong on the button itself, not on circle or icon. bind sets icon, tint, circle fill and
 * caption in one call and returns the same instance, so creation and binding can be chained.
 */
package one.sozv.chatkit.call

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * A round colored icon button with a caption beneath it.
 */
class NativeCallRoundButton(context: Context) : LinearLayout(context) {

    val circle = FrameLayout(context)
    val icon = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    val label = TextView(context).apply {
        textSize = LABEL_SP
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(LABEL_COLOR)
        gravity = Gravity.CENTER_HORIZONTAL
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        includeFontPadding = false
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        isClickable = true
        isFocusable = true
        circle.addView(
            icon,
            FrameLayout.LayoutParams(px(ICON_DP), px(ICON_DP), Gravity.CENTER)
        )
        addView(
            circle,
            LayoutParams(px(CIRCLE_DP), px(CIRCLE_DP)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        )
        addView(
            label,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = px(LABEL_GAP_DP)
            }
        )
    }

    /** Binds a control: icon with tint, circle fill and caption. */
    fun bind(
        @DrawableRes iconRes: Int,
        text: CharSequence,
        circleColor: Int,
        iconTint: Int = Color.WHITE
    ): NativeCallRoundButton {
        icon.setImageResource(iconRes)
        // The tint is applied as a color filter on every bind, replacing the drawable's own
        // colors. It defaults to white.
        icon.setColorFilter(iconTint)
        circle.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(circleColor)
        }
        label.text = text
        // The caption also serves as the accessibility description, so the spoken label matches
        // the visible one.
        contentDescription = text
        return this
    }

    /**
     * Rounds to the nearest pixel. At density 2.625, 20dp gives 52.5, plus 0.5 is 53.0, which
     * truncates to 53.
     */
    private fun px(dp: Float): Int =
        (dp * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        const val CIRCLE_DP = 44f
        const val ICON_DP = 20f
        const val LABEL_SP = 10f
        const val LABEL_GAP_DP = 4f
        val LABEL_COLOR = Color.parseColor("#E6ECFF")
    }
}
