/*
 * Runs one of several deferred jobs picked by an integer kind: invite lookup and delivery, WebView
 * location permission requests, chat sending with failure recovery, location delivery, calendar
 * bridge calls and two voice session steps. Typed constructors fill five untyped slots, and run
 * casts them back for the selected kind. Two jobs run in stages. Kind 0 resolves an invite and
 * posts kind 1 to InviteHelper.mainHandler. Kind 3 calls the chat endpoint and then posts either
 * SwitchTask or kind 4 to LiraManager.mainHandler.
 */
package app.invite

import app.family.ui.LambdaAction
import app.family.ui.SwitchTask
import org.json.JSONArray
import org.json.JSONObject
import app.lira.LocalAttachment
import app.lira.LiraChatMessage
import app.lira.TicketException
import app.lira.LiraManager
import app.onboarding.AppLanguage
import app.onboarding.OnboardingStore
import app.ui.LocalizedStrings
import app.ui.MessageParser
import app.ui.WebUiUtils
import app.ui3.VibeBridgeUtils
import app.ui3.ResultCallback
import it.dalnetor.app.HostCalendar
import it.dalnetor.app.ProfileSync
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import android.location.Location
import android.location.LocationManager
import android.util.Base64
import android.webkit.GeolocationPermissions
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import one.sozv.chatkit.call.SozvTenantCallArgs
import one.sozv.chatkit.voice.SozvAgentVoicePrerollOutbox
import one.sozv.chatkit.voice.SozvAgentVoiceSession

// Один Runnable на несколько отложенных действий; какое именно — задаёт kind.
class BridgeTask : Runnable {
    private val kind: Int
    /**
     * What each slot holds depends on kind, and constructors do not fill the slots in argument
     * order. The constructor and the matching branch in run must agree on which slot holds which
     * value, because run casts without checks and a mismatch throws ClassCastException only when
     * the task executes.
     */
    private val first: Any?
    private val second: Any?
    private val third: Any?
    private val fourth: Any?
    private val fifth: Any?

    constructor(callback: GeolocationPermissions.Callback, origin: String, state: MutableState<*>, launcher: ActivityResultLauncher<Array<String>>, context: Context) {
        // Origin goes into third and state into second, which is where branch 2 reads them.
        kind = 2
        first = callback
        third = origin
        second = state
        fourth = launcher
        fifth = context
    }

    constructor(callback: (Result<Any>) -> Unit, method: String, args: JSONObject, calendarKey: String, origin: String) {
        kind = 6
        second = callback
        third = method
        first = args
        fourth = calendarKey
        fifth = origin
    }

