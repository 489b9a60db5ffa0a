/*
 * Completes sending an offer after it has been applied as the local description: it sends the
 * offer to the peer through signaling, logs the reason, and schedules a check for an unanswered
 * offer.
 */
package one.sozv.chatkit.call

import android.util.Log
import one.sozv.chatkit.call.SozvCallRuntime.CallSession
import one.sozv.chatkit.call.SozvCallRuntime.MeshPeerContext
import one.sozv.chatkit.call.SozvCallRuntime.SimpleSdpObserver
import one.sozv.chatkit.call.SozvCallRuntime.toSozv
import org.webrtc.SessionDescription

class OfferSetLocalObserver(
    private val context: MeshPeerContext,
    private val session: CallSession,
    private val description: SessionDescription,
    private val reason: String
) : SimpleSdpObserver() {
    override fun onSetSuccess() {
        // makingOffer is cleared on both success and failure, ending the offer in progress either
        // way.
        context.makingOffer = false
        session.signaling.sendOffer(context.peerId, description.toSozv())
        Log.i(
            "SozvAndroidNativeMedia",
            "mesh offer sent callId=${session.callId} peerId=${context.peerId} reason=$reason"
        )
        session.scheduleUnansweredOfferCheck(context)
    }

    override fun onSetFailure(error: String?) {
        context.makingOffer = false
        Log.w(
            "SozvAndroidNativeMedia",
            "set local offer failed callId=${session.callId} peerId=${context.peerId} error=$error"
        )
    }
}
