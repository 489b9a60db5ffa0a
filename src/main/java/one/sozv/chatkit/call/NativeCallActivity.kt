package one.sozv.chatkit.call

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import io.socket.client.IO
import io.socket.client.Socket
import java.lang.ref.WeakReference
import java.net.URI
import one.messaging.chatkit.R
import one.messaging.chatkit.SozvChatKit
import org.json.JSONObject

/**
 * The call screen: renders the shown call of [NativeCallScreenStore] (name, status, incoming
 * actions, the control dock, the held call, a second incoming call, the mic banner, the room grid)
 * and sends every tap to the host as a control action. It closes when the store stops showing its
 * call. An in-call chat panel talks to the call's chat over socket.io when the call has a chat
 * context and the host enables in-call chat.
 */
class NativeCallActivity : ComponentActivity() {

    /** One message of the in-call chat. */
    data class InCallChatMessageUi(
        val id: Long,
        val text: String,
        val fromSelf: Boolean,
        val senderName: String?,
        val createdAt: String?,
    )

    private val main = Handler(Looper.getMainLooper())
    private var callId: String = ""
    private var snapshot: NativeCallScreenSnapshot? = null
    private var resumed = false

    private lateinit var root: FrameLayout
    private lateinit var titleView: TextView
    private lateinit var statusView: TextView
    private lateinit var avatarView: TextView
    private lateinit var shareView: TextView
    private lateinit var contentHost: FrameLayout
    private lateinit var incomingActions: LinearLayout
    private lateinit var controlDock: LinearLayout
    private lateinit var incomingChrome: NativeCallIncomingChrome
    private val noticeView: TextView by lazy { buildNotice() }
    private val micBanner: NativeCallMicBannerView by lazy { NativeCallMicBannerView(this) }
    private val heldRow: NativeHeldCallRowView by lazy { NativeHeldCallRowView(this) }
    private val secondSheet: NativeSecondCallSheetView by lazy { NativeSecondCallSheetView(this) }
    private val roomGrid: NativeRoomGridView by lazy { NativeRoomGridView(this) { peerId -> openParticipant(peerId) } }
    private val unansweredView: TextView by lazy { TextView(this).apply { setTextColor(Color.WHITE); textSize = 15f; gravity = Gravity.CENTER } }
    private val unansweredAction: TextView by lazy { TextView(this).apply { setTextColor(Color.parseColor("#9DB9FF")); textSize = 15f; gravity = Gravity.CENTER } }

    // In-call chat.
    private var chatSocket: Socket? = null
    private var chatContext: NativeCallChatContextState? = null
    private val chatMessages = ArrayList<InCallChatMessageUi>()
    private var chatPanel: LinearLayout? = null
    private var chatList: LinearLayout? = null
    private var chatInput: EditText? = null

