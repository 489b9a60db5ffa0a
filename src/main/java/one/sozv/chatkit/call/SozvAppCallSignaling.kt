/*
 * Runs call signaling for one call over a socket.io connection plus several HTTP endpoints.
 * connectSocket does nothing until fetchIceServers has stored the websocket URL, so the bootstrap
 * must come before connect. connect then opens the socket, claims this runtime on the backend and
 * fetches the chat context. Outbound signaling and moderation calls are queued by post onto one
 * HandlerThread, while claim, heartbeat and chat-context HTTP runs on a second thread so slow
 * requests do not stall SDP and ICE. leave sets the left flag, tears down the socket and quits
 * both threads, after which post drops work; endFromSource reports the end at most once and stops
 * heartbeats.
 */
package one.sozv.chatkit.call

import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import io.socket.client.IO
import io.socket.client.Socket
import one.messaging.chatkit.SozvChatKit
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID

/**
 * Maps a call_forbidden:<key> reason to the notice text, which also serves as a localization key.
 * A null reason, a reason without the prefix, or an unknown key all give the generic no-access
 * text.
 */
fun callForbiddenNoticeKey(reason: String?): String {
    val key = reason?.substringAfter("call_forbidden:", "")
    return when (key) {
        "foreign_user" -> "This call belongs to another account"
        "app_update_required" -> "Update the SozvOne app to make calls"
        "session_invalid" -> "Your session has expired. Sign in again"
        "identity_in_use" -> "You are already in this call on another device"
        "open_room_code_required" -> "Open the room by its link or code to join"
        "call_access_denied" -> "This call is for other participants"
        else -> "No access to this call"
    }
}

/** One step down a cause chain. */
fun causeOf(failure: Throwable): Throwable? = failure.cause

/**
 * Walks the cause chain to the first HttpJsonException and picks a notice from its body and
 * status. Body matches are checked before the 403 status, so a 403 whose body mentions
 * app_update_required shows the update notice. With no HTTP error in the chain, the generic
 * connect-failure text is returned.
 */
fun callStartFailureNoticeKey(error: Throwable): String {
    val http = generateSequence(error, ::causeOf)
        .filterIsInstance<HttpJsonException>()
        .firstOrNull()
    val body = http?.responseBody.orEmpty()
    return when {
        body.contains("session_invalid") || http?.statusCode == 401 ->
            "Your session has expired. Sign in again"
        body.contains("not_call_participant") || body.contains("foreign_user") ->
            "This call belongs to another account"
        body.contains("app_update_required") ->
            "Update the SozvOne app to make calls"
        http?.statusCode == 403 -> "No access to this call"
        else -> "Couldn't connect the call"
    }
}

/**
 * Capa de señalización de llamadas para la app host, sobre socket.io.
 *
 * Invariantes y fronteras:
 * - coordina bootstrap, join, relay de señalización y eventos de sala
 * - el hilo dedicado mantiene serializado el ciclo de vida de socket + signaling
 * - los timeouts HTTP son acotados
 * - el buffer de señales pendientes se vacía cuando finaliza el join
 * - no se loguean SDP crudo ni ICE crudo
 *
 * Ciclo de vida:
 * - "leave" corta el handler y libera listeners; no revive la sesión
 *
 * Orden Android:
 * - todo callback operativo sale por [post], para serializar join/signaling dentro del mismo hilo
 * - el contexto de chat se publica por `Handler(Looper.getMainLooper())`
 *
 * Moderación:
 * - las acciones de moderación salen por el puerto [SozvCallModeration]
 */
