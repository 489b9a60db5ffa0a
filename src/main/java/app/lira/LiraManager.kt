/*
 * Holds the assistant chat's shared, observable state in Compose mutable states, along with the
 * calls that change it: sending messages, confirming, cancelling and completing plan cards, and
 * adding calendar events. Chat work runs on a single-thread executor and calendar calls run on a
 * two-thread pool. Both use request or downloadBytes, which attach the session's bearer token and
 * turn non-2xx statuses into TicketException, and errorMessage maps those to user-facing lines.
 * The avatar's mood is derived in scheduleAvatarUpdate from the sending state, any confirming
 * plan, queued timed emotions and the time since markActivity, and it re-arms itself through the
 * main-thread handler. Plan outcomes persist in a private SharedPreferences file once appContext
 * is set; until then those writes are skipped.
 */
package app.lira

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.shop.ShopApi
import app.family.ui.CallbackWrapper
import app.family.ui.LambdaAction
import app.invite.BridgeTask
import app.invite.CallActionTask
import app.invite.BackgroundTask2
import app.invite.DalnetorSession
import app.invite.DispatchTask
import app.onboarding.OnboardingStore
import app.ui.LocalizedStrings
import app.ui.MessageParser
import app.ui.PlanParser
import it.dalnetor.app.HostCalendar
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance holds all this state. The shown setters always assign a new list or map instead of
 * mutating the current one, so Compose readers see each change.
 */
object LiraManager {
    /** The assistant API's base URL: the system property dalnetor.backend points runs and tests at this machine. */
    @JvmStatic var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://api.app.example"

    @JvmField
    val loading = mutableStateOf(false)
    @JvmField
    val speechEnabled = mutableStateOf(false)
    val messages = mutableStateOf<List<LiraChatMessage>>(emptyList())
    val isSending = mutableStateOf(false)
    val statusText = mutableStateOf<String?>(null)
    // Per-plan state keyed by plan id.
    val itemStates = mutableStateOf<Map<String, AckRelay>>(emptyMap())
    val pending = mutableStateOf<Map<String, AckRelay>>(emptyMap())
    // Latest replacement card for a plan id.
    val replacedPlans = mutableStateOf<Map<String, LiraPlanCard>>(emptyMap())
    val streaming = mutableStateOf<Map<String, AckRelay>>(emptyMap())
    /**
     * Null means no thread is selected, and chatPath then leaves out thread_id.
     */
    val threadId = mutableStateOf<Int?>(null)
    // Whether the sheet of suggested prompts over the chat is open.
    val promptSheetOpen = mutableStateOf(false)
    @JvmField
    val drafts = mutableStateOf<List<LocalAttachment>>(emptyList())
    @JvmField
    val hidden = mutableStateOf(false)
    // Attachments sent along with the next message (at most four).
    val pendingActions = mutableStateOf<List<LocalAttachment>>(emptyList())
    val tools = mutableStateOf<List<LiraDayItem>>(emptyList())
    // The thread list of the chats sheet; calendar events of confirmed bookings, by plan id; the
    // note shown under a replacement card, by its id.
    val threads = mutableStateOf<List<LiraThread>>(emptyList())
    val calendars = mutableStateOf<Map<String, CalendarDraft>>(emptyMap())
    val replacementNotes = mutableStateOf<Map<String, String>>(emptyMap())

    // Avatar reactions: a timed emotion plays for its window, then the avatar
    // settles back to listen; after 90 s of inactivity it drifts to sleep.
    val avatarState = mutableStateOf("listen")
    /**
     * Each pair is an emotion and its absolute end time in epoch millis, built by accumulating
     * durations in addTimedEvents. scheduleAvatarUpdate drops expired pairs and shows the first
     * remaining one.
     */
    var timedEvents: List<Pair<String, Long>> = emptyList()
    /**
     * Starts at object load, so the 90 s idle window first counts from then.
     */
    var lastActivityMillis = System.currentTimeMillis()
    /**
     * Posted on mainHandler by scheduleAvatarUpdate at the next deadline. It is removed before
     * each post, so at most one post is pending.
     */
    val refreshTask: Runnable = BackgroundTask2(16)

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val backgroundExecutor = Executors.newSingleThreadExecutor()
    /**
     * Two threads, so calendar calls handed to HostCalendar.handleStatus can overlap each other
     * and the chat work on backgroundExecutor.
     */
    @JvmField
    val networkExecutor = Executors.newFixedThreadPool(2)
    /**
     * refreshChat fetches while this is false, or when forced.
     */
    @JvmField
    var historyLoaded = false

