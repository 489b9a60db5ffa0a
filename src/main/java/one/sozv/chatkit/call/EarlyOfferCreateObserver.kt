/*
 * Runs an early offer for one mesh peer. Once WebRTC creates the offer, it is set as the local
 * description, and each outcome is posted to the session's signaling handler. On success, the peer
 * leaves the offer-making state, stores when gathering began, and hands off to waitEarlyGathering
 * tagged "own". A failure at either create or set goes to failEarlyOffer. Posting means the
 * context and session changes run on the signaling handler's thread, not inside the WebRTC
 * callback.
 */
package one.sozv.chatkit.call

import android.os.SystemClock
import org.webrtc.SessionDescription

internal class EarlyOfferCreateObserver(
    private val context: SozvCallRuntime.MeshPeerContext,
    private val session: SozvCallRuntime.CallSession,
    private val early: SozvVoiceMediaSignaling,
) : SozvCallRuntime.SimpleSdpObserver() {
    override fun onCreateSuccess(description: SessionDescription) {
        context.pc.setLocalDescription(object : SozvCallRuntime.SimpleSdpObserver() {
            override fun onSetSuccess() {
                // The timestamp comes from the monotonic clock when the set succeeds, before
                // posting, so the handler's delay is not counted.
                val gather = SozvEarlyOfferGather(SystemClock.elapsedRealtime())
                session.signalingHandler.post { invokeSetSuccess(context, gather, session, early) }
            }

            override fun onSetFailure(error: String?) {
                super.onSetFailure(error)
                session.signalingHandler.post { invokeSetFailure(session, early, context) }
            }
        }, description)
    }

    override fun onCreateFailure(error: String?) {
        super.onCreateFailure(error)
        session.signalingHandler.post { invokeCreateFailure(session, early, context) }
    }

    companion object {
        @JvmStatic
        fun invokeSetSuccess(context: SozvCallRuntime.MeshPeerContext, gather: SozvEarlyOfferGather, session: SozvCallRuntime.CallSession, early: SozvVoiceMediaSignaling) {
            // makingOffer is cleared only here, on success. On failure, failEarlyOffer deals with
            // the context.
            context.makingOffer = false
            context.earlyGather = gather
            session.waitEarlyGathering(early, context, "own")
        }

        @JvmStatic
        fun invokeSetFailure(session: SozvCallRuntime.CallSession, early: SozvVoiceMediaSignaling, context: SozvCallRuntime.MeshPeerContext) {
            session.failEarlyOffer(early, context)
        }

        @JvmStatic
        fun invokeCreateFailure(session: SozvCallRuntime.CallSession, early: SozvVoiceMediaSignaling, context: SozvCallRuntime.MeshPeerContext) {
            session.failEarlyOffer(early, context)
        }
    }
}
