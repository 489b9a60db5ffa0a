package app.lira;

import java.util.concurrent.ConcurrentHashMap;

import Y.Y_2;
import Y.g0_2;

/**
 * Kind 0 selects entry by storing it in state; any other kind queues a ThreadDeleteTask for its
 * thread id and clears the selection immediately, without waiting for the delete.
 */
public final class SelectEntryAction implements h6.a_2 {
    public final int kind;
    public final LiraThread entry;
    public final Y_2 state;

    public SelectEntryAction(LiraThread liraThread, Y_2 mutableState, int i) {
        this.kind = i;
        this.entry = liraThread;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ConcurrentHashMap concurrentHashMap = AttachmentUiKt.imageCache;
                this.state.setValue(this.entry);
                break;
            default:
                g0_2 loading = LiraManager.loading;
                int i = this.entry.threadId;
                LiraManager.networkExecutor.execute(new ThreadDeleteTask(i, 0));
                ConcurrentHashMap concurrentHashMap2 = AttachmentUiKt.imageCache;
                this.state.setValue(null);
                break;
        }
        return T5.o_2.a;
    }
}
