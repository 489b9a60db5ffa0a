/*
 * Handler whose int kind selects the behaviour; only kind 5 has its own logic, and every other
 * kind falls back to Handler's default. Kind 5 receives finished loader tasks in message.obj and
 * settles the owning TaskLoader: it frees the slot that held the task, starts any pending task,
 * delivers the value while the task is still current, and finally releases waiters on the task's
 * latch.
 */
package app.telemetry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.lifecycle.D_2;

import app.asynctask.LoaderTask;
import app.asynctask.TaskResult;
import app.loader.TaskLoader;

import java.util.concurrent.CountDownLatch;

public class MessageHandler extends Handler {
    public final int kind;

    public MessageHandler(Looper looper, int kind, boolean flag) {
        super(looper);
        this.kind = kind;
    }

    public MessageHandler(Looper looper, Handler.Callback callback, int kind) {
        super(looper, callback);
        this.kind = kind;
    }

    public MessageHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        switch (kind) {
            case 2:
                Looper.getMainLooper();
                return;
            default:
                Looper.getMainLooper();
                return;
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (this.kind) {
            case 5:
                TaskResult wrapper = (TaskResult) message.obj;
                int what = message.what;
                // Only what == 1, whose data[0] holds the task's value, settles a task; other
                // codes leave the loader untouched.
                if (what != 1) {
                    if (what == 2) {
                        LoaderTask request = wrapper.task;
                    }
                } else {
                    LoaderTask request = wrapper.task;
                    Object value = wrapper.data[0];
                    // A cancelled task never delivers its value; if it is still the loader's
                    // cancelling task, that slot is freed and the next pending task starts.
                    if (request.cancelled.get()) {
                        CountDownLatch latch = request.doneLatch;
                        try {
                            TaskLoader owner = request.loader;
                            if (owner.cancellingTask == request) {
                                SystemClock.uptimeMillis();
                                owner.cancellingTask = null;
                                owner.executePendingTask();
                            }
                        } finally {
                            // Counted down in finally, so threads waiting on the task are released
                            // even if starting the pending task throws.
                            latch.countDown();
                        }
                    } else {
                        try {
                            TaskLoader owner = request.loader;
                            // A task that is no longer current has been replaced and its value is
                            // dropped; if it is still the cancelling task, it is settled like a
                            // cancelled one.
                            if (owner.currentTask != request) {
                                if (owner.cancellingTask == request) {
                                    SystemClock.uptimeMillis();
                                    owner.cancellingTask = null;
                                    owner.executePendingTask();
                                }
                            } else if (!owner.abandoned) {
                                SystemClock.uptimeMillis();
                                owner.currentTask = null;
                                D_2 listener = owner.listener;
                                if (listener != null) {
                                    // deliver directly on the main thread, post from any other
                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                        listener.i(value);
                                    } else {
                                        listener.g(value);
                                    }
                                }
                            }
                        } finally {
                            request.doneLatch.countDown();
                        }
                    }
                    // the task has finished
                    request.status = 3;
                }
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
