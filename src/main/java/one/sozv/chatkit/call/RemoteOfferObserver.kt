/*
 * Runs once a remote offer is set as the remote description: it marks it set, flushes remote
 * candidates, ensures local senders are attached, then creates the answer.
 */
package one.sozv.chatkit.call

import one.sozv.chatkit.call.SozvCallRuntime.CallSession
import one.sozv.chatkit.call.SozvCallRuntime.MeshPeerContext
import one.sozv.chatkit.call.SozvCallRuntime.SimpleSdpObserver

class RemoteOfferObserver(
    private val context: MeshPeerContext,
    private val session: CallSession,
    private val remotePeerId: String
) : SimpleSdpObserver() {
    override fun onSetSuccess() {
        context.didSetRemoteDescription = true
        session.flushRemoteCandidates(context)
        session.ensureLocalMediaSenders(context)
        context.pc.createAnswer(
            RemoteOfferSetLocalObserver(context, session, remotePeerId),
            session.mediaConstraints(true)
        )
    }
}
