/*
 * Puts the audio manager into communication mode and, when no external output is found, sends call
 * audio to the built-in speaker. end() then undoes only what begin() changed, using savedMode and
 * routedSpeaker. The begun flag pairs the two calls, so a second begin() or end() without the
 * other one does nothing. From Android S the communication-device API is used; before S the
 * speakerphone flag is used.
 */
package one.sozv.chatkit.voice

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build

// Routes call audio to the built-in speaker unless an external route is available. Nothing here may throw: the
// route is best-effort, so every failure is swallowed.
internal class SozvAgentVoiceAudio(
    context: Context,
) {
    /**
     * Null when the service is unavailable; begin() and end() then only flip begun.
     */
    private val manager: AudioManager? = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    /**
     * Set only when the mode was not already communication mode, so end() leaves a mode it did not
     * change as it was.
     */
    private var savedMode: Int? = null
    private var begun = false
    private var routedSpeaker = false

    fun begin() {
        if (begun) return
        begun = true
        val audio = manager ?: return
        // Switch to communication mode, remembering the previous mode for end().
        runCatching {
            val current = audio.mode
            if (current != AudioManager.MODE_IN_COMMUNICATION) {
                savedMode = current
                audio.mode = AudioManager.MODE_IN_COMMUNICATION
            }
        }
        // Nothing is forced when an external route exists, and routedSpeaker stays false, so end()
        // does not clear a route it never set.
        if (hasExternalRoute(audio)) return
        // From S this is true only if the speaker is listed and setCommunicationDevice accepts it;
        // before S, setting the flag without throwing counts as success.
        routedSpeaker = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val built = audio.availableCommunicationDevices.firstOrNull { device -> device.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
                built != null && audio.setCommunicationDevice(built)
            } else {
                @Suppress("DEPRECATION")
                audio.isSpeakerphoneOn = true
                true
            }
        }.getOrDefault(false)
    }

    fun end(keepRoute: Boolean) {
        if (!begun) return
        begun = false
        val audio = manager ?: return
        // Returns before savedMode and routedSpeaker are reset, leaving the route and mode in
        // place.
        if (keepRoute) return
        if (routedSpeaker) {
            runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    audio.clearCommunicationDevice()
                } else {
                    @Suppress("DEPRECATION")
                    audio.isSpeakerphoneOn = false
                }
            }
        }
        // The previous mode is restored only while the mode is still communication, so a mode
        // another component set since then is kept.
        savedMode?.let { previous ->
            runCatching { if (audio.mode == AudioManager.MODE_IN_COMMUNICATION) audio.mode = previous }
        }
        savedMode = null
        routedSpeaker = false
    }

    @Suppress("DEPRECATION")
    private fun hasExternalRoute(audio: AudioManager): Boolean = runCatching {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            audio.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { device -> device.type in EXTERNAL_OUTPUTS }
        } else {
            val available = audio.availableCommunicationDevices
            // From S, any listed device whose type is not in BUILT_IN counts as external.
            available.isNotEmpty() && available.any { device -> device.type !in BUILT_IN }
        }
    }.getOrDefault(false)

    private companion object {
        val BUILT_IN = setOf(
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE,
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
            AudioDeviceInfo.TYPE_TELEPHONY,
        )
        val EXTERNAL_OUTPUTS = setOf(
            AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
            AudioDeviceInfo.TYPE_USB_HEADSET,
        )
    }
}
