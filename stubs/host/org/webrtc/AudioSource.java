// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): no capture.
package org.webrtc;

public class AudioSource extends MediaSource {
}
