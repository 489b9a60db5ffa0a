/*
 * Shows a horizontal call banner for a microphone problem: a round icon, a bold message with an
 * optional hint beneath it, and an optional pill-shaped action button. The companion's modeFor
 * turns a screen snapshot and an optional issue into a Mode. bind then stores that mode and sets
 * colors, texts and visibility of every child in one pass, hiding the whole banner for NONE. The
 * action button reads mode when it is tapped, so onAction receives whatever mode the last bind
 * stored.
 */
package one.sozv.chatkit.call

import android.view.View
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import one.messaging.chatkit.R

/**
 * Нативный баннер о проблеме с микрофоном в звонке: нет разрешения, доступ заблокирован,
 * ошибка записи или недоступный микрофон собеседника. Для собственных проблем показывает
 * кнопку действия, нажатие передаётся в [onAction] вместе с текущим [mode].
 */
class NativeCallMicBannerView(context: Context) : LinearLayout(context) {

    enum class Mode { NONE, SELF_PERMISSION, SELF_BLOCKED, SELF_RECORD, PEER }

    /**
     * Called with the mode current at tap time. While it is null, taps on the action button do
     * nothing.
     */
    var onAction: ((Mode) -> Unit)? = null
    /**
     * Only bind writes this, so it always matches what the banner last displayed, including NONE
     * while hidden.
     */
    var mode: Mode = Mode.NONE
        private set

    private val iconView = ImageView(context).apply {
        setImageResource(R.drawable.ic_native_microphone_slash)
    }
    private val iconCircle = FrameLayout(context).apply {
        addView(iconView, FrameLayout.LayoutParams(micPx(context, 16f), micPx(context, 16f), Gravity.CENTER))
    }
    private val textView = TextView(context).apply {
        textSize = 13.5f
        setTextColor(Color.WHITE)
        setTypeface(typeface, Typeface.BOLD)
        maxLines = 3
    }
    /**
     * Starts hidden. bind shows it for SELF_BLOCKED and hides it for every other mode, so a hint
     * never survives a change of mode.
     */
    private val hintView = TextView(context).apply {
        textSize = 12.5f
        setTextColor(Color.parseColor("#D9FFFFFF"))
        maxLines = 2
        visibility = GONE
    }
    private val actionView = TextView(context).apply {
        textSize = 13.5f
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(Color.parseColor("#14213D"))
        gravity = Gravity.CENTER
        minHeight = micPx(context, 34f)
        setPadding(micPx(context, 14f), 0, micPx(context, 14f), 0)
        background = micPill(Color.WHITE, micPx(context, 17f).toFloat())
        contentDescription = "sozv-call-mic-allow"
        setOnClickListener { onAction?.invoke(mode) }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(
            micPx(context, 12f),
            micPx(context, 9f),
            micPx(context, 9f),
            micPx(context, 9f)
        )
        contentDescription = "sozv-call-mic-banner"
        // Stays hidden until bind receives a mode other than NONE.
        visibility = GONE

        addView(iconCircle, LayoutParams(micPx(context, 30f), micPx(context, 30f)))

        val mid = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            addView(
                hintView,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = micPx(context, 2f)
                }
            )
        }
        // Zero width with weight 1 gives the text column the space left between the fixed 30dp
        // icon and the wrap-content action. Long messages then wrap, up to three lines, instead of
        // pushing the button out of view.
        addView(
            mid,
            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                leftMargin = micPx(context, 10f)
                rightMargin = micPx(context, 8f)
            }
        )
        addView(actionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Показывает баннер для режима [next] с текстами для [locale]; [Mode.NONE] скрывает его. */
    fun bind(next: Mode, locale: String?) {
        // Stored before the early return, so a hidden banner reports NONE and any later tap passes
        // NONE.
        mode = next
        if (next == Mode.NONE) {
            visibility = GONE
            return
        }
        // All three own-issue modes share one accent set and only PEER uses the other, so a newly
        // added Mode gets the own-issue colors unless this check changes.
        val accentRed = next != Mode.PEER
        val textColor = Color.parseColor(if (accentRed) "#FF6B6B" else "#FFD27A")
        val bannerBackground = Color.parseColor(if (accentRed) "#F23A1620" else "#F2302712")
        val borderColor = Color.parseColor(if (accentRed) "#66FF6B6B" else "#55FFD27A")
        setBackground(micPill(bannerBackground, micPx(context, 18f).toFloat(), borderColor, micPx(context, 1f)))
        iconCircle.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor(if (accentRed) "#33FF6B6B" else "#2EFFD27A"))
        }
        iconView.setColorFilter(textColor)
        // SELF_PERMISSION and SELF_BLOCKED share the NO_ACCESS message and differ only in hint and
        // button. The else branch can only be PEER, because NONE returned earlier.
        textView.text = when (next) {
            Mode.SELF_PERMISSION ->
                NativeCallL10n.micText(MicText.NO_ACCESS, locale)
            Mode.SELF_RECORD ->
                NativeCallL10n.micText(MicText.UNAVAILABLE, locale)
            Mode.SELF_BLOCKED ->
                NativeCallL10n.micText(MicText.NO_ACCESS, locale)
            else ->
                NativeCallL10n.micText(MicText.PEER_NO_ACCESS, locale)
        }
        if (next == Mode.SELF_BLOCKED) {
            hintView.text = NativeCallL10n.micText(MicText.SETTINGS_PATH, locale)
            hintView.visibility = VISIBLE
        } else {
            hintView.visibility = GONE
        }
        // PEER gets no button. Each own-issue mode gets its own label, and onAction has to tell
        // these cases apart by its mode argument.
        when (next) {
            Mode.SELF_PERMISSION -> {
                actionView.text = NativeCallL10n.micText(MicText.ALLOW, locale)
                actionView.visibility = VISIBLE
            }
            Mode.SELF_BLOCKED -> {
                actionView.text = NativeCallL10n.micText(MicText.SETTINGS, locale)
                actionView.visibility = VISIBLE
            }
            Mode.SELF_RECORD -> {
                actionView.text = NativeCallL10n.micText(MicText.RETRY, locale)
                actionView.visibility = VISIBLE
            }
            else -> actionView.visibility = GONE
        }
        visibility = VISIBLE
    }

    companion object {

        @JvmStatic fun onActionClicked(banner: NativeCallMicBannerView, view: View) {
            banner.onAction?.invoke(banner.mode)
        }
        /** Собственная проблема с микрофоном важнее недоступности микрофона собеседника. */
        fun modeFor(state: NativeCallScreenSnapshot, issue: SozvMicIssue?): Mode {
            // An incoming call that is not connected yet shows no banner at all,
            // not even for an own microphone issue.
            if (state.isIncoming && !state.isConnected) return Mode.NONE
            // An explicit issue overrides the snapshot's micIssue. The peer is considered only
            // when both are null.
            val localIssue = issue ?: state.micIssue
            // For example, a null issue with state.micIssue BLOCKED gives SELF_BLOCKED even if the
            // peer microphone is also unavailable. Any other non-null issue value falls through to
            // SELF_RECORD.
            return when (localIssue) {
                SozvMicIssue.BLOCKED -> Mode.SELF_BLOCKED
                SozvMicIssue.NO_PERMISSION -> Mode.SELF_PERMISSION
                null -> when {
                    // Peer microphone trouble is never shown in a public room.
                    state.peerMicUnavailable && !state.isPublicRoom -> Mode.PEER
                    else -> Mode.NONE
                }
                else -> Mode.SELF_RECORD
            }
        }
    }
}
