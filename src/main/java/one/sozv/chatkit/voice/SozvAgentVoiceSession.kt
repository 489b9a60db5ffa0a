/*
 * Runs one voice conversation with an agent: it resolves call arguments, starts a tenant call, and
 * feeds signaling events, talk levels and transcript lines into a state machine whose phase drives
 * the screen, the strip and the listener. Before the call exists, an on-device preroll recognizer
 * can capture the user's speech. Its phrases wait in an outbox and go out over signaling once the
 * call has started, with ack timeouts, retries and a chat-API fallback. Every new attempt bumps a
 * generation counter, and callbacks posted to the main handler compare against it so results of
 * older attempts are dropped. finishSession is the one teardown path and is guarded by
 * endedReason, so it runs once.
 */
package one.sozv.chatkit.voice

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import one.messaging.chatkit.SozvAgentSnippetEvent
import one.messaging.chatkit.SozvAgentStrings
import one.messaging.chatkit.SozvChatAgent
import one.messaging.chatkit.SozvChatArgs
import one.messaging.chatkit.SozvChatKit
import one.messaging.chatkit.SozvForeground
import one.messaging.chatkit.SozvSnippetAction
import one.sozv.chatkit.call.NativeCallTalkLevel
import one.sozv.chatkit.call.NativeCallTalkLevels
import one.sozv.chatkit.call.NativeOngoingCallSource
import one.sozv.chatkit.call.SozvCallRuntime
import one.sozv.chatkit.call.SozvCallTranscriptLine
import one.sozv.chatkit.call.SozvCallTranscriptStore
import one.sozv.chatkit.call.SozvLocalMediaState
import one.sozv.chatkit.call.SozvTenantCall
import one.sozv.chatkit.call.SozvTenantCallArgs
import one.sozv.chatkit.call.SozvTenantCallObserver
import one.sozv.chatkit.call.SozvTenantCallPhase
import one.sozv.chatkit.call.SozvTenantCallState
import one.sozv.chatkit.call.SozvTenantCallStateListener
import one.sozv.chatkit.call.SozvTenantProtocol
import one.sozv.chatkit.call.SozvTenantRoomSignaling

/**
 * One agent-voice session. Owns the call lifecycle and the state machine.
 */
