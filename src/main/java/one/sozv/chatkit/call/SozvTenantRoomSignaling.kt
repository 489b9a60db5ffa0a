/*
 * Runs the signaling for one tenant room call over a transport made by a factory, and funnels
 * transport callbacks and most state changes through `post` onto one executor. `connect`, or an
 * earlier `warmUp`, creates and starts the transport. Its callbacks go to `handleConnected`,
 * `handleEvent` and `handleDisconnected`, which join the room; an agent call sends
 * `agent_call_start` first, possibly after waiting for an early offer. Incoming events are split
 * into chat, agent, group and room events and reported to the listener; outgoing SDP and ICE go to
 * either one-to-one events or group signals. `leave` and `finish` share one `closed` flag, so only
 * the first of them closes the transport and shuts the executor down.
 */
package one.sozv.chatkit.call

import org.json.JSONObject
import android.util.Log
import one.messaging.chatkit.SozvAgentContextStore
import one.messaging.chatkit.SozvChatKit
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The executor decides the threading of every posted task; with the single-thread executor of the
 * secondary constructor, tasks run one at a time in posting order. `httpGet` is used only to fetch
 * ICE servers. `agentStartTimeoutMs` bounds the wait for the ack of `agent_call_start`.
 * `earlyOfferWaitMs` bounds how long that start is held back for an early offer.
 */
