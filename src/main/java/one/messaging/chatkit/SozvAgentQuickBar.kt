/*
 * Builds a one-line agent entry bar from `config`: a compose pill, a dictation mic circle, an
 * optional call circle and, below them, up to three suggestion chips. Each `config` assignment
 * tears down and recreates every child view. When the theme follows the system, each configuration
 * change does the same. Taps go through the `tap*` methods, which reread the current config at tap
 * time and hand events to the one listener through `emit`. The mic is the exception: it first
 * opens a dictation UI on an Activity, and only non-blank confirmed text becomes an event. If no
 * Activity can be found, the mic falls back to a compose event.
 */
package one.messaging.chatkit

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils

/**
 * One-line agent entry bar: compact pill + dictation mic + call + 0-3 one-tap chips.
 */
class SozvAgentQuickBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Consumes bar events. */
    private var listener: SozvAgentQuickBarListener? = null

    /**
     * Explicit override set through `setActivity`; `findActivity` checks it before unwrapping the
     * view's context.
     */
    private var hostActivity: Activity? = null

    /** Setting it rebuilds the bar; null empties it. */
    var config: SozvAgentQuickBarConfig? = null
        set(value) {
            // The field must be stored before `rebuild()`, because `rebuild` reads `this.config`.
            // Assigning the same instance again still triggers a full rebuild.
            field = value
            rebuild()
        }

    /**
     * Demo-only script: when set, the mic opens [SozvDictationSheet] with it
     * instead of [SozvDictation]. Null in production.
     */
    internal var demoDictationScript: List<String>? = null

    init {
        // Vertical, so the button row sits above the chip container that `rebuild` may add.
        orientation = VERTICAL
    }

    // --------------------------------------------------------------------- //

    fun setListener(listener: SozvAgentQuickBarListener?) { this.listener = listener }

    /**
     * Activity for the dictation sheet. If left unset, the nearest [Activity]
     * in the view's context is used; if none is found, the mic press falls
     * back to the `compose` event.
     */
    fun setActivity(activity: Activity?) { hostActivity = activity }

    // --------------------------------------------------------------------- //
    // Compose

    private fun rebuild() {
        // Clearing first keeps repeated rebuilds from stacking rows; with a null config the bar
        // stays empty.
        removeAllViews()
        val config = this.config ?: return

        val large = config.isLarge
        // Resolved once per rebuild. A null `darkTheme` follows system night mode, which is why
        // `onConfigurationChanged` rebuilds in that case.
        val dark = isDark(config)
        val accent = accent(config)
        val onAccent = SozvChatAgentViews.onAccent(accent)

        val text = if (dark) Color.WHITE else Color.parseColor("#111418")
        val muted = Color.parseColor(if (dark) "#9AA0B8" else "#6B7180")
        // Alpha-prefixed hex values give translucent fills, strokes and ripples that sit over
        // whatever lies behind the bar.
        val solidFill = if (dark) Color.parseColor("#33000000") else Color.WHITE
        val lineTint = Color.parseColor(if (dark) "#2EFFFFFF" else "#240F172A")
        val softFill = Color.parseColor(if (dark) "#24FFFFFF" else "#120F172A")
        val rippleTint = Color.parseColor(if (dark) "#33FFFFFF" else "#1F0F172A")

        // Example: at density 2.0, 36dp becomes 72px for regular and 46dp becomes 92px for large.
        // This one size drives the pill height and both circles.
        val buttonPx = dp(if (large) 46f else 36f)
        val iconPx = dp(if (large) 18f else 15f)
        val locale = config.locale
        // A non-blank explicit placeholder wins; otherwise a localized string is chosen by size
        // key.
        val placeholder = config.placeholder
            ?: SozvAgentStrings.t(locale, if (large) "qb_placeholder_large" else "qb_placeholder_regular")

        val row = LinearLayout(context).apply { orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // The entry point doubles as a pill: tapping it always means compose.
        row.addView(
            LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // The minimum height matches the circle size, so the pill lines up with the mic
                // and call buttons.
                minimumHeight = buttonPx
                setPadding(dp(if (large) 15f else 12f), dp(4f), dp(12f), dp(4f))
                background = rippled(rippleTint, GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // A radius of half the minimum height turns the rectangle into a capsule at
                    // that height.
                    cornerRadius = buttonPx / 2f
                    setColor(solidFill)
                    setStroke(dp(1f), lineTint)
                })
                isClickable = true; isFocusable = true
                // The placeholder doubles as the spoken label; the icon and text below are hidden
                // from accessibility, so the pill is announced once, as a button.
                contentDescription = placeholder
                setAccessibilityDelegate(ButtonRole)
                setOnClickListener { tapCompose() }

                addView(ImageView(context).apply {
                    setImageResource(R.drawable.ic_sozv_qb_message)
                    setColorFilter(if (large) text else muted)
                    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                }, LayoutParams(dp(if (large) 15f else 13f), dp(if (large) 15f else 13f)).apply {
                    marginEnd = dp(8f)
                })
                addView(TextView(context).apply {
                    this.text = placeholder
                    textSize = if (large) 15f else 13f
                    setTextColor(if (large) text else muted)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            },
            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f),
        )

        // Dictation mic — always present.
        row.addView(
            circle(
                iconRes = R.drawable.ic_sozv_qb_mic, fillColor = softFill, tint = text,
                ripple = rippleTint, sizePx = buttonPx, iconPx = iconPx,
                label = SozvAgentStrings.t(locale, "qb_mic"),
            ) { tapMic() },
            LayoutParams(buttonPx, buttonPx).apply { marginStart = dp(6f) },
        )
        // Drawn only when `callEnabled` is set. The fill uses the accent color with the on-accent
        // tint, and the ripple is on-accent at alpha 70 of 255.
        if (config.agent.callEnabled) row.addView(
            circle(
                iconRes = R.drawable.ic_sozv_qb_phone, fillColor = accent, tint = onAccent,
                ripple = ColorUtils.setAlphaComponent(onAccent, 70), sizePx = buttonPx, iconPx = iconPx,
                label = SozvAgentStrings.t(locale, "qb_call"),
            ) { tapCall() },
            LayoutParams(buttonPx, buttonPx).apply { marginStart = dp(6f) },
        )

        // Chips are shown only when `showSuggestions` is set; `visibleSuggestions` decides which
        // ones and caps them at three.
        val chips = if (config.showSuggestions) SozvAgentQuickBarConfig.visibleSuggestions(config.agent) else emptyList()
        if (chips.isNotEmpty()) {
            val flow = SozvChipFlowLayout(context, large, dp(6f))
            // The outline is 55% of the way from the neutral line tint toward the accent, so chips
            // carry a hint of the agent color.
            val outline = ColorUtils.blendARGB(lineTint, accent, 0.55f)
            chips.forEach { suggestion ->
                flow.addView(
                    TextView(context).apply {
                        this.text = suggestion.title
                        textSize = if (large) 13f else 12f
                        setTextColor(text)
                        maxLines = 1; ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                        setPadding(dp(11f), dp(6f), dp(11f), dp(6f))
                        background = rippled(rippleTint, GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = dp(16f).toFloat()
                            setColor(Color.TRANSPARENT)
                            setStroke(dp(1f), outline)
                        })
                        isClickable = true; isFocusable = true
                        setAccessibilityDelegate(ButtonRole)
                        // Each listener captures its own `suggestion`, so a tap reports the chip
                        // that was pressed.
                        setOnClickListener { tapSuggestion(suggestion) }
                    },
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                )
            }
            // The chip container is added only when there is at least one chip, so an empty list
            // leaves no gap under the row.
            addView(flow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(if (large) 10f else 8f)
            })
        }
    }

    /**
     * Builds a round tappable button with a centered icon of `iconPx`. The minimum width and
     * height of `sizePx` keep it circular; the callers also pass square layout params.
     */
    private fun circle(
        @DrawableRes iconRes: Int, fillColor: Int, tint: Int, ripple: Int,
        sizePx: Int, iconPx: Int, label: String, onTap: () -> Unit,
    ): View = FrameLayout(context).apply {
        background = rippled(ripple, GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(fillColor) })
        isClickable = true; isFocusable = true; contentDescription = label
        setAccessibilityDelegate(ButtonRole)
        setOnClickListener { onTap() }
        addView(ImageView(context).apply {
            setImageResource(iconRes); setColorFilter(tint)
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }, FrameLayout.LayoutParams(iconPx, iconPx, Gravity.CENTER))
        minimumWidth = sizePx; minimumHeight = sizePx
    }

    // --------------------------------------------------------------------- //
    // Actions

    private fun tapMic() {
        // Config is reread at tap time, so a tap after the config is cleared does nothing.
        val config = this.config ?: return
        val agentId = config.agent.id
        val activity = findActivity()
        // Without an Activity the dictation UI cannot open, so the tap degrades to the same event
        // the pill sends.
        if (activity == null) {
            Log.w(TAG, "нет Activity для шторки диктовки — compose")
            emit(SozvAgentQuickBarEvent.compose(agentId)); return
        }
        // The options copy the bar's accent, locale and theme, so the dictation UI matches the
        // bar.
        val options = SozvDictationOptions.builder()
            .accentColor(accent(config))
            .locale(config.locale)
            .darkTheme(isDark(config))
            .build()
        val listener = object : SozvDictationListener {
            override fun onDone(result: SozvDictationResult) {
                // Trimmed first, so a whitespace-only result emits nothing.
                val confirmed = result.text.trim()
                if (confirmed.isNotEmpty()) emit(SozvAgentQuickBarEvent.dictation(agentId, confirmed))
            }

            override fun onUnavailable(reason: String) {
                // The busy notice is shown on the same Activity that hosted the dictation attempt.
                SozvNotice.present(activity, SozvDictation.busyNotice(config.locale))
            }
        }
        val script = demoDictationScript
        // A non-null demo script routes the tap to the scripted sheet; otherwise the regular
        // dictation flow is used.
        if (script != null) {
            SozvDictationSheet.present(activity, options, listener, script) // demo path
        } else {
            SozvDictation.show(activity, options, listener)
        }
    }

    private fun tapCall() {
        val agent = config?.agent ?: return
        // `callEnabled` is checked again because `demoTap` and `invokeTapCall` can reach this
        // method even when no call button was drawn.
        if (agent.callEnabled) emit(SozvAgentQuickBarEvent.call(agent.id))
    }

    private fun tapCompose() {
        val agent = config?.agent ?: return
        emit(SozvAgentQuickBarEvent.compose(agent.id))
    }

    private fun tapSuggestion(suggestion: SozvChatAgentSuggestion) {
        val agent = config?.agent ?: return
        emit(SozvAgentQuickBarEvent.suggestion(agent.id, suggestion))
    }

    // --------------------------------------------------------------------- //
    // Helpers

    /** Demo seam: performs a tap of the given kind. */
    internal fun demoTap(kind: String) {
        // Unknown kinds do nothing. "suggestion" taps the first visible suggestion even when
        // `showSuggestions` is off.
        when (kind) {
            "dictation" -> tapMic()
            "call" -> tapCall()
            "compose" -> tapCompose()
            "suggestion" -> {
                val agent = config?.agent ?: return
                SozvAgentQuickBarConfig.visibleSuggestions(agent).firstOrNull()?.let(::tapSuggestion)
            }
        }
    }

    private fun emit(event: SozvAgentQuickBarEvent) {
        // Without a listener the event is logged and dropped, not queued for a later listener.
        val listener = this.listener ?: run {
            Log.i(TAG, "событие ${event.kind} без слушателя — пропущено"); return
        }
        // A listener exception is logged and swallowed, so it never escapes the click handler.
        runCatching { listener.onEvent(event) }
            .onFailure { Log.w(TAG, "слушатель упал на ${event.kind}", it) }
    }

    /**
     * The explicit [hostActivity] wins, falling back to unwrapping the view's context.
     */
    private fun findActivity(): Activity? {
        hostActivity?.let { return it }
        var current: Context = context
        // Walks the `baseContext` chain of wrappers until it reaches an Activity. It returns null
        // on reaching a non-wrapper context.
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds only when the theme follows the system; an explicit `darkTheme` leaves the
        // views as they are.
        if (config?.darkTheme == null) rebuild()
    }

    private fun isDark(config: SozvAgentQuickBarConfig): Boolean =
        config.darkTheme
            ?: ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)

    /**
     * `DEFAULT_ACCENT` applies when the agent has no accent of its own.
     */
    private fun accent(config: SozvAgentQuickBarConfig): Int = config.agent.accentColor ?: DEFAULT_ACCENT
    private fun rippled(color: Int, content: GradientDrawable): RippleDrawable =
        RippleDrawable(ColorStateList.valueOf(color), content, null)
    /**
     * Adding 0.5 rounds to the nearest pixel. Example: 15dp at density 1.5 gives 22.5 + 0.5 =
     * 23px.
     */
    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /** Announces custom views as buttons to accessibility services. */
    object ButtonRole : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Reporting the Button class makes accessibility services announce these layouts and
            // text views as buttons.
            info.className = "android.widget.Button"
        }
    }

    companion object {
        /**
         * Static entry points that run the same private tap paths as the click listeners.
         * `invokeCircleClick` just runs the given action.
         */
        @JvmStatic fun invokeCircleClick(action: () -> Any?, view: View) { action() }
        @JvmStatic fun invokeTapMic(bar: SozvAgentQuickBar): Any = bar.tapMic()
        @JvmStatic fun invokeTapCall(bar: SozvAgentQuickBar): Any = bar.tapCall()
        @JvmStatic fun invokeTapCompose(bar: SozvAgentQuickBar, view: View): Unit = bar.tapCompose()
        @JvmStatic fun invokeTapSuggestion(bar: SozvAgentQuickBar, suggestion: SozvChatAgentSuggestion, view: View): Unit =
            bar.tapSuggestion(suggestion)

        private const val TAG = "SozvAgentQuickBar"
        private val DEFAULT_ACCENT = Color.parseColor("#5A82EA")
    }
}
