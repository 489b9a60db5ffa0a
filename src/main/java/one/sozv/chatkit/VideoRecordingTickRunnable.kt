/*
 * Refreshes the recording timer every 90 ms while recording stays active, with one last update
 * after it stops.
 */
package one.sozv.chatkit

import one.messaging.chatkit.NativeDirectChatActivity

class VideoRecordingTickRunnable(
    private val activity: NativeDirectChatActivity,
) : Runnable {
    override fun run() {
        activity.updateVideoRecordingTimer()
        if (activity.videoRecordingActive) {
            activity.mainHandler.postDelayed(this, 90L)
        }
    }
}
