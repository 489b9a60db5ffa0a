package one.sozv.chatkit.call

import android.Manifest
import android.app.Application
import android.widget.TextView
import io.socket.client.IO
import io.socket.client.Socket
import java.util.concurrent.CopyOnWriteArrayList
import one.messaging.chatkit.SozvChatKit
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

/** Job 28: open rooms and group calls through SozvRoomCall against the stand-in server, with room moderation. */
@RunWith(RobolectricTestRunner::class)
class SozvRoomCallTest {
    private lateinit var server: KitsStandIn
    private lateinit var app: Application
    private lateinit var config: SozvRoomCall.Config

    @Before
    fun setUp() {
        server = KitsStandIn.start()
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        SozvChatKit.sessionProvider = { userId -> SozvAppCallSignaling.Session("token-$userId", userId) }
        config = SozvRoomCall.Config(server.url, userId = 1, selfName = "Ann")
    }

    @After
    fun tearDown() {
        SozvCallRuntime.getActiveCall()?.let { SozvCallRuntime.endCall(it.optString("callId"), "test") }
        idleFor(300)
        SozvChatKit.sessionProvider = null
        server.stop()
    }

    private fun started(start: (SozvRoomCall.Callback) -> Unit): SozvRoomCall.Result {
        var result: SozvRoomCall.Result? = null
        start(object : SozvRoomCall.Callback { override fun onResult(r: SozvRoomCall.Result) { result = r } })
        waitUntil("the call to start") { result != null }
        return result!!
    }

    /** A guest in the call: a socket.io client that joins it as user [userId]. */
    private fun guest(callId: String, userId: Long, name: String, events: MutableList<String>): Socket {
        val socket = IO.socket(server.url, IO.Options().apply { transports = arrayOf("websocket"); forceNew = true })
        socket.on("room_moderation_state") { events.add(it[0].toString()) }
        socket.on(Socket.EVENT_CONNECT) {
            socket.emit("join_call", JSONObject().put("callId", callId.toLong()).put("peerId", "p$userId").put("userId", userId).put("displayName", name))
        }
        return socket.connect()
    }

    @Test
    fun aCreatedRoomIsJoinedByCodeAndItsOrganizerMutesAGuest() {
        var created: SozvRoomCall.Room? = null
        Thread { created = SozvRoomCall.createRoom(config) }.apply { start(); join() }
        val room = created!!
        assertEquals(SozvRoomCall.Result.Started(room.callId), started { SozvRoomCall.joinRoom(app, config, room.shareUrl, callback = it) })
        val screen = Robolectric.buildActivity(NativeCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(NativeCallScreenStore.current()!!.isPublicRoomOrganizer)

        val events = CopyOnWriteArrayList<String>()
        val bob = guest(room.callId, 2, "Bob", events)
        waitUntil("Bob in the room") { NativeCallScreenStore.current()?.participantSummaries?.any { it.displayName == "Bob" } == true }
        SozvCallKit.host.onControlAction(screen, "room-moderation:mute:p2", room.callId)
        waitUntil("Bob muted") { NativeRoomModerationStore.snapshot(room.callId)?.muted?.any { it.peerId == "p2" && it.userId == 2L } == true }
        assertTrue(events.last().contains("\"peerId\":\"p2\""))
        assertEquals(room.shareUrl, screen.findViewWithText(room.shareUrl)?.text)
        bob.close()
    }

    @Test
    fun aGroupCallStartedInAGroupIsJoinedByAnotherMember() {
        val result = started { SozvRoomCall.startGroupCall(app, config, 5, false, it) } as SozvRoomCall.Result.Started
        assertEquals(5L, server.calls.call(result.callId.toLong())!!.groupId)
        Robolectric.buildActivity(NativeCallActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val carol = guest(result.callId, 3, "Carol", CopyOnWriteArrayList())
        waitUntil("Carol in the group call") { NativeCallScreenStore.current()?.participantSummaries?.any { it.displayName == "Carol" } == true }
        carol.close()
    }

    private fun NativeCallActivity.findViewWithText(text: String): TextView? {
        fun find(v: android.view.View): TextView? = if (v is TextView && v.text.toString() == text) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(window.decorView)
    }
}
