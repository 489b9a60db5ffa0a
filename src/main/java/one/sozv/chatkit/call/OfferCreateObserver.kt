/*
 * First step of sending an offer: a created offer is applied as the local description, and
 * OfferSetLocalObserver sends it once it is applied.
 */
package one.sozv.chatkit.call

import android.util.Log
import one.sozv.chatkit.call.SozvCallRuntime.CallSession
import one.sozv.chatkit.call.SozvCallRuntime.MeshPeerContext
import one.sozv.chatkit.call.SozvCallRuntime.SimpleSdpObserver
import org.webrtc.SessionDescription

class OfferCreateObserver(
    private val context: MeshPeerContext,
    private val session: CallSession,
    private val reason: String
) : SimpleSdpObserver() {
    override fun onCreateSuccess(description: SessionDescription) {
        context.pc.setLocalDescription(
            OfferSetLocalObserver(context, session, description, reason),
            description
        )
    }

    override fun onCreateFailure(error: String?) {
        // Cleared on failure so the peer is not left marked as mid-offer, since no set-local
        // callback will follow.
        context.makingOffer = false
        Log.w(
            "SozvAndroidNativeMedia",
            "create offer failed callId=${session.callId} peerId=${context.peerId} error=$error"
        )
    }
}
