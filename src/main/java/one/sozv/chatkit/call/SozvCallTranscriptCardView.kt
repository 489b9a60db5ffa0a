/*
 * Shows one call's live transcript as a card: a header with a pulsing accent dot and a title, then
 * one text row per visible line. bind picks the call and its look, registers the shared listener
 * with SozvCallTranscriptStore while the view is attached, and renders. Store updates come back
 * through that listener, which replaces lines and re-renders. Attach and detach pair the listener
 * registration with the pulse animation, so updates stop while detached and the list is reloaded
 * on reattach. syncToDock places the card above dockAnchor inside a FrameLayout parent.
 */
package one.sozv.chatkit.call

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import one.messaging.chatkit.SozvAgentStrings
import androidx.core.graphics.ColorUtils

/**
 * Live transcript card for one call: a pulsing dot, a title and the visible transcript lines,
 * fed by [SozvCallTranscriptStore]. "You" lines are drawn in translucent white, agent lines in
 * a tint of the accent colour.
 */
class SozvCallTranscriptCardView(context: Context) : LinearLayout(context) {

    /**
     * Null until bind. While it is null, attaching neither loads lines nor registers a listener.
     */
    private var callId: String? = null
    private var agentName: String = ""
    private var accent: Int = Color.parseColor("#5A82EA")
    private var locale: String? = null
    /**
     * The latest list from the store, unfiltered. SozvCallTranscript.visible is applied only when
     * rendering.
     */
    private var lines: List<SozvCallTranscriptLine> = emptyList()

    private val dot = View(context)
    private val titleView = TextView(context)
    private val linesBox = LinearLayout(context).apply { orientation = VERTICAL }

    /**
     * Fades the dot from full to 35% alpha over 900 ms and back again, forever. It is started on
     * attach and cancelled on detach.
     */
    private val pulse = ObjectAnimator.ofFloat(dot, View.ALPHA, 1f, 0.35f).apply {
        duration = 900L
        repeatMode = ObjectAnimator.REVERSE
        repeatCount = ObjectAnimator.INFINITE
    }

    /**
     * Kept as one instance so removeListener finds the same lambda that addListener stored. A
     * fresh lambda would not match and would stay registered.
     */
    private val listener: (List<SozvCallTranscriptLine>) -> Unit = { next ->
        lines = next
        renderLines()
    }

    /** The card is docked above this view: its bottom margin is the anchor's bottom margin plus
     *  the anchor's height (when visible) plus 12dp, and its side margins follow the anchor's.
     *  Call [syncToDock] to apply. */
    var dockAnchor: View? = null

