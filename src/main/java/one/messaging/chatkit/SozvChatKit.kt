/*
 * Gives a host app one static entry point to open, close and configure the native chat screen and
 * to receive chat events. Opening asks NativeDirectChatScreenStore for a screen state and starts
 * NativeDirectChatActivity with its chat id. dismiss and setCallsEnabled update that same store,
 * passing a null chat id on as an empty string. The internal emit methods each build a JSONObject
 * payload and hand it to dispatch. dispatch first runs the chat-closed listeners for dismissed and
 * back, then calls the delegate's onChatAction, and for some events a typed delegate callback
 * after that.
 */
package one.messaging.chatkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import org.json.JSONObject
import one.sozv.chatkit.call.SozvAppCallSignaling
import one.sozv.chatkit.call.SozvTenantCallObserver
import java.net.HttpURLConnection
import java.util.concurrent.CopyOnWriteArraySet

object SozvChatKit {
    private const val TAG = "SozvChatKit"
    const val EXTRA_FROM_NOTIFICATION = "one.sozv.chatkit.fromNotification"

    /**
     * Receives every dispatched event. While it is null, events are logged and dropped, but
     * chat-closed listeners still run.
     */
    @JvmStatic
    @Volatile
    var delegate: SozvChatDelegate? = null

    /** The host's session for a user id (null: the signed-in user); the kit joins user-id chats and calls with it. */
    @JvmStatic
    @Volatile
    var sessionProvider: ((Long?) -> SozvAppCallSignaling.Session?)? = null

    @Volatile
    var ongoingCallSource: SozvOngoingCallSource? = null

    @Volatile
    var activeTaskSource: SozvActiveTaskSource? = null

    @JvmStatic
    @Volatile
    var notificationArgsResolver: ((title: String, text: String) -> SozvNotificationChatArgs?)? = null

    /**
     * Applied by decorateConnection to each connection passed to it. Exceptions it throws are
     * logged and swallowed, so the caller carries on with the undecorated connection.
     */
    @Volatile
    var connectionDecorator: ((HttpURLConnection) -> Unit)? = null

    @JvmStatic
    fun present(
        context: Context,
        args: SozvChatArgs,
    ) {
        // The store returns the screen state for these args, and only its chatId is needed to
        // address the activity.
        val state = NativeDirectChatScreenStore.show(args)
        launchChat(context, state.chatId)
    }

