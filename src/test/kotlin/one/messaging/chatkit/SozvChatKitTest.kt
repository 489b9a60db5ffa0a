package one.messaging.chatkit

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.app.NotificationCompat
import io.socket.client.IO
import io.socket.client.Socket
import one.sozv.chatkit.call.SozvAppCallSignaling
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSpeechRecognizer
import standin.kits.KitsStandIn

@RunWith(RobolectricTestRunner::class)
class SozvChatKitTest {

    private lateinit var server: KitsStandIn
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = KitsStandIn.start()
        SozvChatKit.sessionProvider = { userId -> SozvAppCallSignaling.Session("token-$userId", userId) }
    }

    @After
    fun stop() {
        SozvChatKit.sessionProvider = null
        SozvChatKit.dismiss()
        server.stop()
    }

    private fun args(chatKind: String? = null) = SozvChatArgs.builder("direct_1_2", server.url, server.url)
        .currentUserId(1).contactUserId(2).contactName("Anna").chatKind(chatKind).build()

    private fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The contact's side: a plain socket.io client of user 2 in the same conversation (by default the 1:1 with user 1). */
    private fun peer(join: JSONObject = JSONObject().put("userId", 2).put("contactUserId", 1)): Socket {
        val peer = IO.socket(server.url, IO.Options().apply { transports = arrayOf("websocket"); forceNew = true })
        peer.on(Socket.EVENT_CONNECT) {
            peer.emit("join_user_room", JSONObject().put("userId", 2).put("sessionToken", "token-2"))
            peer.emit("direct_chat_join", JSONObject(join.toString()).put("limit", 10))
        }
        return peer.connect()
    }

    private fun open(args: SozvChatArgs): NativeDirectChatActivity {
        SozvChatKit.present(app, args)
        return Robolectric.buildActivity(NativeDirectChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun click(view: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(view)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun presentOpensTheChatAndASentMessageComesBackThroughTheServer() {
        SozvChatKit.present(app, args())
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NativeDirectChatActivity::class.java.name, intent.component?.className)
        val chat = Robolectric.buildActivity(NativeDirectChatActivity::class.java, intent).setup().get()
        assertEquals("Anna", chat.titleView.text.toString())
        waitFor("joined") { chat.joined }

        val received = ArrayList<JSONObject>()
        val peer = peer()
        peer.on("direct_chat_message") { received.add(it[0] as JSONObject) }
        Thread.sleep(300)
        chat.input.setText("hello Anna")
        chat.sendButton.performClick()
        assertEquals("", chat.input.text.toString())

        waitFor("the server's ack") { chat.messages.any { it.text == "hello Anna" && it.id > 0 && it.status == "sent" } }
        assertEquals(listOf("hello Anna"), server.chat.messages(1, 2).map { it["content"] })
        waitFor("the peer to get it") { received.isNotEmpty() }
        assertEquals("hello Anna", received[0].getJSONObject("message").getString("content"))

        peer.emit("direct_chat_send", JSONObject().put("userId", 2).put("contactUserId", 1).put("content", "hi back")
            .put("metadata", JSONObject().put("client_message_id", "peer-1")))
        waitFor("the reply on screen") { chat.visibleMessageTexts() == listOf("hello Anna", "hi back") }
        assertTrue(chat.messages.last().let { !it.isMine && it.senderId == 2L })
        // The server's times (ISO, nanoseconds) read as sent: both messages are from the last minute.
        assertTrue(chat.messages.all { Math.abs(it.timeMs - System.currentTimeMillis()) < 60_000 })
        peer.close()
    }

    @Test
    fun anAgentRoomJoinsByTokensAndSendsItsInitialAction() {
        val agent = SozvChatAgent.builder("agent-7").name("Mira").build()
        val args = SozvChatArgs.builder("room-1", server.url, server.url).room("room-1", "caller-1", true).agent(agent)
            .initialAction(SozvChatInitialAction.send("book a table", "suggestion", "s1")).build()
        SozvChatKit.present(app, args)
        val chat = Robolectric.buildActivity(NativeDirectChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Mira", chat.titleView.text.toString())

        waitFor("the initial action to reach the room") { server.chat.roomMessages("room-1").isNotEmpty() }
        val stored = server.chat.roomMessages("room-1").single()
        assertEquals("book a table", stored["content"])
        assertEquals("suggestion", (stored["metadata"] as Map<*, *>)["source"])
        assertEquals(null, NativeDirectChatScreenStore.pendingInitialAction("room-1"))
    }

    @Test
    fun aFailedSendIsMarkedAndReportedToTheDelegate() {
        val errors = ArrayList<String>()
        SozvChatKit.delegate = object : SozvChatDelegate {
            override fun onChatSendError(chatId: String, code: String, message: String) { errors.add(code) }
        }
        try {
            SozvChatKit.present(app, args())
            val chat = Robolectric.buildActivity(NativeDirectChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            waitFor("joined") { chat.joined }
            val clientId = chat.sendText("x")!!
            chat.onSendAck(clientId, arrayOf(JSONObject().put("ok", false).put("error", "room_ended")))
            assertEquals("failed", chat.messages.single { it.key == clientId }.status)
            assertEquals(listOf("room_ended"), errors)
        } finally {
            SozvChatKit.delegate = null
        }
    }

    @Test
    fun headlessSendMessageAcksWithTheServersMessageId() {
        var sent: SozvChatSendResult? = null
        SozvChatKit.sendMessage(app, args(), "  headless hi  ", "cm-1", object : SozvChatSendListener {
            override fun onFailed(error: SozvChatSendError) = throw AssertionError(error.code)
            override fun onSent(result: SozvChatSendResult) { sent = result }
        })
        waitFor("the ack") { sent != null }
        assertEquals("cm-1", sent!!.clientMessageId)
        assertEquals(false, sent!!.duplicate)
        val stored = server.chat.messages(1, 2).single()
        assertEquals("headless hi", stored["content"])
        assertEquals(stored["id"], sent!!.messageId)
    }

    @Test
    fun headlessSendRefusesGroupsAndBlankTextBeforeConnecting() {
        val codes = ArrayList<String>()
        val listener = object : SozvChatSendListener {
            override fun onFailed(error: SozvChatSendError) { codes.add(error.code) }
            override fun onSent(result: SozvChatSendResult) = throw AssertionError("sent")
        }
        SozvChatKit.sendMessage(app, args("group"), "hi", null, listener)
        SozvChatKit.sendMessage(app, args(), "   ", null, listener)
        waitFor("both refusals") { codes.size == 2 }
        assertEquals(listOf("group_not_supported", "content_required"), codes)
        assertTrue(server.chat.messages(1, 2).isEmpty())
    }

    @Test
    fun aGroupChatReachesTheGroupAndShowsAMembersReply() {
        val received = ArrayList<JSONObject>()
        val member = peer(JSONObject().put("userId", 2).put("groupId", 5))
        member.on("direct_chat_message") { received.add(it[0] as JSONObject) }
        val chat = open(SozvChatArgs.builder("group_5", server.url, server.url).currentUserId(1).chatKind("group").groupId(5)
            .groupMemberCount(3).contactName("Team").build())
        assertEquals("3 members", chat.subtitleView.text.toString())
        waitFor("joined") { chat.joined }
        Thread.sleep(300)
        chat.input.setText("hello team")
        chat.sendButton.performClick()
        waitFor("the member to get it") { received.isNotEmpty() }
        assertEquals(5L, received[0].getJSONObject("message").getLong("groupId"))

        member.emit("direct_chat_send", JSONObject().put("userId", 2).put("groupId", 5).put("content", "hi from 2"))
        waitFor("the reply on screen") { chat.visibleMessageTexts() == listOf("hello team", "hi from 2") }
        assertEquals(listOf("hello team", "hi from 2"), server.chat.groupMessages(5).map { it["content"] })
        member.close()
    }

    @Test
    fun aReopenedRoomChatKeepsOwnMessagesOnTheOwnSide() {
        val args = SozvChatArgs.builder("dm-1", server.url, server.url).room("dm-1", "dm-1:u1", true).contactName("Bob").build()
        val bob = peer(JSONObject().put("roomToken", "dm-1").put("participantToken", "dm-1:u2"))
        val first = open(args)
        waitFor("joined") { first.joined }
        first.sendText("hello Bob")
        waitFor("the ack") { server.chat.roomMessages("dm-1").isNotEmpty() }
        bob.emit("direct_chat_send", JSONObject().put("roomToken", "dm-1").put("participantToken", "dm-1:u2").put("content", "hi Ann"))
        waitFor("the reply") { first.messages.size == 2 }
        first.finish()

        val again = open(args)
        waitFor("the history") { again.joined && again.messages.size == 2 }
        assertEquals(listOf("hello Bob" to true, "hi Ann" to false), again.messages.map { it.text to it.isMine })
        bob.close()
    }

    @Test
    fun liveLocationFromTheAttachMenuReachesThePeerAndTheirsShowsOnTheMap() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val shared = ArrayList<JSONObject>()
        val anna = peer()
        anna.on("direct_chat_live_location") { shared.add(it[0] as JSONObject) }
        val chat = open(args())
        waitFor("joined") { chat.joined }
        chat.showAttachmentOptions()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Location")
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.7; longitude = 44.8; time = System.currentTimeMillis() })
        waitFor("the peer to get the position") { shared.isNotEmpty() }
        assertEquals(41.7, shared[0].getDouble("lat"), 0.0)
        assertTrue(shared[0].getLong("expiresAt") > System.currentTimeMillis() + 14 * 60_000)

        assertTrue(texts(chat.window.decorView).containsAll(listOf("You are sharing location", "Stop")))
        // Swiped down to its bar and tapped open again, the panel still shows Stop.
        fun panel(v: View): SozvLiveMapPanel? = v as? SozvLiveMapPanel ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { panel(g.getChildAt(it)) } }
        val live = panel(chat.window.decorView)!!
        for (dy in listOf(1000f, 0f)) listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy).forEach { (action, y) ->
            SozvLiveMapPanel.handleHandleTouch(live, live, MotionEvent.obtain(0, 0, action, 0f, 500f + y, 0))
        }
        assertEquals(SozvLiveMapPanel.Detent.MEDIUM, live.detent)
        assertEquals(View.VISIBLE, live.stopButton.visibility)
        click(chat.window.decorView, "Stop")
        waitFor("the own share to end") { !texts(chat.window.decorView).contains("You are sharing location") }

        anna.emit("direct_chat_live_location", JSONObject().put("userId", 2).put("contactUserId", 1).put("lat", 41.71).put("lon", 44.81)
            .put("mode", "location").put("expiresAt", System.currentTimeMillis() + 600_000))
        waitFor("Anna's share on the map") { texts(chat.window.decorView).any { it.endsWith("is sharing location") } }
        assertTrue(!texts(chat.window.decorView).contains("Stop"))
        anna.close()
    }

    @Test
    fun aPhotoTakenWithTheCameraIsSentAsAnImage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val chat = open(args())
        waitFor("joined") { chat.joined }
        chat.showAttachmentOptions()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Camera")
        // The camera app hands back only a thumbnail.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        chat.sendButton.performClick()
        waitFor("the photo sent") { chat.messages.any { it.id > 0 && it.attachments.singleOrNull()?.isImage == true } }
    }

    @Test
    fun anAgentsSnippetActionAndAQuickReplyReachTheAgent() {
        val agent = SozvChatAgent.builder("agent-7").name("Mira").suggestions(listOf(SozvChatAgentSuggestion("s1", "Book a table", null))).build()
        val agentSide = peer(JSONObject().put("roomToken", "room-1").put("participantToken", "agent-7"))
        val chat = open(SozvChatArgs.builder("room-1", server.url, server.url).room("room-1", "caller-1", true).agent(agent).build())
        waitFor("joined") { chat.joined }
        click(chat.window.decorView, "Book a table")
        waitFor("the quick bar's suggestion in the room") { server.chat.roomMessages("room-1").map { it["content"] } == listOf("Book a table") }

        val snippet = JSONObject().put("id", "sn1").put("type", "place").put("title", "Cafe Luna")
            .put("actions", JSONArray().put(JSONObject().put("id", "book").put("title", "Book")))
        agentSide.emit("direct_chat_send", JSONObject().put("roomToken", "room-1").put("participantToken", "agent-7").put("content", "Here is a place")
            .put("metadata", JSONObject().put("kind", "snippet").put("agent", JSONObject().put("id", "agent-7")).put("snippet", snippet)))
        waitFor("the snippet card") { texts(chat.window.decorView).contains("Cafe Luna") }
        click(chat.window.decorView, "Book")
        waitFor("the action at the agent") { server.tenant.room("room-1")?.agentActions?.isNotEmpty() == true }
        assertEquals("sn1", server.tenant.room("room-1")!!.agentActions.single()["snippetId"])

        agentSide.emit("direct_chat_send", JSONObject().put("roomToken", "room-1").put("participantToken", "agent-7").put("content", "Anything else?")
            .put("metadata", JSONObject().put("kind", "agent_message").put("agent", JSONObject().put("id", "agent-7"))
                .put("suggestions", JSONArray().put(JSONObject().put("title", "Another one")))))
        waitFor("the quick reply") { texts(chat.window.decorView).contains("Another one") }
        click(chat.window.decorView, "Another one")
        waitFor("the quick reply in the room") { server.chat.roomMessages("room-1").last()["content"] == "Another one" }
        agentSide.close()
    }

    @Test
    fun aPinnedSnippetWithNoStatusOrSubtitleIsAnnouncedByItsTitle() {
        val bar = SozvSnippetPinnedBar(app)
        bar.bind(SozvSnippet.parse(JSONObject().put("id", "sn1").put("type", "place").put("title", "Cafe Luna").put("pin", true))!!, null)
        assertTrue(bar.contentDescription.toString(), bar.contentDescription.endsWith(", Cafe Luna"))
    }

    @Test
    fun dictationHandsBackWhatWasRecognized() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val recognizer = ComponentName("org.example.asr", "org.example.asr.Asr")
        shadowOf(app.packageManager).addServiceIfNotPresent(recognizer)
        shadowOf(app.packageManager).addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var result: SozvDictationResult? = null
        SozvDictation.show(host, SozvDictationOptions.Builder().locale("en").build()) { result = it }
        shadowOf(Looper.getMainLooper()).idle()
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("book a table")) }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard)
        shadowOf(Looper.getMainLooper()).idle()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Done")
        assertEquals("book a table", result!!.text)
    }

    @Test
    fun messageNotificationsKeepAConversationsMessagesAndTheReply() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifications.createNotificationChannel(NotificationChannel("chat", "Chat", NotificationManager.IMPORTANCE_HIGH))
        val open = PendingIntent.getActivity(app, 0, Intent(app, NativeDirectChatActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val reply = PendingIntent.getBroadcast(app, 1, Intent("reply"), PendingIntent.FLAG_MUTABLE)
        fun spec(text: String) = SozvMessageNotification.Spec("direct_1_2", "Anna", SozvMessageNotification.Message("Anna", text),
            smallIcon = R.drawable.ic_native_chat, contentIntent = open, replyIntent = reply)
        assertTrue(SozvMessageNotification.post(app, "chat", spec("hi")))
        assertTrue(SozvMessageNotification.post(app, "chat", spec("are you there?")))
        assertTrue(SozvMessageNotification.replied(app, "direct_1_2", "yes"))

        val posted = shadowOf(notifications).allNotifications.first { it.extras.containsKey(NotificationCompat.EXTRA_MESSAGES) }
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(posted)!!
        assertEquals(listOf("Anna: hi", "Anna: are you there?", "You: yes"), style.messages.map { "${it.person?.name}: ${it.text}" })
        assertEquals(listOf("Reply", "Open"), posted.actions.map { it.title.toString() })
        SozvMessageNotification.cancel(app, "direct_1_2")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }
}
