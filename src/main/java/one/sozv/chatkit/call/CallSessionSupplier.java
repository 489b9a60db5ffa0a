/*
 * Pairs a session with one mesh peer context and yields a Function0 for one of two per-peer
 * operations. The constructor used sets the kind, so argument order alone decides which operation
 * runs.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class CallSessionSupplier implements Function0 {
    public final int kind;
    public final SozvCallRuntime.CallSession session;
    public final SozvCallRuntime.MeshPeerContext peerContext;

    /**
     * Session-first order sets kind 0, so invoke calls providePeerEarlyOffer.
     */
    public CallSessionSupplier(SozvCallRuntime.CallSession callSession, SozvCallRuntime.MeshPeerContext meshPeerContext) {
        this.kind = 0;
        this.session = callSession;
        this.peerContext = meshPeerContext;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SozvCallRuntime.CallSession.providePeerEarlyOffer(this.session, this.peerContext);
            default:
                return SozvCallRuntime.CallSession.markEarlyOfferAccepted(this.session, this.peerContext);
        }
    }

    /**
     * Peer-first order sets kind 1, which reaches markEarlyOfferAccepted through the default
     * branch.
     */
    public CallSessionSupplier(SozvCallRuntime.MeshPeerContext meshPeerContext, SozvCallRuntime.CallSession callSession) {
        this.kind = 1;
        this.peerContext = meshPeerContext;
        this.session = callSession;
    }
}
