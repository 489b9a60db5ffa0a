/*
 * Runs after a remote peer's answer is applied to the connection: it marks the remote description
 * as set, flushes remote candidates, reports media connected, and refreshes the call screen.
 */
package one.sozv.chatkit.call

import android.util.Log
import one.sozv.chatkit.call.SozvCallRuntime.CallSession
import one.sozv.chatkit.call.SozvCallRuntime.MeshPeerContext
import one.sozv.chatkit.call.SozvCallRuntime.SimpleSdpObserver

class AnswerSetSuccessObserver(
    private val context: MeshPeerContext,
    private val session: CallSession,
    private val remotePeerId: String
) : SimpleSdpObserver() {
    override fun onSetSuccess() {
        context.didSetRemoteDescription = true
        // A nonzero earlyOffer becomes 3; zero stays unchanged.
        if (context.earlyOffer != 0) {
            context.earlyOffer = 3
        }
        session.flushRemoteCandidates(context)
        session.signaling.reportMediaConnected(remotePeerId)
        session.updateScreenFromState()
        session.voiceMedia?.mediaMark("answer")
        Log.i("SozvAndroidNativeMedia", "mesh answer applied callId=${session.callId} peerId=$remotePeerId")
    }
}
