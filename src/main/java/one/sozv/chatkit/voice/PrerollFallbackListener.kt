/*
 * Send listener whose success callback does nothing and whose failure callback logs the error code
 * with a preroll fallback message under the SozvAgentVoice tag.
 */
package one.sozv.chatkit.voice

import android.util.Log
import one.messaging.chatkit.SozvChatSendError
import one.messaging.chatkit.SozvChatSendListener
import one.messaging.chatkit.SozvChatSendResult

internal class PrerollFallbackListener : SozvChatSendListener {

    override fun onSent(result: SozvChatSendResult) = Unit

    override fun onFailed(error: SozvChatSendError) {
        Log.w("SozvAgentVoice", "preroll fallback failed: ${error.code}")
    }
}
