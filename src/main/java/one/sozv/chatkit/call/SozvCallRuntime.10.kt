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
     * SupervisorJob keeps one failed child from cancelling the others; Main.immediate runs at once
     * when already on the main thread.
     */
    private val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Re-read on every access and may be null.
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
     * Initializers run in declaration order, so mainScope must stay above this line or a null
     * scope is passed. Stays null when applicationContext is null.
     */
    private val autoKeepAlive: SozvMeshAutoKeepAlive? = run {
        application.applicationContext?.let { ctx ->
            SozvMeshAutoKeepAlive(context = ctx, scope = mainScope)
        }
    }

    data class MeshParticipantMetadata(
        val peerId: String,
        val displayName: String?,
        val avatarUrl: String?,
        val isOwner: Boolean?,
        val isKnown: Boolean?,
        val connectionState: String?,
        val userId: Long? = null
    )

    /**
     * copy() is shallow, so a copied context shares pc and the same pendingCandidates and
     * heldSenders lists.
     */
    data class MeshPeerContext(
        val peerId: String,
        val pc: PeerConnection,
        var isMakingOffer: Boolean = false,
        var unansweredOfferRetries: Int = 0,
        var didSetRemoteDescription: Boolean = false,
        var audioSender: RtpSender? = null,
        var videoSender: RtpSender? = null,
        var audioTransceiver: RtpTransceiver? = null,
        var videoTransceiver: RtpTransceiver? = null,
        var connected: Boolean = false,
        var remoteVideoTrack: VideoTrack? = null,
        var hasRemoteVideoFrames: Boolean = false,
        val pendingCandidates: MutableList<IceCandidate> = mutableListOf(),
        val heldSenders: MutableList<Pair<RtpSender, Boolean>> = mutableListOf()
    ) {
        /**
         * Declared in the body rather than the constructor, so earlyGather and earlyOffer are left
         * out of equals, hashCode, toString and copy; a copy starts them at null and 0.
         */
        var earlyGather: SozvEarlyOfferGather? = null
        var earlyOffer: Int = 0
    }

    class NativeMediaFactory(
        val egl: EglBase,
        val factory: PeerConnectionFactory,
        val adm: org.webrtc.audio.JavaAudioDeviceModule
    )

    /**
     * Failures are only logged, so callers that must react have to override them.
     */
    open class SimpleSdpObserver : SdpObserver {
        open override fun onCreateSuccess(description: SessionDescription) {}
        open override fun onSetSuccess() {}
        open override fun onCreateFailure(error: String?) {
            Log.d("SozvAndroidNativeMedia", "sdp create failed: $error")
        }
        open override fun onSetFailure(error: String?) {
            Log.d("SozvAndroidNativeMedia", "sdp set failed: $error")
        }
    }

}
