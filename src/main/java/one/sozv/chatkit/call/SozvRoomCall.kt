/*
 * Creates and joins open-room calls through an HTTP API, then hands each joined call to the native
 * call runtime. The public entry points check their input on the calling thread. They then run the
 * blocking requests on a single background executor through run, which turns exceptions into
 * Result.Failed and posts the result to the main looper. Every join ends in join, which fetches
 * the call, rejects ended calls and any call whose caller is not also its receiver, then posts
 * start to the main thread while the worker waits on a future. Room codes come either as bare
 * codes or inside links, and normalizeRoomCode handles both.
 */
package one.sozv.chatkit.call

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import one.messaging.chatkit.SozvChatKit
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors

/**
 * Public-room call starter for hosts wiring calls into their own UI:
 *  - [createRoom] → persisted open call + shareable public id + auto-accept flag.
 *  - [joinRoom] / [joinCall] → scan/typed room code or call id → persisted call → native call screen.
 *  - [joinGroupCall] / [startGroupCall] for group rooms via their numeric ids.
 *
 * [createRoom] is blocking network I/O — call it OFF the main thread. The callback-based methods do their
 * network work on a background thread and deliver results on the main thread through [Callback].
 */
object SozvRoomCall {
    /**
     * Tag shared by every log line in this object.
     */
    private const val TAG = "SozvRoomCall"
    /**
     * Main-looper handler: it delivers callbacks and also runs the main-thread half of join, so
     * join must never itself run on the main thread, since it waits for work posted here.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * A single worker runs the queued requests one at a time in submission order; a join waiting
     * on its future occupies this worker, so later requests queue behind it.
     */
    private val io = Executors.newSingleThreadExecutor(CallThreadFactory(1))

    @JvmStatic
    fun createRoomThread(runnable: Runnable): Thread = Thread(runnable, "room-call")

    /**
     * First path segments that a one-segment link on the calls host never yields as a room code;
     * roomCodeFrom lowercases before checking, so "Terms" is excluded too.
     */
    private val RESERVED_PATHS = setOf(
        "group",
        "install",
        "call",
        "community-standards",
        "terms",
        "privacy",
        "support",
        "account-deletion",
        "assets",
        "external",
        "downloads",
        "messages",
        "chat",
        "groups",
        "calls",
        "auth",
        "oauth-bridge",
        "phone-bridge",
        "telegram-bridge",
        "api",
        "auth-success",
        "vpn",
        "app",
        "group-invite",
        "room",
    )

    /**
     * A whole-string bare code of 7 to 16 ASCII letters or digits: "Ab3xYz9" matches, while
     * "abc-123" and "Ab3x" do not.
     */
    private val ROOM_CODE = Regex("^[A-Za-z0-9]{7,16}$")

    /** Identity, endpoint and presentation config shared by every call start. */
    data class Config(
        val apiBaseUrl: String,
        val frontendUrl: String = "https://calls.example",
        val userId: Long,
        val locale: String? = null,
        val appVersion: String? = null,
        val presentation: SozvCallPresentation = SozvCallPresentation(),
        val selfName: String? = null,
    )

    /**
     * A null startWithCamera follows the call's type; true only turns the camera on for video
     * calls, because start ANDs it with launch.isVideo.
     */
    data class JoinOptions(
        val startMuted: Boolean = false,
        val startWithCamera: Boolean? = null,
    )

    /**
     * Started.created is copied from the Target, Busy names the live call that blocked the join,
     * and Failed carries a code that failureKey maps to text.
     */
    sealed class Result {
        data class Started(val callId: String, val created: Boolean = false) : Result()
        data class Busy(val currentCallId: String, val requestedCallId: String) : Result()
        data class Failed(val code: String) : Result()
    }

    /**
     * Async paths call this on the main thread, but joinRoom and joinCall report rejected input
     * synchronously on the caller's thread.
     */
    interface Callback {
        fun onResult(result: Result)
    }

