/*
 * Keeps the process-wide state of one tenant call at a time and moves it between ringing, running
 * and ended, plus, for agent calls, a queued second incoming and a held call. Entry points that
 * start or ring a call first run prepare, which installs TenantHost as the call kit host, so
 * screen buttons and runtime events come back through TenantHost.onControlAction,
 * onRuntimeCallsChanged and onRuntimeEnded. The fields call, callId and ringing form the current
 * slot; offer/offerId queue a second incoming, and held/heldId park a call swapped out when that
 * incoming is answered. Host callbacks run on the main thread through runCallback, and socket or
 * signaling events are posted to mainHandler before they touch state.
 */
package one.sozv.chatkit.call

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import org.json.JSONObject
import one.messaging.chatkit.NativeDirectChatScreenStore
import one.messaging.chatkit.SozvAgentStrings
import one.messaging.chatkit.SozvChatArgs
import one.messaging.chatkit.SozvChatKit
import one.messaging.chatkit.SozvHostCallStrip
import one.sozv.chatkit.voice.SozvAgentVoice
import one.sozv.chatkit.voice.SozvAgentVoicePrewarm

/**
 * Tenant adapter for native calls: tenant room calls and embedded chat agent calls.
 */
public object SozvTenantCall {
  private const val TAG = "SozvTenantCall"
  /**
   * Prefix of every call id this object makes; see callIdFor.
   */
  private const val CALL_ID_PREFIX = "tenant-"

  /**
   * One call's arguments with the host callbacks to fire on its outcome; any callback may be null,
   * and since the fields are read-only, rebinding callbacks always means building a new Pending.
   */
  class Pending(
    val args: SozvTenantCallArgs,
    val onOpenChat: Runnable?,
    val onEnded: Runnable?,
    val onDeclined: Runnable?,
    val onAccepted: Runnable? = null,
    val onCallBack: Runnable? = null,
  )

  /**
   * Current slot: call and callId are set together by present, showIncoming, answerOffer and
   * finish, and traded with held/heldId by onRuntimeCallsChanged.
   */
  @Volatile
  private var call: Pending? = null
  @Volatile
  private var callId: String? = null
  /**
   * True only from showIncoming ringing a call until its accept, decline or dismissal; while true,
   * currentCallId reports the id even though no runtime is active yet.
   */
  @Volatile
  private var ringing = false
  /**
   * Socket opened by startRingWatch for a callee's ringing call; null when no watch runs.
   */
  @Volatile
  private var ringWatch: SozvTenantTransport? = null
  /**
   * Application context saved by prepare; finish and showUnanswered use it when no caller context
   * is at hand.
   */
  @Volatile
  private var appContext: Context? = null
  /** Queued second incoming while another call is active/ringing. */
  @Volatile
  private var offer: Pending? = null
  /**
   * Id of the queued incoming; TenantHost matches screen actions against it, and showIncoming
   * passes offerId != null to SozvAgentHold as incomingDeclined.
   */
  @Volatile
  private var offerId: String? = null
  /** Call held when the user answers a queued second incoming. */
  @Volatile
  private var held: Pending? = null
  /**
   * Set by answerOffer only when the current call was live, and by the swap in
   * onRuntimeCallsChanged; onRuntimeEnded clears it.
   */
  @Volatile
  private var heldId: String? = null
  /** Host hook for group call state changes. */
  @JvmStatic
  @Volatile
  public var onGroupStateChanged: ((SozvGroupStateSnapshot) -> Unit)? = null
  /** Host-provided group directory. */
  @JvmStatic
  @Volatile
  public var groupDirectory: SozvGroupDirectoryProvider? = null
  /**
   * Callback behind the button of the unanswered notice; showUnanswered stores it only together
   * with a non-blank label, and onScreenAction runs it at most once before clearing it.
   */
  @Volatile
  private var unansweredAction: Runnable? = null
  /**
   * Reason of the latest runtime end, written by TenantHost.onRuntimeEnded and readable only
   * inside the module.
   */
  @Volatile
  internal var lastEndReason: String? = null
    private set

  /**
   * Screen action name that onScreenAction accepts for the unanswered notice button.
   */
  public const val UNANSWERED_ACTION: String = "unanswered-action"

  @JvmStatic
  public fun callIdFor(roomToken: String): String = "$CALL_ID_PREFIX$roomToken"

