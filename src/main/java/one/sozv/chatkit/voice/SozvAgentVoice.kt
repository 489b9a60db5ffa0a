package one.sozv.chatkit.voice

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import one.messaging.chatkit.SozvChatAgent
import one.sozv.chatkit.call.SozvTenantCall
import one.sozv.chatkit.call.SozvTenantCallArgs
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Entry point for opening a native agent voice call.
 *
 * While voice is disabled, [present] falls back to the tenant call screen.
 */
object SozvAgentVoice {

    private const val TAG = "SozvAgentVoice"
    const val EXTRA_SESSION = "one.sozv.chatkit.voice.session"

    /**
     * Global on/off switch; default `false`, so native voice is opt-in.
     * While false, [present] degrades to the tenant call screen.
     */
    @Volatile private var enabled = false

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Local hang-up. */
    const val REASON_LOCAL = "local-hangup"

    /** A newer voice call replaced this one. */
    const val REASON_SUPERSEDED = "superseded"

    const val REASON_IDLE = "idle"

    const val REASON_CALL_SCREEN = "call_screen"

    /**
     * Volatile, because present, setCarConnected and onSessionEnded may run on different threads.
     * Ended sessions can linger here, so readers go through current.
     */
    @Volatile private var currentSession: SozvAgentVoiceSession? = null
    private val byCallId = ConcurrentHashMap<String, SozvAgentVoiceSession>()
    private val stripListeners = CopyOnWriteArraySet<() -> Unit>()

    /** Floating-strip presentation for a live voice call, or null when [callId] is not one. */
    internal fun stripInfo(callId: String?): SozvAgentVoiceStripInfo? {
        // A null, empty or whitespace-only id gives null, as does an id whose session has ended.
        val key = callId?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val session = byCallId[key]?.takeIf { !it.isEnded } ?: return null
        return session.stripInfo()
    }

    /** Register a strip repaint listener. */
    internal fun addStripListener(listener: () -> Unit) { stripListeners.add(listener) }

    /** Unregister a strip repaint listener. */
    internal fun removeStripListener(listener: () -> Unit) { stripListeners.remove(listener) }

    /**
     * Sticky car-connectivity source reported by the host; the platform probe
     * ([isCarConnected]) remains as a fallback. On a change the current session is refreshed.
     */
    @Volatile private var carConnectedByHost = false

    @JvmStatic
    fun setCarConnected(connected: Boolean) {
        // Repeated reports of the same state are ignored, so refresh runs only when the value
        // actually changes.
        if (carConnectedByHost == connected) return
        carConnectedByHost = connected
        current?.refresh(force = true)
    }

    @JvmStatic
    val current: SozvAgentVoiceSession?
        get() = currentSession?.takeIf { !it.isEnded }

    @JvmStatic
    @JvmOverloads
    fun present(
        activity: Activity,
        agent: SozvChatAgent,
        resolver: SozvAgentVoiceResolver,
        options: SozvAgentVoiceOptions = SozvAgentVoiceOptions.DEFAULT,
        listener: SozvAgentVoiceListener? = null,
    ): SozvAgentVoiceSession? {
        if (!enabled) {
            // Voice is off: resolve the call args and open the tenant call screen instead.
            Log.i(TAG, "voice disabled (setEnabled(false)) — call screen after resolver agent=${agent.id}")
            // The post runs SozvTenantCall.present on the main looper whatever thread onResolved
            // arrives on.
            val main = Handler(Looper.getMainLooper())
            resolver.resolve(object : SozvAgentVoiceResolution {
                override fun onResolved(args: SozvTenantCallArgs) {
                    main.post { SozvTenantCall.present(activity, args) }
                }

                override fun onFailed(reason: String?) {
                    Log.w(TAG, "voice disabled, resolver failed: $reason")
                }
            })
            // Returns null even though a call screen may open later, once the resolver succeeds.
            return null
        }
        // The tap time is read before superseding and launching, so the "tap" mark includes that
        // setup cost.
        val t0 = SystemClock.elapsedRealtime()
        // Same agent: the live session is brought back to full view instead of being replaced, and
        // the new options and listener are ignored.
        current?.let { existing ->
            if (existing.agent.id == agent.id) {
                existing.expand(activity)
                return existing
            }
        }
        val session = open(activity, agent, options, listener, t0)
        session.beginAtTap(language = options.locale)
        session.resolveWith(resolver)
        return session
    }

