/*
 * Send listener that does nothing when a send succeeds and, when one fails, only logs the error
 * code under the SozvAgentVoice tag.
 */
package one.sozv.chatkit.voice

import android.util.Log
import one.messaging.chatkit.SozvChatSendError
import one.messaging.chatkit.SozvChatSendListener
import one.messaging.chatkit.SozvChatSendResult

internal class DeliverFallbackListener : SozvChatSendListener {

    override fun onSent(result: SozvChatSendResult) = Unit

    override fun onFailed(error: SozvChatSendError) {
        Log.w("SozvAgentVoice", "send failed: ${error.code}")
    }
}
