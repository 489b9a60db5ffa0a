/*
 * Holds two strings so a notice can be shown later from a Runnable: kind 0 passes them to
 * SozvCallToast.showToast, and any other kind to SozvDeskTransferNotice.showTransferredNotice,
 * always message first, then caption.
 */
package one.sozv.chatkit.call;

public final class ToastRunnable implements Runnable {
    public final int kind;
    public final String message;
    public final String caption;

    public ToastRunnable(String str, String str2, int i) {
        this.kind = i;
        this.message = str;
        this.caption = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SozvCallToast.showToast(this.message, this.caption);
                return;
            default:
                SozvDeskTransferNotice.showTransferredNotice(this.message, this.caption);
                return;
        }
    }
}