    /** A public room the user just created — advertise [shareUrl]/[code] so others can join. */
    data class Room(
        val callId: String,
        val code: String,
        val shareUrl: String,
        val autoAccept: Boolean,
    )

    /** A call the user is about to join, with optional public room code and display details. */
    data class Target(
        val callId: String,
        val code: String? = null,
        val title: String? = null,
        val avatarUrl: String? = null,
        val created: Boolean = false,
        val isGroup: Boolean = false,
    )

    /** Localized user-facing text for a failure [code]. */
    @JvmStatic
    @JvmOverloads
    fun failureText(code: String, locale: String? = null): String =
        NativeCallL10n.t(failureKey(code), locale)

    /**
     * Unknown codes such as "network", "not_a_room" or "http_503" fall to else and get the same
     * text as the start-failure group.
     */
    internal fun failureKey(code: String): String = when (code) {
        "room_not_found", "room_code_invalid", "call_invalid", "not_found" -> "The room is unavailable"
        "call_ended", "group_not_found", "group_forbidden", "group_call_unavailable" ->
            "The call is no longer available"
        "calls_disabled", "groups_disabled", "group_call_start_failed", "runtime" -> "Could not start the call"
        else -> "Could not start the call"
    }

    // region public API

    /** Creates an open room. Blocking; throws [IllegalStateException] with a failure code on error. */
    @JvmStatic
    @JvmOverloads
    fun createRoom(config: Config, autoAccept: Boolean = true): Room {
        // The creator's id plus the requested auto-accept flag.
        val payload = JSONObject().apply {
            put("caller_id", config.userId)
            put("auto_accept_participants", autoAccept)
        }
        // A non-2xx reply makes http throw HttpFailure, which escapes this method as is rather
        // than as IllegalStateException.
        val response = http(config, "POST", "/api/calls/open", payload)
        // A 2xx reply without a "call" object fails with the server's error code, or
        // "room_create_failed" when there is none.
        val call = response.optJSONObject("call")
            ?: throw IllegalStateException(response.errorCode("room_create_failed"))
        // idString accepts digits only, so a non-numeric id also fails here.
        val callId = call.idString() ?: throw IllegalStateException("room_create_failed")
        val code = call.optStringOrNull("public_id")
            ?: throw IllegalStateException("room_create_failed")
        val shareUrl = response.optStringOrNull("shareUrl") ?: shareUrl(config, code)
        // When the key is present, the server's value wins and an unreadable value counts as
        // false; when it is absent, the requested flag is echoed back.
        val autoAcceptServer = if (call.has("open_room_auto_accept")) {
            try {
                call.getBoolean("open_room_auto_accept")
            } catch (e: Exception) {
                false
            }
        } else {
            autoAccept
        }
        return Room(callId, code, shareUrl, autoAcceptServer)
    }

    /** Joins via a scanned QR / typed code / share URL. */
    @JvmStatic
    @JvmOverloads
    fun joinRoom(
        context: Context,
        config: Config,
        code: String,
        options: JoinOptions = JoinOptions(),
        callback: Callback,
    ) {
        // Only the application context is carried into the background task and the main-thread
        // start.
        val appContext = context.applicationContext
        // Accepts bare codes and room links; when no code is found, the method fails before any
        // network work.
        val normalized = normalizeRoomCode(code)
        if (normalized == null) {
            callback.onResult(Result.Failed("room_code_invalid"))
            return
        }
        // The whole lookup and join runs on the io worker; its Result reaches the callback on the
        // main thread.
        run(callback) { joinByPublicId(config, normalized, appContext, options) }
    }

    /** Joins an active group call by numeric group id (group rooms). */
    @JvmStatic
    fun joinGroupCall(context: Context, config: Config, groupId: Long, callback: Callback) {
        val appContext = context.applicationContext
        run(callback) { joinActiveGroupCall(config, groupId, appContext) }
    }

