package one.sozv.chatkit.call

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsReport
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import one.messaging.chatkit.R
import standin.kits.KitsStandIn

/** Job 28: tenant calls through SozvTenantCall against the stand-in server, with a second peer on the other side. */
@RunWith(RobolectricTestRunner::class)
class SozvTenantCallTest {
    private lateinit var server: KitsStandIn
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = KitsStandIn.start()
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        SozvTenantCall.end()
        idleFor(300)
        server.stop()
    }

    @Test
    fun presentConnectsToThePeerAndTheScreensMuteAndEndReachIt() {
        val args = SozvTenantCallArgs(server.url, "room-a", "caller-token", role = "caller", contactName = "Bob")
        val peer = CalleePeer(server.url, "room-a", "callee-token")
        // The callee is already in the room when the caller starts the call.
        peer.join()
        waitUntil("peer joined") { "external_join_success" in peer.events }
        val callId = SozvTenantCall.present(app, args)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NativeCallActivity::class.java.name, started.component?.className)
        assertEquals(callId, started.getStringExtra("callId"))
        val screen = Robolectric.buildActivity(NativeCallActivity::class.java, started).setup().get()

        waitUntil("call connected") { SozvCallRuntime.getCall(callId)?.optBoolean("connected") == true }
        waitUntil("peer connected") { peer.connection?.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED }
        waitUntil("screen shows the connected call") { NativeCallScreenStore.current()?.isConnected == true }
        assertEquals("Bob", screen.requireViewById<TextView>(R.id.nativeCallTitle).text.toString())
        assertTrue(NativeCallActivity.isShowingCall(callId))

        // The peer hears the caller's microphone: its received audio keeps counting until Mute.
        waitUntil("audio reaches the peer") { val before = peer.audioPackets(); peer.audioPackets() > before }
        screen.requireViewById<View>(R.id.nativeCallMuteAction).performClick()
        waitUntil("mute reaches the peer") { val before = peer.audioPackets(); peer.audioPackets() == before }
        assertTrue(NativeCallScreenStore.current()!!.isMuted)

        screen.requireViewById<View>(R.id.nativeCallEndAction).performClick()
        waitUntil("end reaches the peer") { "external_room_ended" in peer.events }
        assertFalse(SozvCallRuntime.hasActiveCall(callId))
        assertEquals(null, SozvTenantCall.currentCallId)
        assertTrue(screen.isFinishing)
        peer.close()
    }

    @Test
    fun incomingCallShowsItsNotificationAndDeclineClearsIt() {
        val args = SozvTenantCallArgs(server.url, "room-b", "callee-token", role = "callee", contactName = "Alice")
        val callId = SozvTenantCall.showIncoming(app, args)
        idleFor(100)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val ringing = shadowOf(manager).allNotifications.firstOrNull { it.category == Notification.CATEGORY_CALL }
        assertNotNull("incoming-call notification", ringing)
        assertEquals("Alice", ringing!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(NativeCallScreenStore.current()!!.isIncoming)

        SozvCallKit.host.onControlAction(app, "reject", callId)
        idleFor(100)
        assertTrue(shadowOf(manager).allNotifications.none { it.category == Notification.CATEGORY_CALL })
        assertEquals(null, SozvTenantCall.currentCallId)
    }

    /** Runs the main looper while background threads (sockets, signaling, stand-in media) work. */
    private fun idleFor(ms: Long) {
        val until = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (System.currentTimeMillis() < until)
    }

    private fun waitUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for: $what")
    }

    /**
     * The other side of the call: a socket.io client in the callee role that answers the offer with a
     * stand-in PeerConnection and trades ICE candidates through the server.
     */
    private class CalleePeer(private val url: String, private val roomToken: String, private val participantToken: String) {
        val events = CopyOnWriteArrayList<String>()
        @Volatile var connection: PeerConnection? = null
        private val socket: Socket = IO.socket(URI.create(url), IO.Options().apply { transports = arrayOf("websocket"); forceNew = true })
        private val factory: PeerConnectionFactory by lazy {
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(RuntimeEnvironment.getApplication()).createInitializationOptions())
            PeerConnectionFactory.builder().createPeerConnectionFactory()
        }
        private val received = AtomicLong()

        fun join() {
            for (event in listOf("external_join_success", "external_peer_ready", "external_room_ended", "external_peer_media_state", "external_room_status")) {
                socket.on(event) { events.add(event) }
            }
            socket.on("external_webrtc_offer") { args -> answer(args[0] as JSONObject) }
            socket.on("external_webrtc_ice") { args ->
                val candidate = (args[0] as JSONObject).getJSONObject("candidate")
                connection?.addIceCandidate(IceCandidate(candidate.optString("sdpMid"), candidate.optInt("sdpMLineIndex"), candidate.getString("candidate")))
            }
            socket.on(Socket.EVENT_CONNECT) {
                socket.emit("external_join_room", JSONObject().put("roomToken", roomToken).put("participantToken", participantToken).put("label", "peer").put("group", true))
            }
            socket.connect()
        }

        private fun answer(payload: JSONObject) {
            val offer = SessionDescription(SessionDescription.Type.OFFER, payload.getJSONObject("sdp").getString("sdp"))
            val pc = connection ?: factory.createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), observer)!!.also {
                connection = it
                it.addTrack(factory.createAudioTrack("peer-audio", factory.createAudioSource(MediaConstraints())), listOf("peer"))
            }
            pc.setRemoteDescription(object : Sdp() {
                override fun onSetSuccess() {
                    pc.createAnswer(object : Sdp() {
                        override fun onCreateSuccess(sdp: SessionDescription) {
                            pc.setLocalDescription(object : Sdp() {
                                override fun onSetSuccess() {
                                    socket.emit("external_webrtc_answer", JSONObject().put("roomToken", roomToken)
                                        .put("sdp", JSONObject().put("type", "answer").put("sdp", sdp.description)))
                                }
                            }, sdp)
                        }
                    }, MediaConstraints())
                }
            }, offer)
        }

        private val observer = object : PeerConnection.Observer {
            override fun onIceCandidate(candidate: IceCandidate) {
                socket.emit("external_webrtc_ice", JSONObject().put("roomToken", roomToken).put("candidate",
                    JSONObject().put("candidate", candidate.sdp).put("sdpMid", candidate.sdpMid).put("sdpMLineIndex", candidate.sdpMLineIndex)))
            }
            override fun onSignalingChange(newState: PeerConnection.SignalingState) = Unit
            override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = Unit
            override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit
            override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = Unit
            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) = Unit
            override fun onAddStream(stream: org.webrtc.MediaStream) = Unit
            override fun onRemoveStream(stream: org.webrtc.MediaStream) = Unit
            override fun onDataChannel(dataChannel: org.webrtc.DataChannel) = Unit
            override fun onRenegotiationNeeded() = Unit
        }

        /** Audio packets this peer has received so far (one stats report, read synchronously). */
        fun audioPackets(): Long {
            val pc = connection ?: return 0
            val latch = java.util.concurrent.CountDownLatch(1)
            var report: RTCStatsReport? = null
            pc.getStats { report = it; latch.countDown() }
            latch.await(2, java.util.concurrent.TimeUnit.SECONDS)
            val audio = report?.statsMap?.values?.firstOrNull { it.type == "inbound-rtp" && it.members["kind"] == "audio" }
            (audio?.members?.get("packetsReceived") as? Long)?.let { received.set(it) }
            return received.get()
        }

        fun close() {
            connection?.close()
            socket.disconnect()
        }
    }

    private open class Sdp : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) = Unit
        override fun onSetSuccess() = Unit
        override fun onCreateFailure(error: String?) = throw AssertionError("create failed: $error")
        override fun onSetFailure(error: String?) = throw AssertionError("set failed: $error")
    }
}
