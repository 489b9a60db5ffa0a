/*
 * Shows one pinned snippet as a tappable horizontal bar with an icon tile, a title over a status
 * and subtitle line, and a chevron. bind stores the snippet, colours, detail flag and listener,
 * then render repaints every child from a palette chosen by the resolved theme. A tap, or a direct
 * openDetail call, reads that stored state to report an "open" action and, when allowed, show the
 * detail sheet. render reads isDarkTheme and the layout direction only during bind, so set them
 * before binding or bind again afterwards.
 */
package one.messaging.chatkit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils

/**
 * Bar showing a pinned snippet.
 *
 * Three regions left-to-right: icon tile, a title over a status/subtitle line,
 * and a chevron. Tapping it reports an "open" action and, unless disabled,
 * opens the [SozvSnippetDetailSheet].
 */
class SozvSnippetPinnedBar(context: Context) : LinearLayout(context) {
    private val iconFrame = FrameLayout(context)
    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val subtitleView = TextView(context)
    private val chevron = ImageView(context)

    /**
     * Null until the first bind. While it is null, openDetail returns without doing anything.
     */
    var snippet: SozvSnippet? = null
        private set
    private var listener: SozvSnippetActionListener? = null
    private var accent: Int = SozvSnippetView.DEFAULT_ACCENT
    private var onAccent: Int = Color.WHITE
    private var opensDetail: Boolean = true
    /**
     * The bar reads this only when bind calls render. The detail sheet gets whatever value it
     * holds at the moment of each openDetail call.
     */
    var isDarkTheme: Boolean? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(56)
        setPadding(dp(10), dp(8), dp(12), dp(8))
        isClickable = true
        isFocusable = true

        iconFrame.addView(
            iconView,
            FrameLayout.LayoutParams(dp(17), dp(17), Gravity.CENTER),
        )
        // A 36dp tile with the 17dp icon centred inside it. The tile's oval background is set in
        // render.
        addView(iconFrame, LayoutParams(dp(36), dp(36)).apply { marginEnd = dp(10) })

