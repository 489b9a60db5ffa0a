package p;

import androidx.arch.core.executor.TaskExecutor;

public final class a_2 extends TaskExecutor {
    public static volatile a_2 d;
    public final b_2 c = new b_2();

    // Lazily creates the shared instance with double-checked locking.
    public static a_2 e() {
        // The fast path skips locking once the instance is set, and volatile makes the new
        // instance visible to other threads.
        if (d != null) {
            return d;
        }
        synchronized (a_2.class) {
            if (d == null) {
                d = new a_2();
            }
        }
        return d;
    }

    // Every call goes to the default executor c.
    @Override
    public final void executeOnDiskIO(Runnable runnable) {
        c.executeOnDiskIO(runnable);
    }

    @Override
    public final void postToMainThread(Runnable runnable) {
        c.postToMainThread(runnable);
    }

    @Override
    public final boolean isMainThread() {
        return c.isMainThread();
    }
}
