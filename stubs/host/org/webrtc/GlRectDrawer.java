// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): draws nothing.
package org.webrtc;

public class GlRectDrawer implements RendererCommon.GlDrawer {
    @Override
    public void release() {
    }
}
