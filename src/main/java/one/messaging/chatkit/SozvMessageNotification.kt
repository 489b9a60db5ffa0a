package one.messaging.chatkit

import one.sozv.chatkit.call.NativeCallL10n

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.util.TypedValue

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.content.LocusIdCompat
import androidx.core.graphics.drawable.IconCompat

/**
 * Chat notifications in `MessagingStyle`: one notification per conversation (tagged with [tag])
 * plus a group summary. The recent messages of each conversation are kept in memory; when a
 * conversation is not known in this process, its thread is restored from the notification
 * that is still posted.
 */
object SozvMessageNotification {

    /**
     * Insertion order is kept as recency order. Access only while holding lock.
     */
    private val threads = LinkedHashMap<String, Thread>()

    /**
     * Guards threads and the mutable contents of every Thread.
     */
    private val lock = Any()

    const val REPLY_KEY = "sozv_message_reply"

    /**
     * Every conversation shares this id and is told apart by its tag. The summary uses a null tag
     * with SUMMARY_ID.
     */
    const val NOTIFICATION_ID = 5293029

    const val SUMMARY_ID = 5293030

    const val DEFAULT_GROUP = "one.sozv.chatkit.messages"

    private const val SELF_KEY = "sozv:self"

    /** Matches the "N more messages" line in every supported language, see [moreMessages]. */
    private val MORE_LINE = Regex("^(Ещё \\d+ сообщ|\\d+ more messages?$|\\d+ mensajes? más$|კიდევ \\d+ შეტყობინება$)")

    /** Person key of the "N more messages" line, so it can be dropped when the thread is restored. */
    private const val MORE_KEY = "sozv:more"

    private val ru = mapOf(
        "reply" to "Ответить",
        "open" to "Открыть",
        "message" to "Сообщение",
        "you" to "Вы",
    )

    private val en = mapOf(
        "reply" to "Reply",
        "open" to "Open",
        "message" to "Message",
        "you" to "You",
    )

    private val es = mapOf(
        "reply" to "Responder",
        "open" to "Abrir",
        "message" to "Mensaje",
        "you" to "Tú",
    )

    private val ka = mapOf(
        "reply" to "პასუხი",
        "open" to "გახსნა",
        "message" to "შეტყობინება",
        "you" to "თქვენ",
    )

    // background colours of the letter avatars; a name always maps to the same one
    private val PALETTE = intArrayOf(
        Color.parseColor("#4B8BDE"),
        Color.parseColor("#5B57A6"),
        Color.parseColor("#2F7D78"),
        Color.parseColor("#C0563F"),
        Color.parseColor("#B0802A"),
        Color.parseColor("#7A4FA3"),
    )

    fun replied(context: Context, conversationId: String, text: String): Boolean {
        val channelId: String
        val spec: Spec
        val thread: Thread
        synchronized(lock) {
            // This overload only updates a thread known in this process. Without one, or without
            // its stored spec and channel, it returns false and posts nothing.
            val found = threads[conversationId] ?: return false
            thread = found
            val current = found.spec ?: return false
            channelId = found.channelId ?: return false
            appendMessage(found, Message(you(current.locale), text, isOwn = true))
            found.unread = 0
            // the user's own reply must not alert
            spec = current.copy(silent = true)
        }
        return runCatching {
            NotificationManagerCompat.from(context)
                .notify(tag(conversationId), NOTIFICATION_ID, render(context, channelId, spec, thread))
            true
        }.getOrDefault(false)
    }

    /**
     * A reply sent from the notification: [spec] carries the user's own message, which is
     * appended to the thread and the notification is re-posted silently.
     */
    fun replied(context: Context, channelId: String, spec: Spec): Boolean {
        val self = spec.message.copy(author = spec.message.author.ifBlank { you(spec.locale) }, isOwn = true)
        val updated = spec.copy(message = self, silent = true, history = emptyList())
        val thread = synchronized(lock) {
            val t = threads[spec.conversationId]
                ?: restore(context, updated).also { threads[spec.conversationId] = it }
            appendMessage(t, self)
            t.unread = 0
            // The stored spec drops subText and the timeout. Later re-posts built from it, by the
            // conversationId overload, carry neither.
            t.spec = updated.copy(subText = null, timeoutAfterMs = null)
            t.channelId = channelId
            t
        }
        return runCatching {
            NotificationManagerCompat.from(context)
                .notify(tag(spec.conversationId), NOTIFICATION_ID, render(context, channelId, updated, thread))
            true
        }.getOrDefault(false)
    }

