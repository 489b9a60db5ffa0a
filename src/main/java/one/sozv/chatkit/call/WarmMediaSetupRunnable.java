/*
 * Carries the eleven objects of a warm media setup and hands all of them to one of two
 * SozvWarmMediaHandle steps when run. These include the media factory, audio source and track,
 * peer connection, sender, forwarding observers, an AtomicReference and an early-offer gather.
 * Both steps receive the same arguments in the same order, and only kind decides which step runs.
 */
package one.sozv.chatkit.call;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpSender;

public final class WarmMediaSetupRunnable implements Runnable {
    public final int kind;
    public final SozvWarmMediaHandle handle;
    public final SozvCallRuntime.NativeMediaFactory factory;
    public final AudioSource audioSource;
    public final AudioTrack audioTrack;
    public final List list;
    public final PeerConnection connection;
    public final RtpSender sender;
    public final SozvForwardingPeerObserver observer;
    public final SozvForwardingRecordListener recordListener;
    /**
     * Being an AtomicReference, its content can be replaced after this Runnable is built. The step
     * receives the reference itself, not a snapshot of its value at construction.
     */
    public final AtomicReference reference;
    public final SozvEarlyOfferGather gather;

    /**
     * The kind comes last: 0 selects waitGatheringOn and any other value selects
     * waitGatheringAfterSet. None of the arguments is checked for null here.
     */
    public WarmMediaSetupRunnable(SozvWarmMediaHandle sozvWarmMediaHandle, SozvCallRuntime.NativeMediaFactory nativeMediaFactory, AudioSource audioSource, AudioTrack audioTrack, List list, PeerConnection peerConnection, RtpSender rtpSender, SozvForwardingPeerObserver sozvForwardingPeerObserver, SozvForwardingRecordListener sozvForwardingRecordListener, AtomicReference atomicReference, SozvEarlyOfferGather sozvEarlyOfferGather, int i) {
        this.kind = i;
        this.handle = sozvWarmMediaHandle;
        this.factory = nativeMediaFactory;
        this.audioSource = audioSource;
        this.audioTrack = audioTrack;
        this.list = list;
        this.connection = peerConnection;
        this.sender = rtpSender;
        this.observer = sozvForwardingPeerObserver;
        this.recordListener = sozvForwardingRecordListener;
        this.reference = atomicReference;
        this.gather = sozvEarlyOfferGather;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches pass the fields in identical order and add no logic of their own. Changing
        // either target's parameters needs matching edits to the fields, the constructor and both
        // calls.
        switch (this.kind) {
            case 0:
                SozvWarmMediaHandle.waitGatheringOn(this.handle, this.factory, this.audioSource, this.audioTrack, this.list, this.connection, this.sender, this.observer, this.recordListener, this.reference, this.gather);
                return;
            default:
                SozvWarmMediaHandle.waitGatheringAfterSet(this.handle, this.factory, this.audioSource, this.audioTrack, this.list, this.connection, this.sender, this.observer, this.recordListener, this.reference, this.gather);
                return;
        }
    }
}
