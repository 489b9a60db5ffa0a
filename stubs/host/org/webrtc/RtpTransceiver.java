// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): one m-line of the SDP.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RtpTransceiver {
    public enum RtpTransceiverDirection {
        SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE, STOPPED;

        String sdp() {
            switch (this) {
                case SEND_RECV: return "sendrecv";
                case SEND_ONLY: return "sendonly";
                case RECV_ONLY: return "recvonly";
                default: return "inactive";
            }
        }

        static RtpTransceiverDirection fromSdp(String text) {
            switch (text.toLowerCase(Locale.US)) {
                case "sendrecv": return SEND_RECV;
                case "sendonly": return SEND_ONLY;
                case "recvonly": return RECV_ONLY;
                default: return INACTIVE;
            }
        }

        boolean sends() {
            return this == SEND_RECV || this == SEND_ONLY;
        }

        boolean receives() {
            return this == SEND_RECV || this == RECV_ONLY;
        }
    }

    public static final class RtpTransceiverInit {
        private final RtpTransceiverDirection direction;
        private final List<String> streamIds;

        public RtpTransceiverInit() {
            this(RtpTransceiverDirection.SEND_RECV);
        }

        public RtpTransceiverInit(RtpTransceiverDirection direction) {
            this(direction, Collections.emptyList());
        }

        public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds) {
            this.direction = direction;
            this.streamIds = new ArrayList<>(streamIds);
        }

        RtpTransceiverDirection getDirection() {
            return direction;
        }

        List<String> getStreamIds() {
            return streamIds;
        }
    }

    private final MediaStreamTrack.MediaType mediaType;
    private final RtpSender sender;
    private final RtpReceiver receiver;
    private volatile String mid;
    private volatile RtpTransceiverDirection direction;
    private volatile RtpTransceiverDirection currentDirection;
    private volatile boolean stopped;
    /** The remote side's direction from the last remote description: whether the peer sends on this line. */
    volatile RtpTransceiverDirection remoteDirection = RtpTransceiverDirection.INACTIVE;
    volatile boolean trackAnnounced;
    /** Packets counted as received on this line (see PeerConnection.getStats). */
    long packetsReceived;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpSender sender, RtpReceiver receiver, RtpTransceiverDirection direction) {
        this.mediaType = mediaType;
        this.sender = sender;
        this.receiver = receiver;
        this.direction = direction;
    }

    public MediaStreamTrack.MediaType getMediaType() {
        return mediaType;
    }

    public String getMid() {
        return mid;
    }

    void setMid(String mid) {
        this.mid = mid;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }

    public boolean isStopped() {
        return stopped;
    }

    public RtpTransceiverDirection getDirection() {
        return direction;
    }

    public RtpTransceiverDirection getCurrentDirection() {
        return currentDirection;
    }

    void setCurrentDirection(RtpTransceiverDirection currentDirection) {
        this.currentDirection = currentDirection;
    }

    public boolean setDirection(RtpTransceiverDirection direction) {
        if (stopped) return false;
        this.direction = direction;
        return true;
    }

    public void stopInternal() {
        stopped = true;
        direction = RtpTransceiverDirection.STOPPED;
    }

    public void stopStandard() {
        stopInternal();
    }

    public void dispose() {
        stopped = true;
        sender.dispose();
    }
}
