/*
 * Holds the state of one call: the WebRTC factory, local media, audio routing, mute and video
 * flags, and a keep-alive helper, all built when the runtime is constructed. Coroutine work shares
 * one main-thread scope.
 */
package one.sozv.chatkit.call

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule

class SozvCallRuntime(
    private val application: Application,
    private val audioPlayer: CallAudioPlayer,
    private val connection: SozvChatConnection
) {
    private val commandQueue: CoroutineScheduler = CoroutineScheduler()
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings, and
     * Main.immediate runs work at once when already on the main thread instead of reposting it.
     */
    private val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Read again on every access, so it tracks the application's current activity and may be null.
     */
    private val activity: MainActivity? get() = application.currentActivity
    private val mediaManager = LocalMediaManager()
    private val webrtc: NativeWebrtcFactory = AndroidNativeWebrtcFactory(application = application)
    private var originalAudioMode: Int? = null
    var params: MeshParameters? = null
    var participantsUpdateQueue: StringTable.ParticipantsUpdateQueue? = null
    var isClosed = false
    private val audioRoutingController: AudioRoutingController = AudioRoutingController(application = application)
    var isMuted = false
    var isVideoEnabled = false
    private var videoTrack: LocalVideoTrack? = null
    private var event0ToastResId: Int? = null
    var sentCustomInboundRing = false
    /**
     * Initializers run in declaration order, so mainScope is already set here. This is null
     * whenever applicationContext is null.
     */
    private val autoKeepAlive: SozvMeshAutoKeepAlive? = run {
        application.applicationContext?.let { ctx ->
            SozvMeshAutoKeepAlive(context = ctx, scope = mainScope)
        }
    }


}
