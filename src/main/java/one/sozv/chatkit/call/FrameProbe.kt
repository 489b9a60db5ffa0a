package one.sozv.chatkit.call

import java.util.concurrent.atomic.AtomicBoolean
import one.sozv.chatkit.call.SozvCallRuntime.CallSession
import one.sozv.chatkit.call.SozvCallRuntime.CallSession.MeshPeerObserver
import one.sozv.chatkit.call.SozvCallRuntime.mainHandler
import org.webrtc.MediaStreamTrack
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

// Reports the first remote frame larger than 2x2 once, then detaches itself from the track.
class FrameProbe(
    private val seen: AtomicBoolean,
    private val session: CallSession,
    private val observer: MeshPeerObserver,
    private val track: MediaStreamTrack
) : VideoSink {
    /**
     * Frames of 2x2 or smaller are ignored. compareAndSet lets only one frame report, even when
     * several arrive concurrently.
     */
    companion object {
        /** Puts [probe] on a remote video [track] so its first frame is reported. */
        @JvmStatic
        fun inspectTrack(probe: FrameProbe, session: CallSession, observer: MeshPeerObserver, track: MediaStreamTrack, sameProbe: FrameProbe) {
            if (session.stopped) return
            runCatching { (track as? VideoTrack)?.addSink(probe) }
        }
    }

    override fun onFrame(frame: VideoFrame) {
        if (frame.buffer.width > 2 && frame.buffer.height > 2 && seen.compareAndSet(false, true)) {
            // Detach and mark run on the main handler. A failed removeSink is swallowed so the
            // frame is still marked.
            mainHandler.post {
                runCatching { (track as VideoTrack).removeSink(this) }
                session.markRemoteVideoFrame(observer.peerId)
            }
        }
    }
}
