/*
 * Takes the answer created for a remote offer and applies it as the local description;
 * AnswerCreateSuccessObserver then sends it to the remote peer once it is applied.
 */
package one.sozv.chatkit.call

import one.sozv.chatkit.call.SozvCallRuntime.CallSession
import one.sozv.chatkit.call.SozvCallRuntime.MeshPeerContext
import one.sozv.chatkit.call.SozvCallRuntime.SimpleSdpObserver
import org.webrtc.SessionDescription

class RemoteOfferSetLocalObserver(
    private val context: MeshPeerContext,
    private val session: CallSession,
    private val remotePeerId: String
) : SimpleSdpObserver() {
    override fun onCreateSuccess(description: SessionDescription) {
        context.pc.setLocalDescription(
            AnswerCreateSuccessObserver(session, remotePeerId, description),
            description
        )
    }
}
