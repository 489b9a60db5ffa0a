package one.messaging.chatkit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat

/**
 * The ongoing call as a strip across the top of a screen: avatar, name and timer, talk levels,
 * the call buttons (mute, speaker, video, end, float), a held-call row (swap, merge, end) and,
 * when the host has an active task, a task row (pause, done). Every button reaches the host through
 * [SozvCallControls] / [SozvTaskControls] with the shown call's (task's) id.
 */
class SozvCallStrip(
    private val context: Context,
    private val controls: SozvCallControls,
    private val taskControls: SozvTaskControls?,
    private val locale: () -> String?,
    private val onFloat: () -> Unit,
) {
    val view = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.parseColor("#1B1D26"))
    }
    var onHeightChanged: (() -> Unit)? = null
    var callId: String? = null
        private set
    private var call: SozvOngoingCall? = null
    private var task: SozvActiveTask? = null
    private val main = Handler(Looper.getMainLooper())
    private val chrome = SozvCallChrome(context, dp(34f))
    private val name = TextView(context).apply {
        setTextColor(Color.WHITE); textSize = 15f; maxLines = 1; ellipsize = TextUtils.TruncateAt.END
    }
    private val status = TextView(context).apply { setTextColor(Color.parseColor("#9AA0B8")); textSize = 12f }
    private val levels = VoiceWaveformView(context)
    private val levelBars = ArrayList<Float>()
    private val mute = button(R.drawable.ic_native_microphone, AdviceResult(ValueHandler(5, this), this, 1))
    private val speaker = button(R.drawable.ic_native_speaker_wave_3_fill, AdviceResult(ValueHandler(5, this), this, 3))
    private val video = button(R.drawable.ic_native_video_fill, AdviceResult(ValueHandler(5, this), this, 2))
    private val float = button(R.drawable.ic_native_float_window, AdviceGroup(this, 0))
    private val end = button(R.drawable.ic_native_phone_down_fill, AdviceResult(ValueHandler(5, this), this, 5))
    private val heldRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
    private val heldName = TextView(context).apply { setTextColor(Color.WHITE); textSize = 13f }
    private val taskRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
    private val taskTitle = TextView(context).apply { setTextColor(Color.WHITE); textSize = 13f; maxLines = 1 }
    private val taskPause = TextView(context).apply { setTextColor(Color.WHITE); textSize = 13f }
    private var lastHeight = 0

    init {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(12f), dp(8f), dp(8f), dp(8f))
            setOnClickListener(CallStripClickListener(ValueHandler(5, this@SozvCallStrip), this@SozvCallStrip, 0))
        }
        row.addView(chrome.view, LinearLayout.LayoutParams(dp(34f), dp(34f)))
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(10f), 0, dp(6f), 0) }
        texts.addView(name)
        texts.addView(status)
        row.addView(texts, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(levels, LinearLayout.LayoutParams(dp(44f), dp(24f)))
        listOf(mute, speaker, video, float, end).forEach { row.addView(it, LinearLayout.LayoutParams(dp(36f), dp(36f)).apply { marginStart = dp(4f) }) }
        view.addView(row)
        heldRow.setPadding(dp(12f), 0, dp(12f), dp(6f))
        heldRow.addView(heldName, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        heldRow.addView(label("⇄") { AdviceResult(ValueHandler(5, this), this, 6) })
        heldRow.addView(label("⊕") { AdviceResult(ValueHandler(5, this), this, 7) })
        heldRow.addView(label("✕") { AdviceGroup(this, 3) })
        view.addView(heldRow)
        taskRow.setPadding(dp(12f), 0, dp(12f), dp(8f))
        taskRow.addView(taskTitle, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        taskPause.setOnClickListener(ClickDispatcher(19, AdviceGroup(this, 4)))
        taskRow.addView(taskPause)
        taskRow.addView(TextView(context).apply {
            text = "✓"
            setTextColor(Color.parseColor("#7DDB9A")); textSize = 13f; setPadding(dp(12f), 0, 0, 0)
            setOnClickListener(SheetClickDispatcher(2, this@SozvCallStrip))
        })
        view.addView(taskRow)
        view.addOnLayoutChangeListener(LayoutChangeListener(1, this))
        render(null)
        renderTask(null)
    }

    val heightDp: Float
        get() = view.height / context.resources.displayMetrics.density

    fun render(call: SozvOngoingCall?) {
        this.call = call
        callId = call?.callId
        call ?: return
        chrome.bind(call.callerName, call.callerAvatarUrl)
        name.text = call.callerName
        status.text = SozvFloatingCall.statusText(call, locale())
        mute.setImageResource(if (call.isMuted) R.drawable.ic_native_microphone_slash else R.drawable.ic_native_microphone)
        mute.isSelected = call.isMuted
        speaker.visibility = if (controls.onToggleSpeaker != null) View.VISIBLE else View.GONE
        speaker.isSelected = call.isSpeakerOn
        video.visibility = if (controls.onToggleVideo != null && call.isVideoEnabled) View.VISIBLE else View.GONE
        val held = call.heldCall
        heldRow.visibility = if (held != null) View.VISIBLE else View.GONE
        heldName.text = held?.name.orEmpty()
        heldRow.getChildAt(1).visibility = if (controls.onSwapHeld != null) View.VISIBLE else View.GONE
        heldRow.getChildAt(2).visibility = if (held?.canMerge == true && controls.onMergeHeld != null) View.VISIBLE else View.GONE
    }

    fun renderTask(task: SozvActiveTask?) {
        this.task = task
        taskRow.visibility = if (task != null && taskControls != null) View.VISIBLE else View.GONE
        task ?: return
        taskTitle.text = task.title + " · " + SozvFloatingCall.formatElapsed(task.elapsedSeconds)
        taskPause.text = if (task.isPaused) "▶" else "❚❚"
    }

    fun pushTalkLevel(them: Double, me: Double) {
        levelBars.add(6f + maxOf(them, me).toFloat().coerceIn(0f, 1f) * 20f)
        while (levelBars.size > 12) levelBars.removeAt(0)
        levels.setBars(levelBars.toList())
    }

    fun seedTalkLevels(levels: List<Pair<Double, Double>>) {
        levelBars.clear()
        levels.forEach { pushTalkLevel(it.first, it.second) }
    }

    fun applyInsets(left: Int, top: Int, right: Int) {
        view.setPadding(left, top, right, 0)
    }

    fun release() {
        main.removeCallbacksAndMessages(null)
        callId = null
        call = null
    }

    private fun button(icon: Int, action: () -> Any?): ImageView = ImageView(context).apply {
        setImageResource(icon)
        setColorFilter(Color.WHITE)
        setPadding(dp(8f), dp(8f), dp(8f), dp(8f))
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.parseColor("#33FFFFFF")) }
        setOnClickListener(ClickDispatcher(19, action))
    }

    private fun label(text: String, action: () -> (() -> Any?)): TextView = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE); textSize = 13f; setPadding(dp(10f), dp(4f), 0, dp(4f))
        setOnClickListener(ClickDispatcher(19, action()))
    }

    private fun dp(value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        @JvmStatic
        fun runOnClick(action: () -> Any?, view: View) {
            action()
        }

        /** Runs [action] with the shown call's id; nothing without a call. */
        @JvmStatic
        fun invokeWithCallId(strip: SozvCallStrip, action: (String) -> Any?): Any {
            strip.callId?.let { action(it) }
            return Unit
        }

        @JvmStatic fun invokeMuteToggle(target: ValueHandler, strip: SozvCallStrip): Any? = target.invoke(strip.controls.onToggleMute)
        @JvmStatic fun invokeMuteVoice(target: ValueHandler, strip: SozvCallStrip): Any? = target.invoke(strip.controls.onToggleMute)
        @JvmStatic fun invokeVoiceEnd(target: ValueHandler, strip: SozvCallStrip): Any? = target.invoke(strip.controls.onEnd)
        @JvmStatic fun invokeCallEnd(target: ValueHandler, strip: SozvCallStrip): Any? = target.invoke(strip.controls.onEnd)
        @JvmStatic fun invokeOpen(target: ValueHandler, strip: SozvCallStrip): Any? = target.invoke(strip.controls.onOpen)
        @JvmStatic fun invokeVideoToggle(target: ValueHandler, strip: SozvCallStrip): Any? = strip.controls.onToggleVideo?.let { target.invoke(it) }
        @JvmStatic fun invokeSpeakerToggle(target: ValueHandler, strip: SozvCallStrip): Any? = strip.controls.onToggleSpeaker?.let { target.invoke(it) }
        @JvmStatic fun invokeSwapHeld(target: ValueHandler, strip: SozvCallStrip): Any? = strip.controls.onSwapHeld?.let { target.invoke(it) }
        @JvmStatic fun invokeMergeHeld(target: ValueHandler, strip: SozvCallStrip): Any? = strip.controls.onMergeHeld?.let { target.invoke(it) }

        /** Tap on the strip opens the call (its dialog when the host has one). */
        @JvmStatic
        fun onOpenTap(target: ValueHandler, strip: SozvCallStrip, view: View) {
            invokeOpen(target, strip)
        }

        @JvmStatic
        fun onSecondaryTap(target: ValueHandler, strip: SozvCallStrip, view: View) {
            strip.controls.onOpenDialog?.let { target.invoke(it) } ?: invokeOpen(target, strip)
        }

        @JvmStatic
        fun invokeFloat(strip: SozvCallStrip): Any = strip.onFloat()

        @JvmStatic
        fun showTaskRow(strip: SozvCallStrip): Any = strip.renderTask(strip.task)

        @JvmStatic
        fun onVoiceChanged(strip: SozvCallStrip): Any = strip.render(strip.call)

        @JvmStatic
        fun showCall(strip: SozvCallStrip): Any = strip.render(strip.call)

        @JvmStatic
        fun toggleTaskPause(strip: SozvCallStrip): Any {
            val task = strip.task ?: return Unit
            strip.taskControls?.onTogglePause?.invoke(task.taskId)
            return Unit
        }

        @JvmStatic
        fun onTaskComplete(strip: SozvCallStrip, view: View) {
            val task = strip.task ?: return
            strip.taskControls?.onComplete?.invoke(task.taskId)
        }

        /** Ends the held leg: it is swapped in and ended. */
        @JvmStatic
        fun endHeldCall(strip: SozvCallStrip, held: SozvHeldCall): Any {
            strip.controls.onSwapHeld?.invoke(strip.callId ?: return Unit)
            strip.controls.onEnd(held.callId)
            return Unit
        }

        @JvmStatic
        fun onAiClick(strip: SozvCallStrip, callback: (String) -> Any?, view: View) {
            strip.callId?.let { callback(it) }
        }

        @JvmStatic
        fun `bindPendingCtaState$lambda$3`(strip: SozvCallStrip) {
            strip.render(strip.call)
        }

        @JvmStatic
        fun onStripLayoutChange(
            strip: SozvCallStrip, view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            val height = bottom - top
            if (height == strip.lastHeight) return
            strip.lastHeight = height
            strip.onHeightChanged?.invoke()
        }

        /** Window insets handed to the strip's top padding. */
        @JvmStatic
        fun applyTopInset(strip: SozvCallStrip, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            strip.applyInsets(bars.left, bars.top, bars.right)
            return insets
        }
    }
}
