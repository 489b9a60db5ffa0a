package one.messaging.chatkit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import one.sozv.chatkit.voice.SozvAgentVoice
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The ongoing call as a small card floating over the screen: avatar, name, timer, an optional
 * host badge and mute / end / dock buttons. The card can be dragged and snaps to the nearer side;
 * a tap opens the call, the dock button puts it back into the strip.
 */
class SozvFloatingCall(
    private val context: Context,
    private val controls: SozvCallControls,
    private val locale: () -> String?,
    private val badgeFor: ((SozvOngoingCall) -> SozvCallBadge?)?,
    private val onDock: () -> Unit,
) {
    val view = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dp(10f), dp(10f), dp(10f), dp(10f))
        background = GradientDrawable().apply { cornerRadius = dp(18f).toFloat(); setColor(Color.parseColor("#EE1B1D26")) }
        elevation = dp(6f).toFloat()
    }
    var callId: String? = null
        private set
    var topInset: Int = 0
        set(value) {
            field = value
            updateOverlay(this)
        }
    private var call: SozvOngoingCall? = null
    private val chrome = SozvCallChrome(context, dp(40f))
    private val name = TextView(context).apply { setTextColor(Color.WHITE); textSize = 14f; maxLines = 1 }
    private val status = TextView(context).apply { setTextColor(Color.parseColor("#9AA0B8")); textSize = 12f }
    private val badge = TextView(context).apply { setTextColor(Color.WHITE); textSize = 11f; setPadding(dp(6f), dp(1f), dp(6f), dp(1f)) }
    private val mute = ImageView(context)
    private val levels = VoiceWaveformView(context)
    private val levelBars = ArrayList<Float>()
    private var downX = 0f
    private var downY = 0f
    private var dragged = false

    init {
        val top = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        top.addView(chrome.view, LinearLayout.LayoutParams(dp(40f), dp(40f)))
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(8f), 0, 0, 0) }
        texts.addView(name)
        texts.addView(status)
        texts.addView(badge)
        top.addView(texts, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        view.addView(top)
        view.addView(levels, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(22f)))
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        mute.setOnClickListener { ValueHandler(6, this).invoke(controls.onToggleMute) }
        buttons.addView(icon(mute, R.drawable.ic_native_microphone))
        buttons.addView(icon(ImageView(context).apply {
            setOnClickListener(ClickDispatcher(19, FloatingCallSupplier(ValueHandler(6, this@SozvFloatingCall), this@SozvFloatingCall, 4)))
        }, R.drawable.ic_native_phone_down_fill))
        buttons.addView(icon(ImageView(context).apply {
            setOnClickListener(ClickDispatcher(19, FloatingCallSupplier(ValueHandler(6, this@SozvFloatingCall), this@SozvFloatingCall, 3)))
        }, R.drawable.ic_native_call_collapse))
        view.addView(buttons, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        view.setOnTouchListener(DragListener())
        render(null)
    }

    fun render(call: SozvOngoingCall?) {
        this.call = call
        callId = call?.callId
        call ?: return
        chrome.bind(call.callerName, call.callerAvatarUrl)
        name.text = call.callerName
        status.text = statusText(call, locale())
        mute.setImageResource(if (call.isMuted) R.drawable.ic_native_microphone_slash else R.drawable.ic_native_microphone)
        val b = badgeFor?.invoke(call)
        badge.visibility = if (b != null) View.VISIBLE else View.GONE
        badge.text = b?.text.orEmpty()
        badge.background = GradientDrawable().apply { cornerRadius = dp(8f).toFloat(); setColor(b?.color ?: Color.parseColor("#5A82EA")) }
    }

    fun pushTalkLevel(them: Double, me: Double) {
        levelBars.add(6f + maxOf(them, me).toFloat().coerceIn(0f, 1f) * 14f)
        while (levelBars.size > 16) levelBars.removeAt(0)
        levels.setBars(levelBars.toList())
    }

    fun seedTalkLevels(levels: List<Pair<Double, Double>>) {
        levelBars.clear()
        levels.forEach { pushTalkLevel(it.first, it.second) }
    }

    /** Back to the default corner (top end, under the inset). */
    fun resetPosition() {
        view.translationX = 0f
        view.translationY = 0f
        updateOverlay(this)
    }

    fun release() {
        callId = null
        call = null
    }

    private fun icon(image: ImageView, res: Int): View = image.apply {
        setImageResource(res)
        setColorFilter(Color.WHITE)
        setPadding(dp(8f), dp(8f), dp(8f), dp(8f))
        layoutParams = LinearLayout.LayoutParams(dp(36f), dp(36f)).apply { marginStart = dp(4f); marginEnd = dp(4f) }
    }

    private inner class DragListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> { downX = event.rawX - v.translationX; downY = event.rawY - v.translationY; dragged = false }
                MotionEvent.ACTION_MOVE -> {
                    if (!dragged && Math.hypot((event.rawX - downX - v.translationX).toDouble(), (event.rawY - downY - v.translationY).toDouble()) < ViewConfiguration.get(v.context).scaledTouchSlop) return true
                    v.translationX = event.rawX - downX
                    v.translationY = event.rawY - downY
                    if (!dragged) handleDrag(ValueHandler(6, this@SozvFloatingCall), this@SozvFloatingCall)
                }
                MotionEvent.ACTION_UP -> {
                    if (dragged) handleSnap(ValueHandler(6, this@SozvFloatingCall), this@SozvFloatingCall)
                    else handleStageChange(ValueHandler(6, this@SozvFloatingCall), this@SozvFloatingCall)
                }
            }
            return true
        }
    }

    private fun dp(value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        /** A live agent voice call shows its voice word (listening, thinking, ...); another call its time, or "connecting". */
        @JvmStatic
        fun statusText(call: SozvOngoingCall, locale: String?): String =
            SozvAgentVoice.stripInfo(call.callId)?.word
                ?: if (call.isConnected) formatElapsed(call.elapsedSeconds) else SozvAgentStrings.t(locale, "call_status_connecting")

        /** "m:ss", or "h:mm:ss" from an hour on. */
        @JvmStatic
        fun formatElapsed(seconds: Int): String {
            val s = seconds.coerceAtLeast(0)
            return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
        }

        /** Tap on the card: open the call screen. */
        @JvmStatic
        fun handleStageChange(window: ValueHandler, call: SozvFloatingCall): Any? = window.invoke(call.controls.onOpen)

        @JvmStatic
        fun handleDrag(window: ValueHandler, call: SozvFloatingCall): Any? {
            call.dragged = true
            return Unit
        }

        /** After a drag the card snaps to the nearer side of its parent. */
        @JvmStatic
        fun handleSnap(window: ValueHandler, call: SozvFloatingCall): Any? {
            val parent = call.view.parent as? ViewGroup ?: return Unit
            val centerX = call.view.left + call.view.translationX + call.view.width / 2f
            val toStart = centerX < parent.width / 2f
            val target = if (toStart) -(call.view.left - call.dp(12f)).toFloat() else 0f
            call.view.animate().translationX(target).setDuration(180L).start()
            return Unit
        }

        /** The dock button puts the call back into the strip. */
        @JvmStatic
        fun handleRelease(window: ValueHandler, call: SozvFloatingCall): Any? {
            call.onDock()
            return Unit
        }

        @JvmStatic
        fun handleCallEnded(window: ValueHandler, call: SozvFloatingCall): Any? = window.invoke(call.controls.onEnd)

        @JvmStatic
        fun invokeWithCallId(call: SozvFloatingCall, action: (String) -> Any?): Any {
            call.callId?.let { action(it) }
            return Unit
        }

        /** Keeps the card below the host's top inset. */
        @JvmStatic
        fun updateOverlay(call: SozvFloatingCall): Any {
            val params = call.view.layoutParams as? FrameLayout.LayoutParams ?: return Unit
            val top = call.dp(96f) + call.topInset
            if (params.topMargin != top) {
                params.topMargin = top
                call.view.layoutParams = params
            }
            return Unit
        }

        /** Prefixes a non-blank part with " · ". */
        @JvmStatic
        fun withSeparator(value: String): String = if (value.isBlank()) "" else " · $value"
    }
}