    val sadKeywords: List<String> = listOf(
        "груст", "плохо", "устал", "боль", "болит", "тревож", "страш",
        "боюсь", "одинок", "плач", "умер", "потерял", "сорвал", "бесит",
        "депресс", "паник", "тяжело", "обид", "sad", "tired", "hurt",
        "anxious", "scared", "lonely", "upset", "worried",
    )

    /**
     * Null until assigned. While it is null, preferences is null and every plan persistence write
     * below is skipped.
     */
    var appContext: Context? = null
    // While set, the avatar never decays to sleep.
    @JvmField
    var voiceActive = false
    // Any keypress/tap is activity — cancel pending decay, reschedule.
    @JvmStatic
    fun markActivity() { lastActivityMillis = System.currentTimeMillis(); scheduleAvatarUpdate() }

    /**
     * Looked up on each access rather than cached; callers chain with ?. so nothing breaks before
     * appContext is set.
     */
    val preferences: SharedPreferences?
        get() = appContext?.getSharedPreferences("dalnetor.lira", Context.MODE_PRIVATE)

    fun setItemState(id: String, state: AckRelay?) {
        // A null state removes the id instead of storing null; any other value replaces the
        // earlier state for that id.
        val map = if (state == null) currentItemStates() - id else currentItemStates() + (id to state)
        itemStates.value = map
    }

    /**
     * Appends a transcript line locally at once, then hands it to DispatchTask on the chat
     * executor. Blank text or a logged-out session is ignored without any status.
     */
    fun addVoiceMessage(raw: String, isUser: Boolean) {
        val text = raw.trim()
        if (text.isNotEmpty() && DalnetorSession.isLoggedIn()) {
            // The voice- prefix keeps these ids apart from the local- ids made by sendMessage.
            val message = LiraChatMessage(id = "voice-${UUID.randomUUID()}", isUser = isUser, text = text)
            setMessages(visibleMessages() + message)
            backgroundExecutor.execute(DispatchTask(isUser, text, message))
        }
    }

    /**
     * Builds the calendar payload, with start and end as UTC instants ending in Z, and passes it
     * to HostCalendar.handleStatus, which runs its work through networkExecutor. onDone is wrapped
     * in CallbackWrapper to fit the Result callback type.
     */
    @JvmStatic
    fun addCalendarEvent(ctx: Context, event: CalendarDraft, onDone: (String?) -> Unit) {
        val name = userName()
        val start = event.start
        // Tries HostCalendar's parser first, then a zone-less local date-time read in the device
        // zone. If both fail, the start falls back to 0, the epoch.
        val startMillis = HostCalendar.parseTime(start)
            ?: runCatching { LocalDateTime.parse(start).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }.getOrNull()
            ?: 0L
        val end = event.end
        // Without a usable end after the start, the event lasts one hour.
        val endMillis = end?.let {
            HostCalendar.parseTime(it)
                ?: runCatching { LocalDateTime.parse(it).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }.getOrNull()
        }?.takeIf { it > startMillis } ?: (startMillis + 3_600_000)
        val params = JSONObject()
        params.put("title", event.title)
        params.put("start", Instant.ofEpochMilli(startMillis).toString())
        params.put("end", Instant.ofEpochMilli(endMillis).toString())
        event.location?.let { params.put("location", it) }
        event.notes?.let { params.put("notes", it) }
        event.alarmMinutes?.let { params.put("alarmMinutes", it.toInt()) }
        HostCalendar.handleStatus(ctx, "lira", name, "calendar.add", params, networkExecutor::execute, CallbackWrapper(onDone as (Any?) -> Any?, 2) as (Result<Any>) -> Unit)
    }

    @Throws(TicketException::class, IOException::class)
    fun fetchAllMessages(): List<LiraChatMessage> {
        // Fetches up to 80 messages across all threads. A response without a messages array yields
        // an empty list, non-object entries are dropped by mapNotNull, and network or server
        // errors propagate from request.
        val array = request(method = "GET", path = "/api/lira/chat?limit=80&all_threads=1").optJSONArray("messages")
            ?: return emptyList()
        return (0 until array.length()).mapNotNull { index ->
            array.optJSONObject(index)?.let { MessageParser.parseMessage(it) }
        }
    }

