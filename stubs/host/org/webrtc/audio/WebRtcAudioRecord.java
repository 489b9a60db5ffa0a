// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): the record side of the device module,
// with the state the call kit resets; it opens no AudioRecord.
package org.webrtc.audio;

import java.util.concurrent.atomic.AtomicBoolean;

public class WebRtcAudioRecord {
    private Thread audioThread;
    private final AtomicBoolean nativeCalledInitRecording = new AtomicBoolean();
    private final AtomicBoolean nativeCalledStartRecording = new AtomicBoolean();

    private void releaseAudioResources() {
        audioThread = null;
    }

    void started(boolean recording) {
        nativeCalledInitRecording.set(recording);
        nativeCalledStartRecording.set(recording);
    }
}
