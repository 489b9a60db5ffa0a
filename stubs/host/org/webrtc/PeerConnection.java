// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host). No media: a PeerConnection writes and
// reads SDP text (one m-line per transceiver, its direction, its track id and the session's ICE ufrag), gathers one
// host candidate, and reports ICE/connection states. Two PeerConnections in this process that hold each other's
// descriptions and candidates (matched by ICE ufrag) count as connected; when one closes, the other goes
// DISCONNECTED. Stats count one received packet per report on each line whose remote sender is sending (a live,
// enabled track on an active encoding), so a muted or held track stops the count on the other side.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                this.urls = new ArrayList<>(urls);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {}

        default void onConnectionChange(PeerConnectionState newState) {}

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        default void onIceCandidateError(IceCandidateErrorEvent event) {}

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {}

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}

        default void onRemoveTrack(RtpReceiver receiver) {}

        default void onTrack(RtpTransceiver transceiver) {}
    }

    /** Every PeerConnection of the process changes state under this lock: it is the "network" between them. */
    private static final Object NETWORK = new Object();
    private static final Map<String, PeerConnection> BY_UFRAG = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_PORT = new AtomicInteger(50000);

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new CopyOnWriteArrayList<>();
    private final long sessionId = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000_000L);
    private int sessionVersion = 1;
    private int nextMid;

    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile PeerConnectionState connectionState = PeerConnectionState.NEW;
    private volatile IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private String localUfrag = newUfrag();
    private String gatheredUfrag;
    private boolean iceRestartPending;
    private String remoteUfrag;
    private boolean remoteCandidateAdded;
    private PeerConnection linked;
    private IceCandidate localCandidate;
    private volatile boolean closed;
    private volatile boolean audioRecording = true;

    PeerConnection(PeerConnectionFactory factory, Observer observer) {
        this.factory = factory;
        this.observer = observer;
    }

    private static String newUfrag() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }

    private void post(Runnable task) {
        factory.post(task);
    }

    // --- SDP ---

    private String writeSdp(boolean answer) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n")
            .append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n")
            .append("s=-\r\n").append("t=0 0\r\n")
            .append("a=ice-ufrag:").append(localUfrag).append("\r\n")
            .append("a=ice-pwd:").append(localUfrag).append(localUfrag).append("\r\n");
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getMid() == null || transceiver.isStopped()) continue;
            RtpTransceiver.RtpTransceiverDirection direction = transceiver.getDirection();
            if (answer) direction = answerDirection(direction, transceiver.remoteDirection);
            boolean audio = transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
            sdp.append("m=").append(audio ? "audio 9 UDP/TLS/RTP/SAVPF 111" : "video 9 UDP/TLS/RTP/SAVPF 96").append("\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=mid:").append(transceiver.getMid()).append("\r\n")
                .append("a=").append(direction.sdp()).append("\r\n");
            MediaStreamTrack track = transceiver.getSender().track();
            if (track != null) {
                List<String> streams = transceiver.getSender().getStreams();
                sdp.append("a=msid:").append(streams.isEmpty() ? "-" : streams.get(0)).append(' ').append(track.id()).append("\r\n");
            }
            sdp.append(audio ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 VP8/90000\r\n");
        }
        return sdp.toString();
    }

    private static RtpTransceiver.RtpTransceiverDirection answerDirection(
        RtpTransceiver.RtpTransceiverDirection local, RtpTransceiver.RtpTransceiverDirection remote) {
        boolean send = local.sends() && remote.receives();
        boolean receive = local.receives() && remote.sends();
        if (send && receive) return RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
        if (send) return RtpTransceiver.RtpTransceiverDirection.SEND_ONLY;
        if (receive) return RtpTransceiver.RtpTransceiverDirection.RECV_ONLY;
        return RtpTransceiver.RtpTransceiverDirection.INACTIVE;
    }

    private static final class MediaSection {
        String kind;
        String mid;
        RtpTransceiver.RtpTransceiverDirection direction = RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
        String streamId;
    }

    private static String ufragOf(String sdp) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=ice-ufrag:")) return line.substring("a=ice-ufrag:".length()).trim();
        }
        return null;
    }

    private static List<MediaSection> sectionsOf(String sdp) {
        List<MediaSection> sections = new ArrayList<>();
        MediaSection current = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                current = new MediaSection();
                current.kind = line.substring(2).split(" ")[0];
                current.mid = Integer.toString(sections.size());
                sections.add(current);
            } else if (current != null && line.startsWith("a=mid:")) {
                current.mid = line.substring("a=mid:".length()).trim();
            } else if (current != null && line.startsWith("a=msid:")) {
                current.streamId = line.substring("a=msid:".length()).split(" ")[0];
            } else if (current != null && (line.equals("a=sendrecv") || line.equals("a=sendonly")
                || line.equals("a=recvonly") || line.equals("a=inactive"))) {
                current.direction = RtpTransceiver.RtpTransceiverDirection.fromSdp(line.substring(2));
            }
        }
        return sections;
    }

    // --- offer/answer ---

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        synchronized (NETWORK) {
            if (closed) {
                post(() -> sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed."));
                return;
            }
            if (constraints != null) {
                if (constraints.isTrue("OfferToReceiveAudio")) ensureReceiving(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO);
                if (constraints.isTrue("OfferToReceiveVideo")) ensureReceiving(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO);
                if (constraints.isTrue("IceRestart")) iceRestartPending = true;
            }
            if (iceRestartPending) {
                iceRestartPending = false;
                localUfrag = newUfrag();
            }
            for (RtpTransceiver transceiver : transceivers) {
                if (transceiver.getMid() == null) transceiver.setMid(Integer.toString(nextMid++));
            }
            SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, writeSdp(false));
            post(() -> sdpObserver.onCreateSuccess(offer));
        }
    }

    private void ensureReceiving(MediaStreamTrack.MediaType type) {
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getMediaType() == type && !transceiver.isStopped()) return;
        }
        addTransceiver(type, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        synchronized (NETWORK) {
            if (closed || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                post(() -> sdpObserver.onCreateFailure("CreateAnswer called in wrong state: " + signalingState));
                return;
            }
            SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, writeSdp(true));
            post(() -> sdpObserver.onCreateSuccess(answer));
        }
    }

    public void setLocalDescription(SdpObserver sdpObserver) {
        synchronized (NETWORK) {
            boolean answer = signalingState == SignalingState.HAVE_REMOTE_OFFER;
            if (!answer) {
                for (RtpTransceiver transceiver : transceivers) {
                    if (transceiver.getMid() == null) transceiver.setMid(Integer.toString(nextMid++));
                }
            }
            setLocalDescription(sdpObserver, new SessionDescription(
                answer ? SessionDescription.Type.ANSWER : SessionDescription.Type.OFFER, writeSdp(answer)));
        }
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (NETWORK) {
            String error = null;
            SignalingState next = signalingState;
            if (closed) {
                error = "SetLocalDescription called when PeerConnection is closed.";
            } else if (sdp.type == SessionDescription.Type.OFFER
                && (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_LOCAL_OFFER)) {
                next = SignalingState.HAVE_LOCAL_OFFER;
            } else if ((sdp.type == SessionDescription.Type.ANSWER || sdp.type == SessionDescription.Type.PRANSWER)
                && signalingState == SignalingState.HAVE_REMOTE_OFFER) {
                next = SignalingState.STABLE;
            } else if (sdp.type == SessionDescription.Type.ROLLBACK && signalingState == SignalingState.HAVE_LOCAL_OFFER) {
                next = SignalingState.STABLE;
            } else {
                error = "Failed to set local " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState;
            }
            if (error != null) {
                String message = error;
                post(() -> sdpObserver.onSetFailure(message));
                return;
            }
            if (sdp.type != SessionDescription.Type.ROLLBACK) {
                localDescription = sdp;
                String ufrag = ufragOf(sdp.description);
                if (ufrag != null) localUfrag = ufrag;
            }
            if (next == SignalingState.STABLE) {
                for (RtpTransceiver transceiver : transceivers) {
                    transceiver.setCurrentDirection(answerDirection(transceiver.getDirection(), transceiver.remoteDirection));
                }
            }
            changeSignaling(next);
            post(sdpObserver::onSetSuccess);
            gather();
            connectIfReady();
        }
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (NETWORK) {
            String error = null;
            SignalingState next = signalingState;
            if (closed) {
                error = "SetRemoteDescription called when PeerConnection is closed.";
            } else if (sdp.type == SessionDescription.Type.OFFER
                && (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_REMOTE_OFFER)) {
                next = SignalingState.HAVE_REMOTE_OFFER;
            } else if ((sdp.type == SessionDescription.Type.ANSWER || sdp.type == SessionDescription.Type.PRANSWER)
                && signalingState == SignalingState.HAVE_LOCAL_OFFER) {
                next = SignalingState.STABLE;
            } else if (sdp.type == SessionDescription.Type.ROLLBACK && signalingState == SignalingState.HAVE_REMOTE_OFFER) {
                next = SignalingState.STABLE;
            } else {
                error = "Failed to set remote " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState;
            }
            if (error != null) {
                String message = error;
                post(() -> sdpObserver.onSetFailure(message));
                return;
            }
            if (sdp.type != SessionDescription.Type.ROLLBACK) {
                remoteDescription = sdp;
                String ufrag = ufragOf(sdp.description);
                if (ufrag != null && !ufrag.equals(remoteUfrag)) {
                    remoteUfrag = ufrag;
                    remoteCandidateAdded = false;
                }
                applyRemoteSections(sectionsOf(sdp.description), sdp.type == SessionDescription.Type.OFFER);
            }
            if (next == SignalingState.STABLE) {
                for (RtpTransceiver transceiver : transceivers) {
                    transceiver.setCurrentDirection(answerDirection(transceiver.getDirection(), transceiver.remoteDirection));
                }
            }
            changeSignaling(next);
            post(sdpObserver::onSetSuccess);
            connectIfReady();
        }
    }

    private void applyRemoteSections(List<MediaSection> sections, boolean offer) {
        for (MediaSection section : sections) {
            MediaStreamTrack.MediaType type = "audio".equals(section.kind)
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
            RtpTransceiver transceiver = null;
            for (RtpTransceiver candidate : transceivers) {
                if (section.mid.equals(candidate.getMid())) transceiver = candidate;
            }
            if (transceiver == null && offer) {
                // An unassociated transceiver of the same kind (added by addTrack/addTransceiver) takes the line.
                for (RtpTransceiver candidate : transceivers) {
                    if (transceiver == null && candidate.getMid() == null && candidate.getMediaType() == type && !candidate.isStopped()) {
                        transceiver = candidate;
                    }
                }
                if (transceiver == null) {
                    transceiver = newTransceiver(type, null, RtpTransceiver.RtpTransceiverDirection.RECV_ONLY, Collections.emptyList());
                }
                transceiver.setMid(section.mid);
                try {
                    nextMid = Math.max(nextMid, Integer.parseInt(section.mid) + 1);
                } catch (NumberFormatException ignored) {
                    // a non-numeric mid leaves the counter alone
                }
            }
            if (transceiver == null) continue;
            transceiver.remoteDirection = section.direction;
            RtpTransceiver announced = transceiver;
            if (section.direction.sends() && !transceiver.trackAnnounced) {
                transceiver.trackAnnounced = true;
                MediaStream stream = new MediaStream(section.streamId == null ? "-" : section.streamId);
                MediaStreamTrack track = transceiver.getReceiver().track();
                if (track instanceof AudioTrack) stream.audioTracks.add((AudioTrack) track);
                if (track instanceof VideoTrack) stream.videoTracks.add((VideoTrack) track);
                post(() -> {
                    observer.onTrack(announced);
                    observer.onAddTrack(announced.getReceiver(), new MediaStream[] {stream});
                });
            } else if (!section.direction.sends() && transceiver.trackAnnounced) {
                transceiver.trackAnnounced = false;
                post(() -> observer.onRemoveTrack(announced.getReceiver()));
            }
        }
    }

    private void changeSignaling(SignalingState next) {
        if (next == signalingState) return;
        signalingState = next;
        post(() -> observer.onSignalingChange(next));
    }

    // --- ICE ---

    private void gather() {
        if (localUfrag.equals(gatheredUfrag)) return;
        if (gatheredUfrag != null && BY_UFRAG.get(gatheredUfrag) == this) BY_UFRAG.remove(gatheredUfrag);
        gatheredUfrag = localUfrag;
        BY_UFRAG.put(localUfrag, this);
        String firstMid = "0";
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getMid() != null) {
                firstMid = transceiver.getMid();
                break;
            }
        }
        IceCandidate candidate = new IceCandidate(firstMid, 0,
            "candidate:1 1 udp 2122260223 127.0.0.1 " + NEXT_PORT.incrementAndGet() + " typ host generation 0 ufrag " + localUfrag);
        localCandidate = candidate;
        iceGatheringState = IceGatheringState.COMPLETE;
        post(() -> {
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceCandidate(candidate);
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (NETWORK) {
            if (closed || remoteDescription == null || candidate == null || candidate.sdp == null) return false;
            remoteCandidateAdded = true;
            connectIfReady();
            return true;
        }
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return !closed;
    }

    public void restartIce() {
        synchronized (NETWORK) {
            iceRestartPending = true;
        }
        post(observer::onRenegotiationNeeded);
    }

    private boolean readyToConnect() {
        return !closed && localDescription != null && remoteDescription != null && remoteCandidateAdded
            && remoteUfrag != null && gatheredUfrag != null;
    }

    private void connectIfReady() {
        if (!readyToConnect()) return;
        PeerConnection other = BY_UFRAG.get(remoteUfrag);
        if (other == null || other == this || !other.readyToConnect() || !localUfrag.equals(other.remoteUfrag)) return;
        if (linked == other && iceConnectionState == IceConnectionState.CONNECTED) return;
        linked = other;
        other.linked = this;
        changeIce(IceConnectionState.CONNECTED);
        other.changeIce(IceConnectionState.CONNECTED);
        IceCandidate local = localCandidate;
        IceCandidate remote = other.localCandidate;
        post(() -> observer.onSelectedCandidatePairChanged(new CandidatePairChangeEvent(local, remote, "")));
        other.post(() -> other.observer.onSelectedCandidatePairChanged(new CandidatePairChangeEvent(remote, local, "")));
    }

    private void changeIce(IceConnectionState next) {
        if (closed || next == iceConnectionState) return;
        boolean fromNew = iceConnectionState == IceConnectionState.NEW;
        iceConnectionState = next;
        PeerConnectionState connection;
        switch (next) {
            case CONNECTED:
            case COMPLETED:
                connection = PeerConnectionState.CONNECTED;
                break;
            case DISCONNECTED:
                connection = PeerConnectionState.DISCONNECTED;
                break;
            case FAILED:
                connection = PeerConnectionState.FAILED;
                break;
            default:
                connection = PeerConnectionState.CONNECTING;
        }
        connectionState = connection;
        post(() -> {
            if (fromNew && next == IceConnectionState.CONNECTED) {
                observer.onIceConnectionChange(IceConnectionState.CHECKING);
                observer.onStandardizedIceConnectionChange(IceConnectionState.CHECKING);
                observer.onConnectionChange(PeerConnectionState.CONNECTING);
            }
            observer.onIceConnectionChange(next);
            observer.onStandardizedIceConnectionChange(next);
            observer.onIceConnectionReceivingChange(next == IceConnectionState.CONNECTED);
            observer.onConnectionChange(connection);
        });
        factory.recordingChanged();
    }

    // --- transceivers ---

    private RtpTransceiver newTransceiver(MediaStreamTrack.MediaType type, MediaStreamTrack track,
                                          RtpTransceiver.RtpTransceiverDirection direction, List<String> streamIds) {
        MediaStreamTrack remoteTrack = type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
            ? new AudioTrack(UUID.randomUUID().toString()) : new VideoTrack(UUID.randomUUID().toString());
        RtpSender sender = new RtpSender(track);
        sender.setStreams(streamIds);
        RtpTransceiver transceiver = new RtpTransceiver(type, sender, new RtpReceiver(remoteTrack), direction);
        transceivers.add(transceiver);
        return transceiver;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (track == null || streamIds == null) throw new NullPointerException("No MediaStreamTrack specified in addTrack.");
        synchronized (NETWORK) {
            if (closed) throw new IllegalStateException("C++ addTrack failed.");
            MediaStreamTrack.MediaType type = MediaStreamTrack.AUDIO_TRACK_KIND.equals(track.kind())
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
            for (RtpTransceiver transceiver : transceivers) {
                if (transceiver.getMediaType() == type && !transceiver.isStopped() && transceiver.getSender().track() == null
                    && transceiver.getDirection() == RtpTransceiver.RtpTransceiverDirection.RECV_ONLY) {
                    transceiver.getSender().setTrack(track, false);
                    transceiver.getSender().setStreams(streamIds);
                    transceiver.setDirection(RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
                    post(observer::onRenegotiationNeeded);
                    return transceiver.getSender();
                }
            }
            RtpTransceiver transceiver = newTransceiver(type, track, RtpTransceiver.RtpTransceiverDirection.SEND_RECV, streamIds);
            post(observer::onRenegotiationNeeded);
            factory.recordingChanged();
            return transceiver.getSender();
        }
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
        if (track == null) throw new NullPointerException("No MediaStreamTrack specified for addTransceiver.");
        synchronized (NETWORK) {
            MediaStreamTrack.MediaType type = MediaStreamTrack.AUDIO_TRACK_KIND.equals(track.kind())
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
            RtpTransceiver transceiver = newTransceiver(type, track, init.getDirection(), init.getStreamIds());
            post(observer::onRenegotiationNeeded);
            return transceiver;
        }
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        synchronized (NETWORK) {
            if (closed) throw new IllegalStateException("C++ addTransceiver failed.");
            RtpTransceiver transceiver = newTransceiver(mediaType, null, init.getDirection(), init.getStreamIds());
            post(observer::onRenegotiationNeeded);
            return transceiver;
        }
    }

    public List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    public List<RtpSender> getSenders() {
        List<RtpSender> senders = new ArrayList<>();
        for (RtpTransceiver transceiver : transceivers) senders.add(transceiver.getSender());
        return senders;
    }

    public List<RtpReceiver> getReceivers() {
        List<RtpReceiver> receivers = new ArrayList<>();
        for (RtpTransceiver transceiver : transceivers) receivers.add(transceiver.getReceiver());
        return receivers;
    }

    // --- state ---

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public PeerConnectionState connectionState() {
        return connectionState;
    }

    public IceGatheringState iceGatheringState() {
        return iceGatheringState;
    }

    public boolean setConfiguration(RTCConfiguration config) {
        return !closed;
    }

    public void setAudioRecording(boolean recording) {
        audioRecording = recording;
        factory.recordingChanged();
    }

    public void setAudioPlayout(boolean playout) {
    }

    /** True while connected with a local audio track to send and recording on: the device module would record. */
    boolean recordsAudio() {
        if (closed || !audioRecording || iceConnectionState != IceConnectionState.CONNECTED) return false;
        for (RtpTransceiver transceiver : transceivers) {
            MediaStreamTrack track = transceiver.getSender().track();
            if (track instanceof AudioTrack && !transceiver.isStopped()) return true;
        }
        return false;
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        synchronized (NETWORK) {
            long now = System.currentTimeMillis() * 1000L;
            Map<String, RTCStats> stats = new LinkedHashMap<>();
            PeerConnection other = linked;
            for (RtpTransceiver transceiver : transceivers) {
                String kind = transceiver.getMediaType().kind();
                RtpTransceiver remote = other == null || transceiver.getMid() == null ? null : other.transceiverByMid(transceiver.getMid());
                if (transceiver.trackAnnounced && remote != null && remote.getDirection().sends() && remote.getSender().sending()
                    && iceConnectionState == IceConnectionState.CONNECTED) {
                    transceiver.packetsReceived++;
                }
                if (transceiver.trackAnnounced) {
                    Map<String, Object> members = new LinkedHashMap<>();
                    members.put("kind", kind);
                    members.put("mid", transceiver.getMid());
                    members.put("trackIdentifier", transceiver.getReceiver().track().id());
                    members.put("packetsReceived", transceiver.packetsReceived);
                    if (transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) members.put("audioLevel", 0.0);
                    stats.put("IT" + transceiver.getMid(), new RTCStats(now, "inbound-rtp", "IT" + transceiver.getMid(), members));
                }
                MediaStreamTrack track = transceiver.getSender().track();
                if (track != null) {
                    Map<String, Object> members = new LinkedHashMap<>();
                    members.put("kind", kind);
                    members.put("trackIdentifier", track.id());
                    if (track instanceof AudioTrack) members.put("audioLevel", 0.0);
                    stats.put("S" + track.id(), new RTCStats(now, "media-source", "S" + track.id(), members));
                }
            }
            RTCStatsReport report = new RTCStatsReport(now, stats);
            post(() -> callback.onStatsDelivered(report));
        }
    }

    private RtpTransceiver transceiverByMid(String mid) {
        for (RtpTransceiver transceiver : transceivers) {
            if (mid.equals(transceiver.getMid())) return transceiver;
        }
        return null;
    }

    public void close() {
        synchronized (NETWORK) {
            if (closed) return;
            closed = true;
            signalingState = SignalingState.CLOSED;
            iceConnectionState = IceConnectionState.CLOSED;
            connectionState = PeerConnectionState.CLOSED;
            if (gatheredUfrag != null && BY_UFRAG.get(gatheredUfrag) == this) BY_UFRAG.remove(gatheredUfrag);
            PeerConnection other = linked;
            linked = null;
            if (other != null && other.linked == this) {
                other.linked = null;
                other.changeIce(IceConnectionState.DISCONNECTED);
            }
            factory.recordingChanged();
        }
    }

    public void dispose() {
        close();
        for (RtpTransceiver transceiver : transceivers) transceiver.dispose();
        transceivers.clear();
    }
}
