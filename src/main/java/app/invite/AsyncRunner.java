package app.invite;

import app.connect.TeamRepository;
import app.family.FamilyUtils;
import app.family2.DalnetorApi;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the task off the main thread and posts its result to the owning screen's handler.
public final class AsyncRunner implements Runnable {
    public final int kind;
    public final Function0 task;
    public final Function1 callback;

    public AsyncRunner(Function0 task, Function1 callback, int kind) {
        this.kind = kind;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Each kind posts to a different main handler and uses CallbackRunner kinds 1 to 4. Kinds
        // above 3 go to TeamRepository.
        switch (this.kind) {
            case 0:
                {
                    Function0 task = this.task;
                    Object result;
                    try {
                        result = task.invoke();
                    } catch (Throwable e) {
                        // Any throwable, errors included, becomes a failure value, so the callback
                        // always runs exactly once.
                        result = ResultKt.createFailure(e);
                    }
                    // The callback runs on the handler's thread, never on the thread running the
                    // task.
                    HelpScreenKt.getMainHandler().post(new CallbackRunner(this.callback, result, 1));
                    return;
                }
            case 1:
                {
                    Function0 task = this.task;
                    Object result;
                    try {
                        result = task.invoke();
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    FamilyUtils.mainHandler.post(new CallbackRunner(this.callback, result, 2));
                    return;
                }
            case 2:
                {
                    Function0 task = this.task;
                    Object result;
                    try {
                        result = task.invoke();
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    DalnetorApi.mainHandler.post(new CallbackRunner(this.callback, result, 3));
                    return;
                }
            default:
                {
                    Function0 task = this.task;
                    Object result;
                    try {
                        result = task.invoke();
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    TeamRepository.mainHandler.post(new CallbackRunner(this.callback, result, 4));
                    return;
                }
        }
    }
}