  /**
   * Safe to repeat before any call: call kit callbacks are always routed to TenantHost, but the
   * ongoing-call source is installed only when none is set, so one set elsewhere is kept.
   */
  private fun prepare(context: Context) {
    val app = context.applicationContext
    appContext = app
    if (SozvCallKit.host !== TenantHost) {
      SozvCallKit.host = TenantHost
    }
    if (SozvChatKit.ongoingCallSource == null) {
      SozvChatKit.ongoingCallSource = NativeOngoingCallSource
    }
    (app as? Application)?.let { SozvHostCallStrip.install(it, context as? Activity) }
    SozvOngoingCallService.ensureInstalled(app)
  }

  @JvmStatic
  public fun minimize() {
    // Does nothing while ringing or when the runtime has no active call; otherwise the voice UI is
    // asked to collapse the call first, and the call screen is hidden only if that returns false.
    val id = callId ?: return
    if (ringing || !SozvCallRuntime.hasActiveCall(id)) return
    if (!SozvAgentVoice.collapseCall(id)) {
      NativeCallScreenStore.hide(id)
    }
  }

  @JvmStatic
  public fun expand(context: Context) {
    // A ringing call has no runtime yet, so its screen is relaunched; a running call is restored
    // through the ongoing-call source; a call in neither state is left alone.
    val id = callId ?: return
    if (ringing) {
      SozvCallKit.launchCallScreen(context, id)
      return
    }
    if (SozvCallRuntime.hasActiveCall(id)) {
      NativeOngoingCallSource.restoreCallScreen(context, id)
    }
  }

  @JvmStatic
  @JvmOverloads
  public fun present(
    context: Context,
    args: SozvTenantCallArgs,
    onOpenChat: Runnable? = null,
    onEnded: Runnable? = null,
    onCallBack: Runnable? = null,
  ): String {
    // Starts an outgoing or answered call for the room and shows its screen; if the same room's
    // runtime is still live, only the callbacks are rebound and the screen expanded, with no
    // second runtime.
    val id = callIdFor(args.roomToken)
    prepare(context)
    if (callId == id && SozvCallRuntime.hasActiveCall(id)) {
      // The runtime is already live for this room: take it over from the voice UI and show it.
      SozvAgentVoice.takeOver(id)
      call = Pending(
        args = args,
        onOpenChat = onOpenChat,
        onEnded = onEnded,
        onDeclined = null,
        onAccepted = null,
        onCallBack = onCallBack,
      )
      expand(context)
      return id
    }
    // Captured before call is overwritten; only a Pending of another room counts as superseded,
    // and its onEnded runs after the new call's screen is launched.
    val previous = call?.takeIf { callId != null && callId != id }
    call = Pending(args, onOpenChat, onEnded, null, null, onCallBack)
    callId = id
    ringing = false
    // A ring watch left from an earlier incoming call leaves its room and closes.
    stopRingWatch(true)
    // Clears a leftover unanswered action so the new call doesn't inherit it.
    unansweredAction = null
    // hold false and no onPrepared, so signaling is not deferred and connects at once.
    startRuntime(context, id, args, false, null)
    SozvCallKit.launchCallScreen(context, id)
    previous?.onEnded?.let { runCallback(it, "onEnded(superseded)") }
    return id
  }

  /**
   * Voice variant of present: no call screen is launched, and configure gets the signaling inside
   * the factory while deferSignalingConnect is true; on a live call for the room, onOpenChat and
   * onCallBack are kept and the new onEnded is chained.
   */
  internal fun presentVoice(
    context: Context,
    args: SozvTenantCallArgs,
    onEnded: Runnable,
    configure: (SozvCallSignaling) -> Unit,
  ): String {
    val id = callIdFor(args.roomToken)
    prepare(context)
    if (callId == id && SozvCallRuntime.hasActiveCall(id)) {
      val current = call
      val previousOnEnded = current?.onEnded
      call = Pending(
        args,
        current?.onOpenChat,
        if (previousOnEnded == null) {
          onEnded
        } else {
          // Both enders run in order, the earlier one first, so whoever started the live call
          // still hears of its end.
          Runnable {
            previousOnEnded.run()
            onEnded.run()
          }
        },
        null,
        onCallBack = current?.onCallBack,
      )
      Log.i(TAG, "voice over live call callId=$id")
      return id
    }
    val previous = call?.takeIf { callId != null && callId != id }
    // Only onEnded is kept; onOpenChat, onDeclined, onAccepted and onCallBack are null for a fresh
    // voice call.
    call = Pending(args, null, onEnded, null)
    callId = id
    ringing = false
    unansweredAction = null
    startRuntime(context, id, args, onPrepared = configure)
    previous?.onEnded?.let { runCallback(it, "onEnded(superseded)") }
    return id
  }