    fun launchChat(context: Context, chatId: String) {
        val intent = Intent(context, NativeDirectChatActivity::class.java).apply {
            putExtra("chatId", chatId)
            addFlags(launchFlags(context))
        }
        // Any exception from startActivity is logged and swallowed, so the caller gets no signal
        // that the screen failed to open.
        runCatching {
            context.startActivity(intent)
        }.onFailure { e ->
            Log.w(TAG, "launchChat failed chatId=$chatId", e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun dismiss(chatId: String? = null) {
        // A null chatId is sent to the store as an empty string rather than as null.
        NativeDirectChatScreenStore.hide(chatId.orEmpty())
    }

    @JvmStatic
    @JvmOverloads
    fun setCallsEnabled(enabled: Boolean, chatId: String? = null) {
        // As with dismiss, a null chatId reaches the store as an empty string.
        NativeDirectChatScreenStore.updateCallsEnabled(chatId.orEmpty(), enabled)
    }

    @JvmStatic
    @JvmOverloads
    fun setAgentContext(
        params: Map<String, Any?>?,
        chatId: String? = null,
    ) {
        // A null map is passed on as a null JSONObject rather than an empty one.
        SozvAgentContextStore.shared.set(params?.let { JSONObject(it) }, chatId)
    }

    @JvmStatic
    @JvmOverloads
    fun setAgentContext(
        params: JSONObject?,
        chatId: String? = null,
    ) {
        SozvAgentContextStore.shared.set(params, chatId)
    }

    /**
     * The context parameter is accepted but not forwarded. The headless sender works from args,
     * text and messageId and reports the result through listener.
     */
    @JvmStatic
    @JvmOverloads
    fun sendMessage(
        context: Context?,
        args: SozvChatArgs,
        text: String,
        messageId: String? = null,
        listener: SozvChatSendListener,
    ) {
        SozvChatHeadlessSender.start(
            args,
            text,
            messageId,
            listener,
        )
    }

    @JvmStatic
    fun cacheIncomingMessage(
        context: Context,
        userId: Long,
        chatId: String,
        message: JSONObject,
    ) {
        // The message is handed to the history cache keyed by both userId and chatId, so the same
        // chatId under another user is a separate entry.
        SozvChatHistoryCache.upsert(
            context,
            userId,
            chatId,
            message,
        )
    }

    @JvmStatic
    fun clearAgentContext() {
        // Passes null for both the context and the chat id, where setAgentContext would otherwise
        // scope the context to one chat.
        SozvAgentContextStore.shared.set(null, null)
    }

    internal fun emitAction(action: String, snapshot: NativeDirectChatScreenSnapshot) {
        dispatch(
            action,
            JSONObject().apply {
                put("action", action)
                put("chatId", snapshot.chatId)
                put("chatKind", snapshot.chatKind)
                // Ids of zero or below count as absent, so their key is left out. For example, a
                // group snapshot with contactUserId 0 and normalizedGroupId 42 yields only groupId
                // 42.
                if (snapshot.contactUserId > 0L) {
                    put("contactUserId", snapshot.contactUserId)
                }
                if (snapshot.normalizedGroupId > 0L) {
                    put("groupId", snapshot.normalizedGroupId)
                }
            },
        )
    }

    internal fun emitAgentEvent(action: String, payload: JSONObject) {
        // The call observer sees the agent event before the delegate does, and its exceptions are
        // not caught here.
        SozvTenantCallObserver.onAgentEvent(action, payload)
        dispatch(action, payload)
    }

    internal fun emitContactOpen(
        snapshot: NativeDirectChatScreenSnapshot,
        contactUserId: Long,
        contactName: String?,
        contactAvatarUrl: String?,
    ) {
        dispatch(
            "contact_open",
            JSONObject().apply {
                put("action", "contact_open")
                put("chatId", snapshot.chatId)
                put("contactUserId", contactUserId)
                contactName?.let { put("contactName", it) }
                contactAvatarUrl?.let { put("contactAvatarUrl", it) }
            },
        )
    }

    internal fun emitGroupInviteOpen(
        snapshot: NativeDirectChatScreenSnapshot,
        groupId: Long,
        groupName: String,
        groupAvatarUrl: String?,
        groupMemberCount: Long?,
        groupRoomToken: String?,
    ) {
        dispatch(
            "group_invite_open",
            JSONObject().apply {
                put("action", "group_invite_open")
                put("chatId", snapshot.chatId)
                // chatKind is always group here, whatever the snapshot's own kind is.
                put("chatKind", "group")
                put("groupId", groupId)
                put("groupName", groupName)
                groupAvatarUrl?.let { put("groupAvatarUrl", it) }
                groupMemberCount?.let { put("groupMemberCount", it) }
                groupRoomToken?.let { put("groupRoomToken", it) }
            },
        )
    }

    internal fun emitOpenRoomInvite(snapshot: NativeDirectChatScreenSnapshot, roomId: String, shareUrl: String?) {
        dispatch(
            "open_room_invite",
            JSONObject().apply {
                put("action", "open_room_invite")
                put("chatId", snapshot.chatId)
                put("chatKind", snapshot.chatKind)
                // The roomId argument is published under the key roomCode.
                put("roomCode", roomId)
                if (snapshot.contactUserId > 0L) put("contactUserId", snapshot.contactUserId)
                if (snapshot.normalizedGroupId > 0L) put("groupId", snapshot.normalizedGroupId)
                shareUrl?.let { put("shareUrl", it) }
            },
        )
    }

    internal fun emitClosedChatComplain(chatId: String, text: String) {
        // onChatAction runs first and onChatComplain runs after it. Each is caught separately, so
        // a failure in one does not skip the other.
        dispatch(
            "closed_chat_complain",
            JSONObject().apply {
                put("action", "closed_chat_complain")
                put("chatId", chatId)
                put("text", text)
            },
        ) { d -> d.onChatComplain(chatId, text) }
    }

    internal fun emitClosedChatRate(chatId: String, rating: Int, comment: String?) {
        dispatch(
            "closed_chat_rate",
            JSONObject().apply {
                put("action", "closed_chat_rate")
                put("chatId", chatId)
                put("rating", rating)
                comment?.let { put("comment", it) }
            },
        ) { d -> d.onChatRate(chatId, rating, comment) }
    }

    internal fun emitClosedChatStartNew(
        chatId: String,
        previousMessages: List<SozvChatPreviousMessage>,
    ) {
        dispatch(
            "closed_chat_start_new",
            JSONObject().apply {
                put("action", "closed_chat_start_new")
                put("chatId", chatId)
                // previousChatId repeats chatId, and the typed onChatStartNew also receives chatId
                // for both its id arguments.
                put("previousChatId", chatId)
                put("previousMessages", SozvChatPreviousMessage.listToJson(previousMessages))
            },
        ) { d -> d.onChatStartNew(chatId, chatId, previousMessages) }
    }

    internal fun emitChatSendError(chatId: String, code: String, message: String) {
        // The error is logged even when no delegate is set to receive it.
        Log.w("SozvChat", "SozvChat send error code=$code message=$message chatId=$chatId")
        dispatch(
            "chat_send_error",
            JSONObject().apply {
                put("action", "chat_send_error")
                put("chatId", chatId)
                put("code", code)
                put("message", message)
            },
        ) { d -> d.onChatSendError(chatId, code, message) }
    }

    /** Typed delegate calls of the closed-chat and send-error events, by name. */
    @JvmStatic
    fun notifyDelegate(chatId: String, text: String, delegate: SozvChatDelegate): Unit = delegate.onChatComplain(chatId, text)

    /**
     * Items that are not SozvChatPreviousMessage are silently dropped. A list of three items
     * holding one non-message passes two on.
     */
    @JvmStatic
    fun notifyDelegateWithList(chatId: String, previousMessages: List<*>, delegate: SozvChatDelegate): Unit =
        delegate.onChatStartNew(chatId, chatId, previousMessages.filterIsInstance<SozvChatPreviousMessage>())

    @JvmStatic
    fun notifyDelegateWithExtra(chatId: String, code: String, message: String, delegate: SozvChatDelegate): Unit =
        delegate.onChatSendError(chatId, code, message)

    private fun dispatch(action: String, payload: JSONObject) {
        // Closing the chat also notifies every chat-closed listener, each isolated from the others' failures.
        if (action == "dismissed" || action == "back") {
            // CopyOnWriteArraySet iterates over a snapshot, so a listener may remove itself during
            // this loop without error.
            for (listener in chatClosedListeners) {
                runCatching {
                    listener.invoke()
                }.onFailure { e ->
                    Log.w(TAG, "список бесед упал на закрытии чата", e)
                }
            }
        }
        val d = delegate
        if (d == null) {
            Log.i(TAG, "action=$action без делегата — пропущено")
            return
        }
        // Delegate exceptions are logged here so a failing host handler cannot propagate into the
        // code that emitted the event.
        runCatching { d.onChatAction(action, payload) }
            .onFailure { e ->
                Log.w(TAG, "делегат упал на action=$action", e)
            }
    }

    private fun dispatch(action: String, payload: JSONObject, call: (SozvChatDelegate) -> Unit) {
        dispatch(action, payload)
        // delegate is read again here. If it was replaced after the generic dispatch, the typed
        // call goes to the new value, and if it is null the typed call is skipped.
        delegate?.let { d ->
            runCatching { call(d) }
                .onFailure { e -> Log.w(TAG, "делегат упал на типизированном action=$action", e) }
        }
    }

    /**
     * Because this is a set, adding the same lambda instance twice registers it once, and removal
     * needs that same instance.
     */
    private val chatClosedListeners = CopyOnWriteArraySet<() -> Unit>()

    internal fun addChatClosedListener(listener: () -> Unit) {
        chatClosedListeners.add(listener)
    }

    internal fun removeChatClosedListener(listener: () -> Unit) {
        chatClosedListeners.remove(listener)
    }

    private fun launchFlags(context: Context): Int {
        // With SINGLE_TOP and CLEAR_TOP, an existing chat activity in the task is brought to the
        // top and gets the new intent instead of a second copy being stacked.
        val reuseTop = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // A non-Activity context such as the application has no task of its own, so NEW_TASK is
        // added for it.
        return if (context is Activity) reuseTop else reuseTop or Intent.FLAG_ACTIVITY_NEW_TASK
    }

    internal fun decorateConnection(connection: HttpURLConnection) {
        connectionDecorator?.let { decorate ->
            runCatching { decorate(connection) }
                .onFailure { e -> Log.w(TAG, "connectionDecorator упал", e) }
        }
    }
}
