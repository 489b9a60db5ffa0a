// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): no codecs.
package org.webrtc;

public interface VideoDecoderFactory {
}
