/*
 * Wraps a Function0 task in a Runnable and, when run, hands it to one of three static runners by
 * kind: 0 to invokeDelayedBlock, 1 to invokeBlock, and any other value to
 * SozvTenantCallObserver.runOnMain. The task is never invoked directly here.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class TransferActionRunnable implements Runnable {
    public final int kind;
    public final Function0 task;

    public TransferActionRunnable(int i, Function0 action) {
        this.kind = i;
        this.task = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SozvDeskTransferSession.invokeDelayedBlock(this.task);
                return;
            case 1:
                SozvDeskTransferSession.invokeBlock(this.task);
                return;
            default:
                SozvTenantCallObserver.runOnMain(this.task);
                return;
        }
    }
}