  @JvmStatic
  @JvmOverloads
  public fun showIncoming(
    context: Context,
    args: SozvTenantCallArgs,
    onOpenChat: Runnable? = null,
    onEnded: Runnable? = null,
    onDeclined: Runnable? = null,
    onAccepted: Runnable? = null,
    onCallBack: Runnable? = null,
  ): String {
    // Rings an incoming call for the room or, when SozvAgentHold says so, queues it as a second
    // incoming on the active call's screen.
    val id = callIdFor(args.roomToken)
    prepare(context)
    // The same room ringing or live again only refreshes its callbacks and brings its screen
    // forward.
    if (callId == id && (ringing || SozvCallRuntime.hasActiveCall(id))) {
      call = Pending(args, onOpenChat, onEnded, onDeclined, onAccepted, onCallBack)
      expand(context)
      return id
    }
    val activeId = callId
    // The current call is passed as the would-be held one, with its agent flag and live state;
    // heldIsHuman is true when a call is already parked. The rule itself lives in SozvAgentHold.
    val offersAsSecond =
      SozvAgentHold.offersAsSecond(
        heldId = activeId,
        heldIsAgent = call?.args?.isAgent == true,
        heldIsHuman = heldId != null,
        heldIsConnected = activeId != null && SozvCallRuntime.hasActiveCall(activeId),
        incomingId = id,
        incomingRinging = ringing,
        incomingDeclined = offerId != null,
      )
    // The null check on activeId keeps showOffer's id non-null.
    if (offersAsSecond && activeId != null) {
      showOffer(context, activeId, id, Pending(args, onOpenChat, onEnded, onDeclined, onAccepted, onCallBack))
      return id
    }
    // Not offered: a parked call of another room is ended, then the current call of another room
    // goes through end(), which declines it if it is still ringing.
    heldId?.takeIf { it != id }?.let { SozvCallRuntime.endCall(it, "superseded-held") }
    currentCallId?.takeIf { it != id }?.let { end() }
    call = Pending(args, onOpenChat, onEnded, onDeclined, onAccepted, onCallBack)
    callId = id
    ringing = true
    unansweredAction = null
    // A blank locale becomes null, so no meta state is put on the snapshot.
    val locale = args.locale?.trim()?.ifEmpty { null }
    // The ringing snapshot is built here since no runtime exists yet; a blank contact name falls
    // back to the localized Incoming call label.
    NativeCallScreenStore.show(
      NativeCallScreenSnapshot(
        id,
        args.contactName.trim().ifEmpty {
          NativeCallL10n.t("Incoming call", args.locale)
        },
        args.photoUrl,
        true,
        false,
        false,
        0.0,
        false,
        false,
        false,
        args.isVideo,
        false,
        false,
        false,
        true,
        0,
        false,
        false,
        null,
        emptyList(),
        null,
        locale?.let { NativeCallScreenMetaState(it) },
        presentation = presentationOf(args),
      ),
    )
    SozvCallKit.launchCallScreen(context, id)
    // The ring watch starts only after the screen is up, and it skips agent and caller calls.
    startRingWatch(id, args)
    return id
  }

  @JvmStatic
  public fun answerIncoming(context: Context): Boolean {
    // Returns false when nothing rings, so the host can tell whether the answer took effect.
    if (!ringing || callId == null || call == null) return false
    accept(context)
    return true
  }

  @JvmStatic
  @JvmOverloads
  public fun showUnanswered(
    text: String,
    milestone: String? = null,
    onReply: Runnable? = null,
    replyText: String? = null,
  ) {
    // Needs a current call; a running call whose screen is not showing is expanded first, while a
    // ringing one, or any call when appContext is null, is left as is.
    val id = currentCallId ?: return
    val context = appContext
    if (!ringing && context != null && !SozvCallKit.isShowingCall(id)) {
      expand(context)
    }
    // The action is offered only with a non-blank label and a callback to run.
    val actionText = milestone?.trim()?.takeIf { it.isNotEmpty() && onReply != null }
    // Example: milestone " " with a reply callback gives actionText null, so no action is stored
    // and the notice has no button label.
    unansweredAction = if (actionText == null) null else onReply
    NativeCallScreenStore.updateCallExtras(id) { snapshot -> withUnansweredState(text, actionText, replyText, snapshot) }
  }

  @JvmStatic
  public fun end() {
    // A ringing call is declined instead of hung up.
    val id = callId ?: return
    if (ringing) {
      decline()
      return
    }
    val reason = "local-hangup"
    // A null result from endCall means the runtime had no call to end, so the screen is hidden and
    // the slot cleared here; otherwise the slot is left as it is.
    if (SozvCallRuntime.endCall(id, reason) == null) {
      NativeCallScreenStore.hide(id)
      finish(id, false)
    }
  }

