/*
 * Runnable for call tasks that need no captured object: only a selector is stored, and each case
 * calls a static method.
 */
package one.sozv.chatkit.call;

/** Runs the static call task picked by {@code kind}. */
public final class OngoingCallRunnable implements Runnable {
    /**
     * Values 0 to 3 are named cases; 4 and any other value run SozvCallToast.showNext.
     */
    public final int kind;

    public OngoingCallRunnable(int kind) { this.kind = kind; }
    @Override public void run() {
        switch (kind) {
            case 0: NativeOngoingCall.onCallReplaced();
                break;
            case 1: NativeOngoingCall.onCallEnded();
                break;
            case 2: RoundedTextureVideoRenderer.ignoreSurfaceDestroyed();
                break;
            case 3: SozvCallToast.dismissCurrent();
                break;
            default: SozvCallToast.showNext();
        }
    }
}
