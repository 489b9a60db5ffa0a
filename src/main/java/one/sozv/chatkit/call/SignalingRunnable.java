/*
 * A Runnable that runs one maintenance action on the held app signaling. Kind 0 hangs up, kind 1
 * refreshes state, and any other value runs cleanup. No argument besides the signaling is passed.
 */
package one.sozv.chatkit.call;

public final class SignalingRunnable implements Runnable {
    public final int kind;
    public final SozvAppCallSignaling signaling;

    public SignalingRunnable(SozvAppCallSignaling signaling, int kind) {
        this.kind = kind;
        this.signaling = signaling;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SozvAppCallSignaling.hangUp(this.signaling);
                return;
            case 1:
                SozvAppCallSignaling.refreshState(this.signaling);
                return;
            default:
                SozvAppCallSignaling.cleanup(this.signaling);
                return;
        }
    }
}