  @JvmStatic
  public val currentCallId: String?
    get() {
      // A stale callId that neither rings nor has a live runtime reads as null, so isActive turns
      // false even before finish clears the fields.
      val id = callId ?: return null
      if (ringing || SozvCallRuntime.hasActiveCall(id)) return id
      return null
    }

  @JvmStatic
  public val isActive: Boolean
    get() = currentCallId != null

  @JvmStatic
  public fun hasMicrophonePermission(context: Context): Boolean {
    return ContextCompat.checkSelfPermission(
      context,
      Manifest.permission.RECORD_AUDIO,
    ) == PackageManager.PERMISSION_GRANTED
  }

  @JvmStatic
  public fun install(context: Context) {
    prepare(context)
  }

  /**
   * Example: a video call on API 33 or newer asks for RECORD_AUDIO, CAMERA and POST_NOTIFICATIONS;
   * an audio call below 33 asks only for RECORD_AUDIO.
   */
  @JvmStatic
  public fun requiredPermissions(isVideoCall: Boolean): Array<String> {
    val permissions = mutableListOf(Manifest.permission.RECORD_AUDIO)
    if (isVideoCall) permissions.add(Manifest.permission.CAMERA)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      permissions.add(Manifest.permission.POST_NOTIFICATIONS)
    }
    return permissions.toTypedArray()
  }

  /**
   * Only agent calls open anything. An open direct chat for the same room is relaunched; otherwise
   * a new chat is built from the call args, and the call is minimized in either case.
   */
  internal fun openAgentDialog(context: Context, args: SozvTenantCallArgs) {
    val agent = args.agent ?: return
    val snapshot = NativeDirectChatScreenStore.current()?.takeIf { it.roomToken == args.roomToken }
    if (snapshot != null) {
      SozvChatKit.launchChat(context, snapshot.chatId)
    } else {
      // The api base URL fills both URL slots of the builder.
      val builder = SozvChatArgs.builder(args.roomToken, args.apiBaseUrl, args.apiBaseUrl)
        .room(args.roomToken, args.participantToken, !args.isCaller)
      // A blank contact name falls back to the agent's name, or to an empty string when that is
      // null too.
      val contactName = args.contactName.ifBlank { agent.name ?: "" }
      SozvChatKit.present(
        context,
        builder.contactName(contactName).locale(args.locale).isDarkTheme(args.isDarkTheme).agent(agent).build(),
      )
    }
    minimize()
  }

  /**
   * Turns the ringing call into a running one: the watch leaves its room, the screen gets the
   * accept action, and a runtime starts with onDeclined dropped from the new Pending.
   */
  private fun accept(context: Context) {
    val id = callId ?: return
    val pending = call ?: return
    ringing = false
    stopRingWatch(true)
    NativeCallScreenStore.applyAction(id, "accept")
    // A caller-role Pending is rewritten to role callee before the runtime starts.
    val args = if (pending.args.isCaller) pending.args.copy(role = "callee") else pending.args
    call = Pending(args, pending.onOpenChat, pending.onEnded, null, onCallBack = pending.onCallBack)
    startRuntime(context, id, args, false, null)
    // onAccepted fires last, after the runtime has been started.
    pending.onAccepted?.let { runCallback(it, "onAccepted") }
  }

  /**
   * Hold + swap: park the active call, answer the queued incoming.
   */
  private fun answerOffer(context: Context) {
    // The offer is consumed before anything else, so a second answer tap finds nothing and
    // returns.
    val pending = offer ?: return
    val incomingId = offerId ?: return
    offer = null
    offerId = null
    clearOfferSheet()
    val currentId = callId
    val current = call
    val args = if (pending.args.isCaller) pending.args.copy(role = "callee") else pending.args
    // The current call is parked only if its runtime is live, and the runtime is then told through
    // the hold flag to hold it; a dead one is just replaced.
    val swapped = current != null && currentId != null && SozvCallRuntime.hasActiveCall(currentId)
    if (swapped) {
      held = current
      heldId = currentId
    }
    // onDeclined is dropped since the incoming is now answered.
    call = Pending(args, pending.onOpenChat, pending.onEnded, null, onCallBack = pending.onCallBack)
    callId = incomingId
    ringing = false
    unansweredAction = null
    startRuntime(context, incomingId, args, swapped, null)
    SozvCallKit.launchCallScreen(context, incomingId)
    pending.onAccepted?.let { runCallback(it, "onAccepted(second)") }
  }

  /**
   * Without an onDeclined, the queued call's onEnded is used; the current call is not touched.
   */
  private fun declineOffer() {
    val pending = offer ?: return
    offer = null
    offerId = null
    clearOfferSheet()
    (pending.onDeclined ?: pending.onEnded)?.let { runCallback(it, "onDeclined(second)") }
  }

  private fun clearOfferSheet() {
    // The offer sheet lives on the current call's snapshot, so with no current call there is
    // nothing to clear.
    val id = callId ?: return
    NativeCallScreenStore.updateCallExtras(id) { clearOfferSheetSnapshot(it) }
  }

  /**
   * The watch first tells the room the call was declined, then closes without sending a leave;
   * finish then runs onDeclined, or onEnded when that is null.
   */
  private fun decline() {
    val id = callId ?: return
    ringing = false
    runCatching { ringWatch?.emit("external_call_finish", JSONObject().put("reason", "declined")) }
    stopRingWatch(false)
    NativeCallScreenStore.hide(id)
    finish(id, true)
  }

  /**
   * Handles a ring ended from outside (answered elsewhere or room ended); a mismatched id or a
   * call no longer ringing is ignored, and onEnded rather than onDeclined runs.
   */
  internal fun dismissRinging(incomingId: String, reason: String?) {
    if (callId != incomingId || !ringing) return
    Log.i(TAG, "incoming dismissed callId=$incomingId reason=$reason")
    ringing = false
    stopRingWatch(false)
    NativeCallScreenStore.hide(incomingId)
    finish(incomingId, false)
  }

  /**
   * Clears the current slot and any queued offer, then runs the matching callback; an id that is
   * no longer current is ignored, so a late end of a replaced call cannot clear the new one. held
   * is not touched here.
   */
  private fun finish(id: String, declined: Boolean) {
    if (callId != id) return
    stopRingWatch(true)
    val pending = call
    call = null
    callId = null
    ringing = false
    unansweredAction = null
    val queued = offer
    offer = null
    offerId = null
    val callback = when {
      declined -> pending?.onDeclined ?: pending?.onEnded
      else -> pending?.onEnded
    }
    callback?.let { runCallback(it, if (declined) "onDeclined" else "onEnded") }
    // A queued second incoming rings on its own once this call is gone.
    val ctx = appContext
    if (queued != null && ctx != null) {
      // Posted, not run inline, so the queued call rings again only after the current main-thread
      // work is done.
      mainHandler.post { reshowIncomingCall(ctx, queued) }
    }
  }

  /**
   * Watches the room over a socket while a callee's phone rings, so the ring stops when the call
   * is answered on another device or the room ends. A transport that fails to construct leaves no
   * watch.
   */
  private fun startRingWatch(callId: String, args: SozvTenantCallArgs) {
    stopRingWatch(false)
    if (args.isAgent || args.isCaller) return
    val watch = runCatching { SozvTenantSocketIoTransport(args.apiBaseUrl) }.getOrNull() ?: return
    ringWatch = watch
    watch.start(
      object : SozvTenantTransport.Callbacks {
        override fun onConnected() {
          watch.emit(
            "external_join_room",
            SozvTenantProtocol.joinPayload(args).put("watch", true).put("standby", true),
          )
        }

        override fun onEvent(event: String, payload: JSONObject?) {
          when (event) {
            "external_join_success" -> {
              // A join success that does not confirm watch mode closes the watch and leaves the
              // room; a missing or non-boolean flag counts as false.
              if (payload?.runCatching { getBoolean("watch") }?.getOrDefault(false) != true) {
                stopRingWatch(true)
              }
            }
            "external_call_answered_elsewhere" -> {
              // Socket events arrive off the main thread, so state changes are posted to
              // mainHandler.
              mainHandler.post { onRingWatchTick(callId) }
            }
            "external_room_ended" -> {
              mainHandler.post {
                dismissRinging(callId, SozvTenantProtocol.text(payload, "reason") ?: "ended")
              }
            }
          }
        }

        // Disconnects and connect errors are ignored; the ring is left as it is.
        override fun onDisconnected(reason: String?) = Unit

        override fun onConnectError(message: String?) = Unit
      },
    )
  }

  /**
   * The field is cleared before emitting, so a second call returns at once; failures of the leave
   * and close are swallowed. closeRoom false skips the leave event.
   */
  internal fun stopRingWatch(closeRoom: Boolean = true) {
    val watch = ringWatch ?: return
    ringWatch = null
    if (closeRoom) runCatching { watch.emit("external_leave_room", JSONObject()) }
    runCatching { watch.close() }
  }

  /**
   * Queues the incoming and shows it on the active call's screen, taking the call over from the
   * voice UI and expanding it when its screen is not showing.
   */
  private fun showOffer(context: Context, activeId: String, incomingId: String, pending: Pending) {
    offer = pending
    offerId = incomingId
    Log.i(TAG, "second incoming over agent call active=$activeId incoming=$incomingId")
    SozvAgentVoice.takeOver(activeId)
    if (!SozvCallKit.isShowingCall(activeId)) expand(context)
    NativeCallScreenStore.updateCallExtras(activeId) { snapshot -> withSecondIncoming(incomingId, pending, snapshot) }
  }

  private fun startRuntime(
    context: Context,
    id: String,
    args: SozvTenantCallArgs,
    hold: Boolean = false,
    onPrepared: ((SozvCallSignaling) -> Unit)? = null,
  ) {
    // Video is sent only when requested and CAMERA is already granted; no permission is requested
    // here.
    val cameraAllowed = ContextCompat.checkSelfPermission(
      context,
      Manifest.permission.CAMERA,
    ) == PackageManager.PERMISSION_GRANTED
    // deferSignalingConnect follows onPrepared, so only the voice path delays connecting until
    // configure has run.
    SozvCallRuntime.start(
      context,
      SozvCallStartConfig(
        id,
        args.isCaller,
        args.isVideo,
        args.isVideo && cameraAllowed,
        false,
        displayName = args.contactName.trim().ifEmpty { null },
        avatarUrl = args.photoUrl,
        locale = args.locale,
        presentation = presentationOf(args),
        holdCurrent = hold,
        deferSignalingConnect = onPrepared != null,
      ),
      signalingFactory = {
        // A voice call reuses the media already warmed up for this room, if any.
        val warm = if (onPrepared != null) SozvAgentVoicePrewarm.take(args) else null
        val signaling = warm?.signaling ?: SozvTenantRoomSignaling(args)
        if (warm != null) {
          // Prewarmed media and its start time move onto the signaling; only presentVoice supplies
          // onPrepared, so every other call builds fresh signaling.
          signaling.warmMedia = warm.media
          signaling.warmedAtMs = warm.startedAt
        }
        if (args.callContext == null) {
          // Peer context is listened for only when the args carry none.
          signaling.onPeerContext = { peerContext -> onPeerContext(id, peerContext) }
        }
        if (args.isAgent) {
          // An agent call starts with an empty transcript for this id.
          SozvCallTranscriptStore.clear(id)
          val feed = SozvAgentCallSnippetFeed(
            args.agent?.id.orEmpty(),
            args.roomToken,
          )
          // Snippets the feed derives from a message go out on the main thread; messages that
          // yield none are dropped.
          val onSnippet: (JSONObject) -> Unit = { message ->
            feed.event(message)?.let { snippet ->
              mainHandler.post { emitAgentSnippet(snippet) }
            }
          }
          signaling.onChatMessage = { message -> onAgentMessage(id, args, onSnippet, message) }
          // History is filtered by SozvAgentCallHistory against the time the signaling was built
          // before its lines and snippets are replayed.
          val startedAtMs = System.currentTimeMillis()
          signaling.onChatHistory = { messages ->
            val replay = SozvAgentCallHistory.fresh(messages, startedAtMs)
            replay.lines.forEach { line -> SozvCallTranscriptStore.accept(id, args.role, line) }
            replay.snippets.forEach { snippet -> onSnippet(snippet) }
          }
          // A refused agent shows a localized notice on the call screen.
          signaling.onAgentCallRefused = { error ->
            mainHandler.post { showAgentRefused(id, args, error) }
          }
        }
        onPrepared?.let { prepared ->
          signaling.agentUi = "voice"
          // agentUi is set to voice before configure runs, so configure sees that value.
          prepared(signaling)
        }
        signaling
      },
    )
  }

  /**
   * The ringing snapshot and the runtime config use the same presentation, so both show the same
   * accent, AI details, subtitle, agent and context.
   */
  private fun presentationOf(args: SozvTenantCallArgs): SozvCallPresentation =
    SozvCallPresentation(
      accentColor = args.accentColor,
      aiAnalysis = args.aiAnalysis,
      aiDetailsUrl = args.aiDetailsUrl,
      subtitle = args.subtitle,
      agent = args.agent,
      callContext = args.callContext,
    )

  /**
   * Host callbacks always run on the main thread, inline when already there and posted otherwise;
   * a throwing callback is logged and does not break the state change around it.
   */
  private fun runCallback(runnable: Runnable, label: String) {
    val task = Runnable {
      runCatching { runnable.run() }.onFailure { Log.w(TAG, "$label failed", it) }
    }
    if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
  }

  internal val mainHandler = Handler(Looper.getMainLooper())

  // Entry points of the Java action holders (DeferredCallRunnable, CallTaskRunnable, ...).

  /** Rings a queued second incoming call as a fresh incoming call. */
  @JvmStatic
  fun reshowIncomingCall(context: Context, queued: Pending) {
    // All six callbacks are passed on, so the queued call keeps its decline and accept hooks.
    showIncoming(
      context,
      queued.args,
      queued.onOpenChat,
      queued.onEnded,
      queued.onDeclined,
      queued.onAccepted,
      queued.onCallBack,
    )
  }

  /** A peer's call context goes on the call's snapshot unless one is already there. */
  @JvmStatic
  fun updateCallContext(callId: String, peerContext: SozvCallContext) {
    NativeCallScreenStore.updateCallExtras(callId) { snapshot ->
      // A context already on the snapshot wins over the peer's.
      if (snapshot.presentation.callContext != null) {
        snapshot
      } else {
        snapshot.copy(presentation = snapshot.presentation.copy(callContext = peerContext))
      }
    }
  }

  @JvmStatic
  fun clearOfferSheetSnapshot(snapshot: NativeCallScreenSnapshot): NativeCallScreenSnapshot = snapshot.copy(secondIncoming = null)

  /** A peer's call context arrived on the signaling thread: show it from the main thread. */
  @JvmStatic
  fun onPeerContext(callId: String, peerContext: SozvCallContext): Any {
    mainHandler.post(DeferredCallRunnable(14, callId, peerContext))
    return Unit
  }

  /** The ring watch heard that the call was answered on another device. */
  @JvmStatic
  fun onRingWatchTick(callId: String) = dismissRinging(callId, "answered_elsewhere")

  /** The ring watch heard that the room ended. */
  @JvmStatic
  fun runRingCallback(payload: JSONObject?, callId: String) =
    dismissRinging(callId, SozvTenantProtocol.text(payload, "reason") ?: "ended")

  /** A chat message of an agent call: a transcript line, and a snippet when it carries one. */
  @JvmStatic
  fun onAgentMessage(callId: String, args: SozvTenantCallArgs, onSnippet: (JSONObject) -> Unit, message: JSONObject): Any {
    SozvCallTranscriptStore.accept(callId, args.role, message)
    onSnippet(message)
    return Unit
  }

  /**
   * Replaces any earlier unanswered state; text is trimmed, and a blank reply text becomes null,
   * while actionText is stored as given.
   */
  @JvmStatic
  fun withUnansweredState(text: String, actionText: String?, replyText: String?, snapshot: NativeCallScreenSnapshot): NativeCallScreenSnapshot =
    snapshot.copy(
      unanswered = NativeCallUnansweredState(
        text.trim(),
        actionText,
        replyText?.trim()?.takeIf { it.isNotEmpty() },
      ),
    )

  @JvmStatic
  fun emitAgentSnippet(snippet: JSONObject) = SozvChatKit.emitAgentEvent("agent_snippet", snippet)

  /**
   * No guard: if first throws, second does not run.
   */
  @JvmStatic
  fun runBoth(first: Runnable, second: Runnable) {
    first.run()
    second.run()
  }

  /**
   * The same guard as runCallback, but run on the calling thread.
   */
  @JvmStatic
  fun runCallbackSafely(runnable: Runnable, label: String) {
    runCatching { runnable.run() }.onFailure { Log.w(TAG, "$label failed", it) }
  }

  /**
   * The same as the posted refusal path, but run on the calling thread.
   */
  @JvmStatic
  fun onAgentRefused(callId: String, args: SozvTenantCallArgs, error: String): Any {
    showAgentRefused(callId, args, error)
    return Unit
  }

  /** The snapshot of the active call with the queued second incoming call on it. */
  @JvmStatic
  fun withSecondIncoming(incomingId: String, pending: Pending, snapshot: NativeCallScreenSnapshot): NativeCallScreenSnapshot =
    snapshot.copy(
      secondIncoming =
        NativeSecondIncomingState(
          incomingId,
          pending.args.contactName.trim().ifEmpty {
            NativeCallL10n.t("Incoming call", pending.args.locale)
          },
          pending.args.photoUrl,
          pending.args.isVideo,
        ),
    )

  /**
   * The error maps to a string key through SozvTenantProtocol, is localized with the call's locale
   * and is shown as an unanswered notice with no action.
   */
  private fun showAgentRefused(callId: String, args: SozvTenantCallArgs, error: String) {
    // Ignore a refusal for a call that is no longer current.
    if (this.callId != callId) return
    val text = SozvAgentStrings.t(args.locale, SozvTenantProtocol.agentRefusalKey(error))
    Log.i(TAG, "agent call refused callId=$callId error=$error")
    showUnanswered(text)
  }

  /**
   * Receives call kit callbacks for tenant calls and routes them to the singleton's state: chat
   * opening, call-back, screen and control buttons, and runtime changes.
   */
  internal object TenantHost : SozvCallHost {
    /**
     * Chat can open when the host gave an onOpenChat or the call is an agent call, whose chat
     * openAgentDialog opens.
     */
    override val canOpenChat: Boolean
      get() = call?.onOpenChat != null || call?.args?.isAgent == true

    override val inCallChatEnabled: Boolean = false

    /**
     * Ignored for any id other than the current call; the host's onOpenChat wins over the agent
     * dialog.
     */
    override fun onOpenChat(context: Context, callId: String) {
      val pending = call?.takeIf { callId == this@SozvTenantCall.callId } ?: return
      val onOpenChat = pending.onOpenChat
      if (onOpenChat != null) {
        runCallback(onOpenChat, "onOpenChat")
        return
      }
      if (pending.args.isAgent) openAgentDialog(context, pending.args)
    }

    /**
     * The current call's call-back is looked up first, then the held call's.
     */
    override fun callBackAction(callId: String): Runnable? =
      call?.takeIf { callId == this@SozvTenantCall.callId }?.onCallBack
        ?: held?.takeIf { callId == heldId }?.onCallBack

    /**
     * Order matters: offer actions are matched by offerId first, then accept or reject of the
     * ringing call; everything else, including actions on a running call, goes to the runtime.
     */
    override fun onControlAction(context: Context, action: String, callId: String) {
      when {
        callId == offerId && action == "second-incoming:answer" ->
          answerOffer(context)
        callId == offerId && action == "second-incoming:decline" ->
          declineOffer()
        ringing && callId == this@SozvTenantCall.callId &&
          action == "accept" -> accept(context)
        ringing && callId == this@SozvTenantCall.callId &&
          (action == "reject" || action == "end") -> {
          // The id is added to the service's declined set before the decline runs.
          SozvOngoingCallService.declined.add(callId)
          decline()
        }
        else -> SozvCallRuntime.handleControlAction(context, callId, action)
      }
    }

    override fun onScreenAction(action: String, callId: String, payload: String?) {
      // Only the current call's unanswered action counts; the callback is cleared before it runs,
      // so a double tap runs it once, and the notice loses its label but keeps its text.
      if (action != UNANSWERED_ACTION || callId != this@SozvTenantCall.callId) return
      unansweredAction?.let { callback ->
        unansweredAction = null
        NativeCallScreenStore.updateCallExtras(callId) { snapshot -> clearUnansweredState(snapshot) }
        runCallback(callback, "onUnansweredAction")
      }
    }

    @JvmStatic
    fun clearUnansweredState(snapshot: NativeCallScreenSnapshot): NativeCallScreenSnapshot =
      snapshot.copy(unanswered = snapshot.unanswered?.copy(actionText = null))

    /**
     * When SozvAgentHold reports a swap, the current and held slots trade places and the runtime's
     * active id becomes current; ringing and the offer are untouched.
     */
    override fun onRuntimeCallsChanged(activeId: String?, activeType: String?, reason: String) {
      if (!SozvAgentHold.isSwap(activeId, activeType, callId, heldId)) return
      val parked = held
      held = call
      heldId = callId
      call = parked
      callId = activeId
    }

    /**
     * Records the reason and clears the transcript, then SozvAgentHold decides what the end means
     * for the current and held slots.
     */
    override fun onRuntimeEnded(callId: String, reason: String) {
      Log.i(TAG, "runtime ended callId=$callId reason=$reason")
      lastEndReason = reason
      SozvCallTranscriptStore.clear(callId)
      when (SozvAgentHold.onEnded(callId, this@SozvTenantCall.callId, heldId)) {
        SozvAgentHold.Ended.RESUME_HELD -> {
          // Resume the call that was held under the ended one.
          val ended = call
          call = held
          this@SozvTenantCall.callId = heldId
          held = null
          heldId = null
          // The ended call's onEnded runs after the held call is back in the current slot.
          ended?.onEnded?.let { runCallback(it, "onEnded(held-resumed)") }
        }
        SozvAgentHold.Ended.HELD_DROPPED -> {
          // The parked call ended while held; notify and drop it.
          val parked = held
          held = null
          heldId = null
          parked?.onEnded?.let { runCallback(it, "onEnded(held)") }
        }
        // finish clears the current slot, and ignores an id that is not current.
        SozvAgentHold.Ended.FINISHED -> finish(callId, false)
        SozvAgentHold.Ended.IGNORED -> Unit
      }
    }
  }
}
