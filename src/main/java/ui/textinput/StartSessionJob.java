/*
 * Coroutine body that starts a new session job on the given scope and tries to record it in the
 * shared SessionState slot, returning whether that succeeded. The previous job is taken out of the
 * slot first and handed to the new job.
 */
package ui.textinput;

import kotlin.ResultKt;

import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class StartSessionJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;
    public final SessionState holder;

    public StartSessionJob(SessionState sessionState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.holder = sessionState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        StartSessionJob startSessionJob = new StartSessionJob(this.holder, continuation);
        startSessionJob.L$0 = obj;
        return startSessionJob;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((StartSessionJob) create((CoroutineScope) coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        SessionState sessionState = this.holder;
        // getAndSet(null) empties the slot before launching, so the compare below can only succeed
        // if no other session filled it in the meantime.
        Job previousJob = (Job) sessionState.job.getAndSet(null);
        AtomicReference atomicReference = sessionState.job;
        Job jobLaunch = BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CalendarSyncer(previousJob, sessionState, null));
        // claim the slot for the new job unless another session took it in the meantime
        while (true) {
            boolean z;
            // Success returns true. If the slot now holds another job, the result is false and the
            // launched job keeps running without being recorded. A null seen after a failed
            // compare retries.
            if (atomicReference.compareAndSet(null, jobLaunch)) {
                z = true;
            } else {
                if (atomicReference.get() == null) {
                    continue;
                }
                z = false;
            }
            return z;
        }
    }
}
