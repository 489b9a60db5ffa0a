/*
 * Bottom sheet that holds a live map, a collapsed title bar, a drag-handle strip and a stop
 * button, and sizes itself by writing its own layoutParams.height. Each detent's height is its
 * content height plus bottomInset plus a 24dp overlap. setDetent switches which children are
 * visible and calls applyHeight, which either animates to the new height or sets it directly.
 * Touches on the handle zone resize the sheet while the finger moves; on release, a tap steps to
 * the next detent and a swipe snaps to the nearest one. dispatchDraw clips the top 24dp strip away
 * from the children.
 */
package one.messaging.chatkit

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.abs
import kotlin.math.max

/**
 * Нижний шит живой карты.
 * Высота на 24dp больше контента — шит заходит под хедер чата; верхняя полоса вырезается,
 * кроме угловых «ушек» от скругления.
 * Свайп — 3 детента (collapsed 58dp → medium max(220dp, 38%) → large 68%); в свёрнутом виде
 * карта скрыта и показаны заголовок и подзаголовок.
 */
class SozvLiveMapPanel(context: Context) : FrameLayout(context) {

    /**
     * COLLAPSED hides the map and shows collapsedBar; the other two detents show the map.
     */
    enum class Detent { COLLAPSED, MEDIUM, LARGE }

    /**
     * Public so callers can set up map content directly.
     */
    val map = SozvLiveMapView(context)
    private val handleZone = FrameLayout(context)
    private val collapsedBar = LinearLayout(context)
    private val collapsedTitle = TextView(context)
    private val collapsedSubtitle = TextView(context)
    /**
     * Public, but shown only while its text is non-empty and the sheet is not collapsed.
     */
    val stopButton = TextView(context)

    /** Тап по кнопке «Остановить». */
    var onStop: (() -> Unit)? = null

    /**
     * Starts as MEDIUM but no height is applied until setDetent or bottomInset runs.
     */
    var detent: Detent = Detent.MEDIUM
        private set

    /**
     * Recorded on ACTION_DOWN; ACTION_MOVE sizes the sheet as an offset from these values.
     */
    private var dragStartY = 0f
    private var dragStartHeight = 0

    /** Высота контейнера — база для высот детентов medium/large; выставляется извне. */
    var containerHeight = 0

    /** Нижний инсет — добавляется в высоту шита. */
    var bottomInset = 0
        set(value) {
            field = value
            // Reapplies the height at once, without animation. containerHeight has no setter, so a
            // change to it only takes effect on the next applyHeight.
            applyHeight(animated = false)
        }

    /**
     * Reset and rebuilt on every dispatchDraw.
     */
    private val chatNotch = Path()

