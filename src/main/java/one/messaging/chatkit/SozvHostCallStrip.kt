package one.messaging.chatkit

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.WeakHashMap

/**
 * Docks the ongoing-call strip on every resumed host activity (over its content), so a call stays
 * reachable while the user moves around the host app. A screen that shows its own strip (the chat
 * screen) registers through [onScreenStrip] and gets no dock, nor do the kits' own call and voice
 * screens; [setEnabled] turns docking off.
 */
object SozvHostCallStrip {
    /** Screens showing their own strip, by context. */
    class State {
        var enabled = true
        /** The application whose activities get docks (one per process; a test host starts a new one per test). */
        var installed: Application? = null
        val screenStrips = WeakHashMap<Context, Int>()
        val docks = WeakHashMap<Activity, Dock>()
    }

    private val state: State = Dock.createState() as State

    /** True while a dock builds its [SozvMinimizedCall], so that strip is not taken for a screen strip. */
    @JvmStatic
    var creatingDock: Boolean = false
        private set

    @JvmStatic
    fun install(application: Application, current: Activity?) {
        SozvForeground.attach(application)
        if (state.installed === application) return
        state.installed = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = attach(activity)
            override fun onActivityPaused(activity: Activity) = detach(activity)
            override fun onActivityDestroyed(activity: Activity) = detach(activity)
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        })
        current?.let { attach(it) }
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        state.enabled = enabled
        if (!enabled) state.docks.keys.toList().forEach { detach(it) }
        else SozvForeground.activity()?.let { attach(it) }
    }

    @JvmStatic
    fun onScreenStrip(context: Context) {
        state.screenStrips[context] = (state.screenStrips[context] ?: 0) + 1
        (context as? Activity)?.let { detach(it) }
    }

    @JvmStatic
    fun onScreenStripStopped(context: Context) {
        val n = (state.screenStrips[context] ?: 0) - 1
        if (n <= 0) state.screenStrips.remove(context) else state.screenStrips[context] = n
    }

    private fun attach(activity: Activity) {
        if (!state.enabled || state.docks.containsKey(activity) || state.screenStrips.containsKey(activity)) return
        if (activity is one.sozv.chatkit.call.NativeCallActivity || activity is one.sozv.chatkit.voice.SozvAgentVoiceActivity) return
        val source = SozvChatKit.ongoingCallSource ?: return
        val root = activity.window?.decorView as? ViewGroup ?: return
        creatingDock = true
        val dock = try {
            Dock(activity, root, source)
        } finally {
            creatingDock = false
        }
        state.docks[activity] = dock
        dock.start()
    }

    private fun detach(activity: Activity) {
        state.docks.remove(activity)?.stop()
    }

    /** One activity's dock: an overlay over the content holding a [SozvMinimizedCall]. */
    class Dock(val activity: Activity, private val root: ViewGroup, source: SozvOngoingCallSource) {
        val overlay = FrameLayout(activity)
        val call = SozvMinimizedCall(activity, overlay, source, SozvChatKit.activeTaskSource, { null }, null,
            { strip -> ValueHandler(2, this).invoke(strip) })
        private var topInset = 0
        private val hostLayoutListener = DockLayoutChangeListener(this, 0)
        private val hostFocusListener = WindowFocusListener(0, this)

        fun start() {
            root.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            ViewCompat.setOnApplyWindowInsetsListener(overlay, DockInsetsListener(this, 1))
            root.addOnLayoutChangeListener(hostLayoutListener)
            overlay.addOnLayoutChangeListener(DockLayoutChangeListener(this, 1))
            root.viewTreeObserver.addOnWindowFocusChangeListener(hostFocusListener)
            call.start()
            overlay.post(DockRunnable(this, 1))
        }

        fun stop() {
            call.stop()
            runCatching { root.viewTreeObserver.removeOnWindowFocusChangeListener(hostFocusListener) }
            root.removeOnLayoutChangeListener(hostLayoutListener)
            root.removeView(overlay)
        }

        companion object {
            @JvmStatic
            fun createState(): Any = State()

            @JvmStatic
            fun applyHostInsets(dock: Dock, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                refreshInsetsFrom(dock, insets)
                return insets
            }

            @JvmStatic
            fun applyDockInsets(dock: Dock, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                refreshInsetsFrom(dock, insets)
                return insets
            }

            private fun refreshInsetsFrom(dock: Dock, insets: WindowInsetsCompat) {
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                dock.topInset = bars.top
                dock.call.applyInsets(bars.left, bars.top, bars.right)
            }

            @JvmStatic
            fun onHostLayoutChange(dock: Dock, view: View, left: Int, top: Int, right: Int, bottom: Int,
                                   oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (bottom - top != oldBottom - oldTop) dock.overlay.post(DockRunnable(dock, 3))
            }

            @JvmStatic
            fun onDockLayoutChange(dock: Dock, view: View, left: Int, top: Int, right: Int, bottom: Int,
                                   oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (top != oldTop) dock.overlay.post(DockRunnable(dock, 0))
            }

            /** Keeps the overlay on top of the host content. */
            @JvmStatic
            fun refreshPosition(dock: Dock) {
                dock.overlay.bringToFront()
            }

            /** The overlay only takes space while a call is shown. */
            @JvmStatic
            fun refreshVisibility(dock: Dock) {
                dock.overlay.visibility = if (dock.call.callId != null) View.VISIBLE else View.GONE
            }

            @JvmStatic
            fun refreshInsets(dock: Dock) {
                ViewCompat.requestApplyInsets(dock.overlay)
            }

            @JvmStatic
            fun refreshBounds(dock: Dock) {
                dock.call.applyInsets(0, dock.topInset, 0)
                refreshVisibility(dock)
            }

            @JvmStatic
            fun refreshOnStripChange(dock: Dock, changed: Boolean): Any {
                if (changed) dock.overlay.post(DockRunnable(dock, 1))
                return Unit
            }

            @JvmStatic
            fun onHostWindowFocusChanged(dock: Dock, hasFocus: Boolean) {
                if (hasFocus) dock.overlay.post(DockRunnable(dock, 2))
            }
        }
    }
}