    @JvmStatic
    @JvmOverloads
    fun present(
        activity: Activity,
        args: SozvTenantCallArgs,
        options: SozvAgentVoiceOptions = SozvAgentVoiceOptions.DEFAULT,
        listener: SozvAgentVoiceListener? = null,
    ): SozvAgentVoiceSession? {
        if (!enabled) {
            // Voice is off: open the tenant call screen instead.
            Log.i(TAG, "voice disabled (setEnabled(false)) — call screen room=${args.roomToken}")
            SozvTenantCall.present(activity, args)
            return null
        }
        val t0 = SystemClock.elapsedRealtime()
        current?.let { existing ->
            if (existing.roomToken == args.roomToken) {
                existing.expand(activity)
                return existing
            }
        }
        val agent = args.agent
        // Without an agent block a session is still returned: it uses a placeholder agent with id
        // "agent" and fails at once. A blank contactName leaves the name null.
        if (agent == null) {
            Log.w(TAG, "voice without agent block room=${args.roomToken}")
            val fallback = SozvChatAgent.builder("agent").name(args.contactName.ifBlank { null }).build()
            val session = open(activity, fallback, options, listener, t0)
            session.failWithoutCall()
            return session
        }
        val session = open(activity, agent, options, listener, t0)
        // A locale in the call args takes precedence over the one in the options.
        session.beginAtTap(language = args.locale ?: options.locale, roomToken = args.roomToken)
        session.start(args)
        return session
    }

    /** Like [present], but the session starts collapsed and no voice window is launched. */
    @JvmStatic
    @JvmOverloads
    fun presentCollapsed(
        context: Context,
        agent: SozvChatAgent,
        resolver: SozvAgentVoiceResolver,
        options: SozvAgentVoiceOptions = SozvAgentVoiceOptions.DEFAULT,
        listener: SozvAgentVoiceListener? = null,
    ): SozvAgentVoiceSession? {
        if (!enabled) {
            Log.i(TAG, "voice disabled (setEnabled(false)) — no collapsed voice agent=${agent.id}")
            return null
        }
        val t0 = SystemClock.elapsedRealtime()
        // Unlike present, an existing session for this agent is returned as it is, without being
        // expanded.
        current?.let { existing -> if (existing.agent.id == agent.id) return existing }
        val session = openCollapsed(context, agent, options, listener, t0)
        session.resolveWith(resolver)
        return session
    }

    @JvmStatic
    @JvmOverloads
    fun presentCollapsed(
        context: Context,
        args: SozvTenantCallArgs,
        options: SozvAgentVoiceOptions = SozvAgentVoiceOptions.DEFAULT,
        listener: SozvAgentVoiceListener? = null,
    ): SozvAgentVoiceSession? {
        if (!enabled) {
            Log.i(TAG, "voice disabled (setEnabled(false)) — no collapsed voice room=${args.roomToken}")
            return null
        }
        val t0 = SystemClock.elapsedRealtime()
        current?.let { existing -> if (existing.roomToken == args.roomToken) return existing }
        val agent = args.agent
        if (agent == null) {
            Log.w(TAG, "voice without agent block room=${args.roomToken}")
            val fallback = SozvChatAgent.builder("agent").name(args.contactName.ifBlank { null }).build()
            val session = openCollapsed(context, fallback, options, listener, t0)
            session.failWithoutCall()
            return session
        }
        val session = openCollapsed(context, agent, options, listener, t0)
        session.start(args)
        return session
    }

    private fun open(
        contextActivity: Activity,
        agent: SozvChatAgent,
        options: SozvAgentVoiceOptions,
        listener: SozvAgentVoiceListener?,
        tapAt: Long,
    ): SozvAgentVoiceSession {
        // Only a live current session is superseded, and always before the new one is installed,
        // so at most one session is ever current.
        currentSession?.takeIf { !it.isEnded }?.let { old ->
            Log.i(TAG, "voice superseded room=${old.roomToken}")
            old.supersede()
        }
        val session = SozvAgentVoiceSession(contextActivity, agent, options, listener, tapAt)
        currentSession = session
        session.log.mark("tap")
        // When startCollapsed is set, present also launches no voice screen.
        if (options.startCollapsed) {
            // Start collapsed: mark the session instead of launching the voice screen.
            session.markCollapsed()
        } else {
            launch(contextActivity, session)
        }
        return session
    }

    private fun openCollapsed(
        context: Context,
        agent: SozvChatAgent,
        options: SozvAgentVoiceOptions,
        listener: SozvAgentVoiceListener?,
        tapAt: Long,
    ): SozvAgentVoiceSession {
        currentSession?.takeIf { !it.isEnded }?.let { old ->
            Log.i(TAG, "voice superseded room=${old.roomToken}")
            old.supersede()
        }
        val session = SozvAgentVoiceSession(context, agent, options, listener, tapAt)
        currentSession = session
        session.log.mark("tap")
        session.markCollapsed()
        return session
    }

