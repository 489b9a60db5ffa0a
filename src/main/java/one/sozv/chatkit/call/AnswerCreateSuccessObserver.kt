/*
 * Sends a mesh answer to the remote peer once that answer has been applied as the local
 * description, which is the last step of answering a remote offer.
 */
package one.sozv.chatkit.call

import android.util.Log
import one.sozv.chatkit.call.SozvCallRuntime.CallSession
import one.sozv.chatkit.call.SozvCallRuntime.SimpleSdpObserver
import one.sozv.chatkit.call.SozvCallRuntime.toSozv
import org.webrtc.SessionDescription

class AnswerCreateSuccessObserver(
    private val session: CallSession,
    private val remotePeerId: String,
    private val description: SessionDescription
) : SimpleSdpObserver() {
    override fun onSetSuccess() {
        session.signaling.sendAnswer(remotePeerId, description.toSozv())
        Log.i("SozvAndroidNativeMedia", "mesh answer sent callId=${session.callId} peerId=$remotePeerId")
    }
}