    /** Starts a new group call in [groupId] and joins it. */
    @JvmStatic
    fun startGroupCall(
        context: Context,
        config: Config,
        groupId: Long,
        isVideo: Boolean,
        callback: Callback,
    ) {
        val appContext = context.applicationContext
        // Any HttpFailure from the start request becomes Failed with the server's code through
        // run.
        run(callback) {
            val payload = JSONObject().apply {
                put("currentUserId", config.userId)
                put("callType", if (isVideo) "video" else "audio")
            }
            val response = http(config, "POST", "/api/groups/$groupId/calls/start", payload)
            val call = response.optJSONObject("call")
                ?: return@run Result.Failed(response.errorCode("group_call_start_failed"))
            val group = response.optJSONObject("group")
            val callId = call.idString() ?: return@run Result.Failed("group_call_start_failed")
            join(
                appContext,
                config,
                Target(
                    callId = callId,
                    code = call.optStringOrNull("public_id"),
                    title = group?.optStringOrNull("name"),
                    avatarUrl = group?.optStringOrNull("avatarUrl"),
                    isGroup = true,
                    created = try {
                        response.getBoolean("created")
                    } catch (e: Exception) {
                        true
                    },
                ),
                JoinOptions(startWithCamera = isVideo),
            )
        }
    }

    /** Joins an existing numeric call by id, optionally narrowing to a public room code. */
    @JvmStatic
    @JvmOverloads
    fun joinCall(
        context: Context,
        config: Config,
        callId: String,
        code: String? = null,
        callback: Callback,
    ) {
        val appContext = context.applicationContext
        // Only digits survive after trimming, so " 42 " gives "42", while "12a" or "" fail
        // synchronously with call_invalid.
        val normalized = callId.trim().takeIf { it.isNotEmpty() && it.all(Char::isDigit) }
        if (normalized == null) {
            callback.onResult(Result.Failed("call_invalid"))
            return
        }
        run(callback) { joinCallById(appContext, config, normalized, code) }
    }

    // endregion

    // region joins (blocking, off-main)

    @JvmStatic
    fun joinCallById(
        context: Context,
        config: Config,
        callId: String,
        code: String?,
    ): Result {
        // An unusable code is turned into null by normalizeRoomCode, so the join goes ahead
        // without a publicId instead of failing.
        return join(context, config, Target(callId, normalizeRoomCode(code)), JoinOptions())
    }

    /**
     * Looks up the group's active call, then joins it as a group Target; a 2xx reply without a
     * call gives group_call_unavailable.
     */
    @JvmStatic
    fun joinActiveGroupCall(config: Config, groupId: Long, context: Context): Result {
        // A non-2xx reply throws, and a 404 without a server code becomes "not_found".
        val raw = http(config, "GET", "/api/groups/$groupId/calls/active?currentUserId=${config.userId}")
        val call = raw.optJSONObject("call")
            ?: return Result.Failed(raw.errorCode("group_call_unavailable"))
        val group = raw.optJSONObject("group")
        val callId = call.idString() ?: return Result.Failed("group_call_unavailable")
        return join(
            context,
            config,
            Target(
                callId = callId,
                code = call.optStringOrNull("public_id"),
                title = group?.optStringOrNull("name"),
                avatarUrl = group?.optStringOrNull("avatarUrl"),
                isGroup = true,
            ),
            JoinOptions(),
        )
    }

    /**
     * Resolves a public code to a call id, then joins with that code kept as the Target code.
     */
    @JvmStatic
    fun joinByPublicId(
        config: Config,
        code: String,
        context: Context,
        options: JoinOptions,
    ): Result {
        // The code is URI-encoded as a single path segment.
        val raw = http(config, "GET", "/api/calls/by-public/${Uri.encode(code)}")
        // A 2xx reply without a call gives room_not_found, while a 404 throws and surfaces as
        // "not_found" through run.
        val call = raw.optJSONObject("call") ?: return Result.Failed("room_not_found")
        val callId = call.idString() ?: return Result.Failed("room_not_found")
        return join(context, config, Target(callId, code), options)
    }

