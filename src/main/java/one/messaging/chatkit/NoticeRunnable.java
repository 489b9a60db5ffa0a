/*
 * Runnable that calls SozvNotice.show$lambda$3 for kind 0 and SozvNotice.dismiss$lambda$1 for any
 * other kind, passing no arguments.
 */
package one.messaging.chatkit;

public final class NoticeRunnable implements Runnable {
    public final int kind;

    public NoticeRunnable(int i) {
        this.kind = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.kind != 0) {
            SozvNotice.dismiss$lambda$1();
        } else {
            SozvNotice.show$lambda$3();
        }
    }
}
