package sequential;

import java.util.logging.Level;

/**
 * The worker of a SequentialExecutor: drains the queue on the delegate executor, one task at a
 * time. runState 1 is idle, 2 queuing, 3 queued and 4 running.
 */
public final class RunnableWrapper implements Runnable {
    public final SequentialExecutor owner;
    public Runnable task;

    public RunnableWrapper(SequentialExecutor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            workOnQueue();
        } catch (Error e) {
            synchronized (owner.queue) {
                owner.runState = 1;
            }
            throw e;
        }
    }

    private void workOnQueue() {
        boolean interrupted = false;
        boolean running = false;
        try {
            while (true) {
                synchronized (owner.queue) {
                    if (!running) {
                        // Another worker already drains the queue.
                        if (owner.runState == 4) {
                            return;
                        }
                        owner.workerRunCount++;
                        owner.runState = 4;
                        running = true;
                    }
                    task = (Runnable) owner.queue.poll();
                    if (task == null) {
                        owner.runState = 1;
                        return;
                    }
                }
                interrupted |= Thread.interrupted();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    SequentialExecutor.LOG.log(Level.SEVERE, "Exception while executing runnable " + task, e);
                } finally {
                    task = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