    /**
     * Verifies the target is an active open room (caller == receiver) and starts the native call
     * on the main thread, blocking until it reports back.
     */
    private fun join(context: Context, config: Config, target: Target, options: JoinOptions): Result {
        // Adds a publicId query only when a code is known, e.g. "?publicId=Ab3xYz9".
        val query = target.code?.let { "?publicId=${Uri.encode(it)}" }.orEmpty()
        val call = http(config, "GET", "/api/calls/${Uri.encode(target.callId)}$query")
            .optJSONObject("call") ?: return Result.Failed("not_found")
        // The status is compared in lowercase; a missing status gives "", which is not terminal.
        val status = call.optString("status", "").lowercase()
        if (status in TERMINAL_STATUSES) return Result.Failed("call_ended")
        // A missing or non-numeric id becomes 0, which the check below rejects.
        val callerId = try {
            call.getLong("caller_id")
        } catch (e: Exception) {
            0L
        }
        val receiverId = try {
            call.getLong("receiver_id")
        } catch (e: Exception) {
            0L
        }
        // A room call has the same positive caller and receiver: 7 and 7 pass, 7 and 9 fail, and
        // both missing (0 and 0) fail with not_a_room.
        if (callerId <= 0L || callerId != receiverId) return Result.Failed("not_a_room")

        // The caller's code comes first, then the server's public_id; the share URL falls back to
        // the call id when neither exists.
        val code = target.code ?: call.optStringOrNull("public_id")
        // Title precedence runs from Target title, to group.name, to groupCall.groupName.
        val groupName = target.title
            ?: call.optJSONObject("group")?.optStringOrNull("name")
            ?: call.optJSONObject("groupCall")?.optStringOrNull("groupName")
        // isGroup is true if the target says so or the server returns either group object;
        // organizer means the current user is the caller.
        val launch = Launch(
            callId = target.callId,
            isGroup = target.isGroup || call.optJSONObject("group") != null || call.optJSONObject("groupCall") != null,
            organizer = callerId == config.userId,
            isVideo = call.optString("type", "").equals("video", ignoreCase = true),
            title = groupName,
            avatarUrl = target.avatarUrl,
            shareUrl = shareUrl(config, code ?: target.callId),
            code = code,
            aiAnalysis = try {
                call.getBoolean("ai_analysis")
            } catch (e: Exception) {
                false
            },
            created = target.created,
        )
        // The call runtime is started on the main thread; this worker waits for its result.
        val future = CompletableFuture<Result>()
        // Posts the main-thread half, which always completes the future, even when start throws.
        main.post { joinRoom(future, context, config, launch, options) }
        // Blocks this worker with no timeout until joinRoom completes the future on the main
        // thread.
        return future.get()
    }

    /** The main-thread half of a join: starts the runtime and completes [future] with the result. */
    @JvmStatic
    fun joinRoom(future: CompletableFuture<*>, context: Context, config: Config, launch: Launch, options: JoinOptions) {
        // runCatching catches any Throwable from start, logs it and maps it to "runtime", so
        // complete is always reached.
        val result = runCatching { start(context, config, launch, options) }.getOrElse { error ->
            Log.e(TAG, "room runtime start failed callId=${launch.callId}", error)
            Result.Failed("runtime")
        }
        // The parameter is star-projected; join is the caller here and passes a
        // CompletableFuture<Result>.
        @Suppress("UNCHECKED_CAST")
        (future as CompletableFuture<Result>).complete(result)
    }