    init {
        orientation = VERTICAL
        setPadding(dp(14f), dp(10f), dp(14f), dp(12f))

        val header = LinearLayout(context).apply { orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        dot.layoutParams = LayoutParams(dp(7f), dp(7f)).apply { marginEnd = dp(7f) }
        header.addView(dot)
        titleView.apply {
            textSize = 12.5f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.WHITE)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        header.addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(header)

        addView(linesBox, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(6f) })

        // A polite live region lets accessibility services announce changes, such as the
        // contentDescription that renderLines rebuilds on each update.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 7dp gives 19.25 + 0.5 = 19.75, which truncates
     * to 19.
     */
    private fun dp(v: Float): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    private fun renderLines() {
        // Every row is rebuilt from scratch on each update, and no row views are reused.
        linesBox.removeAllViews()
        val visible = SozvCallTranscript.visible(lines)
        if (visible.isEmpty()) {
            linesBox.addView(TextView(context).apply {
                text = SozvAgentStrings.t(locale, "call_transcript_empty")
                textSize = 13f
                setTextColor(Color.parseColor("#99FFFFFF"))
            })
            // With nothing to show, the card's description is just its title.
            contentDescription = titleView.text
            return
        }

        val youLabel = SozvAgentStrings.t(locale, "call_you")
        val agentLabel = agentName.ifBlank { SozvAgentStrings.t(locale, "call_agent_fallback") }
        // Partial lines and the user's own newest line are drawn muted.
        val newestId = lines.lastOrNull()?.id

        visible.forEachIndexed { index, line ->
            val who = if (line.fromSelf) youLabel else agentLabel
            // "You" labels are white at alpha 158 of 255, about 62%. Agent labels mix the accent
            // 60% toward white, so the default #5A82EA red channel goes from 90 to about 189.
            val whoColor = if (line.fromSelf) ColorUtils.setAlphaComponent(Color.WHITE, 158) else ColorUtils.blendARGB(accent, Color.WHITE, 0.6f)
            // newestId comes from the full list, so a user line is muted only when it is the last
            // line overall. For example, lines [agent, you] mute the "you" row, but [you, agent]
            // do not.
            val rowMuted = line.partial || (line.fromSelf && line.id == newestId)
            linesBox.addView(TextView(context).apply {
                // The spans are set right after the label is appended, so 0..length covers only
                // "who: ". Exclusive spans do not grow over the text appended next.
                text = SpannableStringBuilder()
                    .append("$who: ").also { it.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); it.setSpan(ForegroundColorSpan(whoColor), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
                    .append(line.text)
                textSize = 14f
                setTextColor(Color.WHITE)
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
                setLineSpacing(0f, 1.08f)
                alpha = if (rowMuted) 0.55f else 1f
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { if (index > 0) topMargin = dp(4f) })
        }
        // Rows are joined with ". ", so the labels You and Agent give "You: hi. Agent: hello".
        contentDescription = visible.joinToString(". ") { formatLine(youLabel, agentLabel, it) }
    }

    /**
     * Attach this card to the call [callId], rendering with the agent's [agentName], the
     * [accent] colour and the [locale]. Calling again for the same call only refreshes the look.
     */
    fun bind(callId: String, agentName: String, accent: Int, locale: String?) {
        // The listener is registered only while the view is attached, so the old call's listener
        // is removed only in that case.
        val sameCall = this.callId == callId
        if (!sameCall && isAttachedToWindow) this.callId?.let { SozvCallTranscriptStore.removeListener(it, listener) }
        this.callId = callId
        this.agentName = agentName
        this.accent = accent
        this.locale = locale

        // The background and dot drawables are rebuilt on every bind, even for the same call.
        background = GradientDrawable().apply {
            cornerRadius = dp(20f).toFloat()
            setColor(ColorUtils.setAlphaComponent(Color.parseColor("#9AA6FF"), 34))
            setStroke(dp(1f), ColorUtils.setAlphaComponent(Color.WHITE, 36))
        }
        dot.background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(accent) }
        titleView.text = SozvAgentStrings.t(locale, "call_transcript_card_title")

        // Does nothing until dockAnchor is set and the card has FrameLayout params.
        syncToDock()

        if (!sameCall) {
            // When the view is detached, onAttachedToWindow loads these lines again and registers
            // the listener instead.
            lines = SozvCallTranscriptStore.lines(callId)
            if (isAttachedToWindow) SozvCallTranscriptStore.addListener(callId, listener)
        }
        renderLines()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        callId?.let {
            // Reloads because pushes made while detached never reached the listener.
            lines = SozvCallTranscriptStore.lines(it)
            SozvCallTranscriptStore.addListener(it, listener)
            renderLines()
        }
        pulse.start()
    }

    override fun onDetachedFromWindow() {
        // Unregistering keeps the store from holding and calling a detached view.
        callId?.let { SozvCallTranscriptStore.removeListener(it, listener) }
        pulse.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        /** "who: text" of one line, for accessibility. */
        @JvmStatic
        fun formatLine(youLabel: String, agentLabel: String, line: SozvCallTranscriptLine): String =
            "${if (line.fromSelf) youLabel else agentLabel}: ${line.text}"
    }

    fun syncToDock() {
        val anchor = dockAnchor ?: return
        val me = layoutParams as? FrameLayout.LayoutParams ?: return
        val anchorLp = anchor.layoutParams as? MarginLayoutParams
        val anchorHeight = if (anchor.visibility == VISIBLE) anchor.height else 0
        val anchorBottom = anchorLp?.bottomMargin ?: 0
        // For example, with anchor bottom margin 16px, visible height 120px and density 2: 16 +
        // 120 + 24 = 160. If the anchor is not VISIBLE, its height counts as 0, giving 40.
        val desiredBottom = anchorBottom + anchorHeight + dp(12f)
        // Side margins follow the anchor, or 10dp when it has no margin params.
        val desiredLeft = anchorLp?.leftMargin ?: dp(10f)
        val desiredRight = anchorLp?.rightMargin ?: dp(10f)
        // Unchanged margins return early, so no layout pass is requested.
        if (me.bottomMargin == desiredBottom &&
            me.leftMargin == desiredLeft &&
            me.rightMargin == desiredRight
        ) return
        me.bottomMargin = desiredBottom
        me.leftMargin = desiredLeft
        me.rightMargin = desiredRight
        // Reassigning the params is what requests a new layout; changing the fields alone does
        // not.
        layoutParams = me
    }
}
