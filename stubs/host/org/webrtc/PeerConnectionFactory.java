// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): makes the stand-in PeerConnections,
// tracks and sources, and runs their callbacks on one signaling thread, as the real factory does.
package org.webrtc;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public class PeerConnectionFactory {
    private static volatile boolean initialized;
    private static final AtomicInteger NEXT_THREAD = new AtomicInteger();

    public static class InitializationOptions {
        final Context applicationContext;

        private InitializationOptions(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                return this;
            }

            public Builder setFieldTrials(String fieldTrials) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext);
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private AudioDeviceModule audioDeviceModule;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory videoDecoderFactory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException(
                    "PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(audioDeviceModule);
        }
    }

    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    private final AudioDeviceModule audioDeviceModule;
    private final List<PeerConnection> peerConnections = new CopyOnWriteArrayList<>();
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "signaling_thread-" + NEXT_THREAD.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    private boolean recording;

    private PeerConnectionFactory(AudioDeviceModule audioDeviceModule) {
        this.audioDeviceModule = audioDeviceModule;
    }

    void post(Runnable task) {
        try {
            signalingThread.execute(task);
        } catch (RejectedExecutionException disposed) {
            // the factory was disposed: its callbacks are dropped
        }
    }

    /** The device module records while some connection of this factory sends audio (see PeerConnection.recordsAudio). */
    synchronized void recordingChanged() {
        boolean now = false;
        for (PeerConnection connection : peerConnections) now |= connection.recordsAudio();
        if (now == recording) return;
        recording = now;
        if (audioDeviceModule instanceof JavaAudioDeviceModule) {
            JavaAudioDeviceModule module = (JavaAudioDeviceModule) audioDeviceModule;
            boolean started = now;
            post(() -> module.reportRecording(started));
        }
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        PeerConnection connection = new PeerConnection(this, observer);
        peerConnections.add(connection);
        return connection;
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        return createPeerConnection(new PeerConnection.RTCConfiguration(iceServers), observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id);
        source.attach(track);
        return track;
    }

    public void dispose() {
        for (PeerConnection connection : peerConnections) connection.close();
        peerConnections.clear();
        signalingThread.shutdown();
    }
}
