package one.sozv.chatkit.call

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A bar for a call of this person that runs on another desk device: what and where
 * ([SozvDeskPullText]) and a button that takes the call over to this device.
 */
class SozvDeskPullBar(context: Context, private val onPull: (SozvDeskLiveCall) -> Unit) : LinearLayout(context) {
    private var call: SozvDeskLiveCall? = null
    private val titleView = TextView(context).apply { setTextColor(Color.WHITE); textSize = 14f }
    private val subtitleView = TextView(context).apply { setTextColor(Color.parseColor("#B3FFFFFF")); textSize = 12f }
    private val button = TextView(context).apply {
        setTextColor(Color.parseColor("#30A46C"))
        textSize = 14f
        gravity = Gravity.CENTER
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(titleView)
            addView(subtitleView)
        }
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(button)
        button.setOnClickListener(CallActionClickListener(5, this))
        visibility = View.GONE
    }

    /** Shows [live] (null hides the bar), with its talk time at [now]. */
    fun bind(live: SozvDeskLiveCall?, now: Long, locale: String?) {
        call = live
        if (live == null) {
            visibility = View.GONE
            return
        }
        titleView.text = SozvDeskPullText.title(live, locale)
        subtitleView.text = SozvDeskPullText.subtitle(live, now, locale)
        button.text = SozvDeskPullText.action(locale)
        visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun onButtonClick(bar: SozvDeskPullBar, view: View) {
            bar.call?.let(bar.onPull)
        }
    }
}
