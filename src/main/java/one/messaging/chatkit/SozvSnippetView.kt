package one.messaging.chatkit

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A rich agent snippet as a card: kind icon, title, status and subtitle, price, address, rows,
 * receipt lines and total, the driver with a call button, a map, tags, the action buttons and a
 * "more" list. Actions go to the [SozvSnippetActionListener]; a tap on the body opens the
 * [SozvSnippetDetailSheet] when the card allows it.
 */
class SozvSnippetView(context: Context) : LinearLayout(context) {
    private var snippet: SozvSnippet? = null
    private var listener: SozvSnippetActionListener? = null
    private var accent = DEFAULT_ACCENT
    private var onAccent = Color.WHITE
    private var opensDetail = true
    private var dark: Boolean? = null

    init {
        orientation = VERTICAL
    }

    fun setDarkTheme(dark: Boolean?) {
        this.dark = dark
    }

    fun setActionListener(listener: SozvSnippetActionListener?) {
        this.listener = listener
    }

    fun bind(snippet: SozvSnippet, accent: Int, onAccent: Int, full: Boolean, opensDetail: Boolean,
             compact: Boolean, listener: SozvSnippetActionListener?) {
        this.snippet = snippet
        this.accent = accent
        this.onAccent = onAccent
        this.opensDetail = opensDetail
        this.listener = listener
        removeAllViews()
        val p = SnippetPalette.of(resolveDark(context, dark))
        background = rounded(p.cardFill, dp(context, 18), p.cardStroke)
        val pad = dp(context, if (compact) 10 else 14)
        setPadding(pad, pad, pad, pad)
        setOnClickListener(DownloadAllClick(10, this, snippet))
        contentDescription = snippet.title

        val head = LinearLayout(context).apply { orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        head.addView(ImageView(context).apply {
            setImageResource(snippetIconRes(kindIconName(snippet)))
            setColorFilter(accent)
        }, LayoutParams(dp(context, 22), dp(context, 22)).apply { marginEnd = dp(context, 10) })
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(text(snippet.title, p.primary, 16f, bold = true))
        snippet.status?.let { texts.addView(text(it.text, p.tone(it.tone), 13f)) }
        snippet.displaySubtitle?.let { texts.addView(text(it, p.secondary, 13f)) }
        head.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        snippet.price?.let { head.addView(text(it, p.primary, 16f, bold = true)) }
        addView(head)
        snippet.address?.let { addView(text(it, p.secondary, 13f), gapped()) }
        if (full) {
            snippet.about?.let { addView(text(it, p.primary, 14f), gapped()) }
            snippet.rows.forEach { row ->
                val line = LinearLayout(context).apply { orientation = HORIZONTAL }
                line.addView(text(row.title + (row.subtitle?.let { " · $it" } ?: ""), p.primary, 14f), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                row.value?.let { line.addView(text(it, p.secondary, 14f)) }
                addView(line, gapped())
            }
            snippet.lines.forEach { addView(pair(it, p, false), gapped()) }
            snippet.total?.let { addView(pair(it, p, true), gapped()) }
            snippet.payment?.let { pay ->
                addView(text(pay.label + (pay.status?.let { " · $it" } ?: ""), p.tone(pay.statusTone), 13f), gapped())
            }
            snippet.driver?.let { driver ->
                val line = LinearLayout(context).apply { orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
                line.addView(text(driver.name + (driver.ratingText?.let { " ★$it" } ?: ""), p.primary, 14f), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                driver.phone?.let { phone ->
                    line.addView(text(SozvSnippetStrings.t("call_driver"), accent, 14f, bold = true).apply {
                        setOnClickListener(ClickDispatcher2(this@SozvSnippetView, phone, snippet, 5))
                    })
                }
                addView(line, gapped())
            }
            if (snippet.map != null || snippet.route?.to?.hasCoordinates == true) {
                addView(SnippetMapView(context).apply {
                    setSnippet(snippet, accent, onAccent, p.isDark, if (snippet.type == SozvSnippet.Type.RIDE) "car" else "pin")
                }, LayoutParams(LayoutParams.MATCH_PARENT, dp(context, 140)).apply { topMargin = dp(context, 10) })
            }
            if (snippet.tags.isNotEmpty()) {
                val flow = SnippetFlowLayout(context, dp(context, 6))
                snippet.tags.forEach { tag ->
                    flow.addView(text(tag, p.primary, 12f).apply {
                        setPadding(dp(context, 8), dp(context, 3), dp(context, 8), dp(context, 3))
                        background = rounded(p.chipFill, dp(context, 10))
                    })
                }
                addView(flow, gapped())
            }
        }
        if (snippet.actions.isNotEmpty()) {
            val row = LinearLayout(context).apply { orientation = HORIZONTAL }
            snippet.actions.forEachIndexed { index, action ->
                val primary = action.style == SozvSnippet.Style.PRIMARY
                row.addView(text(action.title, if (primary) onAccent else if (action.style == SozvSnippet.Style.DANGER) p.tone(SozvSnippet.Tone.BAD) else p.primary, 14f, bold = true).apply {
                    gravity = Gravity.CENTER
                    setPadding(dp(context, 12), dp(context, 8), dp(context, 12), dp(context, 8))
                    background = if (primary) rounded(accent, dp(context, 12)) else rounded(p.buttonFill, dp(context, 12), p.buttonStroke)
                    setOnClickListener(SnippetActionClick(this@SozvSnippetView, snippet, action, if (primary) 0 else 1))
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { if (index > 0) marginStart = dp(context, 8) })
            }
            addView(row, gapped())
        }
        snippet.more?.takeIf { it.items.isNotEmpty() || it.count > 0 }?.let { more ->
            val list = LinearLayout(context).apply { orientation = VERTICAL; visibility = GONE }
            addView(text(more.title.ifEmpty { SozvSnippetStrings.t("more_rides") } + " (${more.count})", accent, 14f, bold = true).apply {
                setOnClickListener(ClickDispatcher2(this@SozvSnippetView, snippet, list, 4))
            }, gapped())
            addView(list)
        }
    }

    private fun gapped() = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(context, 8) }

    private fun pair(line: SozvSnippet.Line, p: SnippetPalette, bold: Boolean): View =
        LinearLayout(context).apply {
            orientation = HORIZONTAL
            addView(text(line.label, if (bold) p.primary else p.secondary, 14f, bold), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(text(line.value, p.primary, 14f, bold))
        }

    private fun text(value: String, color: Int, size: Float, bold: Boolean = false) = TextView(context).apply {
        text = value
        setTextColor(color)
        textSize = size
        ellipsize = TextUtils.TruncateAt.END
        if (bold) typeface = Typeface.DEFAULT_BOLD
    }

    private fun report(id: String, payload: org.json.JSONObject?) {
        val current = snippet ?: return
        listener?.onAction(SozvSnippetAction(id, payload, current.id))
    }

    companion object {
        @JvmField val DEFAULT_ACCENT: Int = Color.parseColor("#5A82EA")
        @JvmField val POINT_A: Int = Color.parseColor("#2EAD5B")
        @JvmField val POINT_B: Int = Color.parseColor("#E5484D")

        @JvmStatic
        fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

        @JvmName("contextDp")
        fun Context.dp(value: Int): Int = dp(this, value)

        /** An explicit theme wins; null follows the system night mode. */
        @JvmStatic
        fun resolveDark(context: Context, dark: Boolean?): Boolean =
            dark ?: ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)

        @JvmStatic
        @JvmOverloads
        fun rounded(fill: Int, radius: Int, stroke: Int? = null): GradientDrawable = GradientDrawable().apply {
            cornerRadius = radius.toFloat()
            setColor(fill)
            stroke?.let { setStroke(1, it) }
        }

        /** The icon name for a snippet: the place kind for places, else by snippet type. */
        @JvmStatic
        fun kindIconName(snippet: SozvSnippet): String = when (snippet.type) {
            SozvSnippet.Type.RIDE -> "car"
            SozvSnippet.Type.ROUTE -> "nav"
            SozvSnippet.Type.PLACE -> snippet.placeKind?.takeIf { it in SozvSnippet.PLACE_KINDS } ?: "pin"
            SozvSnippet.Type.QUOTE -> "wallet"
            SozvSnippet.Type.SHIFT -> "wheel"
            SozvSnippet.Type.RECEIPT -> "bag"
            SozvSnippet.Type.CARD -> "card"
        }

        @JvmStatic
        fun snippetIconRes(name: String): Int = when (name) {
            "bag" -> R.drawable.ic_sozv_snippet_bag
            "bakery" -> R.drawable.ic_sozv_snippet_bakery
            "bar" -> R.drawable.ic_sozv_snippet_bar
            "car" -> R.drawable.ic_sozv_snippet_car
            "carwash" -> R.drawable.ic_sozv_snippet_carwash
            "charge" -> R.drawable.ic_sozv_snippet_charge
            "coffee" -> R.drawable.ic_sozv_snippet_coffee
            "fastfood" -> R.drawable.ic_sozv_snippet_fastfood
            "food" -> R.drawable.ic_sozv_snippet_fork
            "fuel" -> R.drawable.ic_sozv_snippet_fuel
            "hotel" -> R.drawable.ic_sozv_snippet_hotel
            "icecream" -> R.drawable.ic_sozv_snippet_icecream
            "nav" -> R.drawable.ic_sozv_snippet_nav
            "parking" -> R.drawable.ic_sozv_snippet_parking
            "pin", "other" -> R.drawable.ic_sozv_snippet_pin
            "store" -> R.drawable.ic_sozv_snippet_bag
            "stop" -> R.drawable.ic_sozv_snippet_stop
            "tyres" -> R.drawable.ic_sozv_snippet_tyres
            "wallet" -> R.drawable.ic_sozv_snippet_wallet
            "wheel" -> R.drawable.ic_sozv_snippet_wheel
            else -> R.drawable.ic_sozv_snippet_card
        }

        /** Body tap: reports "open" and shows the detail sheet. */
        @JvmStatic
        fun onBodyTapClick(view: SozvSnippetView, snippet: SozvSnippet, v: View) {
            view.report("open", null)
            if (view.opensDetail) SozvSnippetDetailSheet.show(view.context, snippet, view.accent, view.onAccent, view.dark, view.listener)
        }

        @JvmStatic
        fun onDriverCallClick(view: SozvSnippetView, phone: String, snippet: SozvSnippet, v: View) {
            view.report("call_driver", org.json.JSONObject().put("phone", phone))
            runCatching {
                view.context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }

        /** Shows or hides the "more" items under the row. */
        @JvmStatic
        fun onMoreRowClick(view: SozvSnippetView, snippet: SozvSnippet, list: LinearLayout, v: View) {
            if (list.visibility == View.VISIBLE) { list.visibility = View.GONE; return }
            list.removeAllViews()
            snippet.more?.items?.forEach { item ->
                list.addView(SozvSnippetView(view.context).apply {
                    setDarkTheme(view.dark)
                    bind(item, view.accent, view.onAccent, false, view.opensDetail, true, view.listener)
                }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(view.context, 8) })
            }
            list.visibility = View.VISIBLE
        }

        @JvmStatic
        fun onPrimaryActionClick(view: SozvSnippetView, snippet: SozvSnippet, action: SozvSnippet.Action, v: View) {
            view.report(action.id, action.payload)
        }

        @JvmStatic
        fun onSecondaryActionClick(view: SozvSnippetView, snippet: SozvSnippet, action: SozvSnippet.Action, v: View) {
            view.report(action.id, action.payload)
        }

        /** Accessibility click: performs the view's click. */
        @JvmStatic
        fun performViewClick(view: View): Boolean = view.performClick()
    }
}
