package app.family2;

import app.family.ui.ApiCall;
import app.family.ui.VibeTaskLambda;
import java.util.concurrent.ExecutorService;

/**
 * Coroutine body that queues one sync call for a team and hands the seven form state holders to
 * VibeTaskLambda.
 */
public final class TeamSyncJob extends a6.i_2 implements h6.e_2 {
    public final String $teamId;
    public final Y.Y_2 $title$delegate;
    public final Y.Y_2 $body$delegate;
    public final Y.Y_2 $due$delegate;
    public final Y.Y_2 $assignee$delegate;
    public final Y.Y_2 $status$delegate;
    public final Y.Y_2 $tags$delegate;
    public final Y.Y_2 $private$delegate;

    public TeamSyncJob(String str, Y.Y_2 mutableState, Y.Y_2 mutableState2, Y.Y_2 mutableState3, Y.Y_2 mutableState4, Y.Y_2 mutableState5, Y.Y_2 mutableState6, Y.Y_2 mutableState7, Y5.d_2 eVar) {
        super(2, eVar);
        this.$teamId = str;
        this.$title$delegate = mutableState;
        this.$body$delegate = mutableState2;
        this.$due$delegate = mutableState3;
        this.$assignee$delegate = mutableState4;
        this.$status$delegate = mutableState5;
        this.$tags$delegate = mutableState6;
        this.$private$delegate = mutableState7;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 eVar) {
        // Each run gets a new instance that shares the same holder references, so the callback
        // sees the very holders the caller passed in.
        TeamSyncJob teamSyncJob = new TeamSyncJob(this.$teamId, this.$title$delegate, this.$body$delegate, this.$due$delegate, this.$assignee$delegate, this.$status$delegate, this.$tags$delegate, this.$private$delegate, eVar);
        return teamSyncJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TeamSyncJob teamSyncJob = (TeamSyncJob) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 hVar = T5.o_2.a;
        // The result of invokeSuspend is discarded; invoke always returns the unit value.
        teamSyncJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 aVar = Z5.a_2.COROUTINE_SUSPENDED;
        // Runs before anything is queued, so if it throws, no call is sent.
        kotlin.ResultKt.throwOnFailure(obj);
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        // Holders go in constructor order; swapping two here swaps the fields the callback reads.
        // There is no suspension point, so the job ends once executeAsync returns.
        DalnetorApi.executeAsync(new ApiCall(this.$teamId, 23), new VibeTaskLambda(this.$title$delegate, this.$body$delegate, this.$due$delegate, this.$assignee$delegate, this.$status$delegate, this.$tags$delegate, this.$private$delegate));
        return T5.o_2.a;
    }
}
