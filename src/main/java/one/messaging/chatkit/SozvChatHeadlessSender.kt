/*
 * Sends one text message over a socket with no UI, moving through connect, an optional user-room
 * join, a chat join, and then the send with an acknowledgement. begin registers every socket
 * handler and arms a 15-second join deadline before it connects. Each handler re-posts onto the
 * clock, so all state changes run as tasks on that clock. sendNow swaps the join deadline for a
 * 30-second acknowledgement deadline. Every outcome goes through finish, which reports once to the
 * listener, then cancels timers, closes the socket and drops the sender from the companion's
 * active set that holds it from create onward.
 */
package one.messaging.chatkit

import android.util.Log
import org.json.JSONObject
import java.util.UUID

/**
 * Sends one text message over the chat socket without any UI.
 */
internal class SozvChatHeadlessSender(
  private val args: SozvChatArgs,
  private val text: String,
  private val clientMessageId: String,
  private val sessionToken: String?,
  private val socket: SozvChatSendSocket,
  private val clock: SozvChatSendClock,
  private var listener: SozvChatSendListener?,
) {
  /**
   * Computed once. When true, didConnect skips the user-room step, and start passes null instead
   * of the user id when it looks up the session.
   */
  private val compat = SozvChatHeadlessSend.isCompat(args)
  /**
   * joinRequested and sent only ever go from false to true. Connect errors are ignored once the
   * join has been requested, and room errors, chat errors and the join deadline are ignored once
   * the message is sent.
   */
  private var joinRequested = false
  private var sent = false
  /**
   * These hold the cancel functions returned by clock.schedule. Each is set to null after it is
   * invoked, so later finish calls do not run it again.
   */
  private var cancelJoinTimer: (() -> Unit)? = null
  private var cancelAckTimer: (() -> Unit)? = null

  fun begin() {
    socket.on("connect") { clock.post { didConnect() } }
    socket.on("connect_error") {
      clock.post {
        if (!joinRequested) {
          finish(null, SozvChatSendError("connect_failed", it.firstOrNull()?.toString()))
        }
      }
    }
    socket.on("user_profile") { clock.post { joinChat() } }
    socket.on("user_room_error") {
      clock.post {
        if (!sent) finish(null, SozvChatSendError(SozvChatHeadlessSend.errorCode(it.firstOrNull(), "session_required")))
      }
    }
    socket.on("direct_chat_history") { clock.post { sendNow() } }
    socket.on("direct_chat_error") {
      clock.post {
        if (!sent) finish(null, SozvChatSendError(SozvChatHeadlessSend.errorCode(it.firstOrNull(), "direct_chat_join_failed")))
      }
    }

    // This one deadline covers connecting, the user-room join and the chat join. sendNow cancels
    // it when the chat history event arrives.
    cancelJoinTimer = clock.schedule(15000L) {
      if (!sent) finish(null, SozvChatSendError("join_timeout"))
    }
    Log.i(
      TAG,
      "sendMessage: connect chatId=${args.chatId} compat=$compat clientMessageId=$clientMessageId",
    )
    socket.connect()
  }

  private fun didConnect() {
    // A null listener means finish has already run, so connect events that arrive after completion
    // do nothing.
    if (listener == null) return
    if (!compat && args.currentUserId > 0) {
      // For example, " abc " becomes "abc". A null token, or one made only of blanks, fails with
      // session_required before anything is emitted.
      val token = sessionToken?.trim().orEmpty().takeIf { it.isNotEmpty() }
      if (token == null) {
        finish(null, SozvChatSendError("session_required"))
        return
      }
      socket.emit(
        "join_user_room",
        JSONObject().apply {
          put("userId", args.currentUserId)
          put("sessionToken", token)
          put("platform", "android-native-chat")
          put("visibilityState", "background")
        },
      )
      // This path stops here and waits for the user_profile event, which continues into joinChat.
      return
    }
    joinChat()
  }

  private fun joinChat() {
    // The latch makes sure the join is emitted at most once, even if both the direct call and
    // user_profile reach this point.
    if (listener == null || joinRequested) return
    joinRequested = true
    socket.emit("direct_chat_join", SozvChatHeadlessSend.joinPayload(args))
  }

  private fun sendNow() {
    if (listener == null || sent) return
    // sent is set before the emit, so a repeated history event cannot send a second time and late
    // join errors no longer fail the send.
    sent = true
    cancelJoinTimer?.invoke()
    cancelJoinTimer = null
    // This timer does not check sent. Whichever comes first, the ack or the timeout, wins, because
    // finish clears the listener.
    cancelAckTimer = clock.schedule(30000L) {
      finish(null, SozvChatSendError("send_timeout"))
    }
    socket.emitWithAck("direct_chat_send", SozvChatHeadlessSend.sendPayload(args, text, clientMessageId)) { ack ->
      clock.post {
        // parseAck is given the clientMessageId and yields a result or an error. If both come back
        // null, finish reports send_timeout.
        val (result, error) = SozvChatHeadlessSend.parseAck(ack, clientMessageId)
        finish(result, error)
      }
    }
  }

  private fun finish(result: SozvChatSendResult?, error: SozvChatSendError?) {
    // The listener is copied to a local and the field is cleared first, so re-entrant or late
    // calls return early.
    val listener = listener ?: return
    this.listener = null
    cancelJoinTimer?.invoke()
    cancelJoinTimer = null
    cancelAckTimer?.invoke()
    cancelAckTimer = null
    // A failure in close is swallowed so that the listener is still notified.
    runCatching { socket.close() }
    active.remove(this)
    if (result != null) {
      Log.i(TAG, "sendMessage: sent chatId=${args.chatId} messageId=${result.messageId} duplicate=${result.duplicate}")
      // Exceptions thrown by the listener are logged and never propagated to the socket or clock
      // callbacks.
      runCatching { listener.onSent(result) }.onFailure {
        Log.w(TAG, "sendMessage onSent failed", it)
      }
      return
    }
    val resolved = error ?: SozvChatSendError("send_timeout")
    Log.w(TAG, "sendMessage: failed chatId=${args.chatId} code=${resolved.code}")
    runCatching { listener.onFailed(resolved) }.onFailure {
      Log.w(TAG, "sendMessage onFailed failed", it)
    }
  }

  companion object {
    private const val TAG = "SozvChatKit"

    // Listener and task bodies by name, as the socket and clock callbacks above run them.
    @JvmStatic fun onSendAck(sender: SozvChatHeadlessSender, args: Array<Any?>): Any =
      sender.clock.post { HeadlessSenderArgsThunk(sender, args, 3).invoke() }
    @JvmStatic fun onSecondListenerEvent(sender: SozvChatHeadlessSender, args: Array<Any?>): Any =
      sender.clock.post { HeadlessSenderQueryThunk(sender, 0).invoke() }
    @JvmStatic fun onThirdListenerEvent(sender: SozvChatHeadlessSender, args: Array<Any?>): Any =
      sender.clock.post { HeadlessSenderArgsThunk(sender, args).invoke() }
    @JvmStatic fun onFourthListenerEvent(sender: SozvChatHeadlessSender, args: Array<Any?>): Any =
      sender.clock.post { HeadlessSenderQueryThunk(sender, 1).invoke() }
    @JvmStatic fun onFifthListenerEvent(sender: SozvChatHeadlessSender, args: Array<Any?>): Any =
      sender.clock.post { HeadlessSenderArgsThunk(sender, args, 0).invoke() }
    @JvmStatic fun onSixthListenerEvent(sender: SozvChatHeadlessSender, args: Array<Any?>): Any =
      sender.clock.post { HeadlessSenderQueryThunk(sender, 3).invoke() }
    @JvmStatic fun onSeventhListenerEvent(sender: SozvChatHeadlessSender, args: Array<Any?>): Any =
      sender.clock.post { HeadlessSenderArgsThunk(sender, args, 1).invoke() }

    /**
     * These call the private steps and carry the same guards as the lambdas in begin, returning
     * their Unit as Any.
     */
    @JvmStatic fun runDidConnect(sender: SozvChatHeadlessSender): Any = sender.didConnect()
    @JvmStatic fun runJoinChat(sender: SozvChatHeadlessSender): Any = sender.joinChat()
    @JvmStatic fun runSendNow(sender: SozvChatHeadlessSender): Any = sender.sendNow()
    @JvmStatic fun onJoinTimeout(sender: SozvChatHeadlessSender): Any =
      if (!sender.sent) sender.finish(null, SozvChatSendError("join_timeout")) else Unit
    @JvmStatic fun onSendTimeout(sender: SozvChatHeadlessSender): Any = sender.finish(null, SozvChatSendError("send_timeout"))

    @JvmStatic fun failOnConnectError(sender: SozvChatHeadlessSender, args: Array<Any?>): Any =
      if (!sender.joinRequested) sender.finish(null, SozvChatSendError("connect_failed", args.firstOrNull()?.toString())) else Unit
    @JvmStatic fun runFirstArgsTask(sender: SozvChatHeadlessSender, args: Array<Any?>): Any =
      if (!sender.sent) sender.finish(null, SozvChatSendError(SozvChatHeadlessSend.errorCode(args.firstOrNull(), "session_required"))) else Unit
    @JvmStatic fun runSecondArgsTask(sender: SozvChatHeadlessSender, args: Array<Any?>): Any =
      if (!sender.sent) sender.finish(null, SozvChatSendError(SozvChatHeadlessSend.errorCode(args.firstOrNull(), "direct_chat_join_failed"))) else Unit
    /**
     * This has the same body as the acknowledgement task in sendNow.
     */
    @JvmStatic fun runFourthArgsTask(sender: SozvChatHeadlessSender, args: Array<Any?>): Any {
      val (result, error) = SozvChatHeadlessSend.parseAck(args, sender.clientMessageId)
      return sender.finish(result, error)
    }

    @JvmStatic fun notifyFailed(listener: SozvChatSendListener, error: SozvChatSendError): Any = listener.onFailed(error)
    @JvmStatic fun notifySocketUrlFailed(listener: SozvChatSendListener, error: Throwable): Any =
      listener.onFailed(SozvChatSendError("invalid_socket_url", error.message))

    /**
     * Strong references from create until finish. activeCount reports how many sends are still
     * open.
     */
    private val active = mutableSetOf<SozvChatHeadlessSender>()
    internal val activeCount: Int
      get() = active.size

    fun create(
      args: SozvChatArgs,
      text: String,
      clientMessageId: String,
      sessionToken: String?,
      socket: SozvChatSendSocket,
      clock: SozvChatSendClock,
      listener: SozvChatSendListener,
    ): SozvChatHeadlessSender {
      val sender = SozvChatHeadlessSender(args, text, clientMessageId, sessionToken, socket, clock, listener)
      active.add(sender)
      return sender
    }

    /**
     * Every listener call this path makes is posted to the clock, so failures are never reported
     * synchronously from start itself.
     */
    fun start(args: SozvChatArgs, text: String, clientMessageId: String?, listener: SozvChatSendListener) {
      val clock = MainLooperClock
      SozvChatHeadlessSend.validate(args, text)?.let { error ->
        clock.post { listener.onFailed(error) }
        return
      }
      // For example, " m1 " becomes "m1". Null or blank input falls back to a random UUID.
      val id = clientMessageId?.trim().takeUnless { it.isNullOrEmpty() } ?: UUID.randomUUID().toString()
      val compat = SozvChatHeadlessSend.isCompat(args)
      val token = SozvChatSocketSession.current(args.currentUserId.takeUnless { compat })?.token
      val socket = try {
        // A null URL throws from !!, and that throw is caught below and reported as
        // invalid_socket_url.
        SocketIoSendSocket(SozvChatHeadlessSend.socketUrl(args)!!, token)
      } catch (error: Throwable) {
        clock.post { listener.onFailed(SozvChatSendError("invalid_socket_url", error.message)) }
        return
      }
      // Creation is posted as well, so registration in active and begin both run on the clock.
      clock.post { create(args, text, id, token, socket, clock, listener).begin() }
    }
  }
}
