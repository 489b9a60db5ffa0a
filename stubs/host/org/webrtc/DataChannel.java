// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): no data channels are opened.
package org.webrtc;

public class DataChannel {
    public String label() {
        return "";
    }
}
