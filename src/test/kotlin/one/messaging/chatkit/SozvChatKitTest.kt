package one.messaging.chatkit

import android.app.Application
import android.os.Looper
import io.socket.client.IO
import io.socket.client.Socket
import one.sozv.chatkit.call.SozvAppCallSignaling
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

    /** The contact's side: a plain socket.io client of user 2 in the same conversation. */
    private fun peer(): Socket {
        val peer = IO.socket(server.url, IO.Options().apply { transports = arrayOf("websocket"); forceNew = true })
        peer.on(Socket.EVENT_CONNECT) {
            peer.emit("join_user_room", JSONObject().put("userId", 2).put("sessionToken", "token-2"))
            peer.emit("direct_chat_join", JSONObject().put("userId", 2).put("contactUserId", 1).put("limit", 10))
        }
        return peer.connect()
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
}
