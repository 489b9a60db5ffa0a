/*
 * Handles room moderation state pushed as JSON: on the media thread it stores the new state, mutes
 * the microphone when the local user has just become self-muted, then refreshes the call screen's
 * moderation.
 */
package one.sozv.chatkit.call

import org.json.JSONObject
import android.util.Log
import one.sozv.chatkit.call.SozvCallRuntime.CallSession
import one.sozv.chatkit.call.SozvCallRuntime.mainHandler

class ModerationListener(
    private val session: CallSession
) : SozvCallModerationListener {
    override fun onModerationState(stateJson: String) {
        session.onMediaThread {
            val root = runCatching { JSONObject(stateJson) }.getOrNull() ?: return@onMediaThread
            Log.i(
                "SozvAndroidNativeMedia",
                "room moderation state callId=${session.callId}"
            )
            // Read before update so the change can be detected; a missing previous state counts as
            // not muted.
            val previous = NativeRoomModerationStore.snapshot(session.callId)
            val wasSelfMuted = previous?.isSelfMuted() ?: false
            val localUserId =
                session.hooks?.getLocalUserId() ?: session.config.localUserId?.takeIf { it > 0 }
            val state = NativeRoomModerationStore.update(
                session.callId,
                root,
                localUserId,
                session.localPeerId
            )

            // Only the change into self-muted mutes, so a repeated muted state does not override a
            // later local unmute.
            if (state.isSelfMuted() && !wasSelfMuted && !session.muted) {
                session.setMuted(true)
            }
            mainHandler.post { NativeCallScreenStore.refreshModeration(session.callId) }
        }
    }
}