    /**
     * Starts the native call runtime for [launch] and opens the call screen. If the call is already
     * active or held, only the call screen is reopened.
     */
    private fun start(
        context: Context,
        config: Config,
        launch: Launch,
        options: JoinOptions,
    ): Result {
        val callId = launch.callId
        // When this call is already active or held, only its screen is reopened; startMuted and
        // camera options are not applied.
        if (SozvCallRuntime.hasActiveCall(callId) || SozvCallRuntime.heldCallId() == callId) {
            SozvCallKit.launchCallScreen(context, callId)
            return Result.Started(callId, launch.created)
        }
        // Any other live call blocks the join; its id comes from the active call's "callId", then
        // the held call, else "".
        if (SozvCallRuntime.hasLiveCallOtherThan(callId)) {
            val active = SozvCallRuntime.getActiveCall()?.optString("callId", "")?.trim()?.takeIf { it.isNotEmpty() }
                ?: SozvCallRuntime.heldCallId()
                ?: ""
            return Result.Busy(currentCallId = active, requestedCallId = callId)
        }

        // The trailing slash is trimmed so the signaling URLs never get a double slash.
        val apiBase = config.apiBaseUrl.trimEnd('/')
        val encoded = Uri.encode(callId)
        // The option overrides the call type, then the fourth argument ANDs it with isVideo: an
        // audio call with startWithCamera=true still starts without a camera.
        val video = options.startWithCamera ?: launch.isVideo
        // The runtime receives a factory lambda for the signaling rather than a ready signaling
        // object.
        val started = SozvCallRuntime.start(
            context,
            SozvCallStartConfig(
                callId,
                true,
                launch.isVideo,
                launch.isVideo && video,
                true,
                launch.organizer,
                launch.title,
                launch.avatarUrl,
                launch.shareUrl,
                config.userId,
                locale = config.locale,
                presentation = config.presentation.copy(
                    aiAnalysis = config.presentation.aiAnalysis || launch.aiAnalysis,
                ),
            ),
        ) { createSignaling(launch, config, apiBase, encoded, callId) }
        // A missing or non-boolean "supported" counts as not started and yields "runtime".
        val supported = try {
            started.getBoolean("supported")
        } catch (e: Exception) {
            false
        }
        if (!supported) {
            Log.w(TAG, "room runtime did not start callId=$callId")
            return Result.Failed("runtime")
        }
        // Apply room metadata to the call screen state.
        NativeCallScreenStore.updateCallExtras(callId) { snapshot -> withRoomMeta(config, launch, snapshot) }
        // Mute is sent as a control action after start, and any failure is ignored.
        if (options.startMuted) {
            runCatching { SozvCallRuntime.handleControlAction(context, callId, "toggle-mute") }
        }
        Log.i(TAG, "room call started natively callId=$callId organizer=${launch.organizer} video=${launch.isVideo}")
        SozvCallKit.launchCallScreen(context, callId)
        return Result.Started(callId, launch.created)
    }

    /**
     * Organizers may moderate and promote, others may raise a hand; promotion is only offered for
     * non-group calls that have not been promoted yet.
     */
    private fun roomMeta(
        state: NativeCallScreenMetaState,
        launch: Launch,
        config: Config,
    ): NativeCallScreenMetaState =
        state.copy(
            isGroupCall = launch.isGroup,
            groupName = launch.title.takeIf { launch.isGroup },
            canModerate = launch.organizer,
            canRaiseHand = !launch.organizer,
            canPromoteToGroup = launch.organizer && !launch.isGroup && state.promotedGroupName == null,
            selfName = state.selfName ?: config.selfName?.trim()?.takeIf { it.isNotEmpty() },
        )

    // endregion

    // region deep-link parsing

