/*
 * Runnable with no kind switch that always calls NativeDirectChatActivity.onLoadResult with the
 * stored payload, activity, snapshot and flag.
 */
package one.messaging.chatkit;

import java.io.Serializable;

public final class SerializableRunnable implements Runnable {
    public final Object payload;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatScreenSnapshot snapshot;
    public final boolean flag;

    /**
     * The payload must be Serializable when constructed, but it is kept as Object and passed on in
     * that form.
     */
    public SerializableRunnable(Serializable serializable, NativeDirectChatActivity activity, NativeDirectChatScreenSnapshot snapshot, boolean flag) {
        this.payload = serializable;
        this.activity = activity;
        this.snapshot = snapshot;
        this.flag = flag;
    }

    @Override
    public final void run() {
        NativeDirectChatActivity.onLoadResult(this.payload, this.activity, this.snapshot, this.flag);
    }
}
