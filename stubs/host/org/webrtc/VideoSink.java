// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
