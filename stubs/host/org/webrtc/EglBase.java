// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): no EGL display is opened.
package org.webrtc;

public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }

    int[] CONFIG_PLAIN = {};
    int[] CONFIG_RGBA = {};

    static EglBase create() {
        return new EglBase() {
            private final Context context = () -> 0L;

            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    static EglBase create(Context sharedContext, int[] configAttributes) {
        return create();
    }

    Context getEglBaseContext();

    void release();
}
