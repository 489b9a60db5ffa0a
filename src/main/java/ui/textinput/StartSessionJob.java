package ui.textinput;

import O3.j4_2;

import java.util.concurrent.atomic.AtomicReference;

import r6.X_2;
import r6.l0_2;
import r6.x_2;

/**
 * Starts a job that receives the previous job from the holder and tries to record the new one in
 * the holder's slot.
 */
public final class StartSessionJob extends a6.i_2 implements h6.e_2 {
    public Object L$0;
    public final SessionState holder;

    public StartSessionJob(SessionState sessionState, Y5.d_2 continuation) {
        super(2, continuation);
        this.holder = sessionState;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        StartSessionJob startSessionJob = new StartSessionJob(this.holder, continuation);
        // invokeSuspend reads L$0 as the scope, so it must be set before the job runs.
        startSessionJob.L$0 = obj;
        return startSessionJob;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((StartSessionJob) create((r6.v_2) coroutineScope, (Y5.d_2) continuation)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        j4_2.g(object);
        r6.v_2 coroutineScope = (r6.v_2) this.L$0;
        SessionState sessionState = this.holder;
        // The slot is emptied first, so the previous job is handed over exactly once.
        X_2 previousJob = (X_2) sessionState.job.getAndSet(null);
        AtomicReference atomicReference = sessionState.job;
        l0_2 jobLaunch = x_2.q(coroutineScope, null, new CalendarSyncer(previousJob, sessionState, null), 3);
        // claim the slot for the new job unless another session took it in the meantime
        while (true) {
            boolean z;
            // Returns true once the new job is stored in the empty slot.
            if (atomicReference.compareAndSet(null, jobLaunch)) {
                z = true;
            } else {
                // A failed swap retries only while the slot is empty again; when another job holds
                // it the result is false and this job is not recorded.
                if (atomicReference.get() == null) {
                    continue;
                }
                z = false;
            }
            return z;
        }
    }
}
