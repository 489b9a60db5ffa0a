/*
 * A WebRTC PeerConnection observer that forwards every callback to whatever target is set when the
 * event arrives. This lets a peer connection be built with one stable observer while the receiver
 * of its events is set, replaced or cleared later. The target and an extra ICE gathering hook are
 * both volatile, so they can be changed from another thread, and each callback reads the current
 * value once. While no target is set, events other than gathering changes are dropped, not queued.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.IceCandidateErrorEvent;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;

public final class SozvForwardingPeerObserver implements PeerConnection.Observer {
    /**
     * Receives the forwarded events, and null means events are dropped. It is volatile so that a
     * value set on one thread is seen by the thread that delivers callbacks.
     */
    private volatile PeerConnection.Observer target;
    /**
     * Optional hook called with each ICE gathering state before the target sees it. It does not
     * depend on target, so it fires even when no target is set.
     */
    private volatile Function1 onGathering;

    public final Function1 getOnGathering() {
        return this.onGathering;
    }

    public final PeerConnection.Observer getTarget() {
        return this.target;
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onAddStream(MediaStream mediaStream) {
        // The field is read once into a local, so the null check and the call use the same
        // observer even if setTarget runs at the same moment. Reading the field twice could pass
        // the check and then call a target that has since been cleared to null.
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onAddStream(mediaStream);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreamArr) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onAddTrack(rtpReceiver, mediaStreamArr);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onConnectionChange(PeerConnection.PeerConnectionState peerConnectionState) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onConnectionChange(peerConnectionState);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onDataChannel(DataChannel dataChannel) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onDataChannel(dataChannel);
        }
    }

    /**
     * Candidates that arrive while no target is set are lost. Nothing stores them for a later
     * target.
     */
    @Override // org.webrtc.PeerConnection.Observer
    public void onIceCandidate(IceCandidate iceCandidate) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onIceCandidate(iceCandidate);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onIceCandidateError(IceCandidateErrorEvent iceCandidateErrorEvent) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onIceCandidateError(iceCandidateErrorEvent);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidateArr) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onIceCandidatesRemoved(iceCandidateArr);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onIceConnectionChange(iceConnectionState);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onIceConnectionReceivingChange(boolean z) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onIceConnectionReceivingChange(z);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        // The hook runs before the target, so when the target sees a state such as COMPLETE, the
        // hook has already seen it. An exception thrown by the hook propagates and the target is
        // not told.
        Function1 callback = this.onGathering;
        if (callback != null) {
            callback.invoke(iceGatheringState);
        }
        // Target is read only after the hook returns. If the hook calls setTarget, the new
        // observer receives this same event.
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onIceGatheringChange(iceGatheringState);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onRemoveStream(MediaStream mediaStream) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onRemoveStream(mediaStream);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onRemoveTrack(RtpReceiver rtpReceiver) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onRemoveTrack(rtpReceiver);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onRenegotiationNeeded() {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onRenegotiationNeeded();
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onSelectedCandidatePairChanged(CandidatePairChangeEvent candidatePairChangeEvent) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onSelectedCandidatePairChanged(candidatePairChangeEvent);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onSignalingChange(signalingState);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onStandardizedIceConnectionChange(iceConnectionState);
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onTrack(RtpTransceiver rtpTransceiver) {
        PeerConnection.Observer observer = this.target;
        if (observer != null) {
            observer.onTrack(rtpTransceiver);
        }
    }

    /**
     * Passing null removes the hook, and gathering events then go to the target alone.
     */
    public final void setOnGathering(Function1 callback) {
        this.onGathering = callback;
    }

    /**
     * Passing null detaches the forwarder and later events are dropped silently. Callbacks that
     * already read the field before the change still reach the old observer.
     */
    public final void setTarget(PeerConnection.Observer observer) {
        this.target = observer;
    }
}
