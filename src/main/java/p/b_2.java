/*
 * Default task executor: disk work runs on a pool of four threads named arch_disk_io, and
 * main-thread work is posted through one Handler on the main looper, made lazily and then shared.
 * isMainThread compares the current thread with the main looper's thread.
 */
package p;

import androidx.arch.core.executor.TaskExecutor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class b_2 extends TaskExecutor {
    public volatile Handler d;
    /**
     * Lock that guards the one-time creation of the handler d.
     */
    public final Object c = new Object();
    public final ExecutorService diskIO;

    public b_2() {
        // Fixed at four threads, so further tasks wait in the queue until a thread is free.
        diskIO = Executors.newFixedThreadPool(4, runnable -> new Thread(runnable, "arch_disk_io"));
    }

    // Creates an asynchronous handler; below API 28 the hidden constructor is tried via reflection.
    public static Handler e(Looper looper) {
        // API 28 and later build the handler through Handler.createAsync.
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler.createAsync(looper);
        }
        try {
            Class[] parameterTypes = {Looper.class, Handler.Callback.class, boolean.class};
            // Boolean.TRUE makes the handler asynchronous, so its messages are not held back by
            // synchronization barriers.
            return (Handler) Handler.class.getDeclaredConstructor(parameterTypes).newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            // If the hidden constructor is missing or cannot be reached, a plain synchronous
            // handler is used instead.
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            // An exception thrown inside that constructor also falls back to a plain handler.
            return new Handler(looper);
        }
    }

    @Override
    public final void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }

    // The main-thread handler is made once, under the lock c.
    @Override
    public final void postToMainThread(Runnable runnable) {
        // The volatile read skips the lock once d is set; the second check under c stops two
        // racing threads from each creating a handler.
        if (d == null) {
            synchronized (c) {
                if (d == null) {
                    d = e(Looper.getMainLooper());
                }
            }
        }
        d.post(runnable);
    }

    @Override
    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