    @JvmStatic
    fun addPendingActions(list: List<LocalAttachment>) {
        // New attachments go after the queued ones and the result is cut to four, so the newest
        // extras are lost. Example: with 3 queued and 2 added, the second new one is dropped.
        pendingActions.value = (pendingActionList() + list).take(4)
    }

    @JvmStatic
    fun addTimedEvents(events: List<Pair<String, Long>>) {
        // Durations are consecutive: each event ends after the previous one.
        var endsAt = System.currentTimeMillis()
        // Replaces any queued events rather than appending to them. Example: at now = 1000, joy
        // for 4000 and listen for 2000 end at 5000 and 7000.
        timedEvents = events.map { (emotion, duration) ->
            endsAt += duration
            Pair(emotion, endsAt)
        }
        // Counts as activity and reschedules, so the first event shows right away.
        markActivity()
    }

    fun scheduleAvatarUpdate() {
        val now = System.currentTimeMillis()
        timedEvents = timedEvents.filter { it.second > now }
        // Priority runs in this order: a send in flight, any plan confirming, the first timed
        // emotion, recent activity or live voice, and finally sleep.
        val emotion: String = when {
            isSendingMessage() -> "think"
            currentItemStates().values.any { it == AckRelay.Confirming } -> "think"
            timedEvents.isNotEmpty() -> timedEvents.first().first
            voiceActive || now - lastActivityMillis < 90_000L -> "listen"
            else -> "sleep"
        }
        if (avatarState.value != emotion) avatarState.value = emotion
        mainHandler.removeCallbacks(refreshTask)
        var nextEvent = timedEvents.firstOrNull()?.second
        // Unless the avatar is asleep or voice is on, the wake-up is the earlier of the next event
        // end and the idle deadline. Example: with activity at 0, now at 30_000 and an event
        // ending at 40_000, it wakes at 40_000; with no events it wakes at 90_000. Asleep with no
        // events, nothing is posted.
        if (avatarState.value != "sleep" && !voiceActive) {
            val idleAt = lastActivityMillis + 90_000L
            nextEvent = minOf(nextEvent ?: idleAt, idleAt)
        }
        // The delay is floored at 50 ms, so a deadline already passed is still posted with a short
        // delay.
        nextEvent?.let { mainHandler.postDelayed(refreshTask, maxOf(50L, it - now)) }
    }

    /**
     * Picks completePlan's confirmation line by plan kind; a null or unknown kind gets the generic
     * line.
     */
    fun actionMessage(kind: String?): String = when (kind) {
        "call" -> LocalizedStrings.getLocalizedString("{0} позвонит", userName())
        "ride" -> LocalizedStrings.getLocalizedString("Поездка заказана")
        "shop" -> LocalizedStrings.getLocalizedString("Заказ подтверждён")
        "booking" -> LocalizedStrings.getLocalizedString("Вы записаны")
        else -> LocalizedStrings.getLocalizedString("Подтверждено")
    }

