package one.sozv.chatkit.call

import android.os.Looper
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsReport
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** Runs the main looper while background threads (sockets, signaling, stand-in media) work. */
internal fun idleFor(ms: Long) {
    val until = System.currentTimeMillis() + ms
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    } while (System.currentTimeMillis() < until)
}

internal fun waitUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val until = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for: $what")
}

/**
 * The other side of a call: a socket.io client with a stand-in PeerConnection that trades ICE candidates through the
 * server. It answers the kit's offer, or, when [offers] (the caller's side), makes the offer once the peer is ready.
 */
internal class TenantPeer(
    private val url: String,
    private val roomToken: String,
    private val participantToken: String,
    private val offers: Boolean = false,
    private val join: JSONObject = JSONObject().put("label", "peer"),
) {
    val events = CopyOnWriteArrayList<String>()
    val payloads = CopyOnWriteArrayList<String>()
    @Volatile var connection: PeerConnection? = null
    private val socket: Socket = IO.socket(URI.create(url), IO.Options().apply { transports = arrayOf("websocket"); forceNew = true })
    private val factory: PeerConnectionFactory by lazy {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(RuntimeEnvironment.getApplication()).createInitializationOptions())
        PeerConnectionFactory.builder().createPeerConnectionFactory()
    }
    private val received = AtomicLong()

    fun join() {
        for (event in listOf("external_join_success", "external_peer_ready", "external_room_ended", "external_peer_media_state", "external_room_status", "external_group_state", "external_desk_transfer_state", "external_call_transferred")) {
            socket.on(event) { args -> events.add(event); payloads.add(event + " " + args.firstOrNull()) }
        }
        socket.on("external_webrtc_offer") { args -> answer(args[0] as JSONObject) }
        socket.on("external_webrtc_answer") { args ->
            connection?.setRemoteDescription(Sdp(), SessionDescription(SessionDescription.Type.ANSWER, (args[0] as JSONObject).getJSONObject("sdp").getString("sdp")))
        }
        if (offers) socket.on("external_peer_ready") { offer() }
        socket.on("external_webrtc_ice") { args ->
            val candidate = (args[0] as JSONObject).getJSONObject("candidate")
            connection?.addIceCandidate(IceCandidate(candidate.optString("sdpMid"), candidate.optInt("sdpMLineIndex"), candidate.getString("candidate")))
        }
        socket.on(Socket.EVENT_CONNECT) {
            socket.emit("external_join_room", JSONObject(join.toString()).put("roomToken", roomToken).put("participantToken", participantToken).put("group", true))
        }
        socket.connect()
    }

    private fun peerConnection(): PeerConnection = connection ?: factory.createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), observer)!!.also {
        connection = it
        it.addTrack(factory.createAudioTrack("peer-audio", factory.createAudioSource(MediaConstraints())), listOf("peer"))
    }

    private fun offer() {
        val pc = peerConnection()
        pc.createOffer(object : Sdp() {
            override fun onCreateSuccess(sdp: SessionDescription) {
                pc.setLocalDescription(Sdp(), sdp)
                socket.emit("external_webrtc_offer", JSONObject().put("roomToken", roomToken).put("sdp", JSONObject().put("type", "offer").put("sdp", sdp.description)))
            }
        }, MediaConstraints())
    }

    private fun answer(payload: JSONObject) {
        val offer = SessionDescription(SessionDescription.Type.OFFER, payload.getJSONObject("sdp").getString("sdp"))
        val pc = peerConnection()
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

    fun emit(event: String, payload: JSONObject) {
        socket.emit(event, payload)
    }

    fun close() {
        connection?.close()
        socket.disconnect()
    }
}

internal open class Sdp : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) = Unit
    override fun onSetSuccess() = Unit
    override fun onCreateFailure(error: String?) = throw AssertionError("create failed: $error")
    override fun onSetFailure(error: String?) = throw AssertionError("set failed: $error")
}
