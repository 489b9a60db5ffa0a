package app.family2;

import app.family.ui.ApiCall;
import app.family.ui.ResultHandler;
import java.util.concurrent.ExecutorService;

/**
 * Queues one call for the team and passes the error and status holders to ResultHandler.
 */
public final class TeamRefreshJob extends a6.i_2 implements h6.e_2 {
    public final String $teamId;
    public final Y.Y_2 $error$delegate;
    public final Y.Y_2 $status$delegate;

    public TeamRefreshJob(String str, Y.Y_2 mutableState, Y.Y_2 mutableState2, Y5.d_2 eVar) {
        super(2, eVar);
        this.$teamId = str;
        this.$error$delegate = mutableState;
        this.$status$delegate = mutableState2;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 eVar) {
        TeamRefreshJob teamRefreshJob = new TeamRefreshJob(this.$teamId, this.$error$delegate, this.$status$delegate, eVar);
        return teamRefreshJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TeamRefreshJob teamRefreshJob = (TeamRefreshJob) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 hVar = T5.o_2.a;
        teamRefreshJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 aVar = Z5.a_2.COROUTINE_SUSPENDED;
        // Runs before the call is queued; a throw here means nothing is sent.
        kotlin.ResultKt.throwOnFailure(obj);
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        // Differs from TeamMembersJob and TeamTasksJob only in the two numeric arguments, so keep
        // each pair together when copying.
        DalnetorApi.executeAsync(new ApiCall(this.$teamId, 13), new ResultHandler(this.$error$delegate, this.$status$delegate, 9));
        return T5.o_2.a;
    }
}
