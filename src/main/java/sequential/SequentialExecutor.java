package sequential;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

import com.google.android.gms.common.internal.Preconditions;
import tasks.RunnableTask;

/**
 * Runs submitted tasks one at a time through delegate. The queue object is the lock for runState,
 * workerRunCount and the queue itself.
 */
public final class SequentialExecutor implements Executor {

    public static final Logger LOG = Logger.getLogger(SequentialExecutor.class.getName());
    public final ArrayDeque queue;
    public int runState;
    public long workerRunCount;
    public final RunnableWrapper worker;
    public final Executor delegate;

    public SequentialExecutor(Executor executor) {
        queue = new ArrayDeque();
        runState = 1;
        workerRunCount = 0L;
        worker = new RunnableWrapper(this);
        Preconditions.checkNotNull(executor);
        delegate = executor;
    }

    @Override
    public final void execute(Runnable runnable) {
        Preconditions.checkNotNull(runnable);
        long l;
        RunnableTask runnableTask;
        synchronized (queue) {
            // In state 3 or 4 the runnable is queued unwrapped and no worker is submitted;
            // otherwise the state becomes 2 and the worker is handed to delegate.
            if (runState == 4 || runState == 3) {
                queue.add(runnable);
                return;
            }
            // Snapshot taken before submission; the check below compares against it to see whether
            // workerRunCount changed meanwhile.
            l = workerRunCount;
            // The rollback below searches for this wrapper, not the raw runnable.
            runnableTask = new RunnableTask(runnable, 1);
            queue.add(runnableTask);
            runState = 2;
        }
        try {
            delegate.execute(worker);
        } catch (RuntimeException | Error e) {
            synchronized (queue) {
                // Rollback happens only in state 1 or 2.
                boolean removed = (runState == 1 || runState == 2) && queue.removeLastOccurrence(runnableTask);
                // Rethrow unless the delegate rejected the worker and the task stayed queued.
                if (!(e instanceof RejectedExecutionException) || removed) {
                    throw e;
                }
                return;
            }
        }
        // Moves to 3 only if workerRunCount still equals the snapshot and the state is still 2,
        // rechecked under the lock.
        if (runState == 2) {
            synchronized (queue) {
                if (workerRunCount == l && runState == 2) {
                    runState = 3;
                }
            }
        }
    }

    @Override
    public final String toString() {
        return (new StringBuilder()).append("SequentialExecutor@").append(System.identityHashCode(this)).append("{").append(delegate).append("}").toString();
    }

}
