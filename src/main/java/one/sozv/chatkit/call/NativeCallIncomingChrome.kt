/*
 * Restyles an incoming-call screen built from views passed in, and adds views of its own: a video
 * badge placed before the avatar, a row of two quick actions placed before the accept/reject row,
 * and pulsing rings drawn in the center container's overlay. The constructor does all insertion
 * and restyling once. After that, render() is called with the current state to set texts,
 * visibilities and the accept icon, and to start or stop the ring animation. The rings drawable
 * asks for the avatar center on every draw, and a ValueAnimator advances its phase. release()
 * cancels the endless animator and detaches the overlay and layout listener.
 */
package one.sozv.chatkit.call

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import one.messaging.chatkit.R

/**
 * The layout params of rejectAction and acceptAction must already be LinearLayout.LayoutParams,
 * because init casts them and would throw otherwise.
 */
class NativeCallIncomingChrome(
    private val centerContainer: LinearLayout,
    private val avatarView: View,
    private val actionsRow: LinearLayout,
    private val rejectAction: LinearLayout,
    private val acceptAction: LinearLayout,
    private val rejectCircle: FrameLayout,
    private val acceptCircle: FrameLayout,
    private val acceptIcon: ImageView?,
    private val onRemind: () -> Unit,
    private val onMessage: () -> Unit,
) {

    /**
     * Texts are handed in on each render, so the quick-action labels and the badge stay empty
     * until the first render call.
     */
    data class Labels(
        val video: String,
        val remind: String,
        val message: String,
    )

    private val context: Context = centerContainer.context
    /**
     * The center is a callback rather than a fixed point, so the rings follow the avatar wherever
     * layout moves it.
     */
    private val rings = PulseRingsDrawable(strokeWidth = dp(1.5f).toFloat(), center = ::avatarCenter)

    /**
     * Hidden until render reports a ringing video call.
     */
    private val videoBadge: TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setPadding(dp(10f), dp(4f), dp(10f), dp(4f))
        compoundDrawablePadding = dp(5f)
        background = GradientDrawable().apply {
            cornerRadius = dp(12f).toFloat()
            setColor(ColorUtils.setAlphaComponent(Color.BLACK, 96))
            setStroke(dp(1f), ColorUtils.setAlphaComponent(Color.WHITE, 46))
        }
        // mutate() keeps the white tint from reaching other users of the same drawable resource.
        context.getDrawable(R.drawable.ic_native_video_fill)?.mutate()?.let { icon ->
            icon.setTint(Color.WHITE)
            // setCompoundDrawables draws nothing unless bounds are set, hence the explicit 13dp
            // square.
            icon.setBounds(0, 0, dp(13f), dp(13f))
            setCompoundDrawables(icon, null, null, null)
        }
        visibility = View.GONE
    }

    /**
     * Shown only while ringing, as decided in render.
     */
    private val quickRow: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    private val remindColumn: LinearLayout =
        quickColumn(R.drawable.ic_native_clock_history) { onRemind() }
    private val messageColumn: LinearLayout =
        quickColumn(R.drawable.ic_native_chat) { onMessage() }

    /**
     * Scratch buffers for getLocationInWindow, reused on every draw to avoid allocating.
     */
    private val avatarPos = IntArray(2)
    private val containerPos = IntArray(2)
    /**
     * Null means no animation is running, and startRings relies on that.
     */
    private var ringAnimator: ValueAnimator? = null
    private val layoutListener = CallLayoutChangeListener(0, this)

    init {
        centerContainer.overlay.add(rings)
        centerContainer.addOnLayoutChangeListener(layoutListener)

        // бейдж видео — прямо над аватаркой
        val badgeIndex = centerContainer.indexOfChild(avatarView).let { if (it < 0) 0 else it }
        // A missing avatar gives index -1, which is clamped to 0, so the badge then goes first.
        centerContainer.addView(
            videoBadge,
            badgeIndex,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = dp(14f)
            },
        )

        // два быстрых действия (напомнить / сообщение) над кнопками accept/reject
        quickRow.addView(remindColumn, LinearLayout.LayoutParams(dp(120f), ViewGroup.LayoutParams.WRAP_CONTENT))
        quickRow.addView(messageColumn, LinearLayout.LayoutParams(dp(120f), ViewGroup.LayoutParams.WRAP_CONTENT))
        // If actionsRow has no parent yet, quickRow is never attached and the quick actions stay
        // off screen.
        val actionsParent = actionsRow.parent as? ViewGroup
        actionsParent?.let { parent ->
            val idx = parent.indexOfChild(actionsRow)
            parent.addView(
                quickRow,
                idx,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomMargin = dp(14f)
                },
            )
        }

        // accept/reject — скруглённые квадраты 64dp, ряд без подложки
        actionsRow.background = null
        // The rewidth below casts each column's params, which is why both must come from a
        // LinearLayout.
        actionsRow.setPadding(0, 0, 0, dp(6f))
        listOf(rejectAction, acceptAction).forEach { column ->
            column.layoutParams = (column.layoutParams as LinearLayout.LayoutParams).apply {
                width = dp(120f)
                marginStart = 0
            }
        }
        listOf(rejectCircle to REJECT_COLOR, acceptCircle to ACCEPT_COLOR).forEach { (circle, color) ->
            circle.layoutParams = circle.layoutParams.apply {
                width = dp(64f)
                height = dp(64f)
            }
            circle.background = GradientDrawable().apply {
                cornerRadius = dp(20f).toFloat()
                setColor(color)
            }
        }
    }

    /**
     * Child 0 is the icon bubble and child 1 is the label TextView, and render depends on that
     * order.
     */
    private fun quickColumn(iconRes: Int, action: () -> Unit): LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        isClickable = true
        isFocusable = true
        setOnClickListener { action() }
        val bubble = FrameLayout(context).apply {
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL }.also {
                it.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 36))
                it.setStroke(dp(1f), ColorUtils.setAlphaComponent(Color.WHITE, 22))
            }
        }
        bubble.addView(
            ImageView(bubble.context).apply {
                setImageResource(iconRes)
                setColorFilter(Color.WHITE)
            },
            FrameLayout.LayoutParams(dp(20f), dp(20f), Gravity.CENTER),
        )
        addView(bubble, LinearLayout.LayoutParams(dp(44f), dp(44f)))
        addView(
            TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                setTextColor(Color.parseColor("#D7DDEB"))
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                maxLines = 1
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(6f)
            },
        )
    }

    /**
     * Can be called repeatedly with new state, because starting and stopping the rings are both
     * guarded.
     */
    fun render(
        ringing: Boolean,
        video: Boolean,
        messageAvailable: Boolean,
        labels: Labels,
    ) {
        // The labels are read back as child 1 of each quick column, so changing quickColumn's
        // child order breaks these casts.
        videoBadge.text = labels.video
        videoBadge.visibility = if (ringing && video) View.VISIBLE else View.GONE
        (remindColumn.getChildAt(1) as TextView).text = labels.remind
        (messageColumn.getChildAt(1) as TextView).text = labels.message
        remindColumn.contentDescription = labels.remind
        messageColumn.contentDescription = labels.message
        // The message column can be hidden on its own, while remind stays visible whenever the row
        // is shown.
        messageColumn.visibility = if (messageAvailable) View.VISIBLE else View.GONE
        quickRow.visibility = if (ringing) View.VISIBLE else View.GONE
        acceptIcon?.setImageResource(
            if (video) R.drawable.ic_native_video_fill else R.drawable.ic_native_phone_fill,
        )

        // Color and visibility are set before the animator is started or stopped, so the next draw
        // already uses them.
        rings.color = if (video) VIDEO_RING_COLOR else AUDIO_RING_COLOR
        rings.visible = ringing
        if (ringing) startRings() else stopRings()
        // Bounds are refreshed on every render because the overlay drawable is given no size
        // anywhere else.
        placeRings()
    }

    /**
     * The bounds cover the whole container so that rings larger than the avatar are not clipped by
     * the drawable itself.
     */
    private fun placeRings() {
        rings.setBounds(0, 0, centerContainer.width, centerContainer.height)
        rings.invalidateSelf()
    }

    /**
     * Window positions are subtracted to get the avatar center in container coordinates. For
     * example, an avatar at (100, 300) and 96 px wide, in a container at (0, 200), gives cx 148,
     * cy 148 and radius 48.
     */
    private fun avatarCenter(): FloatArray {
        avatarView.getLocationInWindow(avatarPos)
        centerContainer.getLocationInWindow(containerPos)
        val cx = (avatarPos[0] - containerPos[0]) + avatarView.width / 2f
        val cy = (avatarPos[1] - containerPos[1]) + avatarView.height / 2f
        return floatArrayOf(cx, cy, avatarView.width / 2f)
    }

    /**
     * The early return keeps repeated renders from stacking animators. One sweep takes 1.8 s, and
     * the two pulses run half a cycle apart, so a new one appears every 0.9 s.
     */
    private fun startRings() {
        if (ringAnimator != null) return
        ringAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1800L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                rings.phase = it.animatedValue as Float
                rings.invalidateSelf()
            }
            start()
        }
    }

    /**
     * Clearing the field lets a later startRings build a fresh animator, and the final invalidate
     * erases the rings that are now hidden.
     */
    private fun stopRings() {
        ringAnimator?.cancel()
        ringAnimator = null
        rings.invalidateSelf()
    }

    /**
     * Must be called when the screen goes away, or the infinite animator keeps invalidating the
     * drawable.
     */
    fun release() {
        stopRings()
        centerContainer.overlay.remove(rings)
        centerContainer.removeOnLayoutChangeListener(layoutListener)
    }

    /**
     * Truncates toward zero. At density 2.75, for example, 1.5dp is 4.125 px and becomes 4.
     */
    private fun dp(value: Float): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value,
        context.resources.displayMetrics,
    ).toInt()

    class PulseRingsDrawable(
        private val strokeWidth: Float,
        private val center: () -> FloatArray,
    ) : Drawable() {
        var phase = 0f
        var color = AUDIO_RING_COLOR
        var visible = false
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
        private var cx = 0f
        private var cy = 0f
        private var radius = 0f

        // Each draw makes three strokes: a fixed ring at 1.22 times the avatar radius, and two
        // pulses that grow to 1.64 times while fading out.
        override fun draw(canvas: Canvas) {
            if (!visible) return
            val ring = center()
            cx = ring[0]
            cy = ring[1]
            radius = ring[2]
            // A zero radius means the avatar has not been laid out yet, so nothing is drawn.
            if (radius <= 0f) return
            paint.strokeWidth = strokeWidth

            // Alpha is clamped to 0..255 after scaling. For example, alpha 0.09 becomes 22.
            fun ring(r: Float, alpha: Float) {
                paint.color = ColorUtils.setAlphaComponent(color, (255 * alpha).toInt().coerceIn(0, 255))
                canvas.drawCircle(cx, cy, r, paint)
            }
            ring(radius * 1.22f, 0.34f)
            for (offset in floatArrayOf(0f, 0.5f)) {
                // With phase 0.7 the offsets give t values of 0.7 and 0.2 (1.2 wraps to 0.2). With
                // a 48 px radius, the first pulse is drawn at about 72.7 px with alpha 0.09.
                val t = (phase + offset) % 1f
                ring(radius * (1.22f + t * 0.42f), 0.3f * (1f - t))
            }
        }

        // Ignored, because each ring sets its own alpha from color on every draw.
        override fun setAlpha(alpha: Int) = Unit

        override fun setColorFilter(filter: ColorFilter?) = Unit

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    companion object {

        /**
         * These static helpers forward to the chrome's private members so they can be reached
         * without an instance method reference.
         */
        @JvmStatic fun onActionClick(action: () -> Unit, view: View) = action()
        /**
         * Re-applies bounds whenever the center container is laid out again.
         */
        @JvmStatic fun onCenterLayoutChange(chrome: NativeCallIncomingChrome, view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) =
            chrome.placeRings()
        @JvmStatic fun ringCenter(chrome: NativeCallIncomingChrome): FloatArray = chrome.avatarCenter()
        /**
         * Returns Unit typed as Any after firing the callback.
         */
        @JvmStatic fun invokeRemind(chrome: NativeCallIncomingChrome): Any = Unit.also { chrome.onRemind() }
        @JvmStatic fun invokeMessage(chrome: NativeCallIncomingChrome): Any = Unit.also { chrome.onMessage() }
        /**
         * Opaque fills for the 64dp rounded squares, and ring tints chosen in render by call type.
         */
        val REJECT_COLOR = Color.parseColor("#E5484D")
        val ACCEPT_COLOR = Color.parseColor("#30A46C")
        val AUDIO_RING_COLOR = Color.parseColor("#BFD4FF")
        val VIDEO_RING_COLOR = Color.parseColor("#FFC79A")
    }
}
