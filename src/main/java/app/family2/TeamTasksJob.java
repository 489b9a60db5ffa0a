/*
 * A coroutine body that passes the team id to DalnetorApi.executeAsync as an ApiCall of kind 18,
 * with a ResultHandler of kind 14 that holds the error and status states. create binds a copy to a
 * continuation, and invoke runs that copy at once with Unit, so nothing suspends. A convenience
 * constructor supplies a null continuation.
 */
package app.family2;

import app.family.ui.ApiCall;
import app.family.ui.ResultHandler;
import java.util.concurrent.ExecutorService;

public final class TeamTasksJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String $teamId;
    public final androidx.compose.runtime.MutableState $error$delegate;
    public final androidx.compose.runtime.MutableState $status$delegate;

    public TeamTasksJob(String str, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, kotlin.coroutines.Continuation eVar) {
        super(2, eVar);
        this.$teamId = str;
        this.$error$delegate = mutableState;
        this.$status$delegate = mutableState2;
    }

    /** Built without a continuation, as a LaunchedEffect block (run through its invoke). */
    public TeamTasksJob(String str, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2) {
        this(str, mutableState, mutableState2, null);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation eVar) {
        // The copy reuses the same id and state objects, so anything the handler writes reaches
        // the caller's states.
        TeamTasksJob teamTasksJob = new TeamTasksJob(this.$teamId, this.$error$delegate, this.$status$delegate, eVar);
        return teamTasksJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Non-scope or non-continuation arguments fail the casts with ClassCastException.
        TeamTasksJob teamTasksJob = (TeamTasksJob) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit hVar = kotlin.Unit.INSTANCE;
        teamTasksJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons aVar = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the body is resumed with a failed result, throwOnFailure rethrows that exception
        // before any call is started.
        kotlin.ResultKt.throwOnFailure(obj);
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        // Only the kind numbers separate this job from TeamMembersJob and TeamRefreshJob, so
        // changing either number changes which call runs and which handler receives its outcome.
        DalnetorApi.executeAsync(new ApiCall(this.$teamId, 18), new ResultHandler(this.$error$delegate, this.$status$delegate, 14));
        return kotlin.Unit.INSTANCE;
    }
}
