// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): takes frames and draws nothing.
package org.webrtc;

import android.graphics.SurfaceTexture;

public class EglRenderer implements VideoSink {
    protected final String name;
    private volatile boolean mirror;
    private volatile float layoutAspectRatio;

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
    }

    public void releaseEglSurface(Runnable completionCallback) {
        completionCallback.run();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        this.layoutAspectRatio = layoutAspectRatio;
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }

    public void release() {
    }
}