class SozvAppCallSignaling(
    private val config: Config,
) : SozvCallSignaling, SozvCallRuntimeHooks, SozvCallModeration {

    /**
     * Static bridges for Java callers; each forwards to an instance member, and those typed Any
     * return Unit.
     */
    companion object {
        /** A socket callback is handed to the signaling thread. */
        @JvmStatic
        fun deliverToCallback(signaling: SozvAppCallSignaling, callback: (Array<Any?>) -> Unit, args: Array<Any?>) {
            // Runs the socket callback on the signaling thread instead of the socket.io thread;
            // post drops it once leave has been called.
            signaling.post { callback(args) }
        }

        @JvmStatic
        fun applyChatContext(signaling: SozvAppCallSignaling, context: NativeCallChatContextState) {
            // Updates the screen store directly on the caller's thread, unlike
            // syncChatContextFromHttp, which posts to the main looper.
            NativeCallScreenStore.update(NativeCallScreenPatch(signaling.callId, chat = context))
        }

        @JvmStatic
        fun runAction(signaling: SozvAppCallSignaling, action: () -> Unit) = signaling.post(action)

        @JvmStatic
        fun logEvent(signaling: SozvAppCallSignaling, event: String, args: Array<Any?>): Any {
            Log.d(TAG, "socket event $event callId=${signaling.callId} args=${args.size}")
            return Unit
        }

        /**
         * applyFlag only records the media flag; heartbeats then report media_connected while it
         * is true.
         */
        @JvmStatic fun applyFlag(signaling: SozvAppCallSignaling, connected: Boolean): Any = Unit.also { signaling.onMediaConnectionChanged(connected) }
        @JvmStatic fun moderate(signaling: SozvAppCallSignaling, action: SozvModerationAction, targetUserId: String?, targetPeerId: String?, reason: String?): Any =
            Unit.also { signaling.send(action, targetPeerId, targetUserId, reason) }
        @JvmStatic fun sendOffer(signaling: SozvAppCallSignaling, description: SozvSessionDescription, peerId: String): Any = Unit.also { signaling.sendOffer(peerId, description) }
        @JvmStatic fun sendAnswer(signaling: SozvAppCallSignaling, description: SozvSessionDescription, peerId: String): Any = Unit.also { signaling.sendAnswer(peerId, description) }
        /**
         * hangUp passes a local- reason, so leave also sends the end PUT; cleanup does not, and
         * caller-supplied reasons do so only when they start with local-.
         */
        @JvmStatic fun hangUp(signaling: SozvAppCallSignaling) = signaling.leave("local-hangup")
        @JvmStatic fun refreshState(signaling: SozvAppCallSignaling) = signaling.requestSync()
        @JvmStatic fun cleanup(signaling: SozvAppCallSignaling) = signaling.leave("cleanup")
        @JvmStatic fun sendHangup(signaling: SozvAppCallSignaling, reason: String) = signaling.leave(reason)
        @JvmStatic fun sendRejection(signaling: SozvAppCallSignaling, reason: String) = signaling.leave(reason)
        /** Where the signaling stands: left, ended, joined or connecting. */
        @JvmStatic fun currentState(signaling: SozvAppCallSignaling): String = when {
            signaling.left -> "left"
            signaling.ended -> "ended"
            signaling.joinedSocketId != null -> "joined"
            else -> "connecting"
        }
        @JvmStatic fun localUserId(signaling: SozvAppCallSignaling): Long? = signaling.localUserId
        @JvmStatic fun isConnected(signaling: SozvAppCallSignaling): Boolean = signaling.mediaConnected
        @JvmStatic fun roomId(signaling: SozvAppCallSignaling): String = signaling.callId
        @JvmStatic fun peerId(signaling: SozvAppCallSignaling): String = signaling.localPeerId

        /** Hands socket.io event arguments to a listener; used by the Java event holders. */
        @JvmStatic
        fun deliverArgs(callback: (Array<*>) -> Unit, args: Array<*>): Any {
            callback(args)
            return Unit
        }

        private const val TAG = "SozvAppCallSignaling"
        /**
         * Fixed key for the single remote side of a direct call, used wherever a payload carries
         * no senderPeerId.
         */
        private const val DIRECT_REMOTE_PEER_ID = "direct-remote-peer"
        /**
         * Cap on signals queued before the join; once it is full, each new signal drops the oldest
         * one.
         */
        private const val MAX_PENDING_SIGNALS = 256
        /**
         * Each claim or heartbeat asks for a 30 s lease, and heartbeats follow every 10 s, so one
         * lease spans three beats.
         */
        private const val CONTROL_LEASE_TTL_MS = 30_000L
        private const val CONTROL_HEARTBEAT_INTERVAL_MS = 10_000L
        /**
         * fetchJson replaces this header with the call's session token, but only when
         * decorateConnection has already set it.
         */
        private const val SESSION_HEADER = "X-Sozv-Session"
    }

    /**
     * Per-call inputs. Each HTTP step returns early when its URL is null or blank, and session
     * resolves a token for a user id.
     */
    data class Config(
        val callId: String,
        val outgoing: Boolean,
        val isRoom: Boolean,
        val isRoomOrganizer: Boolean = false,
        val peerId: String? = null,
        val localUserId: Long? = null,
        val shareUrl: String? = null,
        val bootstrapUrl: String? = null,
        val controlClaimUrl: String? = null,
        val controlHeartbeatUrl: String? = null,
        val endUrl: String? = null,
        val contactName: String? = null,
        val contactAvatarUrl: String? = null,
        val session: ((userId: Long?) -> Session?)? = null,
        val appVersion: String? = null,
    )

    /**
     * Sesion que autentica el join, obtenida por [Config.session]. [userId] sirve para descartar
     * tokens de otra cuenta.
     */
    data class Session(val token: String, val userId: Long?)

    /**
     * The trimmed id is compared as text with incoming payloads, and it is sent as a number
     * whenever it parses as a Long.
     */
    private val callId = config.callId.trim()
    private val outgoing = config.outgoing
    private val isPublicRoom = config.isRoom
    // Identidad de esta instancia de runtime, enviada en join, claim y heartbeat.
    private val runtimeInstanceId = "android-native-${java.util.UUID.randomUUID()}"
    /**
     * Main-looper handler, used only to publish the chat context to NativeCallScreenStore.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The signaling thread; post runs blocks here in order, and leave quits it.
     */
    private val thread = HandlerThread("SozvAppCallSignaling-$callId").apply { start() }
    private val handler = Handler(thread.looper)
    // Thread dedicado al HTTP de control (claim/heartbeat). Va separado del thread de signaling
    // para que un POST lento no bloquee la cola de join/SDP/ICE: claimRuntimeNow y
    // sendControlHeartbeat bloquean hasta los timeouts de fetchJson. Siguen serializados entre si
    // en httpThread.
    private val httpThread = HandlerThread("SozvAppCallHttp-$callId").apply { start() }
    private val http = Handler(httpThread.looper)

    /**
     * A null or blank configured peer id is replaced by peer_android_ plus the first 12 hex
     * characters of a random UUID.
     */
    override val localPeerId: String = config.peerId?.trim()?.ifEmpty { null }
        ?: "peer_android_${UUID.randomUUID().toString().replace("-", "").take(12)}"

    /**
     * Non-positive ids count as unknown; inferLocalUserId may fill this in from the bootstrap
     * response.
     */
    @Volatile private var localUserId: Long? = config.localUserId?.takeIf { it > 0L }
    @Volatile private var listener: SozvCallSignalingListener? = null
    private var socket: Socket? = null
    /**
     * Signals waiting for a join, stored as event name and payload, oldest first.
     */
    private val pendingSignals = ArrayDeque<Pair<String, JSONObject>>()
    /**
     * Socket id at the moment join_call was emitted; it is cleared on disconnect, so emitSignal
     * queues until the next join.
     */
    private var joinedSocketId: String? = null
    /**
     * Token used by the last join, or the socket auth token; it is handed to the host when the
     * server rejects the session.
     */
    private var lastJoinSessionToken: String? = null
    @Volatile private var ended = false
    @Volatile private var left = false
    /**
     * Written by fetchIceServers; read by connectSocket and by the chat-context sync.
     */
    @Volatile private var websocketUrl: String? = null
    @Volatile private var localMediaState: SozvLocalMediaState? = null
    /**
     * Last mic value actually emitted in peer_media_state; null until the first send.
     */
    private var sentPeerMic: String? = null
    @Volatile private var moderationListener: SozvCallModerationListener? = null
    /**
     * Control state repeated by heartbeats; it is replaced by the server's confirmed state when
     * one comes back.
     */
    @Volatile private var controlHeartbeatState: String = initialControlState()
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the pending heartbeat.
     */
    private val controlHeartbeatRunnable = Runnable { sendControlHeartbeat() }
    @Volatile private var mediaConnected = false

    /**
     * Room participants by peer id, excluding the local peer.
     */
    private val participants = LinkedHashMap<String, SozvCallParticipant>()
    /**
     * Peers known to signaling, including ones seen only through SDP or ICE; announcePeers replays
     * onPeerReady for each of them.
     */
    private val seenPeers = LinkedHashSet<String>()
    /**
     * Snapshot refreshed by participantsList and read by shouldInitiateMeshOffer.
     */
    @Volatile private var ownerPeerIds: Set<String> = emptySet()

    /**
     * Abre el socket, reclama el runtime y sincroniza el contexto de chat.
     */
    override fun connect(listener: SozvCallSignalingListener) {
        // The listener is set at once. Opening the socket and the first, blocking claim both run
        // on the signaling thread, so events posted meanwhile wait for them; the chat context is
        // then fetched on the HTTP thread.
        this.listener = listener
        handler.post {
            if (left) return@post
            val socketConnectStartedAt = SystemClock.elapsedRealtime()
            connectSocket()
            claimRuntimeNow(initialControlState())
            Log.i(TAG, "start claim done callId=$callId in ${SystemClock.elapsedRealtime() - socketConnectStartedAt}ms")
            http.post { if (!left) syncChatContextFromHttp() }
        }
    }

    /**
     * Reclama este runtime nativo en el backend para el callId y, si el claim responde bien,
     * programa los heartbeats de runtime.
     */
    private fun claimRuntime(controlState: String) {
        // The flags are checked before queueing and again on the HTTP thread, because leave or an
        // end may happen in between.
        if (left || ended) return
        http.post {
            if (left || ended) return@post
            claimRuntimeNow(controlState)
        }
    }

    /**
     * Blocking POST that registers this runtime instance. On success it schedules heartbeats with
     * the same control state. A terminal 409 ends the call, and any other failure is only logged.
     */
    private fun claimRuntimeNow(controlState: String) {
        val url = config.controlClaimUrl?.trim()?.ifEmpty { null } ?: return
        if (left || ended) return
        // acceptedUi is true only for states other than invited, in a room or an incoming direct
        // call. For example, an outgoing direct call with media_connected gives false.
        val acceptedByRuntime = shouldMarkAcceptedByThisRuntime(controlState)
        val body = JSONObject().apply {
            put("runtime", "android-native")
            put("runtimeInstanceId", runtimeInstanceId)
            put("acceptedUi", acceptedByRuntime)
            put("acceptedByRuntime", if (acceptedByRuntime) "android-native" else JSONObject.NULL)
            put("controlState", controlState)
            put("leaseTtlMs", CONTROL_LEASE_TTL_MS)
            localUserId?.takeIf { it > 0L }?.let { put("userId", it) }
        }
        runCatching {
            fetchJson("POST", url, body)
        }.onSuccess {
            scheduleControlHeartbeat(controlState)
        }.onFailure { error ->
            if (isCallAlreadyEndedError(error)) {
                Log.i(TAG, "claim runtime stopped because call is terminal callId=$callId")
                // The end is posted to the signaling thread, where listener callbacks run.
                post { endFromSource(SozvCallEndReason.ENDED, "claim-terminal") }
            } else {
                Log.w(TAG, "claim runtime failed callId=$callId", error)
            }
        }
    }

    /**
     * Abre el socket con el token de sesión en auth y registra los handlers.
     */
    private fun connectSocket() {
        // Returns without doing anything until fetchIceServers has stored a websocket URL.
        val url = websocketUrl ?: return
        socketStartedAt = SystemClock.elapsedRealtime()
        // The token goes into socket auth and is also kept as the fallback for
        // lastJoinSessionToken.
        val sessionToken = sessionTokenForJoin().also { socketAuthToken = it }
        val options = IO.Options().apply {
            transports = arrayOf("websocket")
            // forceNew gives this call its own manager instead of sharing one for the same URL;
            // with reconnection on, each reconnect fires connect again, and that rejoins the call.
            forceNew = true
            reconnection = true
            if (sessionToken != null) auth = mapOf("sessionToken" to sessionToken)
        }
        val next = IO.socket(URI(url), options)
        registerSocketHandlers(next)
        next.connect()
        socket = next
    }

    override fun getLocalUserId(): Long? = localUserId

    override val moderation: SozvCallModeration get() = this

    /**
     * Glare is settled by the same rule that decides who offers first.
     */
    override fun shouldWinGlare(peerId: String): Boolean = shouldInitiateMeshOffer(peerId)

    override fun leave(reason: String) {
        // A second call returns at once; left is set before the teardown is queued, so post and
        // new claims stop taking work immediately.
        if (left) return
        left = true
        handler.post {
            Log.i(TAG, "leave callId=$callId reason=$reason")
            // Each step is wrapped in runCatching, so a throwing step does not keep the later ones
            // from running.
            runCatching {
                socket?.emit("leave_call", JSONObject().apply { put("callId", callId.toLongOrNull() ?: callId) })
            }
            // Desconexión explícita del usuario (reason local-*) => notificar al server el fin.
            if (reason.startsWith("local-")) {
                runCatching { notifyServerEnded() }
            }
            runCatching { socket?.off() }
            runCatching { socket?.disconnect() }
            socket = null
            // The pending heartbeat is removed first; quitSafely then finishes messages that are
            // already due and drops later delayed ones.
            runCatching { http.removeCallbacks(controlHeartbeatRunnable) }
            listener = null
            moderationListener = null
            runCatching { httpThread.quitSafely() }
            runCatching { thread.quitSafely() }
        }
    }

    override fun onMediaConnectionChanged(mediaConnected: Boolean) {
        this.mediaConnected = mediaConnected
    }

    /**
     * Blocking GET on the caller's thread; HTTP errors propagate. Besides returning the ICE
     * servers, it stores websocketUrl and may infer localUserId, and connect needs both.
     */
    override fun fetchIceServers(): List<SozvIceServer> {
        val url = config.bootstrapUrl?.trim()?.ifEmpty { null } ?: return emptyList()
        val bootstrapStartedAt = SystemClock.elapsedRealtime()
        val json = fetchJson("GET", url, null)
        Log.i(TAG, "bootstrap done callId=$callId in ${SystemClock.elapsedRealtime() - bootstrapStartedAt}ms")
        // An empty websocketUrl is stored as null, which turns connectSocket into a no-op.
        websocketUrl = json.optString("websocketUrl", "").ifEmpty { null }
        val iceServers = parseIceServers(json.optJSONArray("iceServers"))
        inferLocalUserId(json)
        if (iceServers.isEmpty()) Log.w(TAG, "bootstrap returned no ICE servers callId=$callId")
        return iceServers
    }

    // Cada callback se reemite por [post] para serializarlo con el resto del ciclo de vida del runtime.
    private fun registerSocketHandlers(socket: Socket) {
        on(socket, "connect") {
            // connect fires on the first connection and on every reconnect, so each one sends
            // join_call again.
            Log.i(TAG, "socket connected callId=$callId in ${SystemClock.elapsedRealtime() - socketStartedAt}ms")
            joinCallRoom()
        }
        on(socket, "disconnect") {
            // Clearing the joined id makes emitSignal queue signals until the next connect
            // rejoins.
            joinedSocketId = null
            listener?.onStatus(SozvCallStatus.RECONNECTING, "disconnect")
        }
        on(socket, "joined_call") { handleJoinedCall() }
        on(socket, "open_room_participants") { args -> handleOpenRoomParticipants(args) }
        on(socket, "participant_joined") { args -> handleParticipantJoined(args) }
        on(socket, "peer_joined") { args -> handlePeerJoined(args) }
        on(socket, "participant_left") { args -> handleParticipantLeft(args) }
        on(socket, "peer_left") { args -> handleDirectPeerLeft(args) }
        on(socket, "webrtc_offer") { args -> handleSdp(args, "webrtc_offer") }
        on(socket, "webrtc_answer") { args -> handleSdp(args, "webrtc_answer") }
        on(socket, "webrtc_ice") { args -> handleRemoteIce(args) }
        on(socket, "call_ended") { endFromSource(SozvCallEndReason.ENDED, "remote-ended") }
        on(socket, "call_status") { args -> handleCallStatus(args) }
        on(socket, "call_hold_state") { args -> handleRemoteHoldState(args) }
        on(socket, "peer_media_state") { args -> handleRemoteMediaState(args) }
        // Three moderation events share one handler and are told apart by the action string.
        listOf(
            "room_moderation_state" to "state",
            "room_moderation_removed" to "removed",
            "room_moderation_error" to "error",
        ).forEach { (event, action) -> on(socket, event) { args -> handleRoomModerationEvent(action, args) } }
        // A refusal whose payload does not parse still ends the call, because
        // handleRoomJoinRefused only filters payloads that are present.
        on(socket, "call_full") { args -> handleRoomJoinRefused("call_full", args.toJsonObject()) }
        on(socket, "call_forbidden") { args -> handleRoomJoinRefused("call_forbidden", args.toJsonObject()) }
        on(socket, "open_room_join_rejected") { args -> handleRoomJoinRefused("open_room_join_rejected", args.toJsonObject()) }
        on(socket, "open_room_join_pending") { args -> handleRoomJoinPending(args) }
        on(socket, "open_room_join_approved") { args -> handleRoomJoinApproved(args) }
    }

    /**
     * Rooms only: records the newcomer, republishes the list, re-announces every seen peer and
     * forces a media-state send. peerId comes from participant.peerId, else from the top-level
     * peerId, and the local peer's own join is ignored.
     */
    private fun handleParticipantJoined(args: Array<Any?>) {
        if (!isPublicRoom) return
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        val participant = payload.optJSONObject("participant")
        val peerId = (participant?.optString("peerId", "")?.ifEmpty { null } ?: payload.optString("peerId", "")).trim()
        if (peerId.isEmpty()) return
        if (peerId != localPeerId) {
            participants[peerId] = participantFromPayload(peerId, participant)
            seenPeers.add(peerId)
            listener?.onParticipants(participantsList())
            announcePeers()
            // Even when forced, nothing is sent while the mic state is ok; see emitPeerMediaState.
            emitPeerMediaState(force = true)
        }
    }

    /**
     * Removes the peer from both collections before telling the listener, so later calls to
     * announcePeers skip it.
     */
    private fun handleParticipantLeft(args: Array<Any?>) {
        if (!isPublicRoom) return
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        val peerId = payload.optString("peerId", "")
        if (peerId.isEmpty()) return
        participants.remove(peerId)
        seenPeers.remove(peerId)
        listener?.onPeerLeft(peerId)
        listener?.onParticipants(participantsList())
    }

    /**
     * Accepts an SDP only for this call, addressed to this peer or to no one, and not sent by this
     * peer. The sender key is senderPeerId or, in a direct call, the fixed remote key.
     */
    private fun handleSdp(args: Array<Any?>, action: String) {
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall() || !payload.matchesTargetedMeshPayload(action)) return
        val peerId = resolveRemotePeerId(payload)
        if (peerId.isEmpty() || peerId == localPeerId) return
        val description = sessionDescriptionFromPayload(payload) ?: return
        seenPeers.add(peerId)
        when (action) {
            "webrtc_offer" -> listener?.onRemoteOffer(peerId, description)
            else -> listener?.onRemoteAnswer(peerId, description)
        }
    }

    private fun handleRemoteIce(args: Array<Any?>) {
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall() || !payload.matchesTargetedMeshPayload("webrtc_ice")) return
        val peerId = resolveRemotePeerId(payload)
        if (peerId.isEmpty() || peerId == localPeerId) return
        val candidateJson = payload.optJSONObject("candidate") ?: return
        val candidate = candidateJson.optString("candidate", "")
        if (candidate.isBlank()) return
        seenPeers.add(peerId)
        // A missing or non-integer sdpMLineIndex becomes 0, and a blank sdpMid becomes null.
        listener?.onRemoteIce(
            peerId,
            SozvIceCandidate(
                candidate = candidate,
                sdpMid = candidateJson.optString("sdpMid", "").ifBlank { null },
                sdpMLineIndex = runCatching { candidateJson.getInt("sdpMLineIndex") }.getOrDefault(0),
            ),
        )
    }

    /**
     * Se envuelve al thread de signaling antes de tocar el socket.
     */
    override fun requestSync() {
        post { requestRoomModerationSync() }
    }

    /**
     * Blank targets and a blank reason are left out, and the reason travels under the key name.
     * The target user id is trimmed, but the target peer id is not.
     */
    override fun send(action: SozvModerationAction, targetPeerId: String?, targetUserId: String?, reason: String?) {
        post {
            val body = JSONObject().apply {
                put("callId", callId.toLongOrNull() ?: callId)
                put("action", action.wire)
                targetUserId?.trim()?.ifEmpty { null }?.let { put("targetUserId", it) }
                targetPeerId?.ifEmpty { null }?.let { put("targetPeerId", it) }
                reason?.ifEmpty { null }?.let { put("name", it) }
            }
            // Without a socket the action is dropped rather than queued.
            socket?.emit("room_moderation", body)
            Log.i(TAG, "room_moderation sent callId=$callId action=${action.wire} targetPeerId=$targetPeerId")
        }
    }

    private fun requestRoomModerationSync() {
        // Rooms only; without a socket, no sync request is sent.
        if (!isPublicRoom) return
        val current = socket ?: return
        current.emit("room_moderation_sync", JSONObject().apply { put("callId", callId.toLongOrNull() ?: callId) })
    }

    override fun setListener(moderationListener: SozvCallModerationListener?) {
        this.moderationListener = moderationListener
    }

    /**
     * Offers and answers go through emitSignal, so they queue until the socket has joined.
     */
    override fun sendOffer(peerId: String, description: SozvSessionDescription) {
        post { emitSignal("webrtc_offer", buildSdpPayload(description, peerId)) }
    }

    override fun sendAnswer(peerId: String, description: SozvSessionDescription) {
        post { emitSignal("webrtc_answer", buildSdpPayload(description, peerId)) }
    }

    override fun sendIce(peerId: String, candidate: SozvIceCandidate) {
        post {
            val candidateJson = JSONObject().apply {
                put("candidate", candidate.candidate)
                // A null sdpMid makes JSONObject.put remove the key, so the candidate is sent
                // without it.
                put("sdpMid", candidate.sdpMid)
                put("sdpMLineIndex", candidate.sdpMLineIndex)
            }
            val payload = JSONObject().apply {
                put("callId", callId.toLongOrNull() ?: callId)
                put("candidate", candidateJson)
                // Only room payloads carry sender and target ids; on the receiving side,
                // direct-call signals without a sender map to the fixed remote key.
                if (isPublicRoom) {
                    put("senderPeerId", localPeerId)
                    put("targetPeerId", peerId)
                }
            }
            emitSignal("webrtc_ice", payload)
        }
    }

    override fun sendMediaState(state: SozvLocalMediaState) {
        // The state is stored before posting, so later forced sends and heartbeats read it even if
        // this post is dropped.
        localMediaState = state
        post { emitPeerMediaState(force = false) }
    }

    override fun reportMediaConnected(peerId: String) {
        // Claims with media_connected, which on success reschedules heartbeats with that state,
        // then forces a media-state send.
        claimRuntime("media_connected")
        post { emitPeerMediaState(force = true) }
    }

    /**
     * Vacía las señales WebRTC encoladas antes del join.
     */
    private fun flushPendingSignals() {
        val current = socket ?: return
        if (pendingSignals.isEmpty()) return
        Log.i(TAG, "flush ${pendingSignals.size} webrtc signals after join_call callId=$callId")
        // Signals are emitted in the order they were queued, so an offer still goes out before the
        // ICE candidates queued after it.
        while (pendingSignals.isNotEmpty()) {
            val (event, payload) = pendingSignals.removeFirst()
            current.emit(event, payload)
        }
    }

    /**
     * Emite si el socket está unido a la llamada; si no, encola la señal (hasta MAX_PENDING_SIGNALS,
     * descartando la más antigua).
     */
    private fun emitSignal(event: String, payload: JSONObject) {
        // Without a socket the signal is dropped, not queued.
        val currentSocket = socket ?: return
        // Queues unless the socket is connected under the id recorded at join. Example: with 256
        // queued, one more signal drops the oldest, and 256 remain.
        if (joinedSocketId == null || !currentSocket.connected() || currentSocket.id() != joinedSocketId) {
            if (pendingSignals.size >= MAX_PENDING_SIGNALS) pendingSignals.removeFirst()
            pendingSignals.addLast(event to payload)
            return
        }
        currentSocket.emit(event, payload)
    }

    /**
     * Called on every connect and again after room admission is approved.
     */
    private fun joinCallRoom() {
        val body = JSONObject().apply {
            put("callId", callId.toLongOrNull() ?: callId)
            put("peerId", localPeerId)
            put("runtime", "android-native")
            put("runtimeInstanceId", runtimeInstanceId)
            config.appVersion?.trim()?.ifEmpty { null }?.let { put("appVersion", it) }
            localUserId?.takeIf { it > 0L }?.let { put("userId", it) }
            val sessionToken = sessionTokenForJoin()
            sessionToken?.let { put("sessionToken", it) }
            // When the session callback gives no token now, the socket auth token is remembered
            // instead.
            lastJoinSessionToken = sessionToken ?: socketAuthToken
            if (isPublicRoom) {
                val roomCode = roomAccessCode()
                roomCode?.let {
                    // The room code is sent under both roomCode and publicId.
                    put("roomCode", it)
                    put("publicId", it)
                }
            }
        }
        val currentSocket = socket ?: return
        currentSocket.emit("join_call", body)
        // The socket counts as joined as soon as join_call is emitted on a connected socket, and
        // queued signals are flushed without waiting for joined_call.
        joinedSocketId = if (currentSocket.connected()) currentSocket.id() else null
        if (joinedSocketId != null) flushPendingSignals()
        Log.i(TAG, "join_call sent callId=$callId peerId=$localPeerId userId=$localUserId session=${body.has("sessionToken")}")
    }

    /**
     * The server's join confirmation: re-claims the runtime, syncs moderation, notifies the
     * listener and forces a media-state send. In a direct call, only the caller announces the
     * remote here; the callee learns of the remote from peer_joined, with offer false.
     */
    private fun handleJoinedCall() {
        claimRuntime(initialControlState())
        requestRoomModerationSync()
        listener?.onJoined(localPeerId)
        emitPeerMediaState(force = true)
        if (!isPublicRoom && outgoing) {
            // El llamante 1:1 anuncia listo y, por glare, inicia la oferta unica.
            seenPeers.add(DIRECT_REMOTE_PEER_ID)
            // The explicit true is what makes the caller offer.
            listener?.onPeerReady(DIRECT_REMOTE_PEER_ID, true)
        }
        Log.i(TAG, "joined_call callId=$callId")
    }

    // "ok" sólo se difunde sin forzar y como recuperación tras haber enviado "unavailable".
    private fun emitPeerMediaState(force: Boolean) {
        // Without any stored local media state, nothing is sent.
        val state = localMediaState ?: return
        // An audioState of unavailable or ok decides mic. Otherwise a granted permission sends
        // nothing, and any other permission reports unavailable; for example, audioState idle with
        // permission denied gives unavailable.
        val mic = when {
            state.audioState == "unavailable" -> "unavailable"
            state.audioState == "ok" -> "ok"
            state.micPermission == "granted" -> return
            else -> "unavailable"
        }
        // An unforced send skips a repeat. ok is never sent before an unavailable has gone out,
        // and a forced send never sends ok. Example: unavailable sent, then an unforced ok goes
        // out as the recovery.
        if (!force && mic == sentPeerMic) return
        if (sentPeerMic == null && mic == "ok") return
        if (force && mic == "ok") return
        // Not queued: without a joined, connected socket nothing is sent and sentPeerMic stays as
        // it was, so a later send tries again.
        val current = socket ?: return
        if (joinedSocketId == null) return
        if (!current.connected()) return
        current.emit("peer_media_state", JSONObject().apply {
            put("callId", callId.toLongOrNull() ?: callId)
            put("peerId", localPeerId)
            put("mic", mic)
            put("reason", state.reason ?: JSONObject.NULL)
            put("micPermission", state.micPermission)
            put("audioState", state.audioState)
            put("runtime", "android-native")
        })
        sentPeerMic = mic
        Log.i(TAG, "peer_media_state sent callId=$callId mic=$mic reason=${state.reason} force=$force")
    }

    /**
     * Outgoing direct calls start as invited; rooms and incoming calls start as media_joining.
     */
    private fun initialControlState(): String = if (!isPublicRoom && outgoing) "invited" else "media_joining"

    /**
     * Removing before posting keeps a single pending heartbeat, so repeated claims restart the 10
     * s wait instead of stacking beats.
     */
    private fun scheduleControlHeartbeat(controlState: String) {
        config.controlHeartbeatUrl?.trim()?.ifEmpty { null } ?: return
        if (left || ended) return
        controlHeartbeatState = controlState
        http.removeCallbacks(controlHeartbeatRunnable)
        http.postDelayed(controlHeartbeatRunnable, CONTROL_HEARTBEAT_INTERVAL_MS)
    }

    /**
     * media_connected overrides the stored state while media is connected, and the server's
     * confirmed state, when present, becomes the next one. The beat reschedules itself while
     * neither left nor ended is set; endFromSource also cancels the pending beat.
     */
    private fun sendControlHeartbeat() {
        val url = config.controlHeartbeatUrl?.trim()?.ifEmpty { null } ?: return
        if (left || ended) return
        val effectiveState = if (mediaConnected) "media_connected" else controlHeartbeatState
        val body = JSONObject().apply {
            put("runtime", "android-native")
            put("runtimeInstanceId", runtimeInstanceId)
            put("controlState", effectiveState)
            put("leaseTtlMs", CONTROL_LEASE_TTL_MS)
            localUserId?.takeIf { it > 0L }?.let { put("userId", it) }
            localMediaState?.let { state ->
                put("micPermission", state.micPermission)
                put("audioState", state.audioState)
                // audioIssue is included only when the media state carries a reason.
                state.reason?.let { put("audioIssue", it) }
            }
        }
        runCatching {
            fetchJson("POST", url, body)
        }.onSuccess {
            val confirmedState = it.optJSONObject("control")?.optString("controlState", "")?.trim()?.ifEmpty { null }
            controlHeartbeatState = confirmedState ?: effectiveState
        }.onFailure { error ->
            if (isCallAlreadyEndedError(error)) {
                Log.i(TAG, "heartbeat stopped because call is terminal callId=$callId state=$effectiveState")
                post { endFromSource(SozvCallEndReason.ENDED, "heartbeat-terminal") }
            } else {
                Log.w(TAG, "heartbeat runtime failed callId=$callId state=$effectiveState", error)
            }
        }
        if (!left && !ended) {
            http.postDelayed(controlHeartbeatRunnable, CONTROL_HEARTBEAT_INTERVAL_MS)
        }
    }

    private fun shouldMarkAcceptedByThisRuntime(controlState: String): Boolean {
        val normalized = controlState.trim().lowercase(Locale.ROOT)
        if (normalized == "invited") return false
        return isPublicRoom || !outgoing
    }

    /**
     * Asks the session callback for the call's user. It returns null, so the join goes without a
     * token, when there is no callback, when it throws or gives no session, when the token is
     * blank, or when the session belongs to another positive user id. Example: call user 7 with
     * session user 9 gives null, while session user null gives its token.
     */
    private fun sessionTokenForJoin(): String? {
        val expectedUserId = localUserId?.takeIf { it > 0L }
        val registry = config.session
        val registryKeyUserId = expectedUserId
        val session = runCatching { registry?.invoke(registryKeyUserId) }.getOrNull()
        if (session == null) {
            // The missing-session warning is logged at most once per instance.
            if (registry != null && !loggedMissingSession) {
                loggedMissingSession = true
                Log.w(TAG, "no session for call account, join without token callId=$callId callUser=$expectedUserId")
            }
            return null
        }
        val token = session.token.trim()
        if (token.isEmpty()) return null
        val sessionUserId = session.userId?.takeIf { it > 0L }
        if (expectedUserId != null && sessionUserId != null && expectedUserId != sessionUserId) {
            Log.w(TAG, "session of another account, join without token callId=$callId callUser=$expectedUserId tokenUser=$sessionUserId")
            return null
        }
        return token
    }

    @Volatile private var loggedMissingSession = false
    /**
     * Start time of the last socket open, used only to time the connect in logs.
     */
    private var socketStartedAt = 0L
    /**
     * Auth token given to the current socket by connectSocket.
     */
    private var socketAuthToken: String? = null

    /**
     * Ignores echoes of the local peer's own state and any mic value other than ok or unavailable.
     * Direct calls key the event to the fixed remote, rooms to the sender peer id, which may be
     * null; the text null counts as absent.
     */
    private fun handleRemoteMediaState(args: Array<Any?>) {
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        val peerId = payload.optString("peerId", "").takeIf { it.isNotEmpty() && it != "null" }
        if (peerId != null && peerId == localPeerId) return
        val mic = payload.optString("mic", "").lowercase(Locale.ROOT)
        if (mic != "ok" && mic != "unavailable") return
        val reason = payload.optString("reason", "").takeIf { it.isNotEmpty() && it != "null" }
        val userId = payload.optString("userId", "").takeIf { it.isNotEmpty() && it != "null" }
        val key = if (isPublicRoom) peerId else DIRECT_REMOTE_PEER_ID
        Log.i(TAG, "peer_media_state callId=$callId peerId=$peerId mic=$mic reason=$reason")
        listener?.onRemoteMediaState(key, userId, mic == "ok", reason)
    }

    override fun sendHold(held: Boolean) {
        post {
            val body = JSONObject().apply {
                put("callId", callId.toLongOrNull() ?: callId)
                put("peerId", localPeerId)
            }
            // Without a socket, the hold or resume is dropped rather than queued.
            socket?.emit(if (held) "call_hold" else "call_resume", body)
            Log.i(TAG, "${if (held) "call_hold" else "call_resume"} sent callId=$callId")
        }
    }

    private fun handleRemoteHoldState(args: Array<Any?>) {
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        // A missing or unreadable held flag counts as not held.
        val held = runCatching { payload.getBoolean("held") }.getOrDefault(false)
        val remotePeerId = payload.optString("peerId", "").takeIf { it.isNotEmpty() && it != "null" }
        val remoteUserId = payload.optString("userId", "").takeIf { it.isNotEmpty() && it != "null" }
        Log.i(TAG, "call_hold_state callId=$callId held=$held peerId=$remotePeerId")
        listener?.onRemoteHold(held, remotePeerId, remoteUserId)
    }

    /**
     * accepted only updates the status. rejected ends as BUSY when the reason is busy and as
     * REJECTED otherwise; ended and missed also end the call, and any other status is ignored. The
     * source keeps the server's casing, so Rejected gives status-Rejected.
     */
    private fun handleCallStatus(args: Array<Any?>) {
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        val status = payload.optString("status", "")
        when (status.lowercase(Locale.ROOT)) {
            "accepted" -> listener?.onStatus(SozvCallStatus.ACCEPTED, status)
            "rejected" -> {
                val reason = payload.optString("reason", "").trim().lowercase(Locale.ROOT)
                if (reason == "busy") endFromSource(SozvCallEndReason.BUSY, "status-busy")
                else endFromSource(SozvCallEndReason.REJECTED, "status-$status")
            }
            "ended" -> endFromSource(SozvCallEndReason.ENDED, "status-$status")
            "missed" -> endFromSource(SozvCallEndReason.MISSED, "status-$status")
        }
    }

    /**
     * Direct calls only: reports the remote as gone unless the event names this instance's own
     * joined socket id; an empty socketId counts as the remote.
     */
    private fun handleDirectPeerLeft(args: Array<Any?>) {
        if (isPublicRoom) return
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        val socketId = payload.optString("socketId", "")
        if (socketId.isEmpty() || socketId != joinedSocketId) {
            Log.i(TAG, "peer_left (direct) callId=$callId socket=$socketId")
            listener?.onPeerLeft(DIRECT_REMOTE_PEER_ID)
        }
    }

    private fun handlePeerJoined(args: Array<Any?>) {
        if (isPublicRoom) return
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        seenPeers.add(DIRECT_REMOTE_PEER_ID)
        // The offer flag equals outgoing here, so the caller offers and the callee waits.
        listener?.onPeerReady(DIRECT_REMOTE_PEER_ID, shouldInitiateMeshOffer(DIRECT_REMOTE_PEER_ID))
        emitPeerMediaState(force = true)
    }

    /**
     * Iterates over a copy of seenPeers, so changes made during the listener callbacks cannot
     * break the loop.
     */
    private fun announcePeers() {
        seenPeers.toList().forEach { peerId ->
            listener?.onPeerReady(peerId, shouldInitiateMeshOffer(peerId))
        }
    }

    private fun handleRoomModerationEvent(action: String, args: Array<Any?>) {
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        Log.i(TAG, "room moderation $action callId=$callId")
        // state hands the raw payload text to the moderation listener, removed ends the call, and
        // error is only logged.
        when (action) {
            "state" -> moderationListener?.onModerationState(payload.toString())
            "removed" -> endFromSource(SozvCallEndReason.REMOVED, "room-removed")
            else -> Log.w(TAG, "room moderation error callId=$callId payload=$payload")
        }
    }

    /**
     * Applies a full room snapshot. Seen peers missing from it get onPeerLeft, the participant map
     * is replaced, and every peer is announced again; the local peer and entries without a peerId
     * are skipped. Example: seen {a,b} with snapshot {b,c} makes a leave, leaves participants
     * {b,c}, and announces b then c.
     */
    private fun handleOpenRoomParticipants(args: Array<Any?>) {
        if (!isPublicRoom) return
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        val rawParticipants = payload.optJSONArray("participants") ?: JSONArray()
        val fetched = LinkedHashMap<String, SozvCallParticipant>()
        for (index in 0 until rawParticipants.length()) {
            val item = rawParticipants.optJSONObject(index) ?: continue
            val peerId = item.optString("peerId", "")
            if (peerId.isNotEmpty() && peerId != localPeerId) {
                fetched[peerId] = participantFromPayload(peerId, item)
            }
        }
        val removed = seenPeers.filter { it !in fetched }
        removed.forEach {
            seenPeers.remove(it)
            listener?.onPeerLeft(it)
        }
        participants.clear()
        participants.putAll(fetched)
        seenPeers.addAll(fetched.keys)
        listener?.onParticipants(participantsList())
        announcePeers()
    }

    private fun handleRoomJoinPending(args: Array<Any?>) {
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        listener?.onStatus(SozvCallStatus.WAITING_ADMISSION, "open_room_join_pending")
    }

    private fun handleRoomJoinApproved(args: Array<Any?>) {
        val payload = args.toJsonObject() ?: return
        if (!payload.matchesCurrentCall()) return
        listener?.onStatus(SozvCallStatus.ADMITTED, "open_room_join_approved")
        // Approval emits join_call again to enter the room.
        joinCallRoom()
    }

    /**
     * Maps the event to an end reason: call_full gives FULL, open_room_join_rejected gives
     * ADMISSION_REJECTED, and anything else gives FORBIDDEN. A call_forbidden with error
     * session_invalid also passes the last join token to the host; a failure there is logged and
     * does not stop the end. Example source: room-call_forbidden:session_invalid.
     */
    private fun handleRoomJoinRefused(event: String, payload: JSONObject?) {
        if (payload != null && !payload.matchesCurrentCall()) return
        Log.w(TAG, "room join refused callId=$callId event=$event payload=$payload")
        val reason = when (event) {
            "call_full" -> SozvCallEndReason.FULL
            "open_room_join_rejected" -> SozvCallEndReason.ADMISSION_REJECTED
            else -> SozvCallEndReason.FORBIDDEN
        }
        val serverError = payload?.optString("error", "")?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
        if (event == "call_forbidden" && serverError == "session_invalid") {
            val bindingCallId = callId
            val token = lastJoinSessionToken
            runCatching { SozvCallKit.host.onSessionInvalid(bindingCallId, token) }
                .onFailure { Log.w(TAG, "host.onSessionInvalid failed callId=$callId", it) }
        }
        endFromSource(reason, serverError?.let { "room-$event:$it" } ?: "room-$event")
    }

    private fun participantsList(): List<SozvCallParticipant> {
        // Also refreshes ownerPeerIds, so the owner rule in shouldInitiateMeshOffer matches the
        // list last published.
        ownerPeerIds = participants.values.filter { it.isOwner }.map { it.peerId }.toSet()
        return participants.values.toList()
    }

    /**
     * In rooms, when exactly one side is an owner, the owner offers; otherwise the smaller peer id
     * in string order offers, so peer_a facing peer_b gives true. In direct calls the caller
     * offers.
     */
    private fun shouldInitiateMeshOffer(peerId: String): Boolean {
        if (isPublicRoom) {
            val localIsOwner = config.isRoomOrganizer
            val remoteIsOwner = peerId in ownerPeerIds
            if (localIsOwner != remoteIsOwner) return localIsOwner
        } else {
            // A direct call has a single remote, and the caller is the side that offers.
            return outgoing
        }
        return localPeerId < peerId
    }

    /**
     * Keeps everything before /api/calls/ in the bootstrap URL, so x/api/calls/5 gives x. A URL
     * without the marker, or one that starts with it, gives null.
     */
    private fun deriveApiBaseUrl(): String? {
        val bootstrap = config.bootstrapUrl?.trim()?.ifEmpty { null } ?: return null
        val marker = "/api/calls/"
        val index = bootstrap.indexOf(marker)
        return if (index > 0) bootstrap.substring(0, index) else null
    }

    /**
     * Only fills a user id that is still unknown. In a room, it trusts the bootstrap only for an
     * outgoing call whose caller and receiver ids are equal. In a direct call, it takes caller_id
     * when outgoing and receiver_id when incoming. Missing or non-numeric ids read as 0 and are
     * ignored.
     */
    private fun inferLocalUserId(bootstrapJson: JSONObject) {
        val current = localUserId ?: 0L
        if (current > 0L) return
        val call = bootstrapJson.optJSONObject("call") ?: return
        if (isPublicRoom) {
            val callerId = runCatching { call.getLong("caller_id") }.getOrDefault(0L)
            val receiverId = runCatching { call.getLong("receiver_id") }.getOrDefault(0L)
            if (outgoing && callerId > 0L && callerId == receiverId) {
                localUserId = callerId
                Log.i(TAG, "inferred public-room organizer local user callId=$callId userId=$callerId")
            }
        } else {
            val inferred = runCatching { if (outgoing) call.getLong("caller_id") else call.getLong("receiver_id") }.getOrDefault(0L)
            if (inferred > 0L) {
                localUserId = inferred
                Log.i(TAG, "inferred direct-call local user callId=$callId userId=$inferred outgoing=$outgoing")
            }
        }
    }

    /**
     * Runs on the HTTP thread and needs a positive user id. Direct, public_room and group contexts
     * build a chat state posted to the main thread; other types clear the chat. A response without
     * chat or contextType leaves the screen untouched, and failures are only logged.
     */
    private fun syncChatContextFromHttp() {
        val userId = localUserId ?: return
        if (userId <= 0L) return
        // Falls back to a fixed host when the bootstrap URL gives no base.
        val baseUrl = deriveApiBaseUrl() ?: "https://api.chat.example"
        val publicId = if (isPublicRoom) {
            roomAccessCode()?.let { "&publicId=${URLEncoder.encode(it, "UTF-8")}" }.orEmpty()
        } else {
            ""
        }
        val url = "$baseUrl/api/calls/$callId/chat/context?userId=$userId$publicId"
        runCatching {
            val json = fetchJson("GET", url, null)
            val chat = json.optJSONObject("chat") ?: return
            val contextType = chat.optString("contextType", "").trim()
            if (contextType.isEmpty()) return
            val normalizedType = contextType.lowercase(Locale.ROOT)
            val roomCode = extractRoomCode(config.shareUrl)
            // The title check reads the raw contextType. A public room is titled Room plus the
            // code taken from shareUrl, or Room chat when there is none; other contexts use the
            // server's roomTitle.
            val chatPatch = if (contextType != "public_room") {
                chat.optString("roomTitle", "").trim().ifEmpty { null }
            } else if (roomCode != null) {
                "${NativeCallL10n.t("Room")} $roomCode"
            } else {
                NativeCallL10n.t("Room chat")
            }
            val canOpenChat = normalizedType == "direct" || normalizedType == "public_room" || normalizedType == "group"
            val chatContext = if (canOpenChat) {
                NativeCallChatContextState(
                    callId = chat.optString("callId", "").trim().ifEmpty { callId },
                    groupId = runCatching { chat.getLong("groupId") }.getOrDefault(0L).takeIf { it > 0L },
                    contextType = normalizedType,
                    currentUserId = userId,
                    currentUserAvatarUrl = null,
                    apiBaseUrl = baseUrl,
                    socketUrl = websocketUrl ?: "https://ws.chat.example",
                    locale = NativeCallL10n.preferredLocale,
                    chatToken = chat.optString("chatToken", "").trim().ifEmpty { null },
                    contactUserId = runCatching { chat.getLong("contactUserId") }.getOrDefault(0L).takeIf { it > 0L },
                    contactName = config.contactName?.trim()?.ifEmpty { null },
                    contactAvatarUrl = config.contactAvatarUrl?.trim()?.ifEmpty { null },
                    false,
                    null,
                    roomCode = roomCode,
                    roomTitle = chatPatch,
                    roomSubtitle = chat.optString("roomSubtitle", "").trim().ifEmpty { null },
                    unreadCount = runCatching { chat.getLong("unreadCount") }.getOrDefault(0L).coerceAtLeast(0L),
                    lastMessagePreview = chat.optString("lastMessagePreview", "").trim().ifEmpty { null },
                    lastMessageAt = chat.optString("lastMessageAt", "").trim().ifEmpty { null },
                )
            } else {
                null
            }
            mainHandler.post {
                NativeCallScreenStore.update(
                    NativeCallScreenPatch(
                        callId = callId,
                        chat = chatContext,
                        clearChat = chatContext == null,
                    ),
                )
            }
            Log.i(TAG, "chat context synced callId=$callId type=$contextType userId=$userId")
        }.onFailure { error ->
            Log.w(TAG, "chat context sync failed callId=$callId userId=$userId", error)
        }
    }

    // shareUrl de config o, si falta, el del snapshot de esta llamada; sin URL, el roomCode de su chat.
    private fun roomAccessCode(): String? {
        val rawUrl = config.shareUrl?.trim()?.ifEmpty { null }
            ?: NativeCallScreenStore.current()?.takeIf { it.callId == callId }?.shareUrl
            ?: return NativeCallScreenStore.current()?.takeIf { it.callId == callId }?.chat?.roomCode
        // Tries the query parameters room, code and public_id in that order, then the last path
        // segment; for example, ?code=AB12 and /r/AB12 both give AB12.
        return runCatching {
            val uri = Uri.parse(rawUrl)
            listOf("room", "code", "public_id")
                .firstNotNullOfOrNull { uri.getQueryParameter(it)?.trim()?.ifEmpty { null } }
                ?: uri.lastPathSegment?.trim()?.ifEmpty { null }
        }.getOrNull()
    }

    /**
     * Uses the whole URL path without its outer slashes, and only when it is 6 to 32 letters,
     * digits, _ or -. So /abcdef gives abcdef, while /r/abcdef has an inner slash and gives null;
     * a malformed URL also gives null.
     */
    private fun extractRoomCode(rawUrl: String?): String? {
        val url = rawUrl?.trim()?.ifEmpty { null } ?: return null
        return runCatching {
            val path = URL(url).path.trim('/')
            path.takeIf { it.matches(Regex("[A-Za-z0-9_-]{6,32}")) }
        }.getOrNull()
    }

    /**
     * Blocking request with 12 s connect and read timeouts. A status from 200 to 299 returns the
     * parsed body, and any other status throws HttpJsonException with the status and the raw body
     * read from the error stream.
     */
    private fun fetchJson(method: String, rawUrl: String, body: JSONObject?): JSONObject {
        val conn = (URL(rawUrl).openConnection() as HttpURLConnection).apply {
            SozvChatKit.decorateConnection(this)
            // decorateConnection decides whether the session header exists; only then is its value
            // replaced with this call's token, and it stays as it is when no token is found.
            if (getRequestProperty(SESSION_HEADER) != null) {
                sessionTokenForJoin()?.let { setRequestProperty(SESSION_HEADER, it) }
            }
            requestMethod = method
            connectTimeout = 12_000
            readTimeout = 12_000
            setRequestProperty("Accept", "application/json")
            if (body != null) {
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                OutputStreamWriter(outputStream).use { writer ->
                    writer.write(body.toString())
                }
            }
        }
        val raw = BufferedReader(
            InputStreamReader(
                if (conn.responseCode in 200..299) conn.inputStream else (conn.errorStream ?: conn.inputStream),
                Charsets.UTF_8,
            ),
        ).use { it.readText() }
        if (conn.responseCode !in 200..299) {
            throw HttpJsonException(conn.responseCode, raw)
        }
        return JSONObject(raw)
    }

    /**
     * Blocking PUT that leave runs on the signaling thread for local- reasons, where its errors
     * are swallowed.
     */
    private fun notifyServerEnded() {
        val url = config.endUrl?.trim()?.ifEmpty { null } ?: return
        fetchJson("PUT", url, JSONObject().apply { put("reason", "android-native") })
    }

    /**
     * Only a 409 counts as terminal, and only when its lowercased body says the call already ended
     * or has status ended, missed or rejected.
     */
    private fun isCallAlreadyEndedError(error: Throwable): Boolean {
        val http = error as? HttpJsonException ?: return false
        if (http.statusCode != 409) return false
        val body = http.responseBody.lowercase(Locale.US)
        return body.contains("call already ended") ||
            body.contains("\"status\":\"ended\"") ||
            body.contains("\"status\":\"missed\"") ||
            body.contains("\"status\":\"rejected\"")
    }

    /**
     * urls may be a string or an array. Blank entries are dropped, a server with no URLs is
     * skipped, and an empty username or credential becomes null.
     */
    private fun parseIceServers(array: JSONArray?): List<SozvIceServer> {
        if (array == null) return emptyList()
        val list = mutableListOf<SozvIceServer>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val urls = mutableListOf<String>()
            val urlsValue = item.opt("urls")
            when (urlsValue) {
                is JSONArray -> {
                    for (j in 0 until urlsValue.length()) {
                        urlsValue.optString(j).trim().takeIf { it.isNotEmpty() }?.let(urls::add)
                    }
                }
                is String -> urlsValue.trim().takeIf { it.isNotEmpty() }?.let(urls::add)
            }
            if (urls.isEmpty()) continue
            list += SozvIceServer(
                urls = urls,
                username = item.optString("username", "").ifEmpty { null },
                credential = item.optString("credential", "").ifEmpty { null },
            )
        }
        return list
    }

    /**
     * Reads camelCase keys first, then snake_case. userId is kept only as the text of a positive
     * number, so "0" or "abc" give null. isOwner counts only an explicit true, and isKnown stays
     * null when both keys are missing.
     */
    private fun participantFromPayload(peerId: String, payload: JSONObject?): SozvCallParticipant {
        val userId = payload.optString("userId", "user_id")?.toLongOrNull()?.takeIf { it > 0L }?.toString()
        return SozvCallParticipant(
            peerId = peerId,
            userId = userId,
            displayName = payload.optString("displayName", "display_name", "name"),
            avatarUrl = payload.optString("avatarUrl", "avatar_url"),
            isOwner = payload.optBoolean("isOwner", "is_owner") == true,
            isKnown = payload.optBoolean("isKnown", "is_known"),
            connectionState = payload.optString("connectionState", "connection_state"),
        )
    }

    private fun buildSdpPayload(description: SozvSessionDescription, targetPeerId: String): JSONObject {
        val payload = JSONObject().apply {
            put("callId", callId.toLongOrNull() ?: callId)
            put("sdp", JSONObject().apply {
                put("type", description.type.wire)
                put("sdp", description.sdp)
            })
            // Sender and target ids are added only in rooms, as for ICE.
            if (isPublicRoom) {
                put("senderPeerId", localPeerId)
                put("targetPeerId", targetPeerId)
            }
        }
        return payload
    }

    /**
     * In rooms, a payload without senderPeerId gives an empty id, which the callers drop.
     */
    private fun resolveRemotePeerId(payload: JSONObject): String {
        val explicitPeerId = payload.optString("senderPeerId", "")
        if (explicitPeerId.isNotEmpty()) return explicitPeerId
        return if (isPublicRoom) "" else DIRECT_REMOTE_PEER_ID
    }

    private fun sessionDescriptionFromPayload(payload: JSONObject): SozvSessionDescription? {
        val sdpJson = payload.optJSONObject("sdp") ?: return null
        // Only offer and answer types, in any case, are accepted, and the sdp must not be blank.
        val type = when (sdpJson.optString("type", "").lowercase(Locale.ROOT)) {
            "offer" -> SozvSessionDescription.Type.OFFER
            "answer" -> SozvSessionDescription.Type.ANSWER
            else -> return null
        }
        val sdp = sdpJson.optString("sdp", "")
        if (sdp.isBlank()) return null
        return SozvSessionDescription(type, sdp)
    }

    /**
     * A payload without targetPeerId is accepted, and one whose sender is this peer is rejected as
     * its own echo.
     */
    private fun JSONObject.matchesTargetedMeshPayload(action: String): Boolean {
        val targetPeerId = optString("targetPeerId", "")
        if (targetPeerId.isNotEmpty() && targetPeerId != localPeerId) {
            Log.d(TAG, "$action ignored for target=$targetPeerId local=$localPeerId")
            return false
        }
        val senderPeerId = optString("senderPeerId", "")
        if (senderPeerId == localPeerId) return false
        return true
    }

    /**
     * Compares as text: callId, or id when callId is missing or empty, must equal the trimmed
     * local callId, so a numeric 42 matches "42".
     */
    private fun JSONObject.matchesCurrentCall(): Boolean {
        val incomingCallId = optString("callId", "").ifEmpty { optString("id", "") }
        return incomingCallId == callId
    }

    /**
     * Only the first socket.io argument is read. Values other than JSONObject or String are parsed
     * from their toString, and anything unparseable gives null.
     */
    private fun Array<Any?>.toJsonObject(): JSONObject? {
        val first = firstOrNull() ?: return null
        return when (first) {
            is JSONObject -> first
            is String -> runCatching { JSONObject(first) }.getOrNull()
            else -> runCatching { JSONObject(first.toString()) }.getOrNull()
        }
    }

    /**
     * Returns the first key whose value is non-empty and not the text null; returns null when none
     * matches or the receiver is null.
     */
    private fun JSONObject?.optString(primary: String, vararg fallbacks: String): String? {
        this ?: return null
        listOf(primary, *fallbacks).forEach { key ->
            val value = optString(key, "")
            if (value.isNotEmpty() && value != "null") return value
        }
        return null
    }

    /**
     * The first key present with a non-null value decides; a value that getBoolean cannot read
     * gives false instead of trying the next key.
     */
    private fun JSONObject?.optBoolean(primary: String, vararg fallbacks: String): Boolean? {
        this ?: return null
        listOf(primary, *fallbacks).forEach { key ->
            if (has(key) && !isNull(key)) {
                return runCatching { getBoolean(key) }.getOrDefault(false)
            }
        }
        return null
    }

    private fun post(block: () -> Unit) {
        // left is checked before queueing and again when the block runs, so nothing queued before
        // leave runs after it.
        if (left) return
        handler.post {
            if (!left) block()
        }
    }

    private fun on(socket: Socket, event: String, callback: (Array<Any?>) -> Unit) {
        socket.on(event, SignalingEventCallback(1, this, callback))
    }

    /**
     * Reports the end at most once and never after leave; it stops heartbeats but leaves the
     * socket open until leave is called.
     */
    private fun endFromSource(reason: SozvCallEndReason, source: String) {
        if (ended || left) return
        ended = true
        http.removeCallbacks(controlHeartbeatRunnable)
        listener?.onEnded(reason, source)
    }
}