    /**
     * This generic form serves kinds without a typed constructor, such as 1 and 4, which run posts
     * from kinds 0 and 3. The arguments map straight onto first through fifth, and kind comes
     * last.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    constructor(text: String, attachments: List<LocalAttachment>, context: JSONObject?, callback: ((Any?) -> Unit)?, localMessage: LiraChatMessage) {
        kind = 3
        third = text
        second = attachments
        first = context
        fourth = callback
        fifth = localMessage
    }

    constructor(stopped: AtomicBoolean, session: SozvAgentVoiceSession, onDone: Runnable, item: SozvAgentVoicePrerollOutbox.Item, payload: JSONObject) {
        kind = 7
        second = stopped
        third = session
        fourth = onDone
        fifth = item
        first = payload
    }

    /**
     * The slot order differs from kind 7: the stop flag is in first and the session in second,
     * which is what the else branch casts.
     */
    constructor(stopped: AtomicBoolean, session: SozvAgentVoiceSession, args: SozvTenantCallArgs, agent: String, channel: String) {
        kind = 8
        first = stopped
        second = session
        fourth = args
        third = agent
        fifth = channel
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any kind outside 0 through 7 falls to the else branch, so only values stored the way the
        // kind 8 constructor stores them survive its casts.
        when (kind) {
            // region invites: переиспользуем переданный инвайт, если он ещё открыт, иначе создаём новый
            0 -> {
                val cached = first as JSONObject
                val callback = second as ResultCallback
                val via = third as String
                val contact = fourth as PickedContact?
                val context = fifth as Context
                // The cached invite is reused only if all four checks pass: validateCode returns
                // non-null, url and expires_at are non-blank, and the server reports status
                // "open". For example, a cached invite with a valid code but a blank expires_at is
                // discarded, and a new one is created.
                val result: Result<JSONObject> = runCatching {
                    val code = InviteHelper.validateCode(cached.optString("code", ""))
                    if (code != null && cached.optString("url", "").isNotBlank() &&
                        cached.optString("expires_at", "").isNotBlank() && InviteHelper.getInviteStatus(code) == "open"
                    ) {
                        JSONObject().apply {
                            put("code", code)
                            put("url", cached.optString("url", ""))
                            put("expires_at", cached.optString("expires_at", ""))
                        }
                    } else {
                        // If the status lookup or this POST throws, runCatching turns the
                        // exception into a failed result, and that failure is handed to kind 1
                        // unchanged.
                        DalnetorSession.request("POST", "/api/comm/invites")
                    }
                }
                // The Result itself goes into first, so stage two can report either outcome
                // through the same callback.
                InviteHelper.mainHandler.post(BridgeTask(result, callback, via, contact, context, 1))
            }
            1 -> {
                val inviteResult = first as Result<JSONObject>
                val callback = second as ResultCallback
                // The request id and its owning bridge come from the callback, so the reply is
                // routed back to the caller that asked.
                val requestId = callback.requestId
                val bridge = callback.owner
                val via = third as String
                val contact = fourth as PickedContact?
                val context = fifth as Context
                val error = inviteResult.exceptionOrNull()
                if (error == null) {
                    val invite = inviteResult.getOrThrow()
                    val url = invite.getString("url")
                    val sent: Result<JSONObject> = runCatching {
                        // SMS is used only when via is "contacts" and a contact was picked. For
                        // example, "contacts" with a null contact falls back to the share sheet
                        // text.
                        if (via == "contacts" && contact != null) {
                            InviteHelper.sendSmsInvite(context, contact.phone, url)
                        } else {
                            InviteHelper.shareInviteText(context, url)
                        }
                        JSONObject().apply {
                            put("sent", true); put("via", via)
                            put("code", invite.getString("code")); put("url", url)
                            put("expires_at", invite.optString("expires_at", ""))
                            // When there is no contact, name and phone are still sent, as empty
                            // strings, so the reply always carries the same keys.
                            put("name", contact?.name ?: ""); put("phone", contact?.phone ?: "")
                        }
                    }
                    // An exception from sending or from building the reply is reported as a failed
                    // result for the same requestId.
                    bridge.postResult(requestId, sent)
                } else {
                    bridge.postResult(requestId, Result.failure<JSONObject>(error))
                }
            }
            // region geolocation: запрос разрешений у ОС для WebView
            2 -> {
                val callback = first as GeolocationPermissions.Callback
                val origin = third as String
                // The fine and coarse location permissions are requested together. The WebView
                // callback and its origin are wrapped in a LambdaAction of kind 4, which is passed
                // in as the follow-up action.
                WebUiUtils.requestPermissions(
                    second as MutableState<Any?>, fourth as ActivityResultLauncher<Array<String>>, fifth as Context,
                    arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
                    LambdaAction(4, callback, origin)
                )
            }
            // region LIRA sending
            3 -> {
                val text = third as String
                val attachments = second as List<LocalAttachment>
                val chatContext = first as JSONObject?
                val callback = fourth as ((Any?) -> Unit)?
                val localUser = fifth as LiraChatMessage
                val mainHandler = LiraManager.mainHandler

                // The payload carries the current onboarding profile, the device time zone and the
                // app language alongside the message text.
                val m1 = OnboardingStore.current()
                val payload = JSONObject().apply {
                    put("text", text)
                    put("tz", TimeZone.getDefault().id)
                    put("lang", AppLanguage.currentLanguage())
                    put("companion", m1.displayName)
                    put("character", m1.character)
                    put("custom_character", m1.customCharacter)
                    put("voice", m1.voice)
                    put("name", m1.name.trim())
                    put("companion_at", ProfileSync.updatedAt(ProfileSync.Group.Companion))

                    val threadId = LiraManager.threadId.value
                    // thread_id is left out until a thread id is known, so the first message is
                    // sent without one.
                    if (threadId != null) put("thread_id", threadId)

                    if (attachments.isNotEmpty()) {
                        put("attachments", JSONArray(attachments.map { att ->
                            JSONObject().apply {
                                put("kind", att.type)
                                put("name", att.name)
                                put("mime", att.mimeType)
                                // NO_WRAP keeps the Base64 text free of line breaks inside the
                                // JSON string.
                                put("data", Base64.encodeToString(att.bytes, Base64.NO_WRAP))
                            }
                        }))
                    }
                    if (chatContext != null) put("context", chatContext)
                }

                val result: Result<List<LiraChatMessage>> = runCatching {
                    // Any exception from this request or from parsing makes result a failure,
                    // which switches to the recovery path further down.
                    val body = LiraManager.request(90000, payload, "POST", "/api/lira/chat")
                    val activeThread = body.optJSONObject("thread")
                    if (activeThread != null) {
                        // A missing or non-numeric id becomes 0. Only positive ids are posted to
                        // setThreadId, so a bad value never replaces a known thread.
                        val threadId = try { activeThread.getInt("id") } catch (_: Exception) { 0 }
                        if (threadId > 0) {
                            mainHandler.post { LiraManager.setThreadId(threadId) }
                        }
                    }
                    val array = body.optJSONArray("messages")
                    // Entries that are not JSON objects are skipped, and so are any that
                    // MessageParser maps to null.
                    val messages = if (array == null) emptyList() else (0 until array.length()).mapNotNull { i ->
                        array.optJSONObject(i)?.let { MessageParser.parseMessage(it) }
                    }
                    // Серверные вложения пользователя дополняются локальными байтами картинок
                    messages.map { message ->
                        if (message.isUser && attachments.isNotEmpty()) {
                            // zip pairs remote and local attachments by position and stops at the
                            // shorter list. For example, 3 remote and 2 local attachments yield 2.
                            // Local bytes are kept only where the remote kind is "image". Every
                            // user message in the reply is paired this way, not only the newest.
                            message.copy(attachments = message.attachments.zip(attachments) { remote, local ->
                                remote.copy(bytes = if (remote.kind == "image") local.bytes else null)
                            })
                        } else {
                            message
                        }
                    }
                }

                // setThreadId was posted earlier to the same handler, so it is queued ahead of
                // SwitchTask.
                result.onSuccess { messages ->
                    mainHandler.post(SwitchTask(messages, text, callback, localUser))
                }

                result.exceptionOrNull()?.let { throwable ->
                    // Ответ мог всё же прийти — проверяем историю.
                    val recovery = runCatching {
                        val recArr = LiraManager.request(method = "GET", path = LiraManager.chatPath()).optJSONArray("messages")
                        if (recArr == null) emptyList() else (0 until recArr.length()).mapNotNull { ri ->
                            recArr.optJSONObject(ri)?.let { MessageParser.parseMessage(it) }
                        }
                    }
                    // Only the thrown error, the recovered list or null, the text, the local user
                    // message and the callback move on to the main handler.
                    mainHandler.post(BridgeTask(throwable, recovery.getOrNull(), text, localUser, callback, 4))
                }
            }
            4 -> {
                val throwable = first as Throwable
                val recovered = second as List<LiraChatMessage>?
                val text = third as String
                val localUser = fourth as LiraChatMessage
                val callback = fifth as ((Any?) -> Unit)?
                LiraManager.setStatus(
                    if (throwable is TicketException) LiraManager.errorMessage(throwable)
                    else LocalizedStrings.getLocalizedString(
                        "{0} \u043d\u0435 \u043e\u0442\u0432\u0435\u0447\u0430\u0435\u0442 \u2014 \u043f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0441\u0432\u044f\u0437\u044c",
                        LiraManager.userName()
                    )
                )
                if (recovered != null) {
                    // The local message is appended unless the last user message in the recovered
                    // history already has the same text. For example, if the history ends with a
                    // user message "hi" and text is "hi", the history is shown as is. A history
                    // with no user message always gets the local one appended.
                    val lastUser = recovered.lastOrNull { it.isUser }
                    LiraManager.setMessages(if (lastUser?.text != text) recovered + localUser else recovered)
                    LiraManager.historyLoaded = true
                }
                // The loading flag is cleared and a "worry" event with 6000 is queued. The
                // callback then gets null whether or not recovery succeeded.
                LiraManager.loading.value = false
                LiraManager.addTimedEvents(listOf("worry" to 6000L))
                callback?.invoke(null)
            }
            5 -> {
                val lock = first!!
                val best = second as Ref.ObjectRef<Location?>
                val callback = third as (Any?) -> Unit
                val done = fourth as Ref.BooleanRef
                val locationManager = fifth as LocationManager
                // The best location is read under the shared lock so that another thread writing
                // it is not read halfway. Delivery happens outside the synchronized block, with
                // the same lock and done flag passed on.
                val location = synchronized(lock) { best.element }
                VibeBridgeUtils.deliverLocation(lock, callback, done, locationManager, location)
            }
            // region calendar.* bridge methods
            6 -> {
                val callback = second as (Result<Any>) -> Unit
                val method = third as String
                val args = first as JSONObject
                val calendarKey = fourth as String
                val origin = fifth as String
                // Every failure becomes a failed Result, including missing or unparsable
                // arguments, a missing id that makes getString throw, and an unknown method name.
                // The callback is called on whatever thread runs this task.
                val result: Result<Any> = runCatching {
                    when (method) {
                        "calendar.add" -> HostCalendar.add(calendarKey, args, origin)
                        "calendar.cancel" -> {
                            HostCalendar.delete(calendarKey, args.getString("id"))
                            // Cancel has no value of its own, so success is reported as true.
                            true
                        }
                        "calendar.busy" -> {
                            // A null from parseTime, for an absent or unparsable value, raises
                            // IllegalStateException that names the bad argument.
                            val from = HostCalendar.parseTime(args.opt("from")) ?: throw IllegalStateException("bad args: from")
                            val to = HostCalendar.parseTime(args.opt("to")) ?: throw IllegalStateException("bad args: to")
                            HostCalendar.busy(from, to)
                        }
                        "calendar.move" -> {
                            val id = args.getString("id")
                            val start = HostCalendar.parseTime(args.opt("start")) ?: throw IllegalStateException("bad args: start")
                            val end = HostCalendar.parseTime(args.opt("end")) ?: throw IllegalStateException("bad args: end")
                            HostCalendar.update(calendarKey, id, start, end)
                            // Move reports the id of the event it updated.
                            id
                        }
                        else -> throw IllegalStateException("unknown method $method")
                    }
                }
                callback(result)
            }
            // Kinds 7 and 8 only forward their slots, in the required order, to the
            // SozvAgentVoiceSession helpers.
            7 -> SozvAgentVoiceSession.sendPrerollItem(
                second as AtomicBoolean, third as SozvAgentVoiceSession, fourth as Runnable,
                fifth as SozvAgentVoicePrerollOutbox.Item, first as JSONObject
            )
            else -> SozvAgentVoiceSession.startTenantCall(
                first as AtomicBoolean, second as SozvAgentVoiceSession,
                fourth as SozvTenantCallArgs, third as String, fifth as String
            )
        }
    }
}
