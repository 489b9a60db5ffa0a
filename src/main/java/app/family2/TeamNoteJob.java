/*
 * A coroutine body that passes the held id to DalnetorApi.executeAsync as an ApiCall of kind 15,
 * with a ResultHandler of kind 12 that holds the name and value states. invoke creates a
 * continuation-bound copy and runs it immediately, so nothing suspends. The class offers only the
 * constructor that takes a continuation.
 */
package app.family2;

import app.family.ui.ApiCall;
import app.family.ui.ResultHandler;
import java.util.concurrent.ExecutorService;

public final class TeamNoteJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String $id;
    public final androidx.compose.runtime.MutableState $name$delegate;
    public final androidx.compose.runtime.MutableState $value$delegate;

    public TeamNoteJob(String str, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, kotlin.coroutines.Continuation eVar) {
        super(2, eVar);
        this.$id = str;
        this.$name$delegate = mutableState;
        this.$value$delegate = mutableState2;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation eVar) {
        // The copy shares the same id and state objects, so anything the handler writes reaches
        // the caller's states.
        TeamNoteJob teamNoteJob = new TeamNoteJob(this.$id, this.$name$delegate, this.$value$delegate, eVar);
        return teamNoteJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Non-scope or non-continuation arguments fail the casts with ClassCastException.
        TeamNoteJob teamNoteJob = (TeamNoteJob) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit hVar = kotlin.Unit.INSTANCE;
        teamNoteJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons aVar = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the body is resumed with a failed result, throwOnFailure rethrows that exception
        // before the call is started.
        kotlin.ResultKt.throwOnFailure(obj);
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        DalnetorApi.executeAsync(new ApiCall(this.$id, 15), new ResultHandler(this.$name$delegate, this.$value$delegate, 12));
        return kotlin.Unit.INSTANCE;
    }
}
