/*
 * Records and drains heartbeat entries, running the storage work on the injected executor.
 * sendHeartBeats queues a write task, but only when the injected set is non-empty;
 * collectHeartBeats queues a read-and-clear task whose result is an encoded string. Both tasks
 * lock the controller, so a write never interleaves with a drain, and both methods skip storage
 * while the device user is locked.
 */
package app.heartbeat;

import app.inject.Provider;
import app.push.AccessRequest;
import app.tasks.Task;
import app.ui.QuizHelpers;

import android.content.Context;
import android.os.UserManager;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartBeatController implements HeartBeatHeaders, HeartBeatRegistry {
    public final AccessRequest storage;
    public final Set userAgents;
    public final Executor executor;
    public final Provider publisherProvider;
    public final Context context;

    public HeartBeatController(Context context, String persistenceKey, Set userAgents, Provider publisherProvider,
            Executor executor) {
        AccessRequest storage = new AccessRequest(1, context, persistenceKey);
        this.storage = storage;
        this.userAgents = userAgents;
        this.executor = executor;
        this.publisherProvider = publisherProvider;
        this.context = context;
    }

    public final Task collectHeartBeats() {
        if (!this.context.getSystemService(UserManager.class).isUserUnlocked()) {
            // A locked user gets an already completed task holding an empty string instead of a
            // payload.
            return QuizHelpers.completedTask("");
        }
        HeartBeatTask task = new HeartBeatTask(1, this);
        return QuizHelpers.submitTask(this.executor, task);
    }

    public final void sendHeartBeats() {
        if (this.userAgents.size() <= 0) {
            QuizHelpers.completedTask(null);
        } else if (!this.context.getSystemService(UserManager.class).isUserUnlocked()) {
            QuizHelpers.completedTask(null);
        } else {
            HeartBeatTask task = new HeartBeatTask(0, this);
            QuizHelpers.submitTask(this.executor, task);
        }
    }
}
