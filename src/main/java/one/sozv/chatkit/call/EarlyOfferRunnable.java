/*
 * Packages a call session, voice signaling and mesh peer context as a Runnable, so one of two
 * EarlyOfferCreateObserver failure handlers can run later from wherever the Runnable is posted.
 * Kind 0 selects invokeCreateFailure, and any other kind selects invokeSetFailure, both receiving
 * the same three captured values.
 */
package one.sozv.chatkit.call;

public final class EarlyOfferRunnable implements Runnable {
    /**
     * Only 0 is told apart here, so 1 and every other value take the invokeSetFailure branch.
     */
    public final int kind;
    public final SozvCallRuntime.CallSession session;
    public final SozvVoiceMediaSignaling signaling;
    public final SozvCallRuntime.MeshPeerContext context;

    public EarlyOfferRunnable(SozvCallRuntime.CallSession callSession, SozvVoiceMediaSignaling sozvVoiceMediaSignaling, SozvCallRuntime.MeshPeerContext meshPeerContext, int i) {
        this.kind = i;
        this.session = callSession;
        this.signaling = sozvVoiceMediaSignaling;
        this.context = meshPeerContext;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SozvVoiceMediaSignaling sozvVoiceMediaSignaling = this.signaling;
                EarlyOfferCreateObserver.invokeCreateFailure(this.session, sozvVoiceMediaSignaling, this.context);
                return;
            default:
                SozvVoiceMediaSignaling sozvVoiceMediaSignaling2 = this.signaling;
                EarlyOfferCreateObserver.invokeSetFailure(this.session, sozvVoiceMediaSignaling2, this.context);
                return;
        }
    }
}