    /** Tags of this kit's conversation notifications that the system still shows. */
    private fun activeConversationTags(context: Context): Set<String> {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return emptySet()
        // A failing system query is treated as no active notifications.
        val active = runCatching { manager.activeNotifications }.getOrNull() ?: return emptySet()
        return active.mapNotNull { notification ->
            notification.tag?.takeIf { notification.id == NOTIFICATION_ID && it.startsWith("sozv_msg:") }
        }.toSet()
    }

    /**
     * Keeps at most KEEP_MESSAGES, dropping the oldest, so a ninth message removes the first. Only
     * incoming messages raise the unread count.
     */
    private fun appendMessage(thread: Thread, message: Message) {
        thread.messages.add(message)
        if (!message.isOwn) thread.unread++
        while (thread.messages.size > KEEP_MESSAGES) thread.messages.removeAt(0)
    }

    private fun dp(context: Context, value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    /** Crops [source] to a centred square and draws it as a circle of [sizePx] pixels. */
    private fun circle(source: Bitmap, sizePx: Int): Bitmap {
        val out = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        // Centred square crop. A 200×100 source gives side 100, left 50 and top 0.
        val side = minOf(source.width, source.height)
        val left = (source.width - side) / 2
        val top = (source.height - side) / 2
        val cropped = Bitmap.createBitmap(source, left, top, side, side)
        val scaled = Bitmap.createScaledBitmap(cropped, sizePx, sizePx, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val canvas = Canvas(out)
        val radius = sizePx / 2f
        canvas.drawCircle(radius, radius, radius, paint)
        return out
    }

    private fun initialsAvatar(name: String, background: Int, sizePx: Int): Bitmap {
        val out = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val radius = sizePx / 2f
        canvas.drawCircle(radius, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = background })
        // contrast from luminance: light backgrounds take dark letters, dark ones take white.
        val bright = luminance(background) > 0.6
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (bright) 0xFF1B1F27.toInt() else Color.WHITE
            textSize = sizePx * 0.38f
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        // ascent is negative and descent positive. Subtracting half their sum moves the baseline
        // so the glyphs are vertically centred on the circle.
        canvas.drawText(initials(name), radius, radius - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint)
        return out
    }

    /**
     * Perceived brightness from 0 (black) to 1 (white). For #B0802A: (0.299·176 + 0.587·128 +
     * 0.114·42) / 255 ≈ 0.52, so it gets white letters.
     */
    private fun luminance(color: Int): Double =
        (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255

    private fun postSummary(context: Context, channelId: String, spec: Spec) {
        NotificationManagerCompat.from(context).notify(null, SUMMARY_ID, buildSummary(context, channelId, spec))
    }

    private fun render(context: Context, channelId: String, spec: Spec, thread: Thread): Notification {
        val avatarSize = dp(context, 64f)
        val avatar = spec.avatar?.let { circle(it, avatarSize) }
            ?: initialsAvatar(spec.title, spec.accentColor ?: colorFor(spec.title), avatarSize)

        // copy the thread under the lock, it may be changed from another thread meanwhile
        val snapshot = synchronized(lock) {
            // Copies are taken so the rest of the render runs without the lock.
            Triple(thread.messages.toList(), thread.history.toList(), thread.unread)
        }
        val messages = snapshot.first
        val history = snapshot.second
        val unreadCount = snapshot.third

        val visible = messages.takeLast(VISIBLE_MESSAGES)
        // unread messages that do not fit into the visible ones
        val hidden = (unreadCount - visible.count { !it.isOwn }).coerceAtLeast(0)

        val self = Person.Builder().setName(you(spec.locale)).setKey(SELF_KEY).build()
        val style = NotificationCompat.MessagingStyle(self)
        // A blank conversation title counts as absent.
        val chatTitle = spec.conversationTitle?.trim()?.ifEmpty { null }
        if (spec.isGroup) {
            // a group is decided by isGroup, not by the host supplying a title
            style.setConversationTitle(chatTitle ?: spec.title)
            style.setGroupConversation(true)
        } else chatTitle?.let { style.setConversationTitle(it) }

        val profiles = HashMap<String, Person>()
        for (m in history) {
            // Own messages have no person and are attributed to the user.
            val person = personOf(profiles, spec, avatar, avatarSize, m) ?: self
            style.historicMessages.add(
                NotificationCompat.MessagingStyle.Message(m.text, m.timeMs, person),
            )
            // Caps historic messages at 25 and keeps the newest.
            if (style.historicMessages.size > 25) style.historicMessages.removeAt(0)
        }

        if (hidden > 0) {
            val fresh = visible.firstOrNull()
            val at = (fresh ?: spec.message).timeMs
            // in a direct chat the line belongs to the contact, in a group to the conversation itself
            val summarySender = visible.firstOrNull { !spec.isGroup && !it.isOwn }
            val sender = summarySender?.let { personOf(profiles, spec, avatar, avatarSize, it) }
                ?: Person.Builder().setName(spec.title)
                    .setIcon(IconCompat.createWithBitmap(avatar))
                    .setKey(MORE_KEY).build()
            // placed just before the oldest visible message
            style.addMessage(NotificationCompat.MessagingStyle.Message(moreMessages(hidden, spec.locale), at - 1, sender))
        }
        for (m in visible) {
            style.addMessage(
                NotificationCompat.MessagingStyle.Message(
                    m.text,
                    m.timeMs,
                    personOf(profiles, spec, avatar, avatarSize, m) ?: self,
                ),
            )
        }

        val newest = visible.lastOrNull() ?: spec.message
        // The collapsed text shows the "N more" line only when the visible window is full;
        // otherwise it shows the newest message.
        val collapsed = if (hidden > 0 && visible.size == VISIBLE_MESSAGES) {
            moreMessages(hidden, spec.locale)
        } else newest.text

        return NotificationCompat.Builder(context, channelId).apply {
            setSmallIcon(spec.smallIcon)
            setContentTitle(chatTitle ?: spec.title)
            setContentText(collapsed)
            setLargeIcon(avatar)
            setStyle(style)
            setCategory(NotificationCompat.CATEGORY_MESSAGE)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            setWhen(newest.timeMs)
            setShowWhen(true)
            // the badge number is the unread count of this conversation
            setNumber(unreadCount)
            setGroup(spec.groupKey)
            setAutoCancel(true)
            setContentIntent(spec.contentIntent)
            spec.deleteIntent?.let { setDeleteIntent(it) }
            spec.color?.let { setColor(it) }
            if (spec.silent) { setSilent(true); setOnlyAlertOnce(true) }
            spec.subText?.trim()?.ifEmpty { null }?.let { setSubText(it) }
            // Zero or negative timeouts are ignored.
            spec.timeoutAfterMs?.takeIf { it > 0 }?.let { setTimeoutAfter(it) }
            spec.shortcutId?.trim()?.ifEmpty { null }?.let {
                setShortcutId(it)
                setLocusId(LocusIdCompat(it))
            }

            val replyIntent = spec.replyIntent
            if (replyIntent != null) {
                val remoteInput = RemoteInput.Builder(REPLY_KEY)
                    .setLabel(t("message", spec.locale))
                    .build()
                val reply = NotificationCompat.Action.Builder(
                    IconCompat.createWithResource(context, R.drawable.ic_native_reply),
                    t("reply", spec.locale),
                    replyIntent,
                )
                    .addRemoteInput(remoteInput)
                    .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                    .setShowsUserInterface(false)
                    .setAllowGeneratedReplies(true)
                    .build()
                addAction(reply)
            }
            spec.extraActions.forEach { addAction(it) }

            // The Open action reuses the content intent.
            val openActionIntent = spec.contentIntent
            addAction(
                NotificationCompat.Action.Builder(
                    IconCompat.createWithResource(context, R.drawable.ic_native_chat),
                    t("open", spec.locale),
                    openActionIntent,
                ).setShowsUserInterface(true).build(),
            )
        }.build()
    }

    /** The person of an incoming message, one per author; own messages have none. */
    private fun personOf(
        profiles: HashMap<String, Person>,
        spec: Spec,
        ownAvatar: Bitmap,
        avatarSize: Int,
        message: Message,
    ): Person? {
        if (message.isOwn) return null
        // One Person per author within a render. The key includes the conversation id, so the same
        // name in two conversations yields different people. In a direct chat every incoming
        // message uses the conversation title and avatar.
        return profiles.getOrPut(message.author) {
            val bitmap = if (spec.isGroup) {
                message.authorAvatar?.let { circle(it, avatarSize) }
                    ?: initialsAvatar(message.author, colorFor(message.author), avatarSize)
            } else ownAvatar
            Person.Builder()
                .setName(if (spec.isGroup) message.author else spec.title)
                .setIcon(IconCompat.createWithBitmap(bitmap))
                .setKey("sozv:${spec.conversationId}:${message.author}")
                .build()
        }
    }

    private fun you(locale: String?): String = t("you", locale)

    /** Rebuilds the thread of a conversation from its notification that is still posted. */
    private fun restore(context: Context, spec: Spec): Thread {
        val fresh = Thread()
        val manager = context.getSystemService(NotificationManager::class.java) ?: return fresh
        val active = runCatching { manager.activeNotifications }.getOrNull() ?: return fresh
        val myTag = tag(spec.conversationId)
        // Only the notification with this conversation's tag and NOTIFICATION_ID is read. Anything
        // missing yields an empty thread.
        val posted = active.firstOrNull { it.tag == myTag && it.id == NOTIFICATION_ID }?.notification ?: return fresh
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(posted) ?: return fresh

        for (message in style.messages) {
            val person = message.person
            val body = message.text?.toString() ?: continue
            // skip the "N more messages" line of a previous render
            if (person?.key == MORE_KEY || MORE_LINE.containsMatchIn(body)) continue
            // A style message with no person, or with the SELF_KEY person, came from the user.
            val isOwn = person == null || person.key == SELF_KEY
            fresh.messages.add(
                Message(
                    author = person?.name?.toString() ?: spec.title,
                    text = body,
                    timeMs = message.timestamp,
                    isOwn = isOwn,
                ),
            )
        }
        val posted_number = posted.number
        val restored = fresh.messages.count { !it.isOwn }
        // The posted badge number can exceed the incoming messages that could be restored, because
        // only the visible ones were in the style. The larger value wins: a badge of 7 with 3
        // restored incoming messages gives 7 unread.
        fresh.unread = if (posted_number > restored) posted_number else restored
        return fresh
    }

    /** Russian plural form of "message" for [count]. */
    private fun ruMessages(count: Int): String {
        // Examples: 1 and 21 give "сообщение", 22 gives "сообщения", and 11, 12 and 112 give
        // "сообщений". The teens 11–14 are excluded by the mod-100 checks.
        val mod10 = count % 10
        val mod100 = count % 100
        return when {
            mod10 == 1 && mod100 != 11 -> "сообщение"
            mod10 in 2..4 && mod100 !in 12..14 -> "сообщения"
            else -> "сообщений"
        }
    }

    /** Fills an empty thread with the latest history, without a duplicate of the current message. */
    private fun seedHistory(thread: Thread, spec: Spec) {
        if (spec.history.isEmpty()) return
        // Sorted oldest first. The newest entry is dropped when it matches the current message by
        // text and ownership, because that message is appended to the thread separately. At most 7
        // entries are kept.
        val sorted = spec.history.sortedBy { it.timeMs }.toMutableList()
        val last = sorted.lastOrNull()
        if (last != null && last.text == spec.message.text && last.isOwn == spec.message.isOwn) {
            sorted.removeAt(sorted.lastIndex)
        }
        for (m in sorted.takeLast(7)) thread.history.add(m)
    }

    fun build(context: Context, channelId: String, spec: Spec): Notification {
        val thread = synchronized(lock) {
            val t = threads[spec.conversationId]
                ?: restore(context, spec).also { threads[spec.conversationId] = it }
            // History is seeded only into a brand new thread, so later messages never repeat it.
            if (t.messages.isEmpty() && t.history.isEmpty()) seedHistory(t, spec)
            appendMessage(t, spec.message)
            t.spec = spec
            t.channelId = channelId
            // move the conversation to the end: the map is kept in order of the latest message
            threads.remove(spec.conversationId)
            threads[spec.conversationId] = t
            t
        }
        return render(context, channelId, spec, thread)
    }

    fun buildSummary(context: Context, channelId: String, spec: Spec): Notification {
        // The current conversation counts as active even if the system does not list it yet, so
        // its thread is not pruned.
        val stillActive = activeConversationTags(context) + tag(spec.conversationId)
        val entries = synchronized(lock) {
            // forget conversations whose notifications are gone
            threads.entries.removeAll { (key, _) -> tag(key) !in stillActive }
            threads.values.mapNotNull { thread ->
                val threadSpec = thread.spec ?: return@mapNotNull null
                val last = thread.messages.lastOrNull() ?: return@mapNotNull null
                Triple(threadSpec, last, thread.unread)
            }
        }
        val total = entries.sumOf { it.third }
        // The title never reads fewer than one message.
        val title = newMessages(if (total < 1) 1 else total, spec.locale)

        val style = NotificationCompat.InboxStyle()
        style.setBigContentTitle(title)
        // Reversed so the most recently updated conversations come first, at most five lines.
        for ((chat, last) in entries.asReversed().take(5)) {
            val from = if (chat.isGroup && !last.isOwn) "${chat.title} · ${last.author}" else chat.title
            style.addLine("$from: ${last.text}")
        }
        val titles = entries.asReversed().map { it.first.title }.distinct().joinToString(", ")
        style.setSummaryText(titles)

        return NotificationCompat.Builder(context, channelId).apply {
            setSmallIcon(spec.smallIcon)
            setContentTitle(title)
            setContentText(titles)
            setStyle(style)
            setCategory(NotificationCompat.CATEGORY_MESSAGE)
            setGroup(spec.groupKey)
            setGroupSummary(true)
            // The summary never alerts itself; alerts come from the conversation notifications.
            setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
            setOnlyAlertOnce(true)
            setSilent(true)
            setAutoCancel(true)
            setContentIntent(spec.contentIntent)
            spec.color?.let { setColor(it) }
        }.build()
    }

    fun cancel(context: Context, conversationId: String) {
        val notifier = NotificationManagerCompat.from(context)
        // The rest of the specs are taken after removal, in recency order.
        val rest = synchronized(lock) {
            threads.remove(conversationId)
            threads.values.mapNotNull { it.spec }
        }
        runCatching { notifier.cancel(tag(conversationId), NOTIFICATION_ID) }
        // the system's notifications, not the map: after a process restart the map is empty
        val stillActive = activeConversationTags(context) - tag(conversationId)
        if (stillActive.isNotEmpty()) {
            // rebuild the summary from the latest conversation that is still shown
            val next = rest.lastOrNull { tag(it.conversationId) in stillActive }
            val chatChannel = next?.let { synchronized(lock) { threads[it.conversationId]?.channelId } }
            // When no such conversation with a known channel exists, control falls through and the
            // summary is cancelled.
            if (next != null && chatChannel != null) {
                runCatching {
                    notifier.notify(null, SUMMARY_ID, buildSummary(context, chatChannel, next.copy(silent = true)))
                }
                return
            }
        }
        runCatching { notifier.cancel(null, SUMMARY_ID) }
    }

    fun cancelAll(context: Context) {
        val notifier = NotificationManagerCompat.from(context)
        // known threads plus whatever the system still shows (the map is empty after a process restart)
        val allTags = synchronized(lock) {
            val tags = threads.keys.map { tag(it) }
            threads.clear()
            tags
        } + activeConversationTags(context)
        // Tags from the map and from the system can overlap, so each is cancelled once.
        for (t in allTags.toSet()) runCatching { notifier.cancel(t, NOTIFICATION_ID) }
        runCatching { notifier.cancel(null, SUMMARY_ID) }
    }

    /** A stable palette colour for [name]. */
    internal fun colorFor(name: String): Int = PALETTE[Math.abs(name.trim().hashCode() % PALETTE.size)]

    /**
     * Up to two initials of [name]: the first letter or digit of each of the first two words,
     * upper-cased; "?" when there is none.
     */
    internal fun initials(name: String): String {
        val letters = name.split(Regex("[\\s·\\-]+"))
            .filterNot { it.isBlank() }
            .take(2)
            .mapNotNull { word -> word.firstOrNull { it.isLetterOrDigit() }?.uppercaseChar() }
            .joinToString("")
        return letters.ifEmpty { "?" }
    }

    internal fun moreMessages(count: Int, locale: String?): String = when (NativeCallL10n.resolve(locale)) {
        "ru" -> "Ещё $count ${ruMessages(count)}"
        "ka" -> "კიდევ $count შეტყობინება"
        "es" -> if (count == 1) "1 mensaje más" else "$count mensajes más"
        else -> if (count == 1) "1 more message" else "$count more messages"
    }

    internal fun newMessages(count: Int, locale: String?): String = when (NativeCallL10n.resolve(locale)) {
        "ru" -> {
            // Follows the same rule as ruMessages, so 21 takes "новое" and 11 takes "новых".
            val adjective = if (count % 10 == 1 && count % 100 != 11) "новое" else "новых"
            "$count $adjective ${ruMessages(count)}"
        }
        "ka" -> "$count ახალი შეტყობინება"
        "es" -> if (count == 1) "1 mensaje nuevo" else "$count mensajes nuevos"
        else -> if (count == 1) "1 new message" else "$count new messages"
    }

    fun post(context: Context, channelId: String, spec: Spec): Boolean {
        val notifier = NotificationManagerCompat.from(context)
        // Returns before build, so the thread is not updated while notifications are disabled.
        if (!notifier.areNotificationsEnabled()) return false
        val notification = build(context, channelId, spec)
        return runCatching {
            notifier.notify(tag(spec.conversationId), NOTIFICATION_ID, notification)
            // The summary is posted after the conversation. A failure in either makes the result
            // false.
            postSummary(context, channelId, spec)
            true
        }.getOrDefault(false)
    }

    /** Re-posts the conversation silently after a reply could not be sent. */
    fun replyFailed(context: Context, channelId: String, spec: Spec): Boolean {
        val updated = spec.copy(silent = true, history = emptyList(), timeoutAfterMs = null)
        val thread = synchronized(lock) {
            val t = threads[spec.conversationId]
                ?: restore(context, updated).also { threads[spec.conversationId] = it }
            // spec.message is added only to an empty thread, so an existing thread does not get a
            // second copy of it.
            if (t.messages.isEmpty()) appendMessage(t, spec.message)
            t.spec = updated.copy(subText = null)
            t.channelId = channelId
            t
        }
        return runCatching {
            NotificationManagerCompat.from(context)
                .notify(tag(spec.conversationId), NOTIFICATION_ID, render(context, channelId, updated, thread))
            true
        }.getOrDefault(false)
    }

    /** Localized string for [key]; unknown languages fall back to English, unknown keys to the key. */
    internal fun t(key: String, locale: String?): String {
        val table = when (NativeCallL10n.resolve(locale)) {
            "ru" -> ru
            "ka" -> ka
            "es" -> es
            else -> en
        }
        // Falls back to the language table, then English, then the key itself.
        return table[key] ?: en[key] ?: key
    }

    /**
     * activeConversationTags recognises notifications by this prefix.
     */
    fun tag(conversationId: String): String = "sozv_msg:$conversationId"

    /**
     * Mutable state of one conversation. Read and write it only while holding lock.
     */
    class Thread(
        val messages: ArrayList<Message> = ArrayList(),
        val history: ArrayList<Message> = ArrayList(),
        var unread: Int = 0,
        var spec: Spec? = null,
        var channelId: String? = null,
    )

    data class Message @JvmOverloads constructor(
        val author: String,
        val text: String,
        val timeMs: Long = System.currentTimeMillis(),
        val authorAvatar: Bitmap? = null,
        val isOwn: Boolean = false,
    )

    /**
     * Must not exceed KEEP_MESSAGES, because the window is taken from the kept messages.
     */
    const val VISIBLE_MESSAGES = 3

    private const val KEEP_MESSAGES = 8

    data class Spec @JvmOverloads constructor(
        val conversationId: String,
        val title: String,
        val message: Message,
        val isGroup: Boolean = false,
        val avatar: Bitmap? = null,
        /** Background of the letter avatar; when absent, a stable colour picked from [title]. */
        val accentColor: Int? = null,
        /** Language of the texts; unknown or null falls back to English. */
        val locale: String? = null,
        val smallIcon: Int,
        val contentIntent: PendingIntent,
        /** When set, an inline reply action is added. */
        val replyIntent: PendingIntent? = null,
        val deleteIntent: PendingIntent? = null,
        val color: Int? = null,
        val groupKey: String = DEFAULT_GROUP,
        val silent: Boolean = false,
        /** Further actions, added after the reply action. */
        val extraActions: List<NotificationCompat.Action> = emptyList(),
        /** Shortcut of the conversation, also used as its locus id. Blank — not set. */
        val shortcutId: String? = null,
        /** Blank — not set. */
        val subText: String? = null,
        /** Title of the conversation; a group falls back to [title]. */
        val conversationTitle: String? = null,
        /** Earlier messages, shown as historic messages when a thread starts empty. */
        val history: List<Message> = emptyList(),
        /** Null or ≤ 0 — no timeout. */
        val timeoutAfterMs: Long? = null,
    )
}
