/*
 * Forwards each platform change of the communication audio device to
 * SozvAudioRouter.handleCommunicationDeviceChanged. It passes the router held since construction
 * along with the new device, and does no work of its own.
 */
package one.sozv.chatkit.call;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public final class AudioDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {
    public final SozvAudioRouter router;

    public AudioDeviceListener(SozvAudioRouter router) {
        this.router = router;
    }

    @Override
    public final void onCommunicationDeviceChanged(AudioDeviceInfo info) {
        SozvAudioRouter.handleCommunicationDeviceChanged(this.router, info);
    }
}
