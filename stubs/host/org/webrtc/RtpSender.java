// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): a sender is its track and
// whether its encoding is active.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RtpSender {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String id = "sender-" + NEXT_ID.incrementAndGet();
    private volatile MediaStreamTrack track;
    private volatile boolean active = true;
    private volatile List<String> streamIds = new ArrayList<>();
    private volatile boolean disposed;

    RtpSender(MediaStreamTrack track) {
        this.track = track;
    }

    public String id() {
        checkRtpSenderExists();
        return id;
    }

    public MediaStreamTrack track() {
        checkRtpSenderExists();
        return track;
    }

    public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
        checkRtpSenderExists();
        this.track = track;
        return true;
    }

    public void setStreams(List<String> streamIds) {
        checkRtpSenderExists();
        this.streamIds = new ArrayList<>(streamIds);
    }

    public List<String> getStreams() {
        return streamIds;
    }

    public RtpParameters getParameters() {
        checkRtpSenderExists();
        return RtpParameters.of(active);
    }

    public boolean setParameters(RtpParameters parameters) {
        checkRtpSenderExists();
        boolean any = false;
        for (RtpParameters.Encoding encoding : parameters.encodings) any |= encoding.active;
        active = parameters.encodings.isEmpty() || any;
        return true;
    }

    /** True while this sender would put packets on the wire: a live, enabled track and an active encoding. */
    boolean sending() {
        MediaStreamTrack current = track;
        return !disposed && active && current != null && current.enabled();
    }

    void dispose() {
        disposed = true;
    }

    private void checkRtpSenderExists() {
        if (disposed) throw new IllegalStateException("RtpSender has been disposed.");
    }
}
