package one.messaging.chatkit

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.lang.ref.WeakReference

/**
 * A short notice over the current screen: a pill (info / warning), an error bar, or a card with
 * an avatar and action buttons. One notice shows at a time, in a panel window of the activity; it
 * goes away by itself after [Spec.durationMs], on tap, or when its activity goes away. A notice
 * asked for while no activity is resumed is kept and shown on the next resumed activity.
 */
object SozvNotice {
    private const val TAG = "SozvNotice"

    enum class Kind { PILL, ERROR, CARD }

    enum class Tone { INFO, OK, WARN, BAD }

    /** A button on a card notice. [call] styles it as a call (accept) button. */
    class Action(val label: String, val call: Boolean = false, val onTap: () -> Unit)

    data class Spec(
        val kind: Kind = Kind.PILL,
        val text: String,
        val icon: Int? = null,
        val tone: Tone = if (kind == Kind.ERROR) Tone.BAD else Tone.INFO,
        val title: String? = null,
        val avatarUrl: String? = null,
        val actions: List<Action> = emptyList(),
        val durationMs: Long = if (actions.isEmpty()) 2600L else 6000L,
    )

    private val main = Handler(Looper.getMainLooper())
    private var current: Shown? = null
    private var pending: Spec? = null
    private val dismissTask = NoticeRunnable(1)

    private class Shown(val activity: WeakReference<Activity>, val view: View, val spec: Spec)

