package app.executor

import app.paywall.TaskRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs the tasks handed to it one after another on [executor]; paywall TaskRunnable 17 runs one and then calls scheduleNext. */
class SerialExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(TaskRunnable(17, this, command))
        if (active == null) scheduleNext()
    }

    @Synchronized
    fun scheduleNext() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
