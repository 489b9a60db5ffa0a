/*
 * Acts on one thread entry and a Compose state when invoked, and returns Unit. Kind 0 stores the
 * entry in the state. Any other kind queues ThreadDeleteTask(id, 0) on LiraManager.networkExecutor
 * and then sets the state to null. The state is cleared at once, while the deletion runs later on
 * the executor.
 */
package app.lira;

import java.util.concurrent.ConcurrentHashMap;

import androidx.compose.runtime.MutableState;

public final class SelectEntryAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final LiraThread entry;
    public final MutableState state;

    public SelectEntryAction(LiraThread liraThread, MutableState mutableState, int i) {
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
                // The id is read before the state is cleared, and only that int reaches the task.
                int i = this.entry.getId();
                LiraManager.networkExecutor.execute(new ThreadDeleteTask(i, 0));
                ConcurrentHashMap concurrentHashMap2 = AttachmentUiKt.imageCache;
                this.state.setValue(null);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