internal class SozvTenantRoomSignaling(
    args: SozvTenantCallArgs,
    private val transportFactory: (SozvTenantCallArgs) -> SozvTenantTransport,
    private val executor: Executor,
    private val httpGet: (String) -> String?,
    /** Сколько ждать ответа на `agent_call_start`. */
    private val agentStartTimeoutMs: Long = 6_000L,
    private val agentContext: SozvAgentContextStore = SozvAgentContextStore.shared,
    /** Сколько ждать ранний оффер (после — `agent_call_start` без оффера). */
    private val earlyOfferWaitMs: Long = 3_000L,
) : SozvCallSignaling {

    /**
     * Defaults: a Socket.IO transport at `apiBaseUrl`, a single-thread executor and the
     * `HttpURLConnection` GET from the companion.
     */
    constructor(args: SozvTenantCallArgs) : this(
        args,
        { createTransport(it) },
        newSignalingExecutor(),
        { defaultHttpGet(it) },
    )

    /**
     * Volatile because `rebind` can replace it from any thread while executor tasks read it.
     */
    @Volatile private var args = args
    /**
     * Set once, by `leave` or `finish`. Once it is set, non-priority tasks are skipped and new
     * sends are refused.
     */
    private val closed = AtomicBoolean(false)
    /**
     * Guards the first ICE fetch, so concurrent callers do not each issue their own HTTP request.
     */
    private val iceLock = Any()

    @Volatile private var listener: SozvCallSignalingListener? = null
    /**
     * Created by `connectTask` or `warmUpTask` and cleared by `closeTransport`. Tasks compare
     * their captured transport with it by identity to drop results from a transport that has been
     * replaced or closed.
     */
    private var transport: SozvTenantTransport? = null
    @Volatile private var cachedIceServers: List<SozvIceServer>? = null
    /**
     * True after `external_peer_ready` or a fast agent start. It decides whether "remote" appears
     * in `participants()`.
     */
    private var peerPresent: Boolean = false
    /**
     * Limits the RECONNECTING status to one report per run of disconnects; `handleConnected`
     * resets it.
     */
    private var reconnectingReported: Boolean = false
    /**
     * Limits `agent_attach` to one attempt for the lifetime of this instance.
     */
    private var agentAttachTried: Boolean = false
    /** Транспорт открыт прогревом ещё до [connect]. */
    private var warmPending: Boolean = false
    /**
     * Set once the server accepts `agent_call_start`. Later connects then send
     * `external_join_room` instead of starting again. `leave` sends the finish event only if this
     * is set.
     */
    internal var agentCallStarted: Boolean = false
    /**
     * Becomes true on room status ACCEPTED. Before that, an ended room or an unknown status in an
     * agent call counts as a refused call rather than an ended one.
     */
    private var agentConnected: Boolean = false
    /**
     * Offer from `provideEarlyOffer`. It is attached to `agent_call_start` only while the call has
     * not yet started.
     */
    private var earlyOffer: SozvSessionDescription? = null
    /**
     * Run once, and only when a start that carried the early offer is answered with an accepted
     * join.
     */
    private var earlyOfferDelivered: (() -> Unit)? = null
    /**
     * Ensures that at most one early-offer timer is ever scheduled.
     */
    private var earlyWaitArmed: Boolean = false
    /**
     * Becomes true when either the early offer or the timeout arrives first; the later of the two
     * then does nothing.
     */
    private var earlyOfferSettled: Boolean = false
    /**
     * `agent_call_prepare` goes out at most once, and only after it is requested, a transport
     * exists and a listener is set.
     */
    private var prepareRequested: Boolean = false
    private var prepareSent: Boolean = false
    private var fastJoined: Boolean = false

    @Volatile internal var warmedAtMs: Long = 0L
    /**
     * Handed out at most once by `takeWarmMedia`; otherwise disposed on `leave` or `finish`.
     */
    @Volatile internal var warmMedia: SozvWarmMediaHandle? = null

    /**
     * Becomes "local" after a join succeeds or a fast agent start. It is null before that, and
     * `emitMediaState` sends nothing while it is null.
     */
    @Volatile private var joinedPeerId: String? = null

    /** Текущий UI оператора; уходит на сервер вместе с `agent_call_start`. */
    @Volatile internal var agentUi: String? = null

    /** Последнее локальное состояние медиа. */
    private var localMediaState: SozvLocalMediaState? = null
    /** Значение микрофона, последним ушедшее на сервер. */
    private var sentMicrophone: Boolean? = null

    /**
     * Read by the media side through `captureDeferred`.
     */
    @Volatile internal var deferCapture: Boolean = false
    /**
     * Takes effect only for agent calls; see `wantsEarlyOffer`.
     */
    @Volatile internal var earlyOfferWanted: Boolean = false

    /**
     * Registration that forwards new agent context into this call. `closeTransport` removes it.
     */
    @Volatile private var agentContextSender: SozvAgentContextStore.Sender? = null

    /**
     * Narrow view handed to the media layer. Every member forwards to this instance, so
     * early-offer and warm-media state stay here.
     */
    internal val voiceMedia: SozvVoiceMediaSignaling = object : SozvVoiceMediaSignaling {
        override val wantsEarlyOffer: Boolean get() = this@SozvTenantRoomSignaling.wantsEarlyOffer
        override val captureDeferred: Boolean get() = this@SozvTenantRoomSignaling.captureDeferred
        override fun mediaMark(name: String, detail: String?) =
            this@SozvTenantRoomSignaling.mediaMark(name, detail)
        override fun takeWarmMedia(maxAgeMs: Long): SozvWarmMedia? =
            this@SozvTenantRoomSignaling.takeWarmMedia(maxAgeMs)
        override fun provideEarlyOffer(description: SozvSessionDescription?, onDelivered: () -> Unit) =
            this@SozvTenantRoomSignaling.provideEarlyOffer(description, onDelivered)
    }

    /** Групповой сеанс; null — для звонка агента. */
    internal val group: SozvGroupSession? = if (args.isAgent) {
        // Agent calls have no group session, so every group branch below is skipped for them.
        null
    } else {
        // The call id is derived from the room token. The session's requests go through
        // `emitWithAckFromScreen`, so its acks come back on the executor.
        SozvGroupSession(
            callId = SozvTenantCall.callIdFor(args.roomToken),
            roomToken = args.roomToken,
            role = args.role,
            locale = args.locale,
            accentColor = args.accentColor,
            { event, payload, onAck -> emitWithAckFromScreen(event, payload, onAck) },
        )
    }
    /**
     * Runtime ids of group peers whose connection has been opened. The results of add and remove
     * decide whether `onPeerReady` and `onPeerClosed` fire, so a repeated event does not fire them
     * twice.
     */
    private val groupPeers: MutableSet<String> = linkedSetOf()

    /** Перевод звонка на другое устройство; есть только в группе и только в роли callee. */
    internal val desk: SozvDeskTransferSession? =
        if (group != null && args.role == "callee") {
            // Registers itself as `group.desk`, refreshes the group on change, and shows its text
            // through `SozvDeskTransferNotice`.
            SozvDeskTransferSession(
                args.roomToken,
                args.locale,
                { event, payload, onAck -> emitWithAckFromScreen(event, payload, onAck) },
                { group.changed() },
                { text -> SozvDeskTransferNotice.show(text) },
            ).also { group.desk = it }
        } else {
            null
        }

    /** Цели перевода уже запрошены. */
    private var deskTargetsAsked: Boolean = false

    /**
     * Null until a join succeeds.
     */
    override val localPeerId: String?
        get() = joinedPeerId

    /**
     * Ignored after close. The group is registered in `SozvGroupCalls` before any network work;
     * the rest runs on the executor.
     */
    override fun connect(listener: SozvCallSignalingListener) {
        if (closed.get()) return
        this.listener = listener
        group?.let(SozvGroupCalls::put)
        post { connectTask() }
    }

    private fun connectTask() {
        // The transport already exists because `warmUp` created it. If it connected during
        // warm-up, `handleConnected` recorded `transportUp` but stopped for lack of a listener, so
        // it is replayed here now that the listener is set.
        transport?.let {
            sendPrepareIfRequested(it)
            if (warmPending) {
                warmPending = false
                if (transportUp) handleConnected()
            }
            return
        }
        // A fresh transport joins later, when its `onConnected` posts `handleConnected`. A pending
        // prepare can go out at once because the listener is already set.
        val created = transportFactory(args)
        transport = created
        created.start(TransportCallbacks())
        sendPrepareIfRequested(created)
    }

    override fun fetchIceServers(): List<SozvIceServer> {
        // Lock-free fast path; the field is volatile, so a list cached by another thread is seen
        // here.
        cachedIceServers?.let { return it }
        // Повторная проверка под локом: ICE запрашиваются только один раз.
        synchronized(iceLock) {
            cachedIceServers?.let { return it }
            val url = SozvTenantProtocol.iceUrl(args.apiBaseUrl)
            val servers = try {
                // Any failure of the GET or the parsing ends in an empty list. The empty list is
                // not cached, so the next call tries again.
                SozvTenantProtocol.parseIceServers(JSONObject(httpGet(url)))
            } catch (x: Exception) {
                log("ice fetch failed: ${x.message}")
                return emptyList()
            }
            cachedIceServers = servers
            return servers
        }
    }

    /**
     * Offers to a group peer are sent as group signals typed by the description; all others use
     * the one-to-one room event.
     */
    override fun sendOffer(peerId: String, description: SozvSessionDescription) {
        if (isGroupPeer(peerId)) {
            groupSignal(
                peerId,
                description.type.wire,
                SozvTenantProtocol.descriptionPayload(args.roomToken, description),
            )
            return
        }
        emit("external_webrtc_offer", SozvTenantProtocol.descriptionPayload(args.roomToken, description))
    }

    /**
     * Same routing as `sendOffer`, for answers.
     */
    override fun sendAnswer(peerId: String, description: SozvSessionDescription) {
        if (isGroupPeer(peerId)) {
            groupSignal(
                peerId,
                description.type.wire,
                SozvTenantProtocol.descriptionPayload(args.roomToken, description),
            )
            return
        }
        emit("external_webrtc_answer", SozvTenantProtocol.descriptionPayload(args.roomToken, description))
    }

    /**
     * Group ICE goes as a group signal of type "ice".
     */
    override fun sendIce(peerId: String, candidate: SozvIceCandidate) {
        if (isGroupPeer(peerId)) {
            groupSignal(peerId, "ice", SozvTenantProtocol.icePayload(args.roomToken, candidate))
            return
        }
        emit("external_webrtc_ice", SozvTenantProtocol.icePayload(args.roomToken, candidate))
    }

    /**
     * `onLocalMediaState` is invoked on the caller's thread. The server update is queued on the
     * executor.
     */
    override fun sendMediaState(state: SozvLocalMediaState) {
        runCatching { onLocalMediaState?.invoke(state) }
        post { sendMediaStateTask(state) }
    }

    /**
     * Only the latest state is kept; `emitMediaState` compares it with what was last sent.
     */
    private fun sendMediaStateTask(state: SozvLocalMediaState) {
        localMediaState = state
        emitMediaState(force = false)
    }

    /** Сообщить серверу о микрофоне; для звонка агента не шлётся. */
    private fun emitMediaState(force: Boolean) {
        if (args.isAgent) return
        val state = localMediaState ?: return
        val microphone = SozvTenantProtocol.microphoneAvailable(state) ?: return
        // Включённый микрофон сообщаем, только если до этого ушло `false`.
        val microphoneTransition =
            (force || microphone != sentMicrophone) &&
                (!microphone || sentMicrophone == false)
        // Trace: with `sentMicrophone` null and the mic on, the second clause is false, so nothing
        // is sent. Mic off sends false and stores it; mic on afterwards passes both clauses and
        // sends true. `force` can resend a value that did not change, but still never an initial
        // true.
        if (!microphoneTransition) return
        // Without a transport or a joined room nothing is sent and `sentMicrophone` keeps its
        // value. The forced calls after a join or peer ready then send the state again.
        val current = transport ?: return
        if (joinedPeerId == null) return
        current.emit(
            "external_media_state",
            SozvTenantProtocol.mediaStatePayload(args.roomToken, microphone),
        )
        sentMicrophone = microphone
        log("external_media_state microphone=$microphone force=$force")
    }

    /**
     * On every path in this class, `onAck` either gets null (closed, or no transport) or is handed
     * to the transport's `emitWithAck`. The task is posted with priority so that it still runs
     * after close and can answer null.
     */
    internal fun sendChatText(payload: JSONObject, onAck: (JSONObject?) -> Unit) {
        if (closed.get()) { onAck.invoke(null); return }
        post(priority = true) { if (closed.get()) onAck.invoke(null) else sendChatTextTask(onAck, payload) }
    }

    private fun sendChatTextTask(onAck: (JSONObject?) -> Unit, payload: JSONObject) {
        val current = transport
        if (current == null) {
            onAck.invoke(null)
            return
        }
        current.emitWithAck("direct_chat_send", payload, onAck)
    }

    /**
     * Only agent calls report hold; for other calls this does nothing.
     */
    override fun sendHold(held: Boolean) {
        if (!args.isAgent) return
        val payload = SozvTenantProtocol.agentPayload(args).put("held", held)
        emit("agent_call_hold", payload)
    }

    /**
     * Fire-and-forget through `emit`, so it is dropped after close.
     */
    internal fun sendAgentAction(body: JSONObject) {
        emit("agent_action", body)
    }

    /**
     * Only for agent calls. It records the request, so the prepare is sent whenever both a
     * transport and a listener exist.
     */
    internal fun requestPrepare() {
        if (closed.get()) return
        if (!args.isAgent) return
        post { requestPrepareTask() }
    }

    private fun requestPrepareTask() {
        prepareRequested = true
        transport?.let { sendPrepareIfRequested(it) }
    }

    /**
     * Called from both `connectTask` and `requestPrepareTask`; whichever of them runs second with
     * a listener set sends the event.
     */
    private fun sendPrepareIfRequested(current: SozvTenantTransport) {
        if (!prepareRequested || prepareSent) return
        if (listener == null) return
        prepareSent = true
        current.emit("agent_call_prepare", SozvTenantProtocol.agentPayload(args))
        mediaMark("prepare")
    }

    /**
     * Opens the transport before `connect` so that the connection is ready sooner. No room or
     * agent events are sent until a listener exists.
     */
    internal fun warmUp() {
        if (closed.get()) return
        post { warmUpTask() }
    }

    private fun warmUpTask() {
        if (transport != null) return
        // Tells `connectTask` to replay `handleConnected` if the transport came up during warm-up.
        warmPending = true
        transport = transportFactory(args).also { created ->
            created.start(TransportCallbacks())
        }
    }

    override fun leave(reason: String) {
        // Shares the compare-and-set with `finish`, so only the first of the two tears down.
        if (!closed.compareAndSet(false, true)) return
        log("leave reason=$reason")
        listener = null
        group?.let { SozvGroupCalls.remove(it.callId, it) }
        warmMedia?.dispose("leave-$reason")
        warmMedia = null
        // Финиш — только на пользовательское завершение; для агента — лишь при начатом
        // и не отклонённом звонке.
        val lifecycle = SozvTenantProtocol.isUserHangup(reason) &&
            (!args.isAgent || (agentCallStarted && !agentRefused))
        // Posted with priority so that it runs despite `closed`, and posted before `shutdown` so
        // that the executor still accepts it. `shutdown` lets tasks already queued finish.
        this.post(priority = true) { leaveTask(lifecycle, reason) }
        (executor as? ExecutorService)?.shutdown()
    }

    /**
     * Sends `external_call_finish` only when `lifecycle` is true, then closes the transport.
     */
    private fun leaveTask(lifecycle: Boolean, reason: String) {
        if (lifecycle) {
            runCatching { transport?.emit("external_call_finish", SozvTenantProtocol.finishPayload(reason)) }
        }
        closeTransport()
    }

    /** Перепривязка к новым параметрам той же комнаты. */
    internal fun rebind(next: SozvTenantCallArgs): Boolean {
        // Accepts new arguments only for the same room token, the same participant token and the
        // same base URL, ignoring trailing slashes: "/api/" and "/api" match. Other fields may
        // change. The existing transport is kept.
        val old = args
        if (next.roomToken != old.roomToken ||
            next.participantToken != old.participantToken ||
            next.apiBaseUrl.trimEnd('/') != old.apiBaseUrl.trimEnd('/')
        ) {
            return false
        }
        args = next
        return true
    }

    /**
     * These hooks are invoked from executor tasks inside `runCatching`, so an exception thrown by
     * a hook does not break signaling.
     */
    @Volatile internal var onPeerContext: ((SozvCallContext) -> Unit)? = null
    @Volatile internal var onChatMessage: ((JSONObject) -> Unit)? = null
    @Volatile internal var onChatHistory: ((List<JSONObject>) -> Unit)? = null
    @Volatile internal var onChatJoined: (() -> Unit)? = null

    /** Состояние транспорта: true — подключён. */
    @Volatile internal var onTransport: ((Boolean) -> Unit)? = null

    /**
     * Last known transport state. It is set even without a listener, so that `connectTask` can
     * tell whether a warmed transport is already up.
     */
    private var transportUp: Boolean = false
    /**
     * Reset on every connect, so each new connection joins the chat and reports chat-joined once
     * again.
     */
    private var chatJoined: Boolean = false
    private var chatHistorySeen: Boolean = false

    /**
     * Runs on every connect and reconnect. An agent call that has not started sends
     * `agent_call_start` instead of joining, and the join follows the start result. Group calls
     * add their join fields to the payload.
     */
    private fun handleConnected() {
        transportUp = true
        reconnectingReported = false
        val current = transport ?: return
        if (listener == null) return
        runCatching { onTransport?.invoke(true) }
        chatJoined = false
        chatHistorySeen = false
        joinChatIfNeeded(current)
        // Once the agent call has started, a reconnect goes straight to `external_join_room`.
        if (args.isAgent && !agentCallStarted) {
            startAgentCall(current)
            return
        }
        val payload = SozvTenantProtocol.joinPayload(args)
        if (group != null) {
            SozvGroupProtocol.addJoinFields(payload, args.role)
        }
        current.emit("external_join_room", payload)
    }

    /**
     * Sends `agent_call_start` with an ack. The server ack and a timer of `agentStartTimeoutMs`
     * both post the result task, and the shared `fired` flag lets only the first of the two run.
     * For example, if no ack arrives within 6000 ms, the result task runs with null data.
     */
    private fun startAgentCall(current: SozvTenantTransport, isReconnect: Boolean = true) {
        // Ждём ранний оффер не дольше [earlyOfferWaitMs].
        if (wantsEarlyOffer && !earlyOfferSettled) {
            // Keeps only the latest transport and flag. `earlyOfferTimeoutTask` or
            // `provideEarlyOfferTask` resumes from here.
            startWaiting = current to isReconnect
            if (!earlyWaitArmed) {
                earlyWaitArmed = true
                Timer("sozv-agent-early-offer", true).schedule(
                    object : TimerTask() {
                        // The timer thread only posts back to the executor, so that state is still
                        // touched from executor tasks.
                        override fun run() = post { earlyOfferTimeoutTask() }
                    },
                    earlyOfferWaitMs,
                )
            }
            return
        }
        // `handleConnected` uses the default true, so agent context waiting in the store goes out
        // before the start. The retry after `agent_attach` passes false, because the attach
        // payload already took that context.
        if (isReconnect) {
            val agentId = args.agent?.id
            if (agentId != null) {
                agentContext.takeForSend(agentId)?.let { json ->
                    current.emit("agent_context", SozvAgentContextStore.payload(args.roomToken, args.participantToken, json))
                }
            }
        }
        val fired = AtomicBoolean(false)
        // The early offer rides only on a start that happens before the call has started.
        val offer = earlyOffer.takeUnless { agentCallStarted }
        val proceed: (JSONObject?) -> Unit = { data ->
            post { agentCallResultTask(fired, current, data, offer) }
        }
        current.emitWithAck("agent_call_start", SozvTenantProtocol.agentStartPayload(args, agentUi, offer), proceed)
        // If the result task has already claimed `fired`, no timeout timer is needed.
        if (fired.get()) return
        Timer("sozv-agent-call-start", true).schedule(
            object : TimerTask() {
                override fun run() = proceed(null)
            },
            agentStartTimeoutMs,
        )
    }

    /**
     * A start held back while waiting for the early offer.
     */
    private var startWaiting: Pair<SozvTenantTransport, Boolean>? = null

    /**
     * Settles the wait without an offer. The deferred start runs only if its transport is still
     * current and the call has not started.
     */
    private fun earlyOfferTimeoutTask() {
        if (earlyOfferSettled) return
        log("early offer not ready in ${earlyOfferWaitMs}ms — agent_call_start without offer")
        earlyOfferSettled = true
        startWaiting?.let { (current, isReconnect) ->
            startWaiting = null
            if (current === transport && !agentCallStarted) {
                startAgentCall(current, isReconnect)
            }
        }
    }

    /**
     * The context sender is unregistered first, so no more context updates are emitted.
     * `transport` is cleared before close, so later tasks see no transport.
     */
    private fun closeTransport() {
        agentContext.unregister(agentContextSender)
        agentContextSender = null
        val current = transport ?: return
        transport = null
        runCatching { current.close() }
    }

    @Volatile internal var onAgentCallRefused: ((String) -> Unit)? = null
    @Volatile internal var onAgentEvent: ((kind: String, data: JSONObject) -> Unit)? = null
    @Volatile internal var onLocalMediaState: ((SozvLocalMediaState) -> Unit)? = null
    /** Сервер принял вызов агента — можно разворачивать звонок. */
    @Volatile internal var onAgentCallStarted: ((JSONObject?) -> Unit)? = null

    internal val captureDeferred: Boolean get() = deferCapture

    /**
     * One-time hand-off: the field is cleared before `take`, which decides whether the media is
     * still within `maxAgeMs`.
     */
    internal fun takeWarmMedia(maxAgeMs: Long): SozvWarmMedia? {
        val handle = warmMedia ?: return null
        warmMedia = null
        return handle.take(maxAgeMs)
    }

    /**
     * Early offers apply only to agent calls.
     */
    internal val wantsEarlyOffer: Boolean get() = earlyOfferWanted && args.isAgent

    internal fun mediaMark(name: String, detail: String? = null) {
        runCatching { onMediaMark?.invoke(name, detail) }
    }

    internal fun provideEarlyOffer(description: SozvSessionDescription?, onDelivered: () -> Unit) =
        post { provideEarlyOfferTask(description, onDelivered) }

    /**
     * Ранний оффер: запомнить его для `agent_call_start` и, если старт уже ждёт, запустить его.
     */
    private fun provideEarlyOfferTask(description: SozvSessionDescription?, onDelivered: () -> Unit) {
        // The first of offer and timeout wins. A null description still settles the wait, so the
        // start then goes out without an offer.
        if (earlyOfferSettled) return
        earlyOfferSettled = true
        earlyOffer = description
        earlyOfferDelivered = onDelivered
        // Resumes a start that was held back, on the same transport-identity and not-started
        // conditions as the timeout path.
        startWaiting?.let { (current, isReconnect) ->
            startWaiting = null
            if (current === transport && !agentCallStarted) startAgentCall(current, isReconnect)
        }
    }

    @Volatile internal var onMediaMark: ((String, String?) -> Unit)? = null

    /**
     * Chat and agent-state events are handled even without a listener; room and group events need
     * one, so they are dropped after close.
     */
    private fun handleEvent(event: String, data: JSONObject?) {
        when (event) {
            "external_chat_message", "direct_chat_message" -> {
                if (data != null) {
                    runCatching { onChatMessage?.invoke(data) }
                }
            }
            "direct_chat_history" -> {
                // `onChatJoined` fires once per connection, on the first history received while a
                // listener is set.
                if (!chatHistorySeen && listener != null) {
                    chatHistorySeen = true
                    runCatching { onChatJoined?.invoke() }
                }
                val messages = SozvAgentCallHistory.messages(data)
                if (messages.isNotEmpty()) {
                    runCatching { onChatHistory?.invoke(messages) }
                }
            }
            "agent_call_state", "agent_voice_state" -> {
                // Agent-state events reach `onAgentEvent` only in agent calls and only with data.
                if (args.isAgent && data != null) {
                    runCatching { onAgentEvent?.invoke(event, data) }
                }
            }
            else -> {
                val signalingListener = listener ?: return
                // Events listed in `SozvGroupProtocol.INCOMING_EVENTS` go to the group handler;
                // all others are treated as room events.
                if (SozvGroupProtocol.INCOMING_EVENTS.contains(event)) {
                    handleGroupEvent(signalingListener, event, data)
                    return
                }
                handleRoomEvent(signalingListener, event, data)
            }
        }
    }

    private fun handleRoomEvent(signalingListener: SozvCallSignalingListener, event: String, data: JSONObject?) {
        when (event) {
            "external_join_success" -> {
                // Group details are applied before `onJoined`, so the listener sees the updated
                // group.
                groupJoinSuccess(data)
                SozvCallContext.fromJson(data?.opt("peer_context"))?.let { context ->
                    runCatching { onPeerContext?.invoke(context) }
                }
                transport?.let { joinChatIfNeeded(it) }
                // One-to-one calls use the fixed ids "local" and "remote".
                joinedPeerId = "local"
                signalingListener.onJoined("local")
                signalingListener.onParticipants(participants())
                // Forced, so the microphone state is sent again after every join.
                emitMediaState(force = true)
                // В режиме standby цели перевода не запрашиваются.
                if (desk != null && !deskTargetsAsked) {
                    // A missing or non-boolean "standby" makes `getBoolean` throw and is read as
                    // false, so the transfer targets are loaded.
                    val standby = data != null &&
                        try { data.getBoolean("standby") } catch (e: Exception) { false }
                    if (!standby) {
                        deskTargetsAsked = true
                        desk.load()
                    }
                }
            }
            "external_error" -> {
                // A missing code becomes "unknown". Fatal errors end the call through `finish`;
                // other errors are only reported.
                val code = SozvTenantProtocol.text(data, "error") ?: "unknown"
                val signalingError = SozvCallSignalingError(
                    code,
                    SozvTenantProtocol.text(data, "message"),
                    SozvTenantProtocol.isFatalError(code),
                )
                if (signalingError.fatal) {
                    finish { it.onError(signalingError) }
                } else {
                    signalingListener.onError(signalingError)
                }
            }
            "external_room_status" -> {
                // An unrecognized status ends the call, except in an agent call that has not
                // reached ACCEPTED, where it is reported as refused instead.
                val rawStatus = SozvTenantProtocol.text(data, "status")
                val status = SozvTenantProtocol.roomStatus(rawStatus)
                if (status == null) {
                    if (args.isAgent && !agentConnected) {
                        refuseAgentCall("agent_call_failed")
                        return
                    }
                    finish { TenantCallFunction(rawStatus, 1).invoke(it) }
                    return
                }
                // While the group keeps the call, WAITING_PEER is ignored entirely. Otherwise a
                // present remote peer is reported as gone before the status.
                if (status == SozvCallStatus.WAITING_PEER) {
                    if (group?.keepsCall == true) {
                        log("room status $rawStatus — group continues")
                        return
                    }
                    if (peerPresent) {
                        peerPresent = false
                        signalingListener.onPeerLeft("remote")
                        signalingListener.onParticipants(participants())
                    }
                } else if (status == SozvCallStatus.ACCEPTED) {
                    agentConnected = true
                }
                signalingListener.onStatus(status, rawStatus)
            }
            "external_peer_ready" -> {
                // The "remote" peer is now present. `shouldOffer` decides from the data and the
                // args which side sends the offer.
                peerPresent = true
                signalingListener.onParticipants(participants())
                signalingListener.onPeerReady(
                    "remote",
                    SozvTenantProtocol.shouldOffer(data, args),
                )
                emitMediaState(force = true)
            }
            "external_webrtc_offer" -> {
                // Descriptions that fail to parse are dropped without notice.
                val description = SozvTenantProtocol.parseDescription(data, SozvSessionDescription.Type.OFFER) ?: return
                signalingListener.onRemoteOffer("remote", description)
            }
            "external_webrtc_answer" -> {
                val description = SozvTenantProtocol.parseDescription(data, SozvSessionDescription.Type.ANSWER) ?: return
                signalingListener.onRemoteAnswer("remote", description)
            }
            "external_webrtc_ice" -> {
                val candidate = SozvTenantProtocol.parseCandidate(data) ?: return
                signalingListener.onRemoteIce("remote", candidate)
            }
            "external_peer_media_state" -> {
                val microphone = SozvTenantProtocol.peerMicrophone(data) ?: return
                signalingListener.onRemoteMediaState("remote", null, microphone, null)
            }
            "external_desk_transfer_state" -> desk?.onState(data)
            "external_call_transferred" -> desk?.onTransferred(data)
            "external_room_ended" -> {
                // The reason defaults to "ended". In an agent call that has not been accepted,
                // "agent_handoff" becomes "agent_not_active" and every other reason becomes
                // "agent_call_failed".
                val reason = SozvTenantProtocol.text(data, "reason") ?: "ended"
                if (args.isAgent && !agentConnected) {
                    refuseAgentCall(if (reason == "agent_handoff") "agent_not_active" else "agent_call_failed")
                    return
                }
                finish { TenantCallFunction(reason, 2).invoke(it) }
            }
            "external_call_answered_elsewhere" -> {
                // Counts as a transfer when the reason says so or the desk session has recorded a
                // target.
                val transferred = SozvTenantProtocol.text(data, "reason") == "transferred" ||
                    desk?.movedTo != null
                if (transferred) {
                    val movedTo = desk?.movedTo
                    log("call transferred to another device of this person to=${movedTo ?: "-"}")
                    SozvDeskTransferNotice.showTransferred(movedTo, args.locale)
                }
                finish { FlaggedCallFunction(2, transferred).invoke(it) }
            }
        }
    }

    /**
     * Applies only with a group session and data. A missing or non-boolean "group" is read as
     * false, so "self" is then ignored; the invite and the seat kind are still taken.
     */
    private fun groupJoinSuccess(data: JSONObject?) {
        val group = this.group ?: return
        if (data == null) return
        val isGroup = try { data.getBoolean("group") } catch (e: Exception) { false }
        if (isGroup) {
            SozvGroupProtocol.text(data, "self")?.let { group.me = it }
        }
        SozvGroupInvite.fromWebhook(data.optJSONObject("invite"))?.let { group.invite = it }
        if (data.has("group_seat")) {
            group.seatKind = SozvGroupProtocol.text(data.optJSONObject("group_seat"), "kind")
        }
        group.changed()
    }

    /**
     * Takes group events only when this call has a group session. Peer ids are mapped through
     * `runtimePeer`, and peers it maps to null are ignored.
     */
    private fun handleGroupEvent(listener: SozvCallSignalingListener, event: String, data: JSONObject?) {
        val group = this.group ?: return
        when (event) {
            "external_group_peer_gone" -> {
                val peer = SozvGroupProtocol.text(data, "peer") ?: return
                // `onPeerClosed` fires only for peers that were open.
                val runtimePeer = SozvGroupPlan.runtimePeer(peer, group.me) ?: return
                if (groupPeers.remove(runtimePeer)) {
                    listener.onPeerClosed(runtimePeer)
                }
            }
            "external_group_signal" -> {
                val from = SozvGroupProtocol.text(data, "from") ?: return
                val runtimePeer = SozvGroupPlan.runtimePeer(from, group.me) ?: return
                when (SozvGroupProtocol.text(data, "type")) {
                    "offer" -> {
                        val description =
                            SozvTenantProtocol.parseDescription(data, SozvSessionDescription.Type.OFFER) ?: return
                        // The first offer from a peer opens it on the answering side (false).
                        if (groupPeers.add(runtimePeer)) {
                            listener.onPeerReady(runtimePeer, false)
                        }
                        listener.onParticipants(participants())
                        listener.onRemoteOffer(runtimePeer, description)
                    }
                    "ice" -> {
                        val candidate = SozvTenantProtocol.parseCandidate(data) ?: return
                        listener.onRemoteIce(runtimePeer, candidate)
                    }
                    "answer" -> {
                        val description =
                            SozvTenantProtocol.parseDescription(data, SozvSessionDescription.Type.ANSWER) ?: return
                        listener.onRemoteAnswer(runtimePeer, description)
                    }
                }
            }
            "external_group_error" -> {
                group.notice = SozvGroupText.error(SozvGroupProtocol.text(data, "error"), group.locale)
                group.changed()
            }
            "external_group_peers" -> {
                // The peers listed here are opened with this side as offerer (true). `group.me` is
                // updated first, because the mapping depends on it.
                SozvGroupProtocol.text(data, "self")?.let { group.me = it }
                for (peer in SozvGroupProtocol.strings(data?.optJSONArray("peers"))) {
                    val runtimePeer = SozvGroupPlan.runtimePeer(peer, group.me) ?: continue
                    groupPeers.add(runtimePeer)
                    listener.onPeerReady(runtimePeer, true)
                }
                group.changed()
            }
            "external_group_state" -> {
                // Applies the new state, closes the guests that `guestsToClose` picks, and, unless
                // this side is a guest, closes the one-to-one remote peer when its participant is
                // no longer "joined" while the group keeps the call.
                val state = SozvGroupState.from(data) ?: return
                group.apply(state)
                for (peer in SozvGroupPlan.guestsToClose(state, groupPeers.toList())) {
                    groupPeers.remove(peer)
                    listener.onPeerClosed(peer)
                }
                if (peerPresent && group.keepsCall && args.role != "guest") {
                    val participant = state.participant(args.remoteRole)
                    if (participant != null && participant.status != "joined") {
                        peerPresent = false
                        listener.onPeerClosed("remote")
                    }
                }
                listener.onParticipants(participants())
                // Reports whether this side is on hold and which other joined peers are on hold.
                listener.onGroupMedia(group.isSelfHeld(), silencedPeers(state, group.me))
            }
            "external_group_transfer_failed" -> {
                // A missing participant name becomes "". The text is chosen by locale: "declined"
                // gets its own message, and any other reason means no answer.
                val name = SozvGroupParticipant.from(data?.optJSONObject("participant"))?.name ?: ""
                val ru = SozvGroupText.ru(group.locale)
                group.notice = if (SozvGroupProtocol.text(data, "reason") == "declined") {
                    name + if (ru) " отклонил перевод" else " declined the transfer"
                } else {
                    name + if (ru) " не ответил — разговор у вас" else " did not answer — the call stays with you"
                }
                group.changed()
            }
        }
    }

    /** Пиры группы, поставленные на удержание (кроме себя). */
    private fun silencedPeers(state: SozvGroupState, me: String?): Set<String> =
        state.participants
            .filter { it.status == "joined" && it.hold && it.peer != me }
            .mapNotNull { SozvGroupPlan.runtimePeer(it.peer, me) }
            .toSet()

    /**
     * The one-to-one remote comes first when present, followed by the group's other members. A
     * member that maps to "remote" is skipped, so it is not listed twice.
     */
    private fun participants(): List<SozvCallParticipant> {
        val list = if (peerPresent) {
            listOf(
                SozvCallParticipant(
                    peerId = "remote",
                    displayName = args.contactName.takeUnless { it.isBlank() },
                    avatarUrl = args.avatarUrl,
                    role = args.remoteRole,
                ),
            )
        } else {
            emptyList()
        }
        val group = this.group ?: return list
        val others = SozvGroupPlan.othersInCall(group.state, group.me).mapNotNull { participant ->
            val peer = SozvGroupPlan.runtimePeer(participant.peer, group.me)
            if (peer == null || peer == "remote") {
                null
            } else {
                SozvCallParticipant(peerId = peer, displayName = participant.name, role = participant.role)
            }
        }
        return list + others
    }

    /**
     * Without a group session, nothing is routed to the group. With one, ids starting with "g" are
     * group peers, and in the guest role every peer is.
     */
    private fun isGroupPeer(peerId: String): Boolean =
        group != null && (peerId.startsWith("g") || args.role == "guest")

    private fun groupSignal(peerId: String, type: String, payload: JSONObject) {
        // Converts the runtime id back to the server's peer id for this role.
        val serverPeer = SozvGroupPlan.serverPeer(peerId, args.role)
        emit("external_group_signal", SozvGroupProtocol.signalPayload(args.roomToken, serverPeer, type, payload))
    }

    /**
     * Agent calls only, once per connection, because `handleConnected` resets `chatJoined`.
     */
    private fun joinChatIfNeeded(current: SozvTenantTransport) {
        if (args.isAgent && !chatJoined) {
            chatJoined = true
            current.emit("direct_chat_join", SozvAgentCallHistory.joinPayload(args))
        }
    }

    /**
     * `transportUp` is cleared even without a listener. RECONNECTING is reported only once until
     * the next connect.
     */
    private fun handleDisconnected(reason: String?) {
        transportUp = false
        if (listener == null) return
        runCatching { onTransport?.invoke(false) }
        if (!reconnectingReported) {
            reconnectingReported = true
            listener?.onStatus(SozvCallStatus.RECONNECTING, reason)
        }
    }

    /**
     * Returns false when closed or without a transport, so the caller knows that nothing was
     * queued. A task that runs after close answers null.
     */
    private fun emitWithAckFromScreen(event: String, data: JSONObject, onAck: (JSONObject?) -> Unit): Boolean {
        if (closed.get()) return false
        if (transport == null) return false
        post(priority = true) { if (closed.get()) onAck.invoke(null) else emitWithAckTask(event, data, onAck) }
        return true
    }

    private fun emitWithAckTask(event: String, data: JSONObject, onAck: (JSONObject?) -> Unit) {
        val current = transport
        if (current != null) {
            // The ack is posted back to the executor with priority by `sendWithAckCallback`.
            current.emitWithAck(event, data, { result -> sendWithAckCallback(this, onAck, result) })
        } else {
            onAck.invoke(null)
        }
    }

    /**
     * Fire-and-forget. It is dropped after close, and also when no transport exists at the time
     * the task runs.
     */
    private fun emit(event: String, data: JSONObject) {
        if (closed.get()) return
        post { emitOnTransport(event, data) }
    }

    private fun emitOnTransport(event: String, data: JSONObject) {
        transport?.emit(event, data)
    }

    /**
     * Every callback is posted without priority, so transport threads never touch this state
     * directly and callbacks arriving after close are skipped.
     */
    private inner class TransportCallbacks : SozvTenantTransport.Callbacks {
        override fun onConnected() = post { handleConnected() }
        override fun onDisconnected(reason: String?) = post { disconnectedTask(reason) }
        override fun onConnectError(message: String?) = post { connectErrorTask(message) }
        override fun onEvent(event: String, data: JSONObject?) = post { handleEvent(event, data) }
    }

    private fun agentCallResultTask(
        fired: AtomicBoolean,
        current: SozvTenantTransport,
        data: JSONObject?,
        earlyDescription: SozvSessionDescription?,
    ) {
        // Only the first of ack and timeout runs, and only while `current` is still the live
        // transport.
        if (!fired.compareAndSet(false, true) || transport !== current) return
        val error = SozvTenantProtocol.agentCallError(data)
        // Агент не привязан: один раз пробуем `agent_attach` и повторяем старт.
        if (error == "agent_not_attached" && !agentAttachTried) {
            // The attach ack posts a fresh start on the same transport with `isReconnect` false; a
            // second `agent_not_attached` is treated as a refusal.
            agentAttachTried = true
            val attachContext = args.agent?.let { agentContext.takeForSend(it.id) }
            current.emitWithAck(
                "agent_attach",
                SozvTenantProtocol.attachPayload(args, attachContext),
                { ack -> postAgentCallEvent(this, current, ack) },
            )
            return
        }
        if (error != null) {
            refuseAgentCall(error)
            return
        }
        // Successful start: the context sender is registered before listeners hear of it.
        agentCallStarted = true
        registerAgentContextSender()
        runCatching { onAgentCallStarted?.invoke(data) }
        // Fast path: the start carried the offer and the server accepted the join, so
        // `external_join_room` is skipped and the join and the remote peer are marked at once.
        if (earlyDescription != null && SozvTenantProtocol.joinAccepted(data)) {
            fastJoined = true
            joinedPeerId = "local"
            peerPresent = true
            log("agent call fast start: join accepted")
            runCatching { earlyOfferDelivered?.invoke() }
            earlyOfferDelivered = null
            val signalingListener = listener
            if (signalingListener != null) {
                signalingListener.onJoined("local")
                signalingListener.onParticipants(participants())
            }
        } else {
            // Otherwise the room is joined in the usual way.
            current.emit("external_join_room", SozvTenantProtocol.joinPayload(args))
        }
    }

    /** Новый контекст агента пересылается в текущий звонок. */
    private fun registerAgentContextSender() {
        // Replaces any earlier registration. Each new context for this agent is emitted through
        // `emit`, so it is dropped after close.
        val agent = args.agent ?: return
        agentContext.unregister(agentContextSender)
        agentContextSender = agentContext.register(agent.id) { context ->
            emit("agent_context", SozvAgentContextStore.payload(args.roomToken, args.participantToken, context))
        }
    }

    /**
     * Marks the call as refused, so `leave` will not send the finish event. The transport is
     * closed without setting `closed`.
     */
    private fun refuseAgentCall(error: String) {
        log("agent call refused: $error")
        agentRefused = true
        closeTransport()
        runCatching { onAgentCallRefused?.invoke(error) }
    }

    @Volatile private var agentRefused: Boolean = false
    private fun connectErrorTask(message: String?) {
        handleDisconnected("connect_error: ${message ?: ""}")
    }

    private fun disconnectedTask(reason: String?) {
        handleDisconnected(reason)
    }

    /**
     * Does nothing after the first close. The listener is taken and cleared before `block` runs,
     * so no later event reaches it. The executor is shut down last.
     */
    private fun finish(block: (SozvCallSignalingListener) -> Unit) {
        if (closed.compareAndSet(false, true)) {
            group?.let { SozvGroupCalls.remove(it.callId, it) }
            val signalingListener = listener
            listener = null
            warmMedia?.dispose("finish")
            warmMedia = null
            closeTransport()
            if (signalingListener != null) block(signalingListener)
            (executor as? ExecutorService)?.shutdown()
        }
    }

    /** [priority] — выполнить задачу и после закрытия сигналинга. */
    private fun post(priority: Boolean = false, block: () -> Unit) {
        // Non-priority tasks are skipped if `closed` is set when they run. Exceptions are logged,
        // so a failing task does not stop the executor. Tasks rejected after `shutdown` are
        // dropped, including priority ones.
        try {
            executor.execute {
                if (!priority && closed.get()) return@execute
                try {
                    block()
                } catch (e: Exception) {
                    log("signaling task failed: ${e.message}")
                }
            }
        } catch (e: RejectedExecutionException) {
            // Исполнитель уже остановлен.
        }
    }

    /**
     * Static entry points that return `Unit` as `Any`; each forwards to the instance member of the
     * same role.
     */
    companion object {
        // Entry points of the Java action holders (SignalingStateSupplier, TenantCallFunction, ...).
        @JvmStatic fun eventTask(signaling: SozvTenantRoomSignaling, event: String, data: JSONObject?): Any = Unit.also { signaling.handleEvent(event, data) }
        @JvmStatic fun emitOnTransport(signaling: SozvTenantRoomSignaling, event: String, data: JSONObject): Any = Unit.also { signaling.emitOnTransport(event, data) }
        @JvmStatic fun connectErrorTask(signaling: SozvTenantRoomSignaling, message: String?): Any = Unit.also { signaling.connectErrorTask(message) }
        @JvmStatic fun disconnectedTask(signaling: SozvTenantRoomSignaling, reason: String?): Any = Unit.also { signaling.disconnectedTask(reason) }
        @JvmStatic fun connectedTask(signaling: SozvTenantRoomSignaling): Any = Unit.also { signaling.handleConnected() }
        @JvmStatic fun requestPrepareTask(signaling: SozvTenantRoomSignaling): Any = Unit.also { signaling.requestPrepareTask() }
        @JvmStatic fun deskChangedTask(signaling: SozvTenantRoomSignaling): Any = Unit.also { signaling.group?.changed() }
        @JvmStatic fun warmUpTask(signaling: SozvTenantRoomSignaling): Any = Unit.also { signaling.warmUpTask() }
        @JvmStatic fun connectTask(signaling: SozvTenantRoomSignaling): Any = Unit.also { signaling.connectTask() }
        @JvmStatic fun agentCallResultTask(fired: AtomicBoolean, signaling: SozvTenantRoomSignaling, current: SozvTenantTransport, data: JSONObject?, offer: SozvSessionDescription?): Any =
            Unit.also { signaling.agentCallResultTask(fired, current, data, offer) }
        /**
         * Unlike `agentCallResultTask` above, this one posts the result task rather than running
         * it on the calling thread.
         */
        @JvmStatic fun startAgentCallTask(fired: AtomicBoolean, signaling: SozvTenantRoomSignaling, current: SozvTenantTransport, data: JSONObject?, offer: SozvSessionDescription?): Any =
            Unit.also { signaling.post { signaling.agentCallResultTask(fired, current, data, offer) } }
        @JvmStatic fun groupEmitWithAck(signaling: SozvTenantRoomSignaling, event: String, data: JSONObject, onAck: (JSONObject?) -> Unit): Boolean =
            signaling.emitWithAckFromScreen(event, data, onAck)
        @JvmStatic fun deskEmitWithAck(signaling: SozvTenantRoomSignaling, event: String, data: JSONObject, onAck: (JSONObject?) -> Unit): Boolean =
            signaling.emitWithAckFromScreen(event, data, onAck)
        @JvmStatic fun emitWithAckTask(signaling: SozvTenantRoomSignaling, event: String, data: JSONObject, onAck: (JSONObject?) -> Unit): Any =
            Unit.also { signaling.emitWithAckTask(event, data, onAck) }
        /** The room status said "ended" (or another unknown status). */
        @JvmStatic fun endedTask(rawStatus: String?, listener: SozvCallSignalingListener): Any = Unit.also { listener.onEnded(SozvCallEndReason.ENDED, rawStatus) }
        /** The room ended for [reason]. */
        @JvmStatic fun notifyRoomEnded(reason: String, listener: SozvCallSignalingListener): Any = Unit.also { listener.onEnded(SozvTenantProtocol.endReason(reason), reason) }
        /** The call went to another device: moved by a transfer, or answered elsewhere. */
        @JvmStatic fun endedTransferTask(transferred: Boolean, listener: SozvCallSignalingListener): Any =
            Unit.also { listener.onEnded(SozvCallEndReason.ENDED, if (transferred) "transferred" else "answered_elsewhere") }
        @JvmStatic fun deskNoticeTask(text: String): Any = Unit.also { SozvDeskTransferNotice.show(text) }
        @JvmStatic fun createTransport(args: SozvTenantCallArgs): SozvTenantTransport = SozvTenantSocketIoTransport(args.apiBaseUrl)
        @JvmStatic fun httpGetDefault(url: String): String = defaultHttpGet(url)

        /**
         * The thread is a daemon, so it does not keep the process alive.
         */
        fun newSignalingThread(runnable: Runnable): Thread =
            Thread(runnable, "sozv-tenant-signaling").apply { isDaemon = true }

        /** The ack of a screen request goes back through the executor, even after close. */
        @JvmStatic
        fun sendWithAckCallback(signaling: SozvTenantRoomSignaling, onAck: (JSONObject?) -> Unit, result: JSONObject?): Any {
            // Posted with priority, so the ack still reaches the caller after close, as long as
            // the executor accepts tasks.
            signaling.post(priority = true) { onAck(result) }
            return Unit
        }

        /** agent_attach answered: start the agent call again on the same transport. */
        @JvmStatic
        fun postAgentCallEvent(signaling: SozvTenantRoomSignaling, current: SozvTenantTransport, ack: JSONObject?): Any {
            // The ack content is ignored. The start is retried only while `current` is still the
            // live transport.
            signaling.post {
                if (signaling.transport === current) signaling.startAgentCall(current, false)
            }
            return Unit
        }

        @JvmStatic
        fun sendMediaState(signaling: SozvTenantRoomSignaling, state: SozvLocalMediaState): Any {
            // Runs the task directly on the caller's thread, without going through `post`.
            signaling.sendMediaStateTask(state)
            return Unit
        }

        /** Starts [transport] with the callbacks of [signaling]. */
        @JvmStatic
        fun attachTransport(signaling: SozvTenantRoomSignaling, transport: SozvTenantTransport): Any {
            // Starts the transport with a fresh set of the callbacks that post into this
            // signaling.
            transport.start(signaling.TransportCallbacks())
            return Unit
        }

        @JvmStatic
        fun deliverPayload(callback: (JSONObject?) -> Unit, payload: JSONObject): Any {
            callback(payload)
            return Unit
        }

        @JvmStatic
        fun earlyOfferTimeoutTask(signaling: SozvTenantRoomSignaling): Any {
            signaling.earlyOfferTimeoutTask()
            return Unit
        }

        private const val TAG = "SozvTenantSignaling"

        /**
         * A single thread keeps the tasks ordered and lets the plain fields go without locks.
         */
        private fun newSignalingExecutor(): ExecutorService =
            Executors.newSingleThreadExecutor(CallThreadFactory(0))

        /**
         * Allows 8 s for connecting and 8 s for reading. Any non-2xx code throws: a 404 gives
         * IOException("HTTP 404"). The connection is disconnected in every case.
         */
        private fun defaultHttpGet(url: String): String {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.apply {
                    connectTimeout = 8_000
                    readTimeout = 8_000
                    // Applied before the method and the Accept header are set.
                    SozvChatKit.decorateConnection(this)
                    requestMethod = "GET"
                    setRequestProperty("Accept", "application/json")
                }
                val code = connection.responseCode
                if (code !in 200..299) {
                    throw IOException("HTTP $code")
                }
                return connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        }

        fun log(message: String) {
            // Failures from `Log` are swallowed, so logging never breaks a task.
            runCatching { Log.i(TAG, message) }
        }
    }
}