    private val storeListener: (NativeCallScreenSnapshot?) -> Unit = { next -> main.post { onSnapshot(next) } }
    private val routesListener = object : SozvAudioRoutes.Listener {
        override fun onAudioRoutesChanged(state: SozvAudioRouteState) {
            main.post(DeferredCallRunnable(5, this@NativeCallActivity, state))
        }
    }
    private val ticker = NativeCallActivityCallable(this, 2).let { task -> Runnable { task.invoke() } }
    private val hideNotice = NativeCallActivityCallable(this, 1).let { task -> Runnable { task.invoke() } }
    private var shareDialog: android.app.Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callId = intent?.getStringExtra(EXTRA_CALL_ID)?.trim().orEmpty()
        setContentView(R.layout.activity_native_call)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        root = requireViewById(R.id.nativeCallRoot)
        titleView = requireViewById(R.id.nativeCallTitle)
        statusView = requireViewById(R.id.nativeCallStatus)
        avatarView = requireViewById(R.id.nativeCallAvatarText)
        shareView = requireViewById(R.id.nativeCallShare)
        contentHost = requireViewById(R.id.nativeCallContentHost)
        incomingActions = requireViewById(R.id.nativeCallIncomingActions)
        controlDock = requireViewById(R.id.nativeCallControlDock)
        incomingChrome = NativeCallIncomingChrome(
            requireViewById(R.id.nativeCallContent),
            avatarView,
            incomingActions,
            requireViewById(R.id.nativeCallRejectAction),
            requireViewById(R.id.nativeCallAcceptAction),
            requireViewById(R.id.nativeCallRejectCircle),
            requireViewById(R.id.nativeCallAcceptCircle),
            requireViewById(R.id.nativeCallAcceptIcon),
            onRemind = { NativeCallActivityCallable(this, 3).invoke() },
            onMessage = { NativeCallActivityCallable(this, 4).invoke() },
        )
        wireControls()
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL }
        content.addView(micBanner, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        content.addView(heldRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        content.addView(unansweredView)
        content.addView(unansweredAction)
        content.addView(roomGrid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        contentHost.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(secondSheet, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        micBanner.onAction = { mode -> onMicBannerAction(mode) }
        heldRow.onSwitch = { control("hold-swap") }
        heldRow.onMerge = { control("hold-merge") }
        heldRow.onEnd = { snapshot?.heldCall?.let { SozvCallKit.host.onControlAction(this, "end", it.callId) } }
        unansweredAction.setOnClickListener(NativeCallClickListener(this, 14))
        bindInstance()
        NativeCallScreenStore.addListener(storeListener)
        SozvAudioRoutes.addListener(routesListener)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent.getStringExtra(EXTRA_CALL_ID)?.trim()?.takeIf { it.isNotEmpty() }?.let { next ->
            callId = next
            bindInstance()
            onSnapshot(NativeCallScreenStore.current())
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        SozvCallKit.host.onScreenRestored(callId, true)
        main.post(ticker)
    }

    override fun onPause() {
        resumed = false
        main.removeCallbacks(ticker)
        SozvCallKit.host.onScreenRestored(callId, false)
        super.onPause()
    }

    override fun onDestroy() {
        NativeCallScreenStore.removeListener(storeListener)
        SozvAudioRoutes.removeListener(routesListener)
        main.removeCallbacksAndMessages(null)
        shareDialog?.dismiss()
        shareDialog = null
        closeChat()
        roomGrid.release()
        incomingChrome.release()
        if (current?.get() === this) {
            current = null
            shownCallId = null
        }
        super.onDestroy()
    }

    private fun bindInstance() {
        current = WeakReference(this)
        shownCallId = callId
    }

    // The dock and the incoming actions: each click goes through NativeCallClickListener.
    private fun wireControls() {
        val ids = listOf(
            R.id.nativeCallMuteAction, R.id.nativeCallSpeakerAction, R.id.nativeCallVideoAction,
            R.id.nativeCallChatAction, R.id.nativeCallEndAction, R.id.nativeCallAcceptAction,
            R.id.nativeCallRejectAction, R.id.nativeCallHandAction, R.id.nativeCallMoreAction,
        )
        ids.forEachIndexed { index, id -> requireViewById<View>(id).setOnClickListener(NativeCallClickListener(this, index)) }
        avatarView.setOnClickListener(NativeCallClickListener(this, 10))
        titleView.setOnClickListener(CallRowClickListener(2, this, titleView))
    }

    private fun onSnapshot(next: NativeCallScreenSnapshot?) {
        if (isFinishing) return
        if (next == null || next.callId != callId) {
            // The store shows another call (a swap or a second call puts this one on its held card): the screen
            // follows it; with no call shown, the screen ends.
            if (next == null || NativeCallScreenStore.heldCallId() != next.callId) {
                if (next != null) {
                    callId = next.callId
                    bindInstance()
                } else {
                    finish()
                    return
                }
            }
        }
        if (next != null) render(next)
    }

    private fun render(state: NativeCallScreenSnapshot, statusOverride: String? = null) {
        snapshot = state
        // The group's row (people, hold text, a desk transfer under way) sits under the status line.
        SozvGroupScreen.bind(this, statusView, state.callId)
        val locale = state.locale
        titleView.text = state.callerName
        avatarView.text = nativeRoomInitial(state.callerName)
        avatarView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(state.presentation.accentColor ?: Color.parseColor("#4B8BDE"))
        }
        statusView.text = statusOverride ?: statusText(state)
        val ringing = state.isIncoming
        incomingActions.visibility = if (ringing) View.VISIBLE else View.GONE
        controlDock.visibility = if (ringing) View.GONE else View.VISIBLE
        incomingChrome.render(
            ringing,
            state.isVideo,
            SozvCallKit.host.canOpenChat,
            NativeCallIncomingChrome.Labels(
                NativeCallL10n.t("Incoming video call", locale),
                NativeCallL10n.t("Remind me", locale),
                NativeCallL10n.t("Message", locale),
            ),
        )
        bindDock(state)
        shareView.visibility = if (state.shareUrl != null && state.isPublicRoom) View.VISIBLE else View.GONE
        shareView.text = state.shareUrl
        shareView.setOnClickListener { showRoomShare(state.shareUrl.orEmpty()) }
        micBanner.bind(micMode(state), locale)
        val held = state.heldCall
        heldRow.visibility = if (held != null) View.VISIBLE else View.GONE
        if (held != null) heldRow.bind(held, null, mergeEnabled = held.isRoom != state.isPublicRoom)
        val unanswered = state.unanswered
        unansweredView.visibility = if (unanswered != null) View.VISIBLE else View.GONE
        unansweredView.text = unanswered?.text
        unansweredAction.visibility = if (unanswered?.actionText != null) View.VISIBLE else View.GONE
        unansweredAction.text = unanswered?.actionText
        renderSecond(state)
        if (state.isPublicRoom) {
            roomGrid.visibility = View.VISIBLE
            roomGrid.bind(state.callId, state.participantSummaries.map { NativeRoomTileModel.from(it) }, null)
        } else {
            roomGrid.visibility = View.GONE
        }
        val chat = state.chat
        if (chat != null && SozvCallKit.host.inCallChatEnabled && chat.contextKey != chatContext?.contextKey) {
            val reopen = chatPanel != null
            closeChat()
            chatMessages.clear()
            chatContext = chat
            if (reopen) openChatPanel(chat)
        }
    }

    private fun statusText(state: NativeCallScreenSnapshot): String {
        val locale = state.locale
        if (state.remoteHeld) return NativeCallL10n.t("On hold", locale)
        if (state.roomAdmissionPending) return NativeCallL10n.t("Waiting for the organizer", locale)
        if (state.isConnected && !state.isIncoming) {
            return SozvCallToast.formatDuration(NativeOngoingCall.elapsedSeconds(state).toLong())
        }
        return NativeCallL10n.t(SozvCallStatePresentation.status(state), locale)
    }

    private fun bindDock(state: NativeCallScreenSnapshot) {
        val locale = state.locale
        dockButton(R.id.nativeCallMuteIcon, R.id.nativeCallMuteLabel, R.id.nativeCallMuteCircle,
            if (state.isMuted) R.drawable.ic_native_microphone_slash else R.drawable.ic_native_microphone,
            NativeCallL10n.t(if (state.isMuted) "Unmute microphone" else "Mute microphone", locale), state.isMuted)
        dockButton(R.id.nativeCallSpeakerIcon, R.id.nativeCallSpeakerLabel, R.id.nativeCallSpeakerCircle,
            R.drawable.ic_native_speaker_fill, NativeCallL10n.t("Speaker", locale), state.isSpeaker)
        dockButton(R.id.nativeCallVideoIcon, R.id.nativeCallVideoLabel, R.id.nativeCallVideoCircle,
            R.drawable.ic_native_video_fill,
            NativeCallL10n.t(if (state.isLocalVideoEnabled) "Turn off video" else "Turn on video", locale), state.isLocalVideoEnabled)
        requireViewById<View>(R.id.nativeCallChatAction).visibility =
            if (SozvCallKit.host.canOpenChat || state.chat != null) View.VISIBLE else View.GONE
        requireViewById<View>(R.id.nativeCallHandAction).visibility =
            if (state.isPublicRoom && state.callMeta?.canRaiseHand == true) View.VISIBLE else View.GONE
        requireViewById<TextView>(R.id.nativeCallEndLabel).text = NativeCallL10n.t("End", locale)
        requireViewById<TextView>(R.id.nativeCallRejectLabel).text = NativeCallL10n.t("Decline", locale)
        requireViewById<TextView>(R.id.nativeCallAcceptLabel).text = NativeCallL10n.t("Accept", locale)
        val localPreview = requireViewById<View>(R.id.nativeCallLocalPreviewCard)
        localPreview.visibility = if (state.isLocalVideoEnabled) View.VISIBLE else View.GONE
    }

    private fun dockButton(iconId: Int, labelId: Int, circleId: Int, iconRes: Int, label: String, active: Boolean) {
        requireViewById<ImageView>(iconId).apply {
            setImageResource(iconRes)
            setColorFilter(if (active) Color.parseColor("#0F1320") else Color.WHITE)
        }
        requireViewById<TextView>(labelId).text = label
        requireViewById<View>(circleId).background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(if (active) Color.WHITE else Color.parseColor("#33FFFFFF"))
        }
        (requireViewById<View>(iconId).parent as? View)?.contentDescription = label
    }

    private fun renderSecond(state: NativeCallScreenSnapshot) {
        val offer = state.secondIncoming
        val prompt = state.secondCallPrompt
        when {
            offer != null -> secondSheet.showIncoming(
                offer,
                state.callerName,
                state.locale,
                { SecondCallStateSupplier(secondSheet, this, offer, 0).invoke() },
                { SecondCallStateSupplier(secondSheet, this, offer, 1).invoke() },
            )
            prompt != null -> secondSheet.showPrompt(
                prompt,
                { SecondCallPromptSupplier(secondSheet, state, prompt, 0).invoke() },
                { SecondCallPromptSupplier(secondSheet, state, prompt, 1).invoke() },
                { SecondCallPromptSupplier(secondSheet, state, prompt, 2).invoke() },
            )
            else -> secondSheet.hide()
        }
    }

    private fun micMode(state: NativeCallScreenSnapshot): NativeCallMicBannerView.Mode = when (state.micIssue) {
        SozvMicIssue.NO_PERMISSION -> NativeCallMicBannerView.Mode.SELF_PERMISSION
        SozvMicIssue.BLOCKED -> NativeCallMicBannerView.Mode.SELF_BLOCKED
        SozvMicIssue.RECORD_ERROR, SozvMicIssue.SILENCED -> NativeCallMicBannerView.Mode.SELF_RECORD
        null -> if (state.peerMicUnavailable) NativeCallMicBannerView.Mode.PEER else NativeCallMicBannerView.Mode.NONE
    }

    private fun onMicBannerAction(mode: NativeCallMicBannerView.Mode) {
        when (mode) {
            NativeCallMicBannerView.Mode.SELF_PERMISSION -> NativeCallActivityCallable(this, 5).invoke()
            NativeCallMicBannerView.Mode.SELF_BLOCKED -> NativeCallActivityCallable(this, 6).invoke()
            NativeCallMicBannerView.Mode.SELF_RECORD -> SozvCallRuntime.retryMicrophone(callId)
            else -> Unit
        }
    }

    private fun control(action: String) {
        SozvCallKit.host.onControlAction(this, action, callId)
        // Optimistic screen state for the toggles; the runtime's update confirms it.
        if (action == "toggle-mute" || action == "toggle-video" || action == "toggle-speaker") {
            NativeCallScreenStore.applyAction(callId, action)
        }
    }

    private fun openParticipant(peerId: String) {
        if (snapshot?.callMeta?.canModerate == true) control("room-moderation:mute:$peerId")
    }

    private fun buildNotice(): TextView = TextView(this).apply {
        setTextColor(Color.WHITE)
        textSize = 14f
        gravity = Gravity.CENTER
        setPadding(32, 16, 32, 16)
        visibility = View.GONE
        root.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = 24 })
        setOnClickListener(NativeCallClickListener(this@NativeCallActivity, 17))
    }

    /** The room's share sheet: the QR code of [url], Copy, and the system Share. */
    private fun showRoomShare(url: String) {
        if (url.isBlank()) return
        val locale = snapshot?.locale
        val dialog = android.app.Dialog(this)
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL; setPadding(48, 48, 48, 48) }
        column.addView(TextView(this).apply { text = NativeCallL10n.t("Share the room", locale); textSize = 18f })
        column.addView(TextView(this).apply { text = NativeCallL10n.t("Share the room code, send the link, or show the QR code so someone can join.", locale) })
        NativeRoomQr.render(url, 480)?.let { qr -> column.addView(ImageView(this).apply { setImageBitmap(qr); tag = "room_qr" }, LinearLayout.LayoutParams(480, 480)) }
        column.addView(TextView(this).apply { text = NativeCallL10n.t("Show this QR code or take a screenshot so someone can open the room quickly.", locale) })
        column.addView(TextView(this).apply { text = url })
        column.addView(TextView(this).apply {
            text = NativeCallL10n.t("Copy", locale); setPadding(0, 24, 0, 24)
            setOnClickListener(CallRowClickListener(1, url, this@NativeCallActivity))
        })
        column.addView(TextView(this).apply {
            text = NativeCallL10n.t("Share", locale); setPadding(0, 24, 0, 24)
            setOnClickListener { startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), text)) }
        })
        dialog.setContentView(ScrollView(this).apply { addView(column) })
        shareDialog?.dismiss()
        shareDialog = dialog
        dialog.show()
    }

    private fun notice(text: String, error: Boolean) {
        noticeView.text = text
        noticeView.background = GradientDrawable().apply {
            cornerRadius = 40f
            setColor(if (error) Color.parseColor("#E5484D") else Color.parseColor("#CC1C1F2A"))
        }
        noticeView.visibility = View.VISIBLE
        main.removeCallbacks(hideNotice)
        main.postDelayed(hideNotice, NOTICE_MS)
    }

    // --- in-call chat ---

    private fun toggleChat() {
        if (chatPanel != null) {
            closeChat()
            return
        }
        val context = chatContext
        if (context == null || !SozvCallKit.host.inCallChatEnabled) {
            SozvCallKit.host.onOpenChat(this, callId)
            return
        }
        openChatPanel(context)
    }

    private fun openChatPanel(context: NativeCallChatContextState) {
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val input = EditText(this).apply {
            setTextColor(Color.WHITE)
            hint = NativeCallL10n.t("Message", context.locale)
        }
        val send = TextView(this).apply {
            text = NativeCallL10n.t("Send", context.locale)
            setTextColor(Color.parseColor("#9DB9FF"))
            setPadding(24, 16, 24, 16)
            setOnClickListener(NativeCallClickListener(this@NativeCallActivity, 18))
        }
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(input, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(send)
        }
        val panel = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#F21C1F2A"))
            addView(ScrollView(this@NativeCallActivity).apply { addView(list) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(row)
        }
        root.addView(panel, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        chatPanel = panel
        chatList = list
        chatInput = input
        renderChat()
        connectChat(context)
    }

    private fun closeChat() {
        chatPanel?.let { root.removeView(it) }
        chatPanel = null
        chatList = null
        chatInput = null
        chatSocket?.let { socket ->
            socket.off()
            socket.disconnect()
        }
        chatSocket = null
    }

    private fun connectChat(context: NativeCallChatContextState) {
        if (chatSocket != null) return
        val socket = runCatching {
            IO.socket(URI.create(context.socketUrl), IO.Options().apply { transports = arrayOf("websocket") })
        }.getOrNull() ?: return
        chatSocket = socket
        val events = listOf(
            Socket.EVENT_CONNECT, Socket.EVENT_DISCONNECT, Socket.EVENT_CONNECT_ERROR, "webrtc_offer", "webrtc_answer",
            "webrtc_ice", "call_hold_state", "call_ended", "call_rejected", "call_accepted", "participant_joined",
            "call_status", "error",
        )
        events.forEachIndexed { index, event -> socket.on(event, NativeCallEventCallback(this, index)) }
        for (event in CHAT_EVENTS) socket.on(event, SignalingEventCallback(0, this, socket))
        socket.connect()
    }

    private fun chatJoinPayload(context: NativeCallChatContextState): JSONObject = JSONObject().apply {
        if (context.isPublicRoom() && context.roomCode != null) {
            put("roomToken", context.roomCode)
            put("participantToken", context.chatToken ?: "")
        } else {
            put("userId", context.currentUserId ?: 0L)
            put("contactUserId", context.contactUserId ?: 0L)
        }
        put("limit", CHAT_HISTORY_LIMIT)
    }

    private fun addChatMessage(json: JSONObject) {
        val message = json.optJSONObject("message") ?: json
        val id = message.optLong("id", 0L)
        if (id <= 0L || chatMessages.any { it.id == id }) return
        val text = message.optString("content", "").trim()
        if (text.isEmpty()) return
        val self = chatContext?.currentUserId
        chatMessages.add(
            InCallChatMessageUi(
                id = id,
                text = text,
                fromSelf = self != null && message.optLong("senderId", -1L) == self,
                senderName = message.optString("senderName", "").ifBlank { null },
                createdAt = message.optString("createdAt", "").ifBlank { null },
            ),
        )
        chatMessages.sortWith(InCallChatMessageIdComparator())
    }

    private fun renderChat() {
        val list = chatList ?: return
        list.removeAllViews()
        for (message in chatMessages) {
            list.addView(TextView(this).apply {
                text = message.text
                setTextColor(Color.WHITE)
                gravity = if (message.fromSelf) Gravity.END else Gravity.START
                setPadding(24, 8, 24, 8)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun sendChat(text: String) {
        val context = chatContext ?: return
        val socket = chatSocket ?: return
        val body = text.trim().takeIf { it.isNotEmpty() } ?: return
        val payload = chatJoinPayload(context).apply {
            remove("limit")
            put("content", body)
            put("metadata", JSONObject().put("client_message_id", "call-${SystemClock.elapsedRealtime()}"))
        }
        socket.emit("direct_chat_send", arrayOf<Any>(payload)) { args ->
            val ack = args.firstOrNull() as? JSONObject ?: return@emit
            main.post {
                addChatMessage(ack)
                renderChat()
            }
        }
        chatInput?.setText("")
    }

    companion object {
        private const val TAG = "NativeCallActivity"
        const val EXTRA_CALL_ID = "callId"
        private const val NOTICE_MS = 3_000L
        private const val TICK_MS = 1_000L
        private const val CHAT_HISTORY_LIMIT = 50
        private val CHAT_EVENTS = listOf("direct_chat_history", "direct_chat_message")

        @Volatile
        private var current: WeakReference<NativeCallActivity>? = null
        @Volatile
        private var shownCallId: String? = null

        /** True while a call screen exists for [callId] and is not finishing. */
        @JvmStatic
        fun isShowingCall(callId: String): Boolean {
            val activity = current?.get() ?: return false
            return !activity.isFinishing && shownCallId == callId.trim()
        }

        /** Shows [text] on the call screen when one is up; false tells the caller to show it elsewhere. */
        @JvmStatic
        fun showNotice(text: String, error: Boolean): Boolean {
            val activity = current?.get()?.takeIf { !it.isFinishing && it.resumed } ?: return false
            if (Looper.myLooper() == Looper.getMainLooper()) activity.notice(text, error)
            else activity.main.post { activity.notice(text, error) }
            return true
        }

        /** The status line a snapshot shows. */
        @JvmStatic
        fun snapshotState(snapshot: NativeCallScreenSnapshot): String =
            NativeCallL10n.t(SozvCallStatePresentation.status(snapshot), snapshot.locale)

        /** A fresh message list for a chat. */
        @JvmStatic
        fun createDefault(): MutableList<InCallChatMessageUi> = ArrayList()

        /** Keeps the screen on ([flag]) or lets it sleep. */
        @JvmStatic
        fun applyCallFlag(flag: Boolean, activity: NativeCallActivity): Any {
            if (flag) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            return Unit
        }

        @JvmStatic
        fun renderAudioRoute(activity: NativeCallActivity, state: SozvAudioRouteState) {
            if (state.callId != activity.callId) return
            val route = state.current ?: return
            activity.requireViewById<ImageView>(R.id.nativeCallSpeakerIcon).setImageResource(SozvAudioRoutes.iconRes(route.kind))
            activity.requireViewById<TextView>(R.id.nativeCallSpeakerLabel).text = SozvAudioRoutePolicy.label(route, activity.snapshot?.locale)
        }

        @JvmStatic
        fun updateFromSnapshot(activity: NativeCallActivity, snapshot: NativeCallScreenSnapshot, status: String): Any {
            activity.render(snapshot, status)
            return Unit
        }

        // --- taps (NativeCallClickListener kinds 0..20) ---

        @JvmStatic fun onFirstViewClick(activity: NativeCallActivity, view: View) {
            // Unmuting while the organizer muted this participant is refused by the runtime.
            activity.control("toggle-mute")
        }
        @JvmStatic fun onSecondViewClick(activity: NativeCallActivity, view: View) {
            if (!SozvAudioRoutes.tap(activity, activity.callId)) activity.control("toggle-speaker")
        }
        @JvmStatic fun onThirdViewClick(activity: NativeCallActivity, view: View) = activity.control("toggle-video")
        @JvmStatic fun onFourthViewClick(activity: NativeCallActivity, view: View) = activity.toggleChat()
        @JvmStatic fun onFifthViewClick(activity: NativeCallActivity, view: View) = activity.control("end")
        @JvmStatic fun onSixthViewClick(activity: NativeCallActivity, view: View) = activity.control("accept")
        @JvmStatic fun onSeventhViewClick(activity: NativeCallActivity, view: View) = activity.control("reject")
        @JvmStatic fun onEighthViewClick(activity: NativeCallActivity, view: View) = activity.control("room-hand:toggle")
        @JvmStatic fun onNinthViewClick(activity: NativeCallActivity, view: View) {
            if (SozvGroupCalls.get(activity.callId) != null) SozvGroupScreen.open(activity, activity.callId)
            else activity.control("switch-camera")
        }
        @JvmStatic fun onTenthViewClick(activity: NativeCallActivity, view: View) = activity.control("switch-camera")
        @JvmStatic fun onEleventhViewClick(activity: NativeCallActivity, view: View) {
            // The collapse gesture: the call keeps running in the minimized strip.
            activity.finish()
        }
        @JvmStatic fun onTwelfthViewClick(activity: NativeCallActivity, view: View) = activity.control("hold-swap")
        @JvmStatic fun onThirteenthViewClick(activity: NativeCallActivity, view: View) = activity.control("hold-merge")
        @JvmStatic fun onFourteenthViewClick(activity: NativeCallActivity, view: View) = activity.control("open-chat")
        @JvmStatic fun onFifteenthViewClick(activity: NativeCallActivity, view: View) {
            SozvCallKit.host.onScreenAction(SozvTenantCall.UNANSWERED_ACTION, activity.callId)
        }
        @JvmStatic fun onSixteenthViewClick(activity: NativeCallActivity, view: View) = SozvCallRuntime.retryMicrophone(activity.callId)
        @JvmStatic fun onSeventeenthViewClick(activity: NativeCallActivity, view: View) = SozvMicAccess.openAppSettings(activity)
        @JvmStatic fun onEighteenthViewClick(activity: NativeCallActivity, view: View) {
            activity.noticeView.visibility = View.GONE
        }
        @JvmStatic fun onNineteenthViewClick(activity: NativeCallActivity, view: View) {
            handleText(activity, activity.chatInput?.text?.toString().orEmpty())
        }
        @JvmStatic fun onTwentiethViewClick(activity: NativeCallActivity, view: View) = activity.closeChat()
        @JvmStatic fun onTwentyFirstViewClick(activity: NativeCallActivity, view: View) {
            activity.snapshot?.let { activity.render(it) }
        }

        // --- deferred tasks (NativeCallActivityCallable kinds 0..8) ---

        @JvmStatic fun invokeFirstTask(activity: NativeCallActivity): Any {
            NativeCallScreenStore.current()?.let { activity.onSnapshot(it) }
            return Unit
        }
        @JvmStatic fun invokeSecondTask(activity: NativeCallActivity): Any {
            activity.noticeView.visibility = View.GONE
            return Unit
        }
        @JvmStatic fun invokeThirdTask(activity: NativeCallActivity): Any {
            // The once-a-second tick that keeps the talk time current.
            activity.snapshot?.let { if (it.isConnected) activity.statusView.text = activity.statusText(it) }
            if (activity.resumed) activity.main.postDelayed(activity.ticker, TICK_MS)
            return Unit
        }
        @JvmStatic fun invokeFourthTask(activity: NativeCallActivity): Any {
            // "Remind me": a call-back reminder for later (SozvCallReminder), and the call is declined now.
            activity.snapshot?.let { SozvCallReminder.schedule(activity, it.callerName, it.locale) }
            activity.control("reject")
            return Unit
        }
        @JvmStatic fun invokeFifthTask(activity: NativeCallActivity): Any {
            SozvCallKit.host.onOpenChat(activity, activity.callId)
            return Unit
        }
        @JvmStatic fun invokeSixthTask(activity: NativeCallActivity): Any {
            SozvMicAccess.request(activity, "call-screen", true)
            return Unit
        }
        @JvmStatic fun invokeSeventhTask(activity: NativeCallActivity): Any {
            SozvMicAccess.openAppSettings(activity)
            return Unit
        }
        @JvmStatic fun invokeEighthTask(activity: NativeCallActivity): Any {
            activity.closeChat()
            return Unit
        }
        @JvmStatic fun invokeNinthTask(activity: NativeCallActivity): Any {
            activity.finish()
            return Unit
        }

        // --- click wrappers (CallActionClickListener2 kinds 0..3) ---

        @JvmStatic fun onActionClick(action: () -> Unit, view: View) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            action()
        }
        @JvmStatic fun onControlClick(action: () -> Unit, view: View) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            action()
        }
        @JvmStatic fun onButtonClick(action: () -> Unit, view: View) {
            view.isEnabled = false
            action()
            view.isEnabled = true
        }
        @JvmStatic fun onOptionClick(action: () -> Unit, view: View) = action()

        /** Copies a value (room link or code) to the clipboard. */
        @JvmStatic fun onValueClick(value: String, activity: NativeCallActivity, view: View) {
            if (value.isBlank()) return
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
            clipboard.setPrimaryClip(ClipData.newPlainText("call", value))
            activity.notice(NativeCallL10n.t("Copied", activity.snapshot?.locale), false)
        }

        /** Expands a shortened label to its full text and back. */
        @JvmStatic fun onLabelClick(activity: NativeCallActivity, label: TextView, view: View) {
            label.maxLines = if (label.maxLines == 1) 3 else 1
        }

        // --- second call sheet ---

        @JvmStatic fun acceptSecondIncoming(view: NativeSecondCallSheetView, activity: NativeCallActivity, state: NativeSecondIncomingState): Any {
            view.hide()
            SozvCallKit.host.onControlAction(activity, "second-incoming:answer", state.callId)
            return Unit
        }
        @JvmStatic fun declineSecondIncoming(view: NativeSecondCallSheetView, activity: NativeCallActivity, state: NativeSecondIncomingState): Any {
            view.hide()
            SozvCallKit.host.onControlAction(activity, "second-incoming:decline", state.callId)
            return Unit
        }
        @JvmStatic fun holdAndAnswerSecondCall(view: NativeSecondCallSheetView, snapshot: NativeCallScreenSnapshot, state: NativeSecondCallPromptState): Any {
            view.hide()
            SozvCallKit.host.onScreenAction("second-call:add", snapshot.callId, state.promptId)
            return Unit
        }
        @JvmStatic fun endAndAnswerSecondCall(view: NativeSecondCallSheetView, snapshot: NativeCallScreenSnapshot, state: NativeSecondCallPromptState): Any {
            view.hide()
            SozvCallKit.host.onScreenAction("second-call:separate", snapshot.callId, state.promptId)
            return Unit
        }
        @JvmStatic fun dismissSecondCallPrompt(view: NativeSecondCallSheetView, snapshot: NativeCallScreenSnapshot, state: NativeSecondCallPromptState): Any {
            view.hide()
            NativeCallScreenStore.updateCallExtras(snapshot.callId) { it.copy(secondCallPrompt = null) }
            return Unit
        }

        // --- in-call chat socket ---

        @JvmStatic fun onClientReady(activity: NativeCallActivity, socket: Socket): Any {
            val context = activity.chatContext ?: return Unit
            val session = SozvChatKit.sessionProvider?.invoke(context.currentUserId)
            if (session != null) openChatContext(activity, socket, context, "ready", session)
            else socket.emit("direct_chat_join", activity.chatJoinPayload(context))
            return Unit
        }

        @JvmStatic fun openChatContext(
            activity: NativeCallActivity,
            socket: Socket,
            context: NativeCallChatContextState,
            reason: String,
            session: SozvAppCallSignaling.Session,
        ): Any {
            socket.emit("join_user_room", JSONObject().apply {
                put("userId", session.userId ?: context.currentUserId ?: 0L)
                put("sessionToken", session.token)
                put("platform", "android")
            })
            return onChatContextReply(activity, socket, context, reason, session)
        }

        @JvmStatic fun onChatContextReply(
            activity: NativeCallActivity,
            socket: Socket,
            context: NativeCallChatContextState,
            reason: String,
            session: SozvAppCallSignaling.Session,
        ): Any {
            Log.i(TAG, "in-call chat join callId=${context.callId} reason=$reason")
            socket.emit("direct_chat_join", activity.chatJoinPayload(context))
            return Unit
        }

        @JvmStatic fun handleText(activity: NativeCallActivity, text: String): Any {
            activity.sendChat(text)
            return Unit
        }

        @JvmStatic fun onSocketEvent(activity: NativeCallActivity, socket: Socket, args: Array<Any?>) {
            val payload = args.firstOrNull() as? JSONObject ?: return
            activity.main.post {
                if (activity.chatSocket !== socket) return@post
                val messages = payload.optJSONArray("messages")
                if (messages != null) {
                    for (index in 0 until messages.length()) messages.optJSONObject(index)?.let { activity.addChatMessage(it) }
                } else {
                    activity.addChatMessage(payload)
                }
                activity.renderChat()
            }
        }

        @JvmStatic fun onConnectEvent(activity: NativeCallActivity, args: Array<Any?>) {
            val socket = activity.chatSocket ?: return
            onClientReady(activity, socket)
        }
        @JvmStatic fun onDisconnectEvent(activity: NativeCallActivity, args: Array<Any?>) {
            Log.i(TAG, "in-call chat disconnected reason=${args.firstOrNull()}")
        }
        @JvmStatic fun onConnectErrorEvent(activity: NativeCallActivity, args: Array<Any?>) {
            Log.w(TAG, "in-call chat connect error ${args.firstOrNull()}")
        }
        // Media signaling belongs to the runtime; the screen only logs what its socket sees.
        @JvmStatic fun onOfferEvent(activity: NativeCallActivity, args: Array<Any?>) = Log.d(TAG, "offer seen")
        @JvmStatic fun onAnswerEvent(activity: NativeCallActivity, args: Array<Any?>) = Log.d(TAG, "answer seen")
        @JvmStatic fun onCandidateEvent(activity: NativeCallActivity, args: Array<Any?>) = Log.d(TAG, "candidate seen")
        @JvmStatic fun onHoldEvent(activity: NativeCallActivity, args: Array<Any?>) {
            val held = (args.firstOrNull() as? JSONObject)?.optBoolean("held", false) ?: return
            activity.main.post { NativeCallScreenStore.updateCallExtras(activity.callId) { it.copy(remoteHeld = held) } }
        }
        @JvmStatic fun onEndEvent(activity: NativeCallActivity, args: Array<Any?>) {
            activity.main.post { NativeCallActivityCallable(activity, 0).invoke() }
        }
        @JvmStatic fun onRejectEvent(activity: NativeCallActivity, args: Array<Any?>) {
            activity.main.post { NativeCallActivityCallable(activity, 0).invoke() }
        }
        @JvmStatic fun onAcceptEvent(activity: NativeCallActivity, args: Array<Any?>) {
            activity.main.post { NativeCallActivityCallable(activity, 0).invoke() }
        }
        @JvmStatic fun onParticipantEvent(activity: NativeCallActivity, args: Array<Any?>) {
            activity.main.post { NativeCallActivityCallable(activity, 0).invoke() }
        }
        @JvmStatic fun onStateEvent(activity: NativeCallActivity, args: Array<Any?>) {
            activity.main.post { NativeCallActivityCallable(activity, 0).invoke() }
        }
        @JvmStatic fun onErrorEvent(activity: NativeCallActivity, args: Array<Any?>) {
            val error = (args.firstOrNull() as? JSONObject)?.optString("error", "").orEmpty()
            if (error.isNotEmpty()) activity.main.post { activity.notice(error, true) }
        }
    }
}
