/*
 * A coroutine body that passes the team id to DalnetorApi.executeAsync as an ApiCall of kind 13,
 * with a ResultHandler of kind 9 that holds the error and status states. create binds a copy to a
 * continuation, and invoke runs that copy at once with Unit, so the job does not suspend and ends
 * when executeAsync returns. It can only be built with an explicit continuation argument.
 */
package app.family2;

import app.family.ui.ApiCall;
import app.family.ui.ResultHandler;
import java.util.concurrent.ExecutorService;

public final class TeamRefreshJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String $teamId;
    public final androidx.compose.runtime.MutableState $error$delegate;
    public final androidx.compose.runtime.MutableState $status$delegate;

    public TeamRefreshJob(String str, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, kotlin.coroutines.Continuation eVar) {
        super(2, eVar);
        this.$teamId = str;
        this.$error$delegate = mutableState;
        this.$status$delegate = mutableState2;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation eVar) {
        // The copy keeps the same id and state references, so anything the handler writes lands in
        // the caller's states.
        TeamRefreshJob teamRefreshJob = new TeamRefreshJob(this.$teamId, this.$error$delegate, this.$status$delegate, eVar);
        return teamRefreshJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts require a CoroutineScope and a Continuation; any other argument type throws
        // ClassCastException.
        TeamRefreshJob teamRefreshJob = (TeamRefreshJob) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit hVar = kotlin.Unit.INSTANCE;
        teamRefreshJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons aVar = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the body is resumed with a failed result, throwOnFailure rethrows that exception and
        // no call is made.
        kotlin.ResultKt.throwOnFailure(obj);
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        DalnetorApi.executeAsync(new ApiCall(this.$teamId, 13), new ResultHandler(this.$error$delegate, this.$status$delegate, 9));
        return kotlin.Unit.INSTANCE;
    }
}
