package one.messaging.chatkit

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import one.sozv.chatkit.call.SozvAudioRouteState
import one.sozv.chatkit.call.SozvAudioRoutes
import one.sozv.chatkit.voice.SozvAgentVoice
import org.webrtc.VideoSink

// Shows the ongoing call on a host screen in one of two shapes: a strip across the top of the host,
// or, once floated, a SozvFloatingCall card. Both share one SozvCallControls wiring, so a control tap
// reaches the SozvOngoingCallSource the same way whichever surface is shown. The host feeds it the
// current call and, optionally, the active task through SozvActiveTaskSource.
class SozvMinimizedCall @JvmOverloads constructor(
    private val context: Context,
    private val host: FrameLayout,
    private val source: SozvOngoingCallSource?,
    private val taskSource: SozvActiveTaskSource? = null,
    locale: () -> String? = { null },
    badgeFor: ((SozvOngoingCall) -> SozvCallBadge?)? = null,
    private val onChanged: (strip: Boolean) -> Unit = {},
) {

    private val mainHandler = Handler(Looper.getMainLooper())
    var callId: String? = null
        private set
    private var floating = false
    private var started = false

    // Optional controls are only wired when the source supports them.
    private val controls = SozvCallControls(
            { id: String -> source?.toggleMute(context, id) },
            { id: String -> source?.end(context, id) },
            { id: String -> source?.open(context, id) },
            { id: String -> source?.toggleVideo(context, id) },
            source?.takeIf { it.canToggleSpeaker }?.let { s -> { id: String -> s.toggleSpeaker(context, id) } },
            source?.takeIf { it.canSwapHeld }?.let { s -> { id: String -> s.swapHeld(context, id) } },
            source?.takeIf { it.canSwapHeld }?.let { s -> { id: String -> s.mergeHeld(context, id) } },
            source?.takeIf { it.canRenderVideo }?.let { s ->
                { id: String, remote: VideoSink, sink: VideoSink? -> s.attachVideo(id, remote, sink) }
            },
            source?.takeIf { it.canRenderVideo }?.let { s ->
                { id: String, remote: VideoSink, sink: VideoSink? -> s.detachVideo(id, remote, sink) }
            },
            source?.takeIf { it.canOpenDialog }?.let { s -> { id: String -> s.openDialog(context, id) } },
    )

    val strip = SozvCallStrip(context, controls, taskSource?.let { ts ->
        SozvTaskControls(
                { id: String -> ts.togglePause(context, id) },
                { id: String -> ts.complete(context, id) },
        )
    }, locale, { setFloating(true) })
    val floatingCall: SozvFloatingCall = SozvFloatingCall(context, controls, locale, badgeFor, { setFloating(false) })

    // Listener posts can still be queued after stop(); the started check drops them instead of
    // rendering onto released surfaces.
    private val callListener: (SozvOngoingCall?) -> Unit = { call ->
        mainHandler.post { if (started) update(call) }
    }

    private val taskListener: (SozvActiveTask?) -> Unit = { task ->
        mainHandler.post { if (started) strip.renderTask(task) }
    }

    // An audio route change for the shown call re-renders it from the source's current state.
    private val audioRoutesListener = object : SozvAudioRoutes.Listener { override fun onAudioRoutesChanged(routes: SozvAudioRouteState) {
        mainHandler.post { if (started && routes.callId == callId) update(source?.current()) }
    } }

    // A voice call's phase change (listening, thinking, ...) re-renders the shown call.
    private val voiceListener: () -> Unit = { mainHandler.post { if (started) update(source?.current()) } }

    // Talk levels arrive off the main thread; both surfaces get the same values.
    private val talkLevelListener: (SozvCallTalkLevel) -> Unit = { level ->
        mainHandler.post {
            if (!started) return@post
            strip.pushTalkLevel(level.them, level.me)
            floatingCall.pushTalkLevel(level.them, level.me)
        }
    }

    // Read once at construction, so registration and unregistration with SozvHostCallStrip use the
    // same decision.
    private val byHostStrip = SozvHostCallStrip.creatingDock

    init {
        // Height changes are reported only while the strip is visible; a floated or hidden strip
        // does not shift the host.
        strip.onHeightChanged = {
            if (isStripShown) onChanged(true)
        }
        // Both surfaces stay hidden until a call is shown.
        strip.view.apply { visibility = View.GONE }
        floatingCall.view.visibility = View.GONE
        // The strip spans the top of the host; the floating card is anchored top-end.
        host.addView(strip.view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        host.addView(floatingCall.view, FrameLayout.LayoutParams(dp(214f), FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END).apply {
            topMargin = dp(96f)
            marginEnd = dp(12f)
        })
    }

    // Truncates toward zero: 214dp at density 2.0 gives 428px, and at density 1.5 gives 321px.
    private fun dp(value: Float): Int = (value * context.resources.displayMetrics.density).toInt()

    private fun update(call: SozvOngoingCall?) {
        // Incoming calls are not shown here.
        val live = call?.takeIf { !it.isIncoming }
        val before = callId
        // True only when the shown call appears or disappears (null to id, or id to null);
        // switching from one call id straight to another keeps the same surface.
        val visibilityChanged = (before != null) != (live != null)
        // Only a different call id counts as newly shown, so repeated updates for the same call do
        // not reseed its talk levels.
        val showing = live != null && live.callId != before
        callId = live?.callId
        strip.render(live)
        floatingCall.render(live)
        if (showing && live != null) {
            // Seed both surfaces with the call's recent talk levels so a newly shown call does not
            // start from silence.
            val recent = source?.recentTalkLevels(live.callId) ?: emptyList()
            val seed = recent.map { it.them to it.me }
            strip.seedTalkLevels(seed)
            floatingCall.seedTalkLevels(seed)
        }
        if (visibilityChanged) applyVisibility()
    }

    // Forwards the insets to the strip; the top one also offsets the floating card.
    fun applyInsets(left: Int, top: Int, right: Int) {
        // Assigning topInset passes the value on to the floating card.
        topInset = top
        strip.applyInsets(left, top, right)
    }

    var topInset: Int
        get() = floatingCall.topInset
        set(value) { floatingCall.topInset = value }

    val stripHeightDp: Float
        get() = strip.heightDp

    // True while the strip is actually on screen: a call is shown and not floated out.
    val isStripShown: Boolean get() = strip.view.visibility == View.VISIBLE

    fun setFloating(floating: Boolean) {
        // Repeating the current state returns early, so an already floated card keeps its
        // position.
        if (this.floating == floating) return
        this.floating = floating
        // Each new float starts from the card's default position.
        if (floating) floatingCall.resetPosition()
        applyVisibility()
    }

    // Starts listening to the call source (and the task source, if any); does nothing without a call source.
    fun start() {
        if (started) return
        // Without a source, started stays false and nothing is registered, so stop() also does
        // nothing.
        val source = source ?: return
        started = true
        // Register this screen strip unless the host strip is being created.
        if (!byHostStrip) SozvHostCallStrip.onScreenStrip(context)
        source.addListener(callListener)
        source.addTalkLevelListener(talkLevelListener)
        SozvAudioRoutes.addListener(audioRoutesListener)
        SozvAgentVoice.addStripListener(voiceListener)
        // Renders the source's current call right away instead of waiting for its next callback.
        update(source.current())
        taskSource?.let {
            it.addListener(taskListener)
            strip.renderTask(it.current())
        }
    }

    // Unhooks the listeners and releases both surfaces - paired with start(). The views stay in the host.
    fun stop() {
        if (!started) return
        started = false
        // Pairs with the onScreenStrip call made in start() for the same case.
        if (!byHostStrip) SozvHostCallStrip.onScreenStripStopped(context)
        source?.removeListener(callListener)
        source?.removeTalkLevelListener(talkLevelListener)
        SozvAudioRoutes.removeListener(audioRoutesListener)
        SozvAgentVoice.removeStripListener(voiceListener)
        taskSource?.removeListener(taskListener)
        // Released only after every listener is removed, so no new updates reach the surfaces.
        strip.release()
        floatingCall.release()
    }

    private fun applyVisibility() {
        val live = callId != null
        // With no call the floated state is dropped, so the next call starts in the strip.
        if (!live) floating = false
        val stripNow = live && !floating
        // Computed before the strip's visibility is written, so onChanged reports whether the
        // strip appeared or vanished on this pass.
        val stripChanged = isStripShown != stripNow
        strip.view.visibility = if (stripNow) View.VISIBLE else View.GONE
        floatingCall.view.visibility = if (live && floating) View.VISIBLE else View.GONE
        onChanged(stripChanged)
    }


    companion object {
        @JvmStatic fun `start$lambda$8`(call: SozvMinimizedCall, task: SozvActiveTask): Any = call.strip.renderTask(task)

        @JvmStatic fun `start$lambda$17`(call: SozvMinimizedCall, level: SozvCallTalkLevel): Any = call.talkLevelListener(level)

        @JvmStatic fun `start$lambda$16`(call: SozvMinimizedCall, level: Float): Any = call.talkLevelListener(SozvCallTalkLevel(level.toDouble(), 0.0))

        @JvmStatic fun `bindCall$lambda$19`(call: SozvMinimizedCall, id: String): Any = call.controls.onToggleMute(id)

        @JvmStatic fun `bindCall$lambda$20`(call: SozvMinimizedCall, id: String): Any = call.controls.onEnd(id)

        @JvmStatic fun `bindCall$lambda$24`(call: SozvMinimizedCall, id: String): Any = call.controls.onOpen(id)

        @JvmStatic fun `bindCall$lambda$25`(call: SozvMinimizedCall, id: String): Any = call.controls.onToggleVideo?.invoke(id) ?: Unit

        @JvmStatic fun `bindCall$lambda$26`(call: SozvMinimizedCall, id: String): Any = call.controls.onToggleSpeaker?.invoke(id) ?: Unit

        @JvmStatic fun `bindCall$lambda$27`(call: SozvMinimizedCall, id: String): Any = call.controls.onSwapHeld?.invoke(id) ?: Unit

        @JvmStatic fun `bindCall$lambda$28`(call: SozvMinimizedCall, id: String): Any = call.controls.onMergeHeld?.invoke(id) ?: Unit

        @JvmStatic fun `bindCall$lambda$29`(call: SozvMinimizedCall, id: String): Any = call.controls.onOpenDialog?.invoke(id) ?: Unit

        @JvmStatic fun `bindCall$lambda$34`(call: SozvMinimizedCall, ongoing: SozvOngoingCall): Any = call.callListener(ongoing)

        @JvmStatic fun `bindCall$lambda$1`(call: SozvMinimizedCall): Any = call.setFloating(true)

        @JvmStatic fun `bindCall$lambda$2`(call: SozvMinimizedCall): Any = call.setFloating(false)

        @JvmStatic fun togglePauseTask(source: SozvActiveTaskSource, call: SozvMinimizedCall, taskId: String): Any =
            source.togglePause(call.context, taskId)

        @JvmStatic fun completeTaskAction(source: SozvActiveTaskSource, call: SozvMinimizedCall, taskId: String): Any =
            source.complete(call.context, taskId)

        @JvmStatic fun `bindVideo$lambda$1`(call: SozvMinimizedCall, id: String, remote: VideoSink, sink: VideoSink?): Any =
            call.controls.onAttachVideo?.invoke(id, remote, sink) ?: Unit

        @JvmStatic fun `bindVideo$lambda$2`(call: SozvMinimizedCall, id: String, remote: VideoSink, sink: VideoSink?): Any =
            call.controls.onDetachVideo?.invoke(id, remote, sink) ?: Unit

        @JvmStatic fun onAudioRouteChanged(call: SozvMinimizedCall, routes: SozvAudioRouteState?) {
            if (call.started && routes?.callId == call.callId) call.update(call.source?.current())
        }

        @JvmStatic fun onActiveTaskChanged(call: SozvMinimizedCall, task: SozvActiveTask?) {
            if (call.started) call.strip.renderTask(task)
        }

        @JvmStatic fun onTalkLevelChanged(call: SozvMinimizedCall, level: SozvCallTalkLevel?) {
            if (call.started && level != null) call.talkLevelListener(level)
        }

        @JvmStatic fun onOngoingCallChanged(call: SozvMinimizedCall, ongoing: SozvOngoingCall?) {
            if (call.started) call.update(ongoing)
        }

        /** The default onChanged: a strip that appears or goes away needs no host action. */
        @JvmStatic fun ignoreStripChange(changed: Boolean): Any = Unit
    }
}