    // Server error codes → user-facing lines; other failures show their own message.
    fun errorMessage(e: Throwable): String {
        // Non-server failures: a timeout gets its own line with userName(); anything else shows
        // its own message, or a generic no-connection line when the message is null.
        if (e !is TicketException) {
            return when (e) {
                is SocketTimeoutException -> LocalizedStrings.getLocalizedString("{0} не отвечает — проверьте связь", userName())
                else -> e.message ?: LocalizedStrings.getLocalizedString("Нет связи — попробуйте ещё раз")
            }
        }
        val t = e.ticket
        // Several codes share one line. An unknown code is shown inside the fallback line, and
        // e.code is used instead when the ticket is blank.
        return when (t) {
            "PLAN_NOT_FOUND" -> LocalizedStrings.getLocalizedString("План не найден")
            "WOLT_ADDRESS_CHANGED" -> LocalizedStrings.getLocalizedString("В Wolt поменялись оплата или адрес — заказ не оформлен")
            "WOLT_PAYMENT_FAILED" -> LocalizedStrings.getLocalizedString("Wolt не принял заказ — подробности в чате")
            "UNAUTHORIZED" -> LocalizedStrings.getLocalizedString("Сессия истекла — войдите снова в «Я»")
            "PLAN_CHANGED" -> LocalizedStrings.getLocalizedString("План поменялся — {0} покажет его ещё раз, просто попросите", userName())
            "LIRA_UNAVAILABLE" -> LocalizedStrings.getLocalizedString("{0} сейчас не на связи — попробуйте через минуту", userName())
            "WOLT_PAYMENT_IN_APP" -> LocalizedStrings.getLocalizedString("Wolt просит подтвердить оплату — откройте Wolt")
            "WOLT_PAYMENT_ACTION_REQUIRED" -> LocalizedStrings.getLocalizedString("Wolt просит подтвердить оплату — откройте Wolt")
            "PLAN_NOT_PROPOSED" -> LocalizedStrings.getLocalizedString("Этот план уже подтверждён или закрыт")
            "WOLT_OUTCOME_UNKNOWN" -> LocalizedStrings.getLocalizedString("Wolt не ответил — проверьте заказ в приложении Wolt")
            "CONFIRM_FACE_ID" -> LocalizedStrings.getLocalizedString("Подтвердите Face ID или кодом телефона")
            "WOLT_VENUE_CLOSED" -> LocalizedStrings.getLocalizedString("Wolt не принял заказ — подробности в чате")
            "WOLT_ACCESS_GONE" -> LocalizedStrings.getLocalizedString("Доступ к Wolt закрылся — попросите собрать заказ заново")
            "WOLT_REJECTED" -> LocalizedStrings.getLocalizedString("Wolt не принял заказ — подробности в чате")
            "WOLT_ITEM_UNAVAILABLE" -> LocalizedStrings.getLocalizedString("Wolt не принял заказ — подробности в чате")
            "NOTHING_AVAILABLE" -> LocalizedStrings.getLocalizedString("Всё из списка кончилось в магазине")
            "WOLT_AUTH_EXPIRED" -> LocalizedStrings.getLocalizedString("Доступ к Wolt закрылся — попросите собрать заказ заново")
            "FIRST_ORDER_MANUAL" -> LocalizedStrings.getLocalizedString("Первый заказ — вашими руками. Дальше — само.")
            "PLAN_EXPIRED" -> LocalizedStrings.getLocalizedString("План устарел — {0} соберёт новый, просто попросите", userName())
            "CONFIRM_REQUIRED" -> LocalizedStrings.getLocalizedString("Wolt не принял заказ — подробности в чате")
            "CONFIRM_ON_DEVICE" -> LocalizedStrings.getLocalizedString("Подтвердить можно только на вашем телефоне")
            "SLOT_TAKEN" -> LocalizedStrings.getLocalizedString("Это время уже заняли — {0} подберёт другое", userName())
            "SHOP_PAUSED" -> LocalizedStrings.getLocalizedString("Wolt не принял заказ — подробности в чате")
            "WOLT_TOTAL_CHANGED" -> LocalizedStrings.getLocalizedString("Wolt пересчитал итог — заказ не оформлен")
            "WOLT_PAYMENT_CHANGED" -> LocalizedStrings.getLocalizedString("В Wolt поменялись оплата или адрес — заказ не оформлен")
            else -> LocalizedStrings.getLocalizedString("Не получилось ({0})", t.ifBlank { e.code.toString() })
        }
    }

