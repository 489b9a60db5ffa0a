/*
 * After a description is set successfully, posts a fresh offer for the peer onto the signaling
 * handler, skipping it if the session has stopped by the time the post runs.
 */
package one.sozv.chatkit.call

import one.sozv.chatkit.call.SozvCallRuntime.CallSession
import one.sozv.chatkit.call.SozvCallRuntime.MeshPeerContext
import one.sozv.chatkit.call.SozvCallRuntime.SimpleSdpObserver

class OfferSetSuccessObserver(
    private val session: CallSession,
    private val context: MeshPeerContext,
    private val reason: String
) : SimpleSdpObserver() {
    override fun onSetSuccess() {
        session.signalingHandler.post {
            if (!session.stopped) {
                session.createAndSendOffer(context, reason, true)
            }
        }
    }
}