        val textColumn = LinearLayout(context).apply { orientation = VERTICAL }
        titleView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }
        subtitleView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            includeFontPadding = false
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            setPadding(0, dp(3), 0, 0)
        }
        textColumn.addView(titleView)
        textColumn.addView(subtitleView)
        // Zero width with weight 1 lets the text column take the leftover space, which pins the
        // chevron to the end and makes long titles ellipsize.
        addView(textColumn, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        chevron.setImageResource(R.drawable.ic_native_chevron_left)
        // The chevron is decorative. The bar's own contentDescription, built in render, describes
        // the whole bar.
        chevron.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        addView(chevron, LayoutParams(dp(14), dp(14)).apply { marginStart = dp(8) })

        setOnClickListener { openDetail() }
    }

    fun bind(
        snippet: SozvSnippet,
        accent: Int,
        onAccent: Int,
        opensDetail: Boolean,
        listener: SozvSnippetActionListener?,
    ) {
        this.snippet = snippet
        this.accent = accent
        this.onAccent = onAccent
        this.opensDetail = opensDetail
        this.listener = listener
        render(snippet)
    }

    /**
     * Binds with the default accent, white on-accent, and opening the detail sheet enabled.
     */
    fun bind(snippet: SozvSnippet, listener: SozvSnippetActionListener?) {
        bind(snippet, SozvSnippetView.DEFAULT_ACCENT, Color.WHITE, true, listener)
    }

    /** Reports an "open" action and opens the detail sheet, as tapping the bar does (no-op when no snippet). */
    public fun openDetail() {
        val current = snippet ?: return
        // The action is reported before the sheet opens, and it is reported even when opensDetail
        // is false.
        listener?.onAction(SozvSnippetAction("open", null, current.id))
        if (opensDetail) {
            SozvSnippetDetailSheet.show(
                context, current, accent, onAccent, isDarkTheme, listener,
            )
        }
    }

    private fun render(snippet: SozvSnippet) {
        val p = SnippetPalette.of(SozvSnippetView.resolveDark(context, isDarkTheme))
        background = SozvSnippetView.rounded(p.cardFill, dp(20), p.cardStroke)
        // The ripple uses the primary colour at alpha 0x1F. Its mask has the same 20dp radius as
        // the background, so the ripple stays inside the rounded corners.
        foreground = RippleDrawable(
            ColorStateList.valueOf(
                ColorUtils.setAlphaComponent(p.primary, 0x1F),
            ),
            null,
            SozvSnippetView.rounded(Color.WHITE, dp(20)),
        )

        // The accent is drawn at alpha 0x38 on dark palettes and 0x24 on light ones, so the tile
        // stays visible on both card fills.
        iconFrame.background = with(GradientDrawable().apply { shape = GradientDrawable.OVAL }) {
            setColor(
                ColorUtils.setAlphaComponent(
                    accent,
                    if (p.isDark) 0x38 else 0x24,
                ),
            )
            this
        }
        iconView.imageTintList = ColorStateList.valueOf(
            if (p.isDark) {
                // On dark palettes the icon tint moves 25% of the way toward white.
                ColorUtils.blendARGB(accent, Color.WHITE, 0.25f)
            } else {
                accent
            },
        )

        iconView.setImageResource(
            SozvSnippetView.snippetIconRes(
                SozvSnippetView.kindIconName(snippet),
            ),
        )

        titleView.text = snippet.title
        titleView.setTextColor(p.primary)

        val subtitle = subtitle(snippet, p)
        subtitleView.text = subtitle
        subtitleView.setTextColor(p.secondary)
        // When the subtitle is GONE, its 3dp top padding goes with it and the title alone is
        // centred vertically.
        subtitleView.visibility = if (subtitle == null) GONE else VISIBLE

        chevron.imageTintList = ColorStateList.valueOf(p.secondary)
        // In LTR the chevron image is mirrored. In RTL it is shown unmirrored.
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            chevron.scaleX = 1f
        } else {
            chevron.scaleX = -1f
        }

        // listOfNotNull drops a missing status or subtitle, giving for example "Pinned, Title,
        // Sub". It uses displaySubtitle only, without the time or eta fallbacks that the visible
        // line uses.
        contentDescription = listOfNotNull(
            SozvSnippetStrings.t("pinned"),
            snippet.title,
            snippet.status?.text,
            snippet.displaySubtitle,
        ).joinToString(", ")
    }

    /** Status and subtitle joined with " · ", the status bold and tinted by its tone. */
    private fun subtitle(snippet: SozvSnippet, p: SnippetPalette): CharSequence? {
        val status = snippet.status
        // The subtitle falls back from displaySubtitle to time to route eta, taking the first one
        // that is non-null.
        val sub = snippet.displaySubtitle
            ?: snippet.time
            ?: snippet.route?.eta
        // Returns null only when both parts are missing, which is how render knows to hide the
        // line.
        if (status == null && sub == null) return null
        val out = SpannableStringBuilder()
        if (status != null) {
            out.append(status.text)
            // Both spans cover only the status text appended so far. EXCLUSIVE_EXCLUSIVE keeps
            // later appends unstyled, so for "Arriving" and "5 min" only the first 8 characters of
            // "Arriving · 5 min" are toned and bold.
            out.setSpan(
                ForegroundColorSpan(p.tone(status.tone)),
                0, out.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            out.setSpan(
                StyleSpan(Typeface.BOLD),
                0, out.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            if (sub != null) out.append(" · ")
        }
        if (sub != null) out.append(sub)
        return out
    }

    private fun dp(v: Int): Int = SozvSnippetView.dp(context, v)

    companion object {
        // Static entry point that forwards to openDetail on the given bar.
        @JvmStatic
        fun onPinnedClick(bar: SozvSnippetPinnedBar, view: android.view.View) {
            bar.openDetail()
        }
    }
}