    /**
     * Sends one request and returns the parsed JSON body. A blank 2xx body becomes an empty
     * object, a 401 throws UNAUTHORIZED, and any other non-2xx status throws TicketException with
     * the server's detail code.
     */
    @Throws(TicketException::class, IOException::class)
    @JvmStatic
    fun request(timeoutMs: Int = 30000, body: JSONObject? = null, method: String, path: String): JSONObject {
        val connection = (URL(baseUrl + path).openConnection() as HttpURLConnection).apply {
            // The connect timeout is fixed at 15 s; only the read timeout follows timeoutMs.
            requestMethod = method; connectTimeout = 15_000; readTimeout = timeoutMs
            // Without a token no Authorization header is sent, and a resulting 401 surfaces as
            // UNAUTHORIZED.
            val authHeader = DalnetorSession.getAccessToken()?.let { "Bearer $it" }; if (authHeader != null) setRequestProperty("Authorization", authHeader)
        }
        try {
            // The body is written as UTF-8 JSON only when one is given, so GETs send none.
            if (body != null) { connection.doOutput = true; connection.setRequestProperty("Content-Type", "application/json"); connection.outputStream.use { output -> output.write(body.toString().toByteArray(Charsets.UTF_8)) } }
            val status = connection.responseCode
            // Statuses of 400 and above are read from errorStream, which can be null; text is then
            // empty.
            val source = if (status < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
            val text = source?.bufferedReader()?.use { it.readText() }.orEmpty()
            // 3xx statuses are read from inputStream but still throw here.
            if (status !in 200..299) {
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED) throw TicketException(null, "UNAUTHORIZED", status)
                // detail may be an object with a code field or a bare string.
                // {"detail":"SLOT_TAKEN"} gives ticket SLOT_TAKEN with a null detail; an object
                // without code, or an unparsable body, gives an empty ticket.
                val detailElement = runCatching { JSONObject(text).get("detail") }.getOrNull()
                val detail = detailElement as? JSONObject
                val ticket = detail?.optString("code", "") ?: (detailElement as? String) ?: ""
                throw TicketException(detail, ticket, status)
            }
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        } finally { connection.disconnect() }
    }

    /** The bytes of a GET of [path] (a call's recording); an error status throws TicketException with its code. */
    @Throws(TicketException::class, IOException::class)
    @JvmStatic
    fun downloadBytes(path: String): ByteArray {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        DalnetorSession.getAccessToken()?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        try {
            val status = connection.responseCode
            // Unlike request, error bodies are not read. A non-401 error carries HTTP_ plus the
            // status, e.g. HTTP_404.
            if (status !in 200..299) throw TicketException(null, if (status == HttpURLConnection.HTTP_UNAUTHORIZED) "UNAUTHORIZED" else "HTTP_$status", status)
            return connection.inputStream.use { it.readBytes() }
        } finally { connection.disconnect() }
    }

    /**
     * Ignores a plan that is already Confirming, which stops double taps. The state is set before
     * authentication so markActivity makes the avatar think. ShopApi.authenticate then gets the
     * title and detail, with its first callback feeding the status line and its second handing off
     * to LambdaAction.
     */
    fun confirmPlan(plan: LiraPlanCard, kind: String?) {
        val id = plan.id
        if (currentItemStates()[id] == AckRelay.Confirming) return
        setItemState(id, AckRelay.Confirming)
        markActivity()
        val title = LocalizedStrings.getLocalizedString("Подтвердить: {0}", plan.title)
        // The detail falls back from total to subtitle to an empty string.
        val detail = plan.totalText ?: plan.subtitle ?: ""
        ShopApi.authenticate(title, detail, { setStatus(it) }, { LambdaAction(12, plan, kind).invoke(it) })
    }

    /**
     * Sets the state to Idle rather than removing it, records the id in the persisted cancelled
     * list and closes its errand.
     */
    fun cancelPlan(id: String) {
        setItemState(id, AckRelay.Idle)
        val stored = preferences?.getString("plans-cancelled", null)?.let {
            // Missing or corrupt stored JSON starts a fresh list.
            runCatching { JSONArray(it) }.getOrNull()
        } ?: JSONArray()
        // A repeat cancel moves the id to the end. Example: with [a, b, c] stored, cancelling b
        // gives [a, c, b]; only the last 200 are kept.
        val cancelled = (0 until stored.length()).map { stored.optString(it) }.filter { it != id } + id
        preferences?.edit()?.putString("plans-cancelled", JSONArray(cancelled.takeLast(200)).toString())?.apply()
        ErrandRegistry.closeErrand(id)
    }

    fun completePlan(id: String, kind: String?) {
        // Done carries the kind's line, and a 4 s joy emotion follows.
        setItemState(id, Done(actionMessage(kind)))
        addTimedEvents(listOf(Pair("joy", 4000L)))
        // The persisted ids come only from in-memory states marked Done, keeping the last 200 in
        // map order.
        val doneIds = currentItemStates().filter { it.value is Done }.keys.toList().takeLast(200)
        preferences?.edit()?.putString("plans-done", JSONArray(doneIds).toString())?.apply()
    }