    /** Demo session: uses the args' agent (or a "demo" agent) and starts right away. */
    internal fun demoSession(
        context: Context,
        args: SozvTenantCallArgs,
        options: SozvAgentVoiceOptions,
    ): SozvAgentVoiceSession {
        currentSession?.takeIf { !it.isEnded }?.let { old ->
            Log.i(TAG, "voice superseded room=${old.roomToken}")
            old.supersede()
        }
        val session = SozvAgentVoiceSession(
            context,
            args.agent ?: SozvChatAgent.builder("demo").build(),
            options,
            null,
            SystemClock.elapsedRealtime(),
            true,
        )
        currentSession = session
        session.start(args)
        return session
    }

    /**
     * Warm the native-voice cold start for a call the host expects soon. Returns false when
     * voice is disabled, otherwise the result of [SozvAgentVoicePrewarm.prewarm].
     */
    @JvmStatic
    fun prewarm(context: Context, args: SozvTenantCallArgs): Boolean {
        // While voice is disabled the prewarm is skipped entirely.
        if (!enabled) return false
        return SozvAgentVoicePrewarm.prewarm(context, args)
    }

    /** Start the native voice screen for [session]. */
    internal fun launch(context: Context, session: SozvAgentVoiceSession) {
        // SINGLE_TOP lets a voice screen already on top take the new intent instead of stacking a
        // second copy.
        val intent = Intent(context, SozvAgentVoiceActivity::class.java)
            .putExtra(EXTRA_SESSION, session.id)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Starting an activity from a non-Activity context requires NEW_TASK, otherwise Android
        // refuses the start.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A failed launch is only logged; the session stays current and live.
        runCatching { context.startActivity(intent) }
            .onFailure { Log.w(TAG, "voice screen launch failed", it) }
    }

    internal fun notifyStrip() {
        // Each listener is isolated, so one that throws does not stop the rest. The copy-on-write
        // set allows add and remove during this loop.
        for (listener in stripListeners) runCatching { listener() }
    }

    internal fun register(callId: String, session: SozvAgentVoiceSession) {
        // Keys are trimmed here and in every lookup, so " id " and "id" name the same call.
        byCallId[callId.trim()] = session
        notifyStrip()
    }

    internal fun unregister(callId: String, session: SozvAgentVoiceSession) {
        // Two-argument remove drops the entry only while it still maps to this session, so an
        // older session cannot unregister a newer one under the same call id.
        byCallId.remove(callId.trim(), session)
        notifyStrip()
    }

    /** Whether [callId] is a live in-process native voice session. */
    @JvmStatic
    fun isVoiceCall(callId: String?): Boolean {
        val key = callId?.trim()?.takeIf { it.isNotEmpty() } ?: return false
        return byCallId[key]?.takeIf { !it.isEnded } != null
    }

    /** Collapse a live voice call to the strip. False when not a live voice call. */
    internal fun collapseCall(callId: String): Boolean =
        byCallId[callId.trim()]?.takeIf { !it.isEnded }?.let {
            it.collapse()
            true
        } ?: false

    /** Expand a live voice call into the full agent window. False when not live. */
    internal fun expandCall(context: Context, callId: String): Boolean =
        byCallId[callId.trim()]?.takeIf { !it.isEnded }?.let {
            it.expand(context)
            true
        } ?: false

    /** Hand a live voice call over to the call screen. No-op unless a live voice call matches. */
    internal fun takeOver(callId: String) {
        // An ended or unknown call is ignored.
        byCallId[callId.trim()]?.takeIf { !it.isEnded }?.takeOverByCallScreen()
    }

    /**
     * The session an Activity should bind: the current session when the intent's
     * [EXTRA_SESSION] is missing or names it, else a live session registered under the
     * intent's "callId" extra.
     */
    internal fun sessionFor(intent: Intent?): SozvAgentVoiceSession? {
        // A missing EXTRA_SESSION binds the current session. If the extra names some other
        // session, the "callId" extra is tried next, and null is returned when neither yields a
        // live session.
        val want = intent?.getStringExtra(EXTRA_SESSION)
        current?.let { live ->
            if (want == null || live.id == want) return live
        }
        val callId = intent?.getStringExtra("callId")?.trim()
        if (callId != null) {
            byCallId[callId]?.takeIf { !it.isEnded }?.let { return it }
        }
        return null
    }

    internal fun onSessionEnded(session: SozvAgentVoiceSession) {
        // Identity check: an older, superseded session that ends late must not clear the newer
        // session that replaced it.
        if (currentSession === session) currentSession = null
    }

    /** True when the host reported a car connection or the platform UI mode is car. */
    internal fun isCarConnected(context: Context): Boolean {
        // A host report of true wins. Otherwise the platform UI mode decides, and any exception
        // while probing counts as not connected.
        if (carConnectedByHost) return true
        runCatching {
            val uiManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
            if (uiManager?.currentModeType == Configuration.UI_MODE_TYPE_CAR) return true
        }
        return false
    }

}