    /** Returns a room code from a bare code or a room link, or `null` when none is found. */
    @JvmStatic
    fun normalizeRoomCode(raw: String?): String? {
        // Null, empty or whitespace-only input gives null.
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isEmpty()) return null
        // A bare code is returned unchanged, with its letter case kept.
        if (ROOM_CODE.matches(trimmed)) return trimmed
        return parseRoomCodeFromUrl(trimmed)
    }

    /**
     * Extracts a public room code from a parsed link: the `room` query parameter,
     * `roomlink://room/<code>`, `https://calls.example/room/<code>` and `https://calls.example/<code>`
     * (subdomains included, reserved site paths excluded).
     */
    internal fun roomCodeFrom(
        scheme: String?,
        host: String?,
        segments: List<String>,
        codeQuery: String?,
    ): String? {
        // Trims and returns the value only when it fully matches ROOM_CODE.
        fun code(raw: String?): String? {
            val trimmed = raw?.trim().orEmpty()
            return trimmed.takeIf { it.matches(ROOM_CODE) }
        }

        // A valid room query parameter wins over any path form, whatever the scheme or host.
        code(codeQuery)?.let { return it }
        // Scheme and host are compared in lowercase; blank path segments are dropped before
        // counting.
        val schemeValue = scheme?.lowercase()
        val hostValue = host?.lowercase().orEmpty()
        val pathParts = segments.filter { it.isNotBlank() }

        when (schemeValue) {
            "roomlink" -> {
                if (hostValue == "room") {
                    return code(pathParts.firstOrNull())
                }
            }
            "https", "http" -> {
                if (hostValue == "calls.example" || hostValue.endsWith(".calls.example")) {
                    if (pathParts.size == 2 && pathParts[0].equals("room", ignoreCase = true)) {
                        return code(pathParts[1])
                    }
                    if (pathParts.size == 1 && pathParts[0].lowercase() !in RESERVED_PATHS) {
                        return code(pathParts[0])
                    }
                }
            }
        }
        // Any other scheme or host, or a path that does not fit, gives null.
        return null
    }

    /** Parses [url] as a link and extracts its room code via [roomCodeFrom]. */
    @JvmStatic
    fun parseRoomCodeFromUrl(url: String?): String? {
        // A string with no scheme, such as a plain word, only yields a code through a room query
        // parameter.
        val parsed = runCatching { Uri.parse(url?.trim().orEmpty()) }.getOrNull() ?: return null
        return roomCodeFrom(
            parsed.scheme,
            parsed.host,
            parsed.pathSegments.orEmpty(),
            runCatching { parsed.getQueryParameter("room") }.getOrNull(),
        )
    }

    // endregion

    // region internals

    private fun sessionFor(config: Config, userId: Long?): SozvAppCallSignaling.Session? =
        SozvChatKit.sessionProvider?.invoke(userId ?: config.userId)

    /**
     * Every endpoint sits under apiBase with the encoded call id; bootstrap adds publicId when the
     * launch has a code, and end carries the local user id.
     */
    @JvmStatic
    fun createSignaling(
        launch: Launch,
        config: Config,
        apiBase: String,
        encodedCallId: String,
        callId: String,
    ) = SozvAppCallSignaling(
        SozvAppCallSignaling.Config(
            callId,
            true,
            true,
            launch.organizer,
            localUserId = config.userId,
            shareUrl = launch.shareUrl,
            bootstrapUrl = "$apiBase/api/calls/$encodedCallId/native/bootstrap" +
                launch.code?.let { "?publicId=${Uri.encode(it)}" }.orEmpty(),
            controlClaimUrl = "$apiBase/api/calls/$encodedCallId/control/claim-runtime",
            controlHeartbeatUrl = "$apiBase/api/calls/$encodedCallId/control/heartbeat-runtime",
            endUrl = "$apiBase/api/calls/$encodedCallId/end?userId=${config.userId}",
            contactName = launch.title,
            contactAvatarUrl = launch.avatarUrl,
            session = { userId -> sessionFor(config, userId) },
            appVersion = config.appVersion,
        ),
    )

    /**
     * Trims the trailing slash, then appends the encoded code as one segment.
     */
    private fun shareUrl(config: Config, code: String): String =
        "${config.frontendUrl.trimEnd('/')}/${Uri.encode(code)}"

    /**
     * HttpFailure is caught first so its server code survives; every other Exception becomes
     * "network".
     */
    private fun run(callback: Callback, action: () -> Result) {
        io.execute {
            val result = try {
                action()
            } catch (error: HttpFailure) {
                Result.Failed(error.code)
            } catch (error: Exception) {
                Log.w(TAG, "room call request failed", error)
                Result.Failed("network")
            }
            if (result is Result.Failed) Log.i(TAG, "room call not started: ${result.code}")
            // The callback always runs on the main thread, after the failure log.
            main.post { deliverResult(callback, result) }
        }
    }

    /**
     * Invokes the callback on whatever thread calls it; run posts it to the main thread.
     */
    @JvmStatic
    fun deliverResult(callback: Callback, result: Result) = callback.onResult(result)

    /**
     * Same as run, with the arguments in the opposite order.
     */
    @JvmStatic
    fun runAndPost(action: () -> Result, callback: Callback) = run(callback, action)

    /** [snapshot] with the room's metadata from [launch]. */
    @JvmStatic
    fun withRoomMeta(config: Config, launch: Launch, snapshot: NativeCallScreenSnapshot): NativeCallScreenSnapshot =
        snapshot.copy(
            callMeta = roomMeta(
                snapshot.callMeta ?: NativeCallScreenMetaState(config.locale),
                launch,
                config,
            ),
        )

    // region networking

    class HttpFailure(val code: String) : Exception(code)

    /**
     * Uses a 10 s connect and 15 s read timeout; headers and decoration are set before the body is
     * written or responseCode is read, because both of those connect.
     */
    private fun http(config: Config, method: String, path: String, body: JSONObject? = null): JSONObject {
        val url = URL("${config.apiBaseUrl.trimEnd('/')}$path")
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            connection.setRequestProperty("Accept", "application/json")
            SozvChatKit.decorateConnection(connection)
            connection.requestMethod = method
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            // Reading the status sends the request if it has not been sent yet.
            val status = connection.responseCode
            val text = runCatching {
                // A 2xx body comes from inputStream, any other from errorStream; a null or
                // unreadable stream leaves text null.
                val stream = if (status in 200..299) connection.inputStream else connection.errorStream
                stream?.bufferedReader(Charsets.UTF_8)?.use { reader -> reader.readText() }
            }.getOrNull()
            // An empty or non-JSON body becomes {}, so a 2xx with a bad body reaches callers as a
            // reply with no "call".
            val parsed = runCatching { JSONObject(text.orEmpty()) }.getOrNull() ?: JSONObject()
            if (status in 200..299) return parsed
            Log.w(TAG, "$method $path -> HTTP $status")
            // Uses the server's code when present, else "not_found" for 404 or "http_<status>",
            // e.g. "http_503".
            throw HttpFailure(parsed.errorCode(if (status == 404) "not_found" else "http_$status"))
        } finally {
            // The connection is released on every path, including thrown failures.
            connection.disconnect()
        }
    }

    /**
     * Reads {"error":"calls_disabled"} or {"error":{"code":"calls_disabled"}} as "calls_disabled";
     * a string starting with "{" or a blank one falls back.
     */
    private fun JSONObject.errorCode(fallback: String): String {
        val raw = opt("error")
        if (raw is String && raw.isNotBlank() && !raw.startsWith("{")) return raw
        if (raw is JSONObject) {
            raw.optString("code", "").takeIf { it.isNotBlank() }?.let { return it }
        }
        return fallback
    }

    /**
     * Numeric and string ids are both read through toString: 123 and "123" give "123", while 12.5,
     * "abc" or JSON null give null.
     */
    private fun JSONObject.idString(): String? {
        val raw = opt("id") ?: return null
        val text = raw.toString().trim().takeIf { it.isNotEmpty() && it != "null" } ?: return null
        return text.takeIf { third -> third.all { it.isDigit() } }
    }

    private fun JSONObject.optStringOrNull(key: String): String? {
        // isNull is true for both an absent key and a JSON null.
        if (isNull(key)) return null
        // An empty value gives null, and a non-string such as 42 is coerced to "42".
        return optString(key, "").takeIf { it.isNotEmpty() }
    }

    // endregion

    data class Launch(
        val callId: String,
        val isGroup: Boolean,
        val organizer: Boolean,
        val isVideo: Boolean,
        val title: String?,
        val avatarUrl: String?,
        val shareUrl: String,
        val code: String?,
        val aiAnalysis: Boolean,
        val created: Boolean,
    )

    /**
     * Compared against the lowercased status in join; any other status, including an empty one, is
     * treated as joinable.
     */
    private val TERMINAL_STATUSES = setOf("ended", "rejected", "missed")

}