    // Keeps the replacement card and persists its payload (at most 100 entries).
    fun storeReplacedPlan(json: JSONObject, id: String): LiraPlanCard? {
        // An unparsable payload returns null and stores nothing.
        val plan = PlanParser.parse(json) ?: return null
        replacedPlans.value = replacedPlans.value + (id to plan)
        val root = runCatching { JSONObject(preferences?.getString("plans-replaced", null) ?: "{}") }.getOrNull()
            ?: JSONObject()
        root.put(id, json)
        // Removes the first key in iteration order until 100 entries remain.
        while (root.length() > 100) {
            val oldest = root.keys().next()
            root.remove(oldest)
        }
        preferences?.edit()?.putString("plans-replaced", root.toString())?.apply()
        return plan
    }

    /**
     * An empty send (no text and no attachments), or any send while another is in flight, only
     * reports null to onDone. Logged in, it appends the user message optimistically, marks sending
     * and runs BridgeTask on the chat executor; logged out, it only shows a sign-in status.
     */
    @JvmStatic
    fun sendMessage(raw: String, includeAttachments: Boolean = true, onDone: ((String?) -> Unit)? = null) {
        val text = raw.trim()
        val attachments = if (includeAttachments) pendingActionList() else emptyList()
        // && binds tighter than ||, so a send in flight blocks even non-empty text.
        if (text.isEmpty() && attachments.isEmpty() || isSendingMessage()) {
            onDone?.invoke(null)
            return
        }
        if (DalnetorSession.isLoggedIn()) {
            // Queued attachments are cleared only when they go with this message.
            if (includeAttachments) pendingActions.value = emptyList()
            // The day context is best effort: any exception from LiraDayStore leaves it null and
            // the send continues.
            val context = runCatching {
                val entries = LiraDayStore.collectItems()
                val activeId = LiraDayStore.todayAnswer(entries)
                // isLatest holds only when the newest entry's text equals the id from todayAnswer.
                val isLatest = if (activeId == null) false else entries.lastOrNull()?.text == activeId
                LiraDayStore.buildSnapshot(isLatest)
            }.getOrNull()
            val message = LiraChatMessage(
                id = "local-${UUID.randomUUID()}", isUser = true, text = text,
                attachments = attachments.map { it.toAttachment() })
            setMessages(visibleMessages() + message)
            isSending.value = true
            setStatus(null)
            // Queued emotions are dropped so none resumes after the reply ends.
            timedEvents = emptyList()
            markActivity()
            backgroundExecutor.execute(BridgeTask(text, attachments, context, onDone as ((Any?) -> Unit)?, message))
            return
        }
        setStatus(LocalizedStrings.getLocalizedString("Войдите через Vibe do ID в «Я» — {0} работает от вашего имени", userName()))
        onDone?.invoke(null)
    }

    @JvmStatic
    fun refreshChat(force: Boolean) {
        // Loads the current thread once unless forced; logged out, it does nothing.
        if (!historyLoaded || force) {
            if (DalnetorSession.isLoggedIn()) {
                backgroundExecutor.execute(CallActionTask(chatPath(), 19))
            }
        }
    }

    /**
     * Example: thread 7 gives /api/lira/chat?limit=60&thread_id=7.
     */
    fun chatPath(): String = "/api/lira/chat?limit=60" + (currentThreadId()?.let { "&thread_id=$it" } ?: "")

    @JvmStatic
    fun userName(): String = OnboardingStore.current().displayName

    fun setStatus(text: String?) { statusText.value = text }

    /**
     * A voice note's line (MessageClickListener 27): [text] shows as the chat's status; [onShown], when given
     * (kind 2: a live call is on), gets it too (ActionCallback 7 adds the note to the chat as the user's message).
     */
    fun showStatus(kind: Int, onShown: ((Any?) -> Any?)?, text: String?) {
        setStatus(text)
        onShown?.invoke(text)
    }
    @JvmStatic
    fun setMessages(list: List<LiraChatMessage>) { messages.value = list }
    @JvmStatic
    fun setThreadId(value: Int?) { threadId.value = value }
    /**
     * These accessors read current values; writes go through the setters above.
     */
    fun visibleMessages(): List<LiraChatMessage> = messages.value
    fun pendingActionList(): List<LocalAttachment> = pendingActions.value
    fun currentItemStates(): Map<String, AckRelay> = itemStates.value
    fun isSendingMessage(): Boolean = isSending.value
    @JvmStatic
    fun currentThreadId(): Int? = threadId.value
}
