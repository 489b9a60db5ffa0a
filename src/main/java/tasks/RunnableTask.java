package tasks;

/**
 * Wraps a runnable so that a queue holds a distinct object for each submission. kind 1 is the
 * only kind the callers use: it runs the wrapped runnable.
 */
public final class RunnableTask implements Runnable {
    public final Runnable task;
    public final int kind;

    public RunnableTask(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        task.run();
    }

    @Override
    public final String toString() {
        return task.toString();
    }
}
