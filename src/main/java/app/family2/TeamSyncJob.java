/*
 * A coroutine body that passes the team id to DalnetorApi.executeAsync as an ApiCall of kind 23,
 * with a VibeTaskLambda that holds seven MutableState objects: title, body, due, assignee, status,
 * tags and private. The job only forwards these states and does not read any of them itself, so
 * filling them is left to VibeTaskLambda. create binds a copy to a continuation, and invoke runs
 * that copy at once, so the job never suspends. It has only the constructor that takes a
 * continuation.
 */
package app.family2;

import app.family.ui.ApiCall;
import app.family.ui.VibeTaskLambda;
import java.util.concurrent.ExecutorService;

public final class TeamSyncJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String $teamId;
    public final androidx.compose.runtime.MutableState $title$delegate;
    public final androidx.compose.runtime.MutableState $body$delegate;
    public final androidx.compose.runtime.MutableState $due$delegate;
    public final androidx.compose.runtime.MutableState $assignee$delegate;
    public final androidx.compose.runtime.MutableState $status$delegate;
    public final androidx.compose.runtime.MutableState $tags$delegate;
    public final androidx.compose.runtime.MutableState $private$delegate;

    public TeamSyncJob(String str, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4, androidx.compose.runtime.MutableState mutableState5, androidx.compose.runtime.MutableState mutableState6, androidx.compose.runtime.MutableState mutableState7, kotlin.coroutines.Continuation eVar) {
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
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation eVar) {
        // All seven states and the id are passed by reference, so the copy and the original write
        // into the same state objects.
        TeamSyncJob teamSyncJob = new TeamSyncJob(this.$teamId, this.$title$delegate, this.$body$delegate, this.$due$delegate, this.$assignee$delegate, this.$status$delegate, this.$tags$delegate, this.$private$delegate, eVar);
        return teamSyncJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts require a CoroutineScope and a Continuation; any other argument type throws
        // ClassCastException.
        TeamSyncJob teamSyncJob = (TeamSyncJob) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit hVar = kotlin.Unit.INSTANCE;
        teamSyncJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons aVar = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the body is resumed with a failed result, throwOnFailure rethrows that exception and
        // no call is made.
        kotlin.ResultKt.throwOnFailure(obj);
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        // The state order given to VibeTaskLambda must match its constructor; swapping two
        // arguments would fill the wrong state without any error.
        DalnetorApi.executeAsync(new ApiCall(this.$teamId, 23), new VibeTaskLambda(this.$title$delegate, this.$body$delegate, this.$due$delegate, this.$assignee$delegate, this.$status$delegate, this.$tags$delegate, this.$private$delegate));
        return kotlin.Unit.INSTANCE;
    }
}
