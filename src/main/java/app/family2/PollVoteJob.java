package app.family2;

import app.family.TeamRequest;
import app.family.ui.ResultHandler;
import java.util.concurrent.ExecutorService;

/**
 * Queues one request built from the current name and email, and passes the option and poll holders
 * to ResultHandler.
 */
public final class PollVoteJob extends a6.i_2 implements h6.e_2 {
    public final Y.Y_2 $name$delegate;
    public final Y.Y_2 $email$delegate;
    public final Y.Y_2 $option$delegate;
    public final Y.Y_2 $pollId$delegate;

    public PollVoteJob(Y.Y_2 mutableState, Y.Y_2 mutableState2, Y.Y_2 mutableState3, Y.Y_2 mutableState4, Y5.d_2 eVar) {
        super(2, eVar);
        this.$name$delegate = mutableState;
        this.$email$delegate = mutableState2;
        this.$option$delegate = mutableState3;
        this.$pollId$delegate = mutableState4;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 eVar) {
        PollVoteJob pollVoteJob = new PollVoteJob(this.$name$delegate, this.$email$delegate, this.$option$delegate, this.$pollId$delegate, eVar);
        return pollVoteJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PollVoteJob pollVoteJob = (PollVoteJob) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 hVar = T5.o_2.a;
        pollVoteJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 aVar = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // These are read when the job runs, not when it is created, so the latest values are used.
        String str = (String) this.$name$delegate.getValue();
        String str2 = (String) this.$email$delegate.getValue();
        // If either value is null, the job ends without queuing anything and reports nothing.
        if (str != null && str2 != null) {
            ExecutorService executor = DalnetorApi.backgroundExecutor;
            // Both values are known to be non-null here.
            DalnetorApi.executeAsync(new TeamRequest(str, str2, 6), new ResultHandler(this.$option$delegate, this.$pollId$delegate, 10));
        }
        return T5.o_2.a;
    }
}
