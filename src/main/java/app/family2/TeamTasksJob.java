package app.family2;

import app.family.ui.ApiCall;
import app.family.ui.ResultHandler;
import java.util.concurrent.ExecutorService;

/**
 * Queues one tasks call for the team, and the error and status holders go to ResultHandler.
 */
public final class TeamTasksJob extends a6.i_2 implements h6.e_2 {
    public final String $teamId;
    public final Y.Y_2 $error$delegate;
    public final Y.Y_2 $status$delegate;

    public TeamTasksJob(String str, Y.Y_2 mutableState, Y.Y_2 mutableState2, Y5.d_2 eVar) {
        super(2, eVar);
        this.$teamId = str;
        this.$error$delegate = mutableState;
        this.$status$delegate = mutableState2;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 eVar) {
        TeamTasksJob teamTasksJob = new TeamTasksJob(this.$teamId, this.$error$delegate, this.$status$delegate, eVar);
        return teamTasksJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TeamTasksJob teamTasksJob = (TeamTasksJob) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 hVar = T5.o_2.a;
        teamTasksJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 aVar = Z5.a_2.COROUTINE_SUSPENDED;
        // Runs before queuing, so a throw sends nothing.
        kotlin.ResultKt.throwOnFailure(obj);
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        // Same shape as TeamRefreshJob and TeamMembersJob, and only the two numbers differ. Each
        // number must stay with its partner.
        DalnetorApi.executeAsync(new ApiCall(this.$teamId, 18), new ResultHandler(this.$error$delegate, this.$status$delegate, 14));
        return T5.o_2.a;
    }
}
