package one.sozv.chatkit.call

import java.util.concurrent.atomic.AtomicReference
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.PeerConnection
import org.webrtc.RtpSender

/** Prewarmed audio media: peer connection, native media factory, audio source/track and the gathered early offer. */
public class SozvWarmMedia(
    public val media: SozvCallRuntime.NativeMediaFactory,
    public val audioSource: AudioSource,
    public val audioTrack: AudioTrack,
    public val iceServers: List<PeerConnection.IceServer>,
    public val pc: PeerConnection,
    public val audioSender: RtpSender?,
    public val observer: SozvForwardingPeerObserver,
    public val record: SozvForwardingRecordListener,
    public val levelGate: AtomicReference<() -> Boolean>,
    public val gather: SozvEarlyOfferGather,
    public val decision: SozvEarlyOfferGather.Decision,
)