    /** Shows [text] on [context] (an activity, or the resumed one); a plain toast without one. */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, text: String, kind: Kind = Kind.PILL) {
        val spec = Spec(kind = kind, text = text)
        val activity = context as? Activity ?: SozvForeground.activity()
        if (activity == null) {
            Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
            return
        }
        present(activity, spec)
    }

    @JvmStatic
    fun present(activity: Activity, spec: Spec) {
        if (activity.isFinishing || activity.isDestroyed) {
            pending = spec
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) presentSpec(activity, spec)
        else main.post(NoticeDisplayTask(activity, spec))
    }

    /** The text of the notice on screen, or null. */
    @JvmStatic
    fun currentText(): String? = current?.spec?.text

    @JvmStatic
    fun presentSpec(activity: Activity, spec: Spec) {
        dismiss()
        pending = null
        val view = build(activity, spec)
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT,
        ).apply {
            gravity = if (spec.kind == Kind.PILL) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL else Gravity.TOP
            token = activity.window?.decorView?.windowToken
            y = dp(activity, 72f)
        }
        val added = runCatching { activity.windowManager.addView(view, params) }
            .onFailure { Log.w(TAG, "notice window failed", it) }.isSuccess
        if (!added) return
        current = Shown(WeakReference(activity), view, spec)
        view.alpha = 0f
        main.post(NoticeRunnable(0))
        main.removeCallbacks(dismissTask)
        main.postDelayed(dismissTask, spec.durationMs)
    }

    /** Shows [spec] again without the fade-in, e.g. on an activity that came back. */
    @JvmStatic
    fun reshowSpec(activity: Activity, spec: Spec) {
        presentSpec(activity, spec)
        current?.view?.alpha = 1f
    }

    @JvmStatic
    fun dismiss() {
        main.removeCallbacks(dismissTask)
        val shown = current ?: return
        current = null
        val activity = shown.activity.get() ?: return
        removeViewSafely(activity.windowManager, shown.view)
    }

    /** Removes the notice when it belongs to [activity]. */
    @JvmStatic
    fun dismissFor(activity: Activity): Any {
        if (current?.activity?.get() === activity) dismiss()
        return Unit
    }

    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        val spec = pending ?: return
        pending = null
        main.post(NoticeDisplayTask(spec, activity))
    }

    @JvmStatic
    fun onActivityDestroyed(activity: Activity) {
        dismissFor(activity)
    }

    @JvmStatic
    fun removeViewSafely(windowManager: WindowManager, view: View): Any {
        runCatching { windowManager.removeViewImmediate(view) }
        return Unit
    }

    @JvmStatic
    fun setAvatarBitmap(view: ImageView, bitmap: Bitmap) {
        view.setImageBitmap(bitmap)
    }

    /** Loads [url] into [view] as the card's avatar. */
    @JvmStatic
    fun showImage(url: String, view: ImageView) {
        SnippetImages.fetch(url, 160, null) { bitmap -> main.post(AdviceCard(view, bitmap, 1)) }
    }

    @JvmStatic
    fun runCallActionTap(action: Action, layout: LinearLayout, view: View) {
        layout.isEnabled = false
        dismiss()
        action.onTap()
    }

    @JvmStatic
    fun runActionButtonTap(action: Action, layout: LinearLayout, view: View) {
        dismiss()
        action.onTap()
    }

    /** Fade-in of the notice just added. */
    @JvmStatic
    fun `show$lambda$3`() {
        current?.view?.animate()?.alpha(1f)?.setDuration(160L)?.start()
    }

    /** The timed end of a notice. */
    @JvmStatic
    fun `dismiss$lambda$1`() {
        dismiss()
    }

    /** Tap on the notice body. */
    @JvmStatic
    fun `presentSpec$lambda$7`(view: View) {
        dismiss()
    }

    /** Tap on the close mark of a card. */
    @JvmStatic
    fun `presentSpec$lambda$9`(view: View) {
        dismiss()
    }

    /** Tap on the avatar of a card keeps it open a while longer. */
    @JvmStatic
    fun `presentSpec$lambda$11`(view: View) {
        main.removeCallbacks(dismissTask)
        main.postDelayed(dismissTask, 6000L)
    }

    private fun build(activity: Activity, spec: Spec): View {
        val fill = when (spec.tone) {
            Tone.BAD -> Color.parseColor("#C7343B")
            Tone.WARN -> Color.parseColor("#B26A00")
            Tone.OK -> Color.parseColor("#1F7A45")
            Tone.INFO -> Color.parseColor("#23252E")
        }
        val box = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(activity, 14f), dp(activity, 10f), dp(activity, 14f), dp(activity, 10f))
            background = GradientDrawable().apply {
                cornerRadius = dp(activity, if (spec.kind == Kind.PILL) 22f else 14f).toFloat()
                setColor(fill)
            }
            setOnClickListener(ChatClickListener(7))
        }
        if (spec.kind == Kind.CARD) {
            val avatar = ImageView(activity).apply { setOnClickListener(ChatClickListener(9)) }
            spec.avatarUrl?.let { showImage(it, avatar) }
            box.addView(avatar, LinearLayout.LayoutParams(dp(activity, 36f), dp(activity, 36f)).apply { marginEnd = dp(activity, 10f) })
        } else if (spec.icon != null) {
            box.addView(ImageView(activity).apply { setImageResource(spec.icon); setColorFilter(Color.WHITE) },
                LinearLayout.LayoutParams(dp(activity, 18f), dp(activity, 18f)).apply { marginEnd = dp(activity, 8f) })
        }
        val texts = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        spec.title?.let { texts.addView(TextView(activity).apply { text = it; setTextColor(Color.WHITE); textSize = 15f }) }
        texts.addView(TextView(activity).apply { text = spec.text; setTextColor(Color.WHITE); textSize = 14f })
        box.addView(texts, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        if (spec.actions.isNotEmpty()) {
            val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
            spec.actions.forEachIndexed { index, action ->
                row.addView(TextView(activity).apply {
                    text = action.label
                    setTextColor(Color.WHITE)
                    setPadding(dp(activity, 10f), dp(activity, 6f), dp(activity, 10f), dp(activity, 6f))
                    background = GradientDrawable().apply {
                        cornerRadius = dp(activity, 14f).toFloat()
                        setColor(if (action.call) Color.parseColor("#2EAD5B") else Color.parseColor("#44FFFFFF"))
                    }
                    setOnClickListener(NoticeActionClickListener(action, row, if (action.call) 0 else 1))
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    if (index > 0) marginStart = dp(activity, 6f)
                })
            }
            box.addView(row)
        }
        if (spec.kind == Kind.CARD) {
            box.addView(TextView(activity).apply {
                text = "✕"
                setTextColor(Color.WHITE)
                setPadding(dp(activity, 8f), 0, 0, 0)
                setOnClickListener(ChatClickListener(8))
            })
        }
        return LinearLayout(activity).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(activity, 16f), 0, dp(activity, 16f), 0)
            addView(box, LinearLayout.LayoutParams(
                if (spec.kind == Kind.PILL) LinearLayout.LayoutParams.WRAP_CONTENT else LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ))
        }
    }

    private fun dp(context: Context, value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