public class SozvAgentVoiceSession internal constructor(
    context: Context,
    agent: SozvChatAgent,
    internal val options: SozvAgentVoiceOptions,
    internal val listener: SozvAgentVoiceListener?,
    startedAt: Long,
    internal val demo: Boolean = false,
) {
    /**
     * Numbered from the companion counter, so the first session in the process is voice-1, the
     * next voice-2.
     */
    internal val id: String = "voice-${++counter}"
    /**
     * The application context is kept rather than the caller's context; the screen activity is
     * held separately through a weak reference.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Posted callbacks, the ticker, ack timeouts and the chat-join fallback all run on this
     * main-looper handler, so removeCallbacks on it can cancel them.
     */
    internal val main: Handler = Handler(Looper.getMainLooper())
    /**
     * Timing log based on startedAt, which shares the elapsedRealtime timebase of now().
     */
    internal val log = SozvAgentVoiceLog(startedAt)

    /** Bumped on each new call attempt; callbacks from older attempts are ignored. */
    internal var generation: Int = 0

    // Replaced by the resolved call's agent in start().
    internal var agent: SozvChatAgent = agent
        private set
    /**
     * Null until start(); it then holds the output of prepareArgs. callId, roomToken, locale and
     * the choice between queueing and delivering a typed message all depend on it.
     */
    internal var args: SozvTenantCallArgs? = null
        private set
    /**
     * Derived from the room token through SozvTenantCall.callIdFor, so it is null before start()
     * and stable for the session afterwards.
     */
    public val callId: String?
        get() = args?.let { SozvTenantCall.callIdFor(it.roomToken) }
    public val roomToken: String? get() = args?.roomToken
    public val isAgentReady: Boolean get() = machine.ready

    /**
     * retry() replaces this with a fresh machine; the first one counts from the constructor's
     * startedAt.
     */
    internal var machine = newMachine(startedAt)
        private set
    /**
     * Kept so retry() can resolve again when no arguments were ever obtained.
     */
    private var resolver: SozvAgentVoiceResolver? = null
    /**
     * Set by configure() while presentVoice runs. start() clears it first, so a null value
     * afterwards means no signaling came up for this attempt.
     */
    private var signaling: SozvTenantRoomSignaling? = null
    /**
     * Call-text flag from the start ack; stays null until onStartAck runs.
     */
    internal var callText: Boolean? = null
        private set
    /** Latest full answer from agent_voice_state and when it started. */
    private var bridgeAnswer: String? = null
    /**
     * screenState shows bridgeAnswer only while this start time is not earlier than the user's
     * latest line.
     */
    private var bridgeAnswerAt = 0L

    /** Typed messages waiting for [args]; start() sends them. */
    internal val queued: ArrayList<String> = ArrayList()
    /**
     * Holds preroll phrases until they are delivered. flushPreroll takes one item per send, and
     * settle() decides after each ack whether that item is retried.
     */
    private val outbox = SozvAgentVoicePrerollOutbox()
    /**
     * Client message ids of preroll phrases; onTranscript skips the user's own lines that carry
     * one, so a phrase is not shown twice.
     */
    private val prerollIds: HashSet<String> = HashSet()

    // Preroll: on-device speech recognition before the call's own capture takes the mic.
    private var preroll: SozvAgentVoicePreroll? = null
    /**
     * Begun at the tap (outside demo) and ended in finishSession.
     */
    private val audio = SozvAgentVoiceAudio(context)
    /**
     * True once a preroll has been created; configure() passes it on so the call defers taking the
     * mic while the preroll still holds it.
     */
    private var captureDeferred = false
    /**
     * Set once and never cleared: it makes releaseCapture run only once and stops retry() from
     * unpausing the preroll.
     */
    private var captureReleased = false
    /**
     * True from start() until onCallEnded(); stopPreroll releases the capture only while a call is
     * alive.
     */
    private var callAlive = false
    /**
     * The user's mute choice, kept outside the machine so start() can mute a new call and retry()
     * can reapply it to a rebuilt machine.
     */
    private var wantMuted = false
    /**
     * subscribe() compares against this to avoid re-registering the same call's listeners.
     */
    private var subscribedCallId: String? = null
    private var subscribedRoom: String? = null
    /**
     * Weak, so an activity the system destroyed is not kept alive; collapse() and finishSession
     * finish it only while it is not already finishing.
     */
    private var screen: WeakReference<Activity>? = null
    private var collapsedNow = false
    /**
     * Non-null means the session has ended; isEnded reads only this field, and it is set in
     * finishSession.
     */
    private var endedReason: String? = null
    /**
     * refresh() compares against these three values so the listener, observers and strip are only
     * notified on change unless forced.
     */
    private var lastPublic: SozvAgentVoiceState? = null
    private var lastPhase: SozvAgentVoiceMachine.Phase? = null
    private var lastScreen: SozvAgentVoiceScreen? = null
    // Word reveal for the spoken answer counts from speak onset.
    private var speakStartedAt = 0L

    /**
     * Latest levels, written by the call's level listener, the preroll and demoLevels.
     */
    internal var levelMe = 0.0
        private set
    internal var levelThem = 0.0
        private set

    // Preroll runtime state, driven by the preroll's callbacks (times on the
    // same SystemClock.elapsedRealtime timebase as the whole session).
    internal var earconPlayed = false
    /**
     * Last preroll level; while the preroll is listening, the level listener takes the larger of
     * this and the call's own value.
     */
    private var prerollLevel = 0.0
    /**
     * Set when no recognizer exists, mic permission is denied or the preroll reports it can't run;
     * it hides the connecting hint and switches the strip and screen to their preroll-off form.
     */
    private var prerollUnavailable = false
    /**
     * Time of the preroll's handoff; the WebRTC mic mark logs the gap from it, e.g. handoff at
     * 5000 and mic ok at 5320 gives gap=320ms.
     */
    private var handoffAt = 0L
    /**
     * Entry of the preroll phrase still being spoken; onPrerollPhrase finalizes it and clears
     * this, so the next live text opens a new entry.
     */
    private var liveEntry: Entry? = null
    /**
     * Gives preroll entries the ids preroll:1, preroll:2 and so on.
     */
    private var prerollCounter = 0

    /** Recognizer used for the preroll in demo sessions. */
    internal var demoRecognizer: SozvAgentVoicePreroll.Recognizer? = null

    // If the chat join is never confirmed, flush the preroll phrases after the wait anyway.
    private val chatJoinFallback = Runnable {
        if (!outbox.chatJoined && !isEnded) {
            outbox.chatJoined = true
            log.mark("chat_join_wait_over")
            flushPreroll()
        }
    }
    /**
     * Receives the preroll's callbacks; each path that changes visible state ends in refresh().
     */
    private val prerollListener = object : SozvAgentVoicePreroll.Listener {
        override fun onListening() {
            log.markOnce("listening", "by=preroll")
        }
        // Each level sample also ticks the machine, so effects such as READY fire without waiting
        // for the next 200 ms tick.
        override fun onLevel(value: Double) {
            if (isEnded) return
            prerollLevel = value
            levelMe = value
            machine.onLevels(levelMe, levelThem, now())
            handleEffects(machine.tick(now()))
            refresh()
        }
        override fun onLive(text: String?) = onPrerollLive(text)
        override fun onPhrase(text: String) = onPrerollPhrase(text)
        override fun onHandoff() {
            handoffAt = now()
            log.mark("preroll_stop")
        }
        override fun onUnavailable(reason: String) {
            prerollUnavailable = true
            log.mark("preroll_unavailable", reason)
            refresh(force = true)
        }
        // The preroll gave up the mic, so the call may capture now.
        override fun onMicReleased(via: String, waitMs: Long) {
            log.mark("preroll_released", "via=$via wait=${waitMs}ms")
            releaseCapture(via)
        }
    }

    // ---- Lifecycle ---------------------------------------------------------------

    class Entry(
        val id: String,
        val fromSelf: Boolean,
        var text: String,
        var partial: Boolean,
        val seenAt: Long,
    )
    /**
     * Capped at MAX_ENTRIES (40) by dropping the oldest in onTranscript and onPrerollPhrase; e.g.
     * a 41st line removes entries[0].
     */
    internal val entries: ArrayList<Entry> = ArrayList()
    /**
     * First-seen time per snippet message key; screenState shows a snippet only if it was seen at
     * or after the user's latest line.
     */
    private val snippetSeen = HashMap<String?, Long>()
    private var snippets: List<SozvAgentSnippetEvent> = emptyList()
    /**
     * A copy-on-write set, so an observer may remove itself while refresh() or finishSession is
     * iterating.
     */
    private val observers = CopyOnWriteArraySet<() -> Unit>()

    /**
     * Reposts itself every TICK_MS (200 ms) until the session ends; startTicker removes any
     * pending post first, so only one chain runs.
     */
    private val ticker = object : Runnable {
        override fun run() {
            if (isEnded) return
            tick()
            main.postDelayed(this, TICK_MS)
        }
    }

    /**
     * Registered globally with NativeCallTalkLevels, so it filters by the subscribed call id and
     * ignores other calls.
     */
    private val levelListener: (NativeCallTalkLevel) -> Unit = { level ->
        if (level.callId == subscribedCallId && !isEnded) {
            // While the preroll still listens, its level stands in for the call's own.
            val me = if (preroll?.state == SozvAgentVoicePreroll.State.LISTENING) {
                maxOf(level.me, prerollLevel)
            } else {
                level.me
            }
            levelMe = me
            levelThem = level.them
            machine.onLevels(me, level.them, now())
            handleEffects(machine.tick(now()))
            refresh()
        }
    }

    private val transcriptListener: (List<SozvCallTranscriptLine>) -> Unit = { lines ->
        onTranscript(lines)
    }

    private val callStateListener = SozvTenantCallStateListener { state -> onCallState(state) }

    /**
     * Observers are called on forced refreshes, on screen-state changes and once more when the
     * session finishes.
     */
    internal fun addObserver(observer: () -> Unit) {
        observers.add(observer)
    }
    internal fun removeObserver(observer: () -> Unit) {
        observers.remove(observer)
    }

    /**
     * Chat arguments for the same room, used only by the chat-API fallbacks in deliver and
     * onPrerollAck.
     */
    private fun chatArgs(args: SozvTenantCallArgs): SozvChatArgs =
        SozvChatArgs
            .builder(args.roomToken, args.apiBaseUrl, args.apiBaseUrl)
            .room(args.roomToken, args.participantToken, !args.isCaller)
            .build()

    /**
     * The idle thresholds come from the options in seconds and are converted to milliseconds, e.g.
     * idleCollapseSec 30 becomes 30000.
     */
    private fun newMachine(startedAt: Long): SozvAgentVoiceMachine =
        SozvAgentVoiceMachine(startedAt, options.idleCollapseSec * 1000L, options.idleEndSec * 1000L)

    /**
     * On the main thread the block runs at once, so the caller sees its effect synchronously; from
     * any other thread it is posted. A return@onMain inside the block leaves only that block.
     */
    private inline fun onMain(crossinline block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
            return
        }
        main.post { block() }
    }

    /** Starts the preroll recognizer at the user's tap, before the call exists. */
    internal fun beginAtTap(language: String?, roomToken: String? = null) {
        if (isEnded) return
        // Audio begins even when the preroll is skipped or unavailable below.
        if (!demo) audio.begin()
        // When the room already has a live call, no preroll is made and captureDeferred stays
        // false, so the call's capture is not held back.
        if (roomToken != null && SozvCallRuntime.hasActiveCall(SozvTenantCall.callIdFor(roomToken))) {
            log.mark("preroll_skipped", "call_live")
            return
        }
        // Demo sessions use the injected recognizer; otherwise one exists only if the options
        // enable preroll and on-device recognition is supported, using the given language or the
        // session locale.
        val recognizer: SozvAgentVoicePreroll.Recognizer? = when {
            demo -> demoRecognizer
            options.preroll && SozvAgentVoiceRecognizer.isSupported(appContext) ->
                SozvAgentVoiceRecognizer(appContext, language ?: locale)
            else -> null
        }
        if (recognizer == null) {
            prerollUnavailable = true
            log.mark("preroll_unavailable", if (options.preroll) "no_on_device" else "off")
            return
        }
        // From here on, configure() asks the call to defer its capture until the preroll releases
        // the mic.
        captureDeferred = true
        // Outside demo, the preroll gets a mic-busy check; in demo that check always returns
        // false.
        val preroll = SozvAgentVoicePreroll(
            recognizer,
            SozvAgentVoiceMainClock(),
            { !demo && SozvAgentVoiceRecognizer.micBusy(appContext) },
            prerollListener,
        )
        this.preroll = preroll
        // Without mic permission the preroll waits for onMicPermissionResult().
        if (!demo && !SozvAgentVoiceRecognizer.hasPermission(appContext)) return
        preroll.start()
    }

    /**
     * Ignored once the agent is ready or when there is no preroll. A grant starts the preroll only
     * if it is still IDLE and the user has not muted; a denial while IDLE marks the preroll
     * unavailable.
     */
    internal fun onMicPermissionResult(granted: Boolean) {
        onMain {
            val preroll = preroll
            if (preroll == null || isEnded || machine.ready) return@onMain
            if (granted) {
                if (preroll.state == SozvAgentVoicePreroll.State.IDLE && !wantMuted) {
                    preroll.start()
                }
            } else if (preroll.state == SozvAgentVoicePreroll.State.IDLE) {
                prerollUnavailable = true
                log.mark("preroll_unavailable", "permission")
                refresh(force = true)
            }
        }
    }

    /**
     * The generation is read without being bumped. The settled flag lets only the first of
     * onResolved and onFailed act, and both post to the main thread and are dropped if a retry,
     * supersede or takeover has moved the generation meanwhile.
     */
    internal fun resolveWith(next: SozvAgentVoiceResolver) {
        resolver = next
        startTicker()
        val generation = generation
        val settled = AtomicBoolean(false)
        val result = object : SozvAgentVoiceResolution {
            override fun onResolved(args: SozvTenantCallArgs) {
                if (!settled.compareAndSet(false, true)) return
                main.post {
                    if (generation == this@SozvAgentVoiceSession.generation) start(args)
                }
            }

            override fun onFailed(reason: String?) {
                if (!settled.compareAndSet(false, true)) return
                main.post {
                    if (generation == this@SozvAgentVoiceSession.generation) failWithoutCall()
                }
            }
        }
        // A synchronous throw from the resolver is turned into onFailed; if the resolver had
        // already reported, the settled flag makes this a no-op.
        runCatching { next.resolve(result) }.exceptionOrNull()?.let { e ->
            Log.w("SozvAgentVoice", "resolver failed", e)
            result.onFailed(e.message)
        }
    }

    /**
     * args must be set before registering and subscribing, because callId is derived from it.
     */
    internal fun start(resolved: SozvTenantCallArgs) {
        if (isEnded) return
        val args = prepareArgs(resolved)
        this.args = args
        args.agent?.let { agent = it }
        val id = SozvTenantCall.callIdFor(args.roomToken)
        SozvAgentVoice.register(id, this)
        subscribe(args.roomToken, id)
        // Restarted here in case start() is reached without resolveWith, e.g. from retry() with
        // existing arguments.
        startTicker()
        callAlive = true

        // Demo sessions stop here: no call, signaling, generation bump or delivery.
        if (demo) {
            refresh(force = true)
            return
        }
        // The end callback and configure() capture this generation, so a later retry or supersede
        // silences them.
        val generation = ++this.generation
        signaling = null
        outbox.resetCall()
        log.mark("start")
        SozvTenantCall.presentVoice(
            appContext,
            args,
            Runnable { if (generation == this.generation) onCallEnded() },
            { candidate -> configure(candidate as SozvTenantRoomSignaling, generation) },
        )
        // No signaling came up: a call is already live, so the preroll hands its phrases over.
        if (signaling == null && generation == this.generation) {
            // The preroll is ended and the mic counted as released, and the queued phrases go
            // through deliver(); with no signaling, deliver sends each one straight through the
            // chat API.
            preroll?.let { preroll ->
                log.mark("preroll_over_live_call")
                preroll.end()
                this.preroll = null
                captureReleased = true
                outbox.drain().forEach { item ->
                    deliver(args, item.text, item.clientMessageId)
                }
            }
        }
        // Reapplies a mute chosen before the call existed.
        if (wantMuted) {
            SozvCallRuntime.setMuted(id, true)
        }
        // The queue is copied and cleared before sending, and each typed text gets a new client
        // message id here.
        queued.toList().also { queued.clear() }.forEach { deliver(args, it, SozvAgentVoiceProtocol.newClientMessageId()) }
        refresh(force = true)
    }

    /** Shows the refused state when no call could be started. */
    internal fun failWithoutCall() {
        // The preroll is paused rather than ended, so retry() can resume it; the ticker keeps
        // running so the failed state keeps updating.
        machine.onFailed(SozvAgentStrings.t(locale, "call_refused"))
        preroll?.setPaused(true)
        startTicker()
        refresh(force = true)
    }

    public val isEnded: Boolean get() = endedReason != null

    /** Hangs up locally. */
    public fun end() {
        // The local- prefix of this reason makes onCallEnded finish the session rather than park
        // it as failed.
        onMain { endWith("local-hangup") }
    }

    /**
     * Bumps the generation so pending callbacks of this attempt are dropped, ends the platform
     * call only when it is this session's call, then finishes with reason superseded.
     */
    internal fun supersede() {
        if (isEnded) return
        generation++
        val id = callId
        if (!demo && id != null && SozvTenantCall.currentCallId == id) {
            SozvTenantCall.end()
        }
        finishSession("superseded")
    }

    /** The call screen takes over: pending preroll phrases go out, the session ends without the call. */
    internal fun takeOverByCallScreen() {
        if (isEnded) return
        log.mark("call_screen")
        // Ends the preroll and, if the call is alive, hands the mic to the call.
        stopPreroll("call_screen")
        val signaling = signaling
        val args = args
        // Pending phrases go out over signaling with an empty ack callback, so they get neither
        // retry nor fallback.
        if (signaling != null && args != null) {
            for (item in outbox.drain()) {
                signaling.sendChatText(
                    SozvAgentVoiceProtocol.chatSendPayload(args, item.text, item.clientMessageId, true),
                ) { }
            }
        }
        // The generation moves before finishing so no callback of this attempt acts; ownsCall
        // false keeps the call running and passes true to audio.end.
        generation++
        finishSession("call_screen", ownsCall = false)
    }

    /**
     * Ends the platform call only when it is this session's current call.
     */
    private fun endWith(reason: String) {
        if (isEnded) return
        val id = callId
        if (!demo && id != null && SozvTenantCall.currentCallId == id) {
            SozvTenantCall.end()
        }
        // Checked again because SozvTenantCall.end() may already have finished the session through
        // the end callback; finishSession guards itself as well.
        if (!isEnded) {
            finishSession(reason)
        }
    }

    /**
     * The reason comes from SozvTenantCall.lastEndReason, or ended when that is null.
     */
    private fun onCallEnded() {
        val reason = SozvTenantCall.lastEndReason ?: "ended"
        callAlive = false
        unsubscribe()
        // A call that ends before the agent was ready parks the session as failed
        // instead of closing it.
        if (!machine.ready && !reason.startsWith("local-") && machine.failure == null) {
            log.mark("ended_before_ready", reason)
            machine.onFailed(SozvAgentVoiceStrings.t(locale, "off_title"))
            preroll?.setPaused(true)
            refresh(force = true)
            return
        }
        finishSession(reason)
    }

    /**
     * endedReason is set first so every callback after this point sees isEnded. Teardown then ends
     * the preroll, cancels the fallback and the ticker, unsubscribes, unregisters, closes the
     * screen and notifies observers and the listener. SozvAgentVoice is told last.
     */
    private fun finishSession(
        endedReason: String,
        ownsCall: Boolean = true,
    ) {
        if (isEnded) return
        this.endedReason = endedReason
        log.mark("ended", endedReason)
        preroll?.end()
        preroll = null
        main.removeCallbacks(chatJoinFallback)
        // Preroll phrases still in the outbox are dropped; only their count is logged.
        if (!outbox.isEmpty) log.mark("preroll_dropped", "phrases=${outbox.pending.size}")
        // audio.end gets true when the call is handed over or another live call exists.
        audio.end(!ownsCall || SozvCallRuntime.hasLiveCallOtherThan(callId))
        machine.onEnded()
        main.removeCallbacks(ticker)
        unsubscribe()
        callId?.let { SozvAgentVoice.unregister(it, this) }
        if (!ownsCall) Log.i("SozvAgentVoice", "voice handed to call screen callId=$callId")
        val current = screen?.get()
        screen = null
        // Observers and listener are each wrapped in runCatching, so one failing callback does not
        // stop the rest of the teardown.
        observers.forEach { observer -> runCatching { observer() } }
        current?.takeIf { !it.isFinishing }?.finish()
        runCatching { listener?.onState(SozvAgentVoiceState.ENDED) }
        runCatching { listener?.onEnded(endedReason) }
        SozvAgentVoice.onSessionEnded(this)
    }

    // ---- Demo ---------------------------------------------------------------------

    internal fun demoApply(block: SozvAgentVoiceMachine.(Long) -> Unit) {
        // Runs a block on the machine with the current time, e.g. demoApply { t -> onUserText(t)
        // }, then forces a refresh.
        machine.block(now())
        refresh(force = true)
    }

    /**
     * Only stores the levels; nothing is refreshed until the next tick or forced refresh.
     */
    internal fun demoLevels(levelMe: Double, levelThem: Double) {
        this.levelMe = levelMe
        this.levelThem = levelThem
    }

    internal fun demoLine(id: String, fromSelf: Boolean, text: String, partial: Boolean) {
        // Goes through onTranscript, the same path as real call transcript lines.
        onTranscript(listOf(SozvCallTranscriptLine(id, fromSelf, text, partial)))
    }

    internal fun demoSnippet(event: SozvAgentSnippetEvent) {
        // The event moves to the front of the list, replacing any snippet with the same message
        // key.
        snippetSeen[event.messageKey] = now()
        snippets = listOf(event) + snippets.filter { it.messageKey != event.messageKey }
        refresh(force = true)
    }

    internal fun demoSpeakFrom(speakStartedAt: Long) {
        // refresh() overwrites this whenever the phase enters SPEAK, so it holds only until the
        // next transition.
        this.speakStartedAt = speakStartedAt
    }

    // ---- Actions -----------------------------------------------------------------

    public fun send(text: String) {
        onMain {
            // Text is trimmed; empty text or an ended session is ignored.
            val trimmed = text.trim()
            if (trimmed.isEmpty() || isEnded) return@onMain
            val clientMessageId = SozvAgentVoiceProtocol.newClientMessageId()
            // The typed entry appears at once; before start() the text waits in queued and start()
            // sends it later.
            entries.add(Entry("typed:$clientMessageId", true, trimmed, false, now()))
            machine.onUserText(now())
            runCatching { listener?.onTranscript("user", trimmed, true) }
            val current = args
            if (current == null) queued.add(trimmed) else deliver(current, trimmed, clientMessageId)
            refresh(force = true)
        }
    }

    /**
     * Waits up to SEND_ACK_TIMEOUT_MS (8000 ms) for an accepted ack, otherwise it sends through
     * the chat API. Whichever of timeout and rejected ack comes first runs the fallback, and the
     * settled flag makes it run at most once. An accepted ack at 2 s cancels the timeout; an
     * accepted ack after 8 s finds the fallback already done.
     */
    internal fun deliver(args: SozvTenantCallArgs, text: String, id: String) {
        if (demo) return  // no live room in demo sessions
        val payload = SozvAgentVoiceProtocol.chatSendPayload(args, text, id)
        val settled = AtomicBoolean(false)
        // Without an accepted ack the message goes through the chat API instead.
        val fallback = Runnable {
            if (!settled.compareAndSet(false, true)) return@Runnable
            log.mark("send_fallback")
            SozvChatKit.sendMessage(appContext, chatArgs(args), text, id, DeliverFallbackListener())
        }
        val signaling = signaling
        // With no signaling the chat API is used straight away.
        if (signaling == null) {
            fallback.run()
            return
        }
        main.postDelayed(fallback, SEND_ACK_TIMEOUT_MS)
        signaling.sendChatText(payload) { ack ->
            main.post {
                if (SozvAgentVoiceProtocol.chatSendAccepted(ack)) {
                    if (settled.compareAndSet(false, true)) main.removeCallbacks(fallback)
                    return@post
                }
                // A rejected ack cancels the timeout and falls back immediately.
                main.removeCallbacks(fallback)
                fallback.run()
            }
        }
    }

    public var isMuted: Boolean
        get() = machine.muted
        set(value) {
            // The setter records the wish, updates the machine and, outside demo, mutes the call
            // if one exists.
            onMain {
                if (isEnded) return@onMain
                wantMuted = value
                machine.onMuted(value)
                // Until the agent is ready, mute also pauses the preroll.
                if (!machine.ready && machine.failure == null) preroll?.setPaused(value)
                callId?.takeIf { !demo }?.let { SozvCallRuntime.setMuted(it, value) }
                refresh(force = true)
            }
        }

    /**
     * A listener returning true handles the chat itself; null or a thrown exception counts as not
     * handled. Either way the session collapses.
     */
    internal fun openChat(activity: Activity?) {
        val handedOff = runCatching { listener?.onOpenChat() }.getOrNull() ?: false
        val current = args
        if (!handedOff && current != null && !demo) {
            // The dialog opens on the given activity, else the foreground activity, else the
            // application context.
            SozvTenantCall.openAgentDialog(activity ?: SozvForeground.activity() ?: appContext, current)
        }
        collapse()
    }

    internal fun openCar() {
        runCatching { listener?.onOpenCar() }
        collapse()
    }

    // ---- Snippet actions ----------------------------------------------------------

    internal fun onSnippetAction(event: SozvAgentSnippetEvent, action: SozvSnippetAction) {
        // The listener sees every action before the session handles it.
        runCatching { listener?.onSnippetAction(action) }
        // An action carrying send_text runs as a normal typed turn.
        val sendText = (action.payload?.optString("send_text", "") ?: "").trim()
        if (sendText.isNotEmpty()) {
            send(sendText)
            return
        }
        val chatId = roomToken
        val body = JSONObject()
        // Falls back to this session's agent id when the event has none.
        body.put("agentId", event.agentId.ifEmpty { agent.id })
        body.put("actionId", action.id)
        body.put("payload", action.payload ?: JSONObject.NULL)
        body.put("messageId", event.messageId ?: JSONObject.NULL)
        body.put("chatId", chatId ?: JSONObject.NULL)
        // Every action without send_text is emitted as agent_action, including open and route_app.
        SozvChatKit.emitAgentEvent("agent_action", body)
        if (action.id != "open" && action.id != "route_app") {
            // Forward the action to the agent over the call's signaling.
            signaling?.let { sig ->
                val obj = JSONObject(body.toString())
                obj.put("snippetId", action.snippetId)
                obj.put("roomToken", chatId ?: JSONObject.NULL)
                obj.put("participantToken", args?.participantToken ?: JSONObject.NULL)
                sig.sendAgentAction(obj)
            }
            // Give the agent's reply a moment, then collapse out of the way.
            if (action.id.contains("route")) {
                // Any other action id containing route collapses the screen after
                // ROUTE_COLLAPSE_MS (1100 ms).
                main.postDelayed({ collapse() }, ROUTE_COLLAPSE_MS)
            }
        }
    }

    // ---- Screen ------------------------------------------------------------------

    internal val accent: Int
        get() = agent.accentColor ?: args?.accentColor ?: 0xFF5A82EA.toInt()

    /**
     * Defaults to dark when neither options nor arguments decide.
     */
    internal val isDarkTheme: Boolean
        get() = options.isDarkTheme ?: args?.isDarkTheme ?: true

    /**
     * First non-blank trimmed value of agent name and contact name, else the localized role
     * string.
     */
    internal val displayName: String
        get() {
            agent.name?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
            args?.contactName?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
            return SozvAgentVoiceStrings.t(locale, "role")
        }

    internal val roleLabel: String
        get() = agent.subtitle?.trim()?.takeIf { it.isNotEmpty() }
            ?: SozvAgentVoiceStrings.t(locale, "role")

    /**
     * Arguments win once started; prepareArgs already fills them from options.locale when the
     * resolver gave none.
     */
    internal val locale: String?
        get() = args?.locale ?: options.locale

    /**
     * Options hints replace agent suggestions entirely, even when the list is empty; blanks are
     * dropped and at most MAX_HINTS (4) kept, e.g. six suggestions with one blank yield the first
     * four non-blank.
     */
    internal val hints: List<String>
        get() {
            val raw = options.hints ?: agent.suggestions.map { it.title }
            return raw.filter { it.isNotBlank() }.take(MAX_HINTS)
        }

    public val failureReason: String? get() = machine.failure

    /**
     * Ended sessions always report ENDED; otherwise the machine derives the state at the current
     * time.
     */
    public val state: SozvAgentVoiceState
        get() = if (isEnded) SozvAgentVoiceState.ENDED else machine.publicState(now())

    public val isCollapsed: Boolean get() = collapsedNow

    /**
     * Showing a screen always expands the session.
     */
    internal fun onScreenShown(activity: Activity) {
        screen = WeakReference(activity)
        log.markOnce("screen")
        setCollapsed(false)
    }

    internal fun onScreenClosed(activity: Activity) {
        // Only the activity that is registered clears it, so a newer screen's registration
        // survives an older one closing.
        if (screen?.get() == activity) screen = null
        if (!isEnded) setCollapsed(true)
    }

    /**
     * The activity is read before the takeover, because finishSession clears the screen reference
     * and finishes that activity.
     */
    private fun switchToCallScreen() {
        val id = callId ?: return
        val activity = screen?.get() ?: SozvForeground.activity() ?: appContext
        takeOverByCallScreen()
        NativeOngoingCallSource.restoreCallScreen(activity, id)
    }

    /**
     * The strip line prefers the latest agent entry, else the latest entry of any kind, cut to its
     * first sentence.
     */
    internal fun stripInfo(): SozvAgentVoiceStripInfo {
        val t = now()
        val phase = if (isEnded) SozvAgentVoiceMachine.Phase.ENDED else machine.phase(t)
        val lastAgent = entries.lastOrNull { !it.fromSelf }
        val line = lastAgent?.text
            ?: entries.lastOrNull()?.text
        val label = SozvAgentVoiceScreen.word(
            locale,
            phase,
            prerollUnavailable && !machine.ready && machine.failure == null,
        )
        // The muted look covers the MUTE and OFF phases, while machine.muted is passed separately
        // as the real mute flag.
        val muted = phase == SozvAgentVoiceMachine.Phase.MUTE || phase == SozvAgentVoiceMachine.Phase.OFF
        return SozvAgentVoiceStripInfo(
            displayName,
            label,
            muted,
            line?.let { firstSentence(it) },
            accent,
            phase,
            agent.avatarUrl,
            machine.muted,
            locale,
        )
    }

    /**
     * Finishes the screen activity and marks the session collapsed; ignored after the end.
     */
    public fun collapse() {
        onMain {
            if (isEnded) return@onMain
            val current = screen?.get()
            screen = null
            current?.takeIf { !it.isFinishing }?.finish()
            setCollapsed(true)
        }
    }

    /**
     * Launches on the foreground activity, or the application context when none is known.
     */
    public fun expand() {
        onMain { expand(SozvForeground.activity() ?: appContext) }
    }

    internal fun expand(context: Context) {
        if (isEnded) return
        SozvAgentVoice.launch(context, this)
    }

    /**
     * Unlike setCollapsed, this neither calls the listener nor notifies the strip.
     */
    internal fun markCollapsed() {
        collapsedNow = true
    }

    /** Tears the call down and connects again under a new generation. */
    internal fun retry() {
        if (isEnded) return
        log.mark("retry")
        // Arguments are captured before teardown so the same call can be restarted.
        val current = args
        // Bumped first so callbacks of the torn-down attempt are dropped; start() bumps it again
        // for the new call.
        generation += 1
        unsubscribe()
        val id = callId
        if (!demo && id != null && SozvTenantCall.currentCallId == id) {
            SozvTenantCall.end()
        }
        // The new machine starts at the current time with the mute wish applied, and hears of a
        // user line when the conversation already has entries.
        machine = newMachine(now()).also { it.onMuted(wantMuted) }
        if (entries.isNotEmpty()) machine.onUserLine(now())
        outbox.resetCall()
        // The preroll resumes only when unmuted and while it still holds the mic.
        if (!wantMuted && !captureReleased) preroll?.setPaused(false)
        if (current != null) {
            start(current)
        } else {
            // Without arguments the saved resolver runs again; if there is none, only the refresh
            // follows.
            resolver?.let { resolveWith(it) }
        }
        refresh(force = true)
    }

    // ---- Internals ---------------------------------------------------------------

    private fun onPrerollLive(text: String?) {
        if (isEnded) return
        if (text != null) {
            val t = now()
            var entry = liveEntry
            if (entry == null) {
                entry = Entry("preroll:${++prerollCounter}", true, text, true, t)
                entries.add(entry)
                liveEntry = entry
                machine.onUserLine(t)
            }
            entry.text = text
            entry.partial = true
            machine.onHumanVoice(t)
            runCatching { listener?.onTranscript("user", text, false) }
        }
        refresh(force = true)
    }

    /**
     * There is no isEnded check at the top here, but refresh is skipped after the end and
     * flushPreroll returns early then.
     */
    private fun onPrerollPhrase(text: String) {
        val t = now()
        // The phrase becomes one final line; its echo from the call transcript is
        // filtered by the client id in onTranscript.
        var entry = liveEntry
        if (entry == null) {
            entry = Entry("preroll:${++prerollCounter}", true, text, false, t)
            entries.add(entry)
            machine.onUserLine(t)
        }
        liveEntry = null
        entry.text = text
        entry.partial = false
        // Also trims the list to the newest 40 entries.
        while (entries.size > MAX_ENTRIES) entries.removeAt(0)
        // Queue for delivery; flushPreroll sends once the call's signaling is up.
        val clientMessageId = SozvAgentVoiceProtocol.newClientMessageId()
        // The id is recorded before sending, so the call's echo of this phrase is already filtered
        // when it arrives.
        prerollIds += clientMessageId
        outbox.add(clientMessageId, text)
        log.mark("preroll_phrase", "chars=${text.length} queued=${outbox.pending.size}")
        runCatching { listener?.onTranscript("user", text, true) }
        // Sends at once if arguments and signaling are ready; otherwise the phrase waits for
        // onChatJoined, the start ack or the join fallback.
        flushPreroll()
        if (!isEnded) refresh(force = true)
    }

    private fun stopPreroll(via: String) {
        // Nothing happens when no preroll exists.
        val preroll = preroll ?: return
        preroll.end()
        this.preroll = null
        if (callAlive) releaseCapture(via)
    }

    /**
     * Needs a non-demo, live session with arguments and signaling, and sends at most one item per
     * call; onPrerollAck sends the next one. A timeout of SEND_ACK_TIMEOUT_MS (8000 ms) settles
     * the item with a null response, and the settled flag lets only the first of ack and timeout
     * act.
     */
    private fun flushPreroll() {
        if (demo || isEnded) return
        val args = args ?: return
        val signaling = signaling ?: return
        val item = outbox.next() ?: return
        val payload = SozvAgentVoiceProtocol.chatSendPayload(args, item.text, item.clientMessageId, true)
        val settled = AtomicBoolean(false)
        val timeout = Runnable {
            if (settled.compareAndSet(false, true)) onPrerollAck(item, null)
        }
        main.postDelayed(timeout, SEND_ACK_TIMEOUT_MS)
        signaling.sendChatText(payload) { response ->
            main.post {
                if (!settled.compareAndSet(false, true)) return@post
                main.removeCallbacks(timeout)
                onPrerollAck(item, response)
            }
        }
    }

    /**
     * settle() records the result and says whether to retry. An accepted item is logged; a retry
     * reposts flushPreroll after PREROLL_RETRY_MS (700 ms) and returns; otherwise the text goes
     * through the chat API under the same client id. The accepted and fallback paths then flush
     * the next item.
     */
    private fun onPrerollAck(item: SozvAgentVoicePrerollOutbox.Item, response: JSONObject?) {
        if (isEnded) return
        val accepted = SozvAgentVoiceProtocol.chatSendAccepted(response)
        val retry = outbox.settle(item, accepted)
        when {
            accepted -> {
                log.markOnce("preroll_sent", "chars=${item.text.length}")
                log.mark("preroll_phrase_sent", "attempt=${item.attempts}")
            }
            retry -> {
                log.mark("preroll_retry", "attempt=${item.attempts} error=${response?.optString("error", "").orEmpty()}")
                main.postDelayed({ flushPreroll() }, PREROLL_RETRY_MS)
                return
            }
            else -> {
                log.mark("preroll_fallback", "attempts=${item.attempts}")
                args?.let {
                    SozvChatKit.sendMessage(appContext, chatArgs(it), item.text, item.clientMessageId, PrerollFallbackListener())
                }
            }
        }
        flushPreroll()
    }

    /**
     * The start ack records the call-text flag, marks the call started and restarts the chat-join
     * wait at 1500 ms before flushing, so phrases go out even if no join notice arrives.
     */
    private fun onStartAck(ack: JSONObject?) {
        val started = SozvAgentVoiceProtocol.startAck(ack)
        log.mark("start_ack", "voice_ui=${started.voiceUi ?: "-"} call_text=${started.callText ?: "-"} join=${if (started.joinAccepted) "accepted" else "-"}")
        callText = started.callText
        outbox.callStarted = true
        main.removeCallbacks(chatJoinFallback)
        main.postDelayed(chatJoinFallback, CHAT_JOIN_WAIT_MS)
        flushPreroll()
        // Machine-driven handoff to the call screen.
        if (machine.shouldUseCallScreen(started.voiceUi)) {
            switchToCallScreen()
        }
    }

    /**
     * Level listening is global, transcript listening is per call id, and call-state listening is
     * per room and skipped in demo.
     */
    private fun subscribe(roomToken: String, callId: String) {
        if (subscribedCallId == callId) return
        unsubscribe()
        subscribedCallId = callId
        subscribedRoom = roomToken
        NativeCallTalkLevels.addListener(levelListener)
        SozvCallTranscriptStore.addListener(callId, transcriptListener)
        if (!demo) SozvTenantCallObserver.addListener(roomToken, callStateListener)
    }

    private fun unsubscribe() {
        val callId = subscribedCallId ?: return
        NativeCallTalkLevels.removeListener(levelListener)
        SozvCallTranscriptStore.removeListener(callId, transcriptListener)
        SozvTenantCallObserver.removeListener(callStateListener)
        subscribedCallId = null
        subscribedRoom = null
    }

    /**
     * Each new line is added with seenAt set now and tells the machine whether the user or the
     * agent spoke; a changed line is updated in place without telling the machine; an unchanged
     * line is skipped.
     */
    private fun onTranscript(lines: List<SozvCallTranscriptLine>) {
        if (isEnded) return
        val t = now()
        // Preroll phrases are already in entries; skip their echoes.
        for (line in lines) {
            if (line.fromSelf && line.clientMessageId?.let { it in prerollIds } == true) continue
            val existing = entries.firstOrNull { it.id == line.id }
            if (existing == null) {
                entries.add(Entry(line.id, line.fromSelf, line.text, line.partial, t))
                if (line.fromSelf) machine.onUserLine(t) else machine.onAgentLine(t)
                emitTranscript(line)
            } else if (existing.text != line.text || existing.partial != line.partial) {
                existing.text = line.text
                existing.partial = line.partial
                emitTranscript(line)
            }
        }
        while (entries.size > MAX_ENTRIES) entries.removeAt(0)
        handleEffects(machine.tick(t))
        refresh(force = true)
    }

    private fun onAgentEvent(type: String, payload: JSONObject) {
        // Events before start() are ignored, since parsing needs the room token.
        val roomToken = roomToken ?: return
        val t = now()
        when (type) {
            "agent_call_state" -> SozvAgentVoiceProtocol.callState(payload, roomToken)?.let {
                if (it.state == "connected") log.markOnce("connected")
                machine.onCallState(it.state, t)
            }
            "agent_voice_state" -> SozvAgentVoiceProtocol.voiceState(payload, roomToken)?.let {
                machine.onVoiceState(it.state, it.text, t, it.full)
                if (it.state == "speaking") {
                    val full = it.full ?: it.text
                    if (full != null) {
                        // A new answer starts counting after the user's latest line.
                        if (bridgeAnswer == null || bridgeAnswerAt < (entries.lastOrNull { e -> e.fromSelf }?.seenAt ?: 0L)) {
                            bridgeAnswerAt = t
                        }
                        bridgeAnswer = full
                    }
                }
            }
        }
        handleEffects(machine.tick(t))
        refresh(force = true)
    }

    private fun onCallState(state: SozvTenantCallState) {
        // Events of other calls, or any after the end, are ignored.
        if (isEnded || state.callId != subscribedCallId) return
        val connected = state.phase == SozvTenantCallPhase.CALLING ||
            state.phase == SozvTenantCallPhase.CONNECTED
        if (state.phase == SozvTenantCallPhase.CONNECTED && !machine.connected) {
            log.markOnce("connected")
            machine.onMediaConnected(now())
        }
        // Only while calling or connected does the call's mute state override the machine's.
        if (connected && state.isMuted != machine.muted) {
            wantMuted = state.isMuted // kept for machines rebuilt by retry()
            machine.onMuted(state.isMuted)
        }
        // Snippets not seen before
        val fresh = state.snippets.filter { snippetSeen[it.messageKey] == null }
        // Fresh snippets are timestamped and passed to the listener once each; the list itself is
        // replaced whenever it differs.
        if (fresh.isNotEmpty() || state.snippets != snippets) {
            val t = now()
            fresh.forEach { snippetSeen[it.messageKey] = t }
            snippets = state.snippets
            fresh.forEach { event -> runCatching { listener?.onSnippet(event) } }
        }
        refresh(force = true)
    }

    /**
     * deferCapture is true only while the preroll deferred capture and has not released the mic.
     * Each callback below posts to the main thread and compares the captured generation, so events
     * from an older call are dropped.
     */
    private fun configure(sig: SozvTenantRoomSignaling, generation: Int) {
        signaling = sig
        sig.deferCapture = captureDeferred && !captureReleased
        sig.earlyOfferWanted = true
        sig.requestPrepare()
        if (sig.warmedAtMs > 0) log.mark("prewarm", "hit age=${now() - sig.warmedAtMs}ms") else log.mark("prewarm", "miss")
        // Signaling callbacks hop to the main thread and drop results of older attempts.
        sig.onAgentCallStarted = { ack ->
            main.post {
                if (generation == this.generation) onStartAck(ack)
            }
        }
        sig.onAgentEvent = { type, payload ->
            main.post {
                if (generation == this.generation) onAgentEvent(type, payload)
            }
        }
        sig.onTransport = { connected ->
            main.post {
                if (generation != this.generation) return@post
                if (connected) log.markOnce("socket", if (sig.warmedAtMs > 0) "prewarm" else null)
                machine.onTransport(connected, now())
                refresh()
            }
        }
        sig.onLocalMediaState = { state ->
            if (state.audioState == "ok") {
                main.post {
                    if (generation != this.generation) return@post
                    log.markOnce("listening", "by=webrtc")
                    log.markOnce("webrtc_mic", if (handoffAt > 0) "gap=${now() - handoffAt}ms" else null)
                }
            }
        }
        sig.onMediaMark = { name, detail ->
            main.post {
                if (generation == this.generation) log.markOnce(name, detail)
            }
        }
        sig.onChatJoined = {
            main.post {
                if (generation == this.generation) {
                    outbox.chatJoined = true
                    flushPreroll()
                }
            }
        }
        sig.onAgentCallRefused = { reason ->
            main.post {
                if (generation == this.generation) onRefused(reason)
            }
        }
    }

    private fun onRefused(reason: String) {
        log.mark("refused", reason)
        // The refusal reason is mapped to a message key and localized; the preroll pauses so a
        // retry can resume it.
        machine.onFailed(SozvAgentStrings.t(locale, SozvTenantProtocol.agentRefusalKey(reason)))
        preroll?.setPaused(true)
        refresh(force = true)
    }

    /**
     * Fills the session's agent when the arguments have none, fills a blank contact name from the
     * agent name or an empty string, and forces caller role, audio only and a locale fallback to
     * the options.
     */
    private fun prepareArgs(args: SozvTenantCallArgs): SozvTenantCallArgs {
        val withAgent = if (args.agent == null) args.copy(agent = agent) else args
        var contactName = withAgent.contactName
        if (contactName.isBlank()) {
            contactName = withAgent.agent?.name ?: ""
        }
        return withAgent.copy(
            role = "caller",
            contactName = contactName,
            isVideo = false,
            locale = withAgent.locale ?: options.locale,
        )
    }

    /**
     * Runs once. Called before start(), it only sets the flags, and configure() later sees
     * captureReleased and leaves capture undeferred.
     */
    private fun releaseCapture(via: String) {
        if (captureReleased) return
        captureReleased = true
        signaling?.deferCapture = false
        callId?.takeIf { !demo }?.let { SozvCallRuntime.releaseCapture(it, via) }
    }

    private fun setCollapsed(collapsed: Boolean) {
        // No-op when unchanged, so the listener and strip hear only real transitions.
        if (collapsedNow == collapsed) return
        collapsedNow = collapsed
        runCatching { listener?.onCollapsedChanged(collapsed) }
        SozvAgentVoice.notifyStrip()
    }

    internal fun now(): Long = SystemClock.elapsedRealtime()

    private fun startTicker() {
        main.removeCallbacks(ticker)
        main.postDelayed(ticker, TICK_MS)
    }

    /**
     * Unforced, so observers are called only when the screen state actually changed.
     */
    private fun tick() {
        handleEffects(machine.tick(now()))
        refresh(force = false)
    }

    /**
     * READY tells the preroll the agent is ready. The idle collapse runs only while expanded, and
     * the idle end goes through endWith("idle"); demo sessions skip both idle effects.
     */
    private fun handleEffects(effects: List<SozvAgentVoiceMachine.Effect>) {
        effects.forEach { effect ->
            when (effect) {
                SozvAgentVoiceMachine.Effect.READY -> {
                    log.mark("ready", "by=${machine.readyBy}")
                    preroll?.agentReady()
                    refresh(force = true)
                }
                SozvAgentVoiceMachine.Effect.FIRST_AGENT_AUDIO -> log.markOnce("first_agent_audio")
                SozvAgentVoiceMachine.Effect.COLLAPSE_IDLE -> if (!collapsedNow && !demo) {
                    log.mark("idle_collapse")
                    collapse()
                }
                SozvAgentVoiceMachine.Effect.END_IDLE -> if (!demo) {
                    log.mark("idle_end")
                    endWith("idle")
                }
            }
        }
    }

    private fun emitTranscript(line: SozvCallTranscriptLine) {
        val listener = listener ?: return
        // Role is user or agent, and the final flag is the opposite of partial.
        runCatching { listener.onTranscript(if (line.fromSelf) "user" else "agent", line.text, !line.partial) }
    }

    internal fun refresh(force: Boolean = false) {
        // After the end, only forced refreshes go through, which is how finishSession's callers
        // still reach observers.
        if (isEnded && !force) return
        val t = now()
        val phase = if (isEnded) SozvAgentVoiceMachine.Phase.ENDED else machine.phase(t)
        val phaseChanged = phase != lastPhase
        // Word reveal restarts each time the phase enters SPEAK.
        if (phase == SozvAgentVoiceMachine.Phase.SPEAK && lastPhase != SozvAgentVoiceMachine.Phase.SPEAK) {
            speakStartedAt = t
        }
        lastPhase = phase
        val pub = state
        if (pub != lastPublic) {
            lastPublic = pub
            runCatching { listener?.onState(pub) }
        }
        val current = screenState(t)
        if (force || current != lastScreen) {
            lastScreen = current
            observers.forEach { observer -> runCatching { observer() } }
        }
        // The strip is notified on a phase change or a forced refresh, not on every screen-state
        // change.
        if (phaseChanged || force) SozvAgentVoice.notifyStrip()
    }

    internal fun screenState(t: Long = now()): SozvAgentVoiceScreen {
        val phase = if (isEnded) SozvAgentVoiceMachine.Phase.ENDED else machine.phase(t)
        val lastUser = entries.lastOrNull { it.fromSelf }
        // Only agent lines seen at or after the user's latest line count, so an older answer is
        // not shown against a new question.
        val lastAgent = entries.lastOrNull { !it.fromSelf && (lastUser == null || it.seenAt >= lastUser.seenAt) }
        val speaking = phase == SozvAgentVoiceMachine.Phase.SPEAK
        // Words revealed are elapsed speaking time over WORD_MS plus one: 0 ms gives 1 word, 1000
        // ms gives 1000/380 = 2, plus one, 3 words; outside SPEAK it is 0.
        val reveal = SozvAgentVoiceFeed.answer(
            lastAgent?.text,
            lastAgent?.partial == true,
            speaking,
            machine.serverVoice != null,
            machine.speakingText(),
            machine.speakingFull(),
            bridgeAnswer?.takeIf { bridgeAnswerAt >= (lastUser?.seenAt ?: 0L) },
            if (speaking) ((t - speakStartedAt) / WORD_MS).toInt() + 1 else 0,
        )
        val answer = reveal?.first
        val answerWords = reveal?.second ?: 0
        // The first snippet seen at or after the user's latest line, shown only in SPEAK, LISTEN
        // or MUTE.
        val snippet = snippets.firstOrNull {
            val seenAt = snippetSeen[it.messageKey]
            seenAt != null && (lastUser == null || seenAt >= lastUser.seenAt)
        }?.takeIf { phase == SozvAgentVoiceMachine.Phase.SPEAK || phase == SozvAgentVoiceMachine.Phase.LISTEN || phase == SozvAgentVoiceMachine.Phase.MUTE }
        val hintsPhase = phase == SozvAgentVoiceMachine.Phase.IDLE || phase == SozvAgentVoiceMachine.Phase.HEAR ||
            phase == SozvAgentVoiceMachine.Phase.LISTEN
        // Preroll-off applies only before readiness, without a failure, and in IDLE, HEAR or
        // LISTEN.
        val prerollOff = prerollUnavailable && !machine.ready && machine.failure == null && hintsPhase
        // The filler shows only while no agent line has been seen since the user's latest line.
        return SozvAgentVoiceScreen(
            phase,
            machine.ready,
            machine.connectingHint(t) && !prerollUnavailable,
            machine.muted,
            machine.failure,
            lastUser?.text,
            lastUser?.partial == true && phase == SozvAgentVoiceMachine.Phase.HEAR,
            answer,
            answerWords,
            machine.filler(t).takeIf { lastAgent == null || lastAgent.seenAt < (lastUser?.seenAt ?: 0L) },
            snippet,
            machine.exchanged || lastUser != null,
            SozvAgentVoice.isCarConnected(appContext),
            prerollOff,
        )
    }

    public companion object {
        const val ROLE_USER: String = "user"
        const val ROLE_AGENT: String = "agent"

        /**
         * One word of the spoken answer is revealed per 380 ms.
         */
        private const val WORD_MS = 380L
        private const val MAX_ENTRIES = 40
        private const val MAX_HINTS = 4
        private const val TICK_MS = 200L
        private const val ROUTE_COLLAPSE_MS = 1100L
        /**
         * Shared by deliver() and flushPreroll() as the ack wait.
         */
        private const val SEND_ACK_TIMEOUT_MS = 8000L
        private const val CHAT_JOIN_WAIT_MS = 1500L
        private const val PREROLL_RETRY_MS = 700L

        /**
         * Only incremented in the constructor of a session to build its id.
         */
        private var counter = 0

        // Bodies of the session's callbacks for the dispatch classes (SessionCallback, SessionBiCallback,
        // SessionValueCallback, SessionTask, SessionSurfaceTask, ResolveTask): gen is the generation the
        // callback was made for, and a callback of an older attempt does nothing. The Function ones
        // return Unit to their invoke().
        @JvmStatic
        fun onStartAckPosted(gen: Int, session: SozvAgentVoiceSession, ack: JSONObject?): Any {
            // The same hop and generation check as the onAgentCallStarted callback in configure().
            session.main.post { if (gen == session.generation) session.onStartAck(ack) }
            return Unit
        }

        @JvmStatic @JvmName("configureSignaling")
        internal fun configureSignaling(session: SozvAgentVoiceSession, gen: Int, sig: SozvTenantRoomSignaling): Any {
            // Runs configure() directly on the calling thread with the given generation.
            session.configure(sig, gen)
            return Unit
        }

        @JvmStatic @JvmName("onLocalMedia")
        internal fun onLocalMedia(session: SozvAgentVoiceSession, gen: Int, state: SozvLocalMediaState): Any {
            if (state.audioState == "ok") session.main.post(SessionTask(gen, 0, session))
            return Unit
        }

        @JvmStatic
        fun onCallRefused(gen: Int, session: SozvAgentVoiceSession, reason: String): Any {
            // Posts without checking gen here; relayRefused is the generation-checked refusal
            // path.
            session.main.post(ResolveTask(gen, session, reason, 0))
            return Unit
        }

        @JvmStatic
        fun onAgentEventPosted(gen: Int, session: SozvAgentVoiceSession, type: String, payload: JSONObject): Any {
            session.main.post { if (gen == session.generation) session.onAgentEvent(type, payload) }
            return Unit
        }

        @JvmStatic
        fun onAgentStatus(gen: Int, session: SozvAgentVoiceSession, name: String, detail: String?): Any {
            session.main.post { if (gen == session.generation) session.log.markOnce(name, detail) }
            return Unit
        }

        @JvmStatic @JvmName("onTalkLevel")
        internal fun onTalkLevel(session: SozvAgentVoiceSession, level: NativeCallTalkLevel): Any {
            // Calls the level listener directly, without posting, and it filters by call id
            // itself.
            session.levelListener(level)
            return Unit
        }

        @JvmStatic
        fun onTranscriptBatch(session: SozvAgentVoiceSession, lines: List<*>): Any {
            // Elements that are not transcript lines are dropped, e.g. a list of a line and a
            // string passes only the line.
            session.onTranscript(lines.filterIsInstance<SozvCallTranscriptLine>())
            return Unit
        }

        @JvmStatic
        fun relayRefused(gen: Int, session: SozvAgentVoiceSession, reason: String) {
            if (gen == session.generation) session.onRefused(reason)
        }

        /** The posted onFailed of [resolveWith]'s result: the attempt shows as refused. */
        @JvmStatic
        fun relayResult(gen: Int, session: SozvAgentVoiceSession, reason: String?) {
            // The reason is not used; any failure of the current attempt shows the refused state.
            if (gen == session.generation) session.failWithoutCall()
        }

        @JvmStatic
        fun collapseSession(session: SozvAgentVoiceSession) = session.collapse()

        @JvmStatic
        fun flushPrerollLater(session: SozvAgentVoiceSession) = session.flushPreroll()

        @JvmStatic
        fun runChatJoinFallback(session: SozvAgentVoiceSession) = session.chatJoinFallback.run()

        /** The ack callback of [flushPreroll]'s send: hands [response] to the main thread. */
        @JvmStatic
        fun onPrerollResponse(session: SozvAgentVoiceSession, settled: AtomicBoolean, timeout: Runnable, item: SozvAgentVoicePrerollOutbox.Item, response: JSONObject?): Any {
            session.main.post { sendPrerollItem(settled, session, timeout, item, response) }
            return Unit
        }

        /** The posted half of a preroll ack: the first of ack and timeout settles [item] and sends the next phrase. */
        @JvmStatic
        fun sendPrerollItem(settled: AtomicBoolean, session: SozvAgentVoiceSession, timeout: Runnable, item: SozvAgentVoicePrerollOutbox.Item, response: JSONObject?): Any {
            if (!settled.compareAndSet(false, true)) return Unit
            session.main.removeCallbacks(timeout)
            session.onPrerollAck(item, response)
            return Unit
        }

        /** The posted start of a resolved call for [agent] on [channel]; nothing once [done] is claimed or the session ended. */
        @JvmStatic
        fun startTenantCall(done: AtomicBoolean, session: SozvAgentVoiceSession, args: SozvTenantCallArgs, agent: String, channel: String): Any {
            // The done flag lets only the first caller start the call, and an ended session starts
            // nothing.
            if (!done.compareAndSet(false, true) || session.isEnded) return Unit
            session.log.mark("resolved", "agent=$agent channel=$channel")
            session.start(args)
            return Unit
        }

        @JvmStatic
        fun markWebrtcMic(gen: Int, session: SozvAgentVoiceSession) {
            if (gen != session.generation) return
            session.log.markOnce("listening", "by=webrtc")
            // Logs the gap from the preroll handoff, or no detail when there was no handoff.
            session.log.markOnce("webrtc_mic", if (session.handoffAt > 0) "gap=${session.now() - session.handoffAt}ms" else null)
        }

        @JvmStatic
        fun onCallEndedIfCurrent(gen: Int, session: SozvAgentVoiceSession) {
            if (gen == session.generation) session.onCallEnded()
        }

        @JvmStatic
        fun markChatJoined(gen: Int, session: SozvAgentVoiceSession) {
            if (gen != session.generation) return
            // Same effect as the onChatJoined callback in configure().
            session.outbox.chatJoined = true
            session.flushPreroll()
        }

        /** First sentence of the trimmed [text], for the strip line. */
        internal fun firstSentence(text: String): String {
            val trimmed = text.trim()
            // Cuts after the first . ? or ! only if it is neither the first nor the last
            // character. "Hello. How are you?" gives "Hello."; "Wait!" and ".Hi" stay whole, as
            // does text with no such mark.
            val end = trimmed.indexOfFirst { it == '.' || it == '?' || it == '!' }
            return if (end in 1 until trimmed.length - 1) trimmed.substring(0, end + 1) else trimmed
        }
    }
}
