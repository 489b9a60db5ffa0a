/*
 * A Runnable that sends one signaling message for the string it holds, using the held signaling.
 * Kind 0 calls sendHangup; any other value calls sendRejection. It returns nothing, and no result
 * from either call is kept.
 */
package one.sozv.chatkit.call;

public final class SignalingActionRunnable implements Runnable {
    public final int kind;
    public final SozvAppCallSignaling signaling;
    public final String argument;

    public SignalingActionRunnable(SozvAppCallSignaling signaling, String argument, int kind) {
        this.kind = kind;
        this.signaling = signaling;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SozvAppCallSignaling.sendHangup(this.signaling, this.argument);
                return;
            default:
                SozvAppCallSignaling.sendRejection(this.signaling, this.argument);
                return;
        }
    }
}