    init {
        setWillNotDraw(false)
        addView(map, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Верхний отступ для содержимого карты под зоной хедера.
        map.setTopInsetPx(dp(54f))
        collapsedBar.orientation = LinearLayout.VERTICAL
        collapsedBar.gravity = Gravity.CENTER_VERTICAL
        collapsedBar.setPadding(dp(18f).toInt(), dp(34f).toInt(), dp(18f).toInt(), 0)
        collapsedTitle.textSize = 14f
        collapsedTitle.typeface = Typeface.DEFAULT_BOLD
        collapsedTitle.maxLines = 1
        collapsedBar.addView(collapsedTitle)
        collapsedSubtitle.textSize = 12f
        collapsedSubtitle.maxLines = 1
        collapsedBar.addView(collapsedSubtitle)
        collapsedBar.visibility = View.GONE
        // The bar's 82dp height is COLLAPSED_DP (58) plus the 24dp overlap, so it fills the
        // collapsed sheet above bottomInset. Its 34dp top padding keeps the text below the clipped
        // strip.
        addView(collapsedBar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(82f).toInt(), Gravity.TOP))
        val handle = View(context)
        handle.background = GradientDrawable().apply {
            cornerRadius = dp(3f)
            setColor(Color.WHITE)
            // Лёгкая рамка.
            setStroke(1, Color.argb(60, 0, 0, 0))
        }
        // Пилюля с тенью над картой.
        handle.elevation = dp(2f)
        // A 40x6dp pill set 9dp below the top of the handle zone.
        handleZone.addView(handle, LayoutParams(dp(40f).toInt(), dp(6f).toInt(), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = dp(9f).toInt() })
        // Зона ручки начинается на 24dp ниже верха шита, сразу под хедером.
        addView(handleZone, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44f).toInt(), Gravity.TOP).apply { topMargin = dp(24f).toInt() })
        // The handler returns true for every event, so the handle zone keeps the whole gesture.
        handleZone.setOnTouchListener { _, event -> onHandleTouch(event) }

        // Кнопка «Остановить»: изначально скрыта, видимость задаёт bind().
        stopButton.textSize = 13f
        stopButton.typeface = Typeface.DEFAULT_BOLD
        stopButton.setTextColor(Color.parseColor("#F23D4D"))
        stopButton.gravity = Gravity.CENTER
        stopButton.setPadding(dp(12f).toInt(), 0, dp(12f).toInt(), 0)
        stopButton.background = GradientDrawable().apply { cornerRadius = dp(17f); setColor(Color.argb(235, 255, 255, 255)) }
        stopButton.setOnClickListener { onStop?.invoke() }
        stopButton.visibility = View.GONE
        addView(stopButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(34f).toInt(), Gravity.END or Gravity.TOP).apply {
            // 36dp is the 24dp overlap plus 12dp.
            topMargin = dp(36f).toInt()
            marginEnd = dp(12f).toInt()
        })
    }

    /**
     * Returns float pixels; callers truncate them with toInt().
     */
    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    /** На сколько шит выезжает за нижнюю кромку хедера чата (24dp). */
    fun getOverlapPx(): Int = dp(OVERLAP_DP).toInt()

    /**
     * Example at density 3 with containerHeight 2000: MEDIUM is max(660, 760) = 760 and LARGE is
     * 1360. Each height then gets bottomInset and 72px of overlap added.
     */
    fun heightFor(d: Detent): Int {
        val content = when (d) {
            Detent.COLLAPSED -> dp(COLLAPSED_DP).toInt()
            // 38% высоты контейнера, но не меньше 220dp.
            Detent.MEDIUM -> max(dp(220f).toInt(), (containerHeight * 0.38f).toInt())
            Detent.LARGE -> (containerHeight * 0.68f).toInt()
        }
        return content + bottomInset + getOverlapPx()
    }

    fun setDetent(d: Detent, animated: Boolean = true) {
        detent = d
        // INVISIBLE rather than GONE, so the map keeps its size while collapsed.
        map.visibility = if (d == Detent.COLLAPSED) View.INVISIBLE else View.VISIBLE
        collapsedBar.visibility = if (d == Detent.COLLAPSED) View.VISIBLE else View.GONE
        // На свёрнутом шите кнопка остановки скрыта.
        stopButton.visibility = if (d == Detent.COLLAPSED || stopButton.text.isEmpty()) View.GONE else View.VISIBLE
        applyHeight(animated)
    }

    /** Заголовок/подзаголовок/стиль свёрнутого шита и подпись кнопки остановки.
     *  null `stopLabel` = кнопка скрыта. */
    fun bind(title: String, subtitle: String?, stopLabel: String?, dark: Boolean) {
        collapsedTitle.text = title
        collapsedTitle.setTextColor(if (dark) Color.WHITE else Color.parseColor("#162033"))
        collapsedSubtitle.text = subtitle ?: ""
        collapsedSubtitle.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        collapsedSubtitle.setTextColor(Color.parseColor(if (dark) "#B8C2D6" else "#718098"))
        collapsedBar.setBackgroundColor(Color.parseColor(if (dark) "#1C1F26" else "#ECEFF3"))
        stopButton.text = stopLabel ?: ""
        // The detent is read now, so bind() on a collapsed sheet keeps the button hidden; a later
        // setDetent re-checks the button's text.
        stopButton.visibility = if (stopLabel != null && detent != Detent.COLLAPSED) View.VISIBLE else View.GONE
    }

    private fun applyHeight(animated: Boolean) {
        val target = heightFor(detent)
        // Before the view has layoutParams nothing is applied, but the detent has already been
        // stored.
        val current = layoutParams ?: return
        // Animates over 220 ms only from a known positive height; each frame writes layoutParams
        // back so a new layout pass runs.
        if (animated && current.height > 0) {
            ValueAnimator.ofInt(current.height, target).apply {
                duration = 220
                addUpdateListener {
                    val params = layoutParams ?: return@addUpdateListener
                    params.height = it.animatedValue as Int
                    layoutParams = params
                }
            }.start()
        } else {
            current.height = target
            layoutParams = current
        }
    }

    private fun onHandleTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Screen-relative rawY is used, so the reference point does not move as the sheet
                // grows.
                dragStartY = event.rawY
                dragStartHeight = layoutParams?.height ?: heightFor(detent)
                // Stops parents from intercepting the drag, for example to scroll.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Свайп вверх поднимает шит; высота ограничена свёрнутым и большим детентами с небольшим запасом.
                val proposed = (dragStartHeight - (event.rawY - dragStartY)).toInt()
                // The drag may overshoot by 10dp below COLLAPSED and 30dp above LARGE; the release
                // handler then snaps the height back to a detent.
                val clamped = proposed.coerceIn(heightFor(Detent.COLLAPSED) - dp(10f).toInt(), heightFor(Detent.LARGE) + dp(30f).toInt())
                layoutParams?.let { it.height = clamped; layoutParams = it }
                // Dragging more than 12dp above the collapsed height shows the map early; the
                // detent stays COLLAPSED until release.
                if (detent == Detent.COLLAPSED && clamped > heightFor(Detent.COLLAPSED) + dp(12f)) {
                    map.visibility = View.VISIBLE
                    collapsedBar.visibility = View.GONE
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Total movement under 6dp counts as a tap. ACTION_CANCEL takes this same path.
                if (abs(event.rawY - dragStartY) < dp(6f)) {
                    // Тап — переключить детент.
                    setDetent(
                        when (detent) {
                            Detent.COLLAPSED -> Detent.MEDIUM
                            Detent.MEDIUM -> Detent.LARGE
                            // Taps cycle COLLAPSED → MEDIUM → LARGE → MEDIUM, so a tap never
                            // collapses the sheet.
                            Detent.LARGE -> Detent.MEDIUM
                        },
                    )
                } else {
                    // Свайп — до ближайшего детента.
                    val current = layoutParams?.height ?: 0
                    // Picks the smallest absolute distance to the current height; on a tie, the
                    // earlier enum value wins.
                    val nearest = Detent.values().minByOrNull { abs(heightFor(it) - current) } ?: Detent.MEDIUM
                    setDetent(nearest)
                }
            }
        }
        return true
    }

    /** Клип: верхняя полоса 24dp вырезается (под хедером чата), кроме угловых «ушек» от скругления. */
    override fun dispatchDraw(canvas: Canvas) {
        // The radius equals the 24dp overlap, so the cutout reaches exactly to the bottom edge of
        // the strip.
        val radius = dp(24f)
        chatNotch.reset()
        chatNotch.fillType = Path.FillType.EVEN_ODD
        chatNotch.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        // The round rect spans -24dp to +24dp with only its bottom corners rounded. Under EVEN_ODD
        // fill, the strip from 0 to 24dp is removed except the corner pieces outside the arcs,
        // which stay drawn as the "ears".
        chatNotch.addRoundRect(RectF(0f, -radius, width.toFloat(), radius), floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius), Path.Direction.CW)
        val save = canvas.save()
        // The clip applies only to drawing done in dispatchDraw, which means the children; the
        // panel's own background is drawn before this.
        canvas.clipPath(chatNotch)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }

    companion object {
        /**
         * heightFor and getOverlapPx read OVERLAP_DP, while the clip radius and the handle-zone
         * margin repeat 24 as literals.
         */
        const val OVERLAP_DP = 24f
        const val COLLAPSED_DP = 58f

        @JvmStatic
        fun handleHandleTouch(panel: SozvLiveMapPanel, view: View, event: MotionEvent): Boolean = panel.onHandleTouch(event)

        @JvmStatic
        fun handleStopClick(panel: SozvLiveMapPanel, view: View) {
            // Does the same as a tap on stopButton; does nothing when onStop is null.
            panel.onStop?.invoke()
        }
    }
}
