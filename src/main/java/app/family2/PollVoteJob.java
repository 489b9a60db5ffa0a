/*
 * A coroutine body that submits a TeamRequest built from form state. It reads the name and email
 * held in two MutableState objects. Only when both are non-null does it pass a TeamRequest built
 * from them to DalnetorApi.executeAsync, together with a ResultHandler that holds the option and
 * poll-id states. create rebinds the same four states to a new continuation, and invoke runs that
 * copy immediately, so the job never suspends and returns Unit once executeAsync returns.
 */
package app.family2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.family.TeamRequest;
import app.family.ui.ResultHandler;
import java.util.concurrent.ExecutorService;

public final class PollVoteJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $name$delegate;
    public final MutableState $email$delegate;
    public final MutableState $option$delegate;
    public final MutableState $pollId$delegate;

    public PollVoteJob(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, Continuation eVar) {
        super(2, eVar);
        this.$name$delegate = mutableState;
        this.$email$delegate = mutableState2;
        this.$option$delegate = mutableState3;
        this.$pollId$delegate = mutableState4;
    }

    /** Built without a continuation: the caller runs the job in its own coroutine. */
    public PollVoteJob(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4) {
        this(mutableState, mutableState2, mutableState3, mutableState4, null);
    }

    @Override
    public final Continuation create(Object obj, Continuation eVar) {
        // The copy shares the four state objects rather than copying them, so anything the handler
        // writes lands in the caller's states.
        PollVoteJob pollVoteJob = new PollVoteJob(this.$name$delegate, this.$email$delegate, this.$option$delegate, this.$pollId$delegate, eVar);
        return pollVoteJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts require a CoroutineScope and a Continuation; any other argument type throws
        // ClassCastException.
        PollVoteJob pollVoteJob = (PollVoteJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit hVar = Unit.INSTANCE;
        pollVoteJob.invokeSuspend(hVar);
        return hVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons aVar = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // The values are read when the job runs, not when it is built, so edits made in between
        // are picked up.
        String str = (String) this.$name$delegate.getValue();
        String str2 = (String) this.$email$delegate.getValue();
        // If either value is null, nothing is sent and Unit is still returned. An empty string is
        // not null, so it passes this check.
        if (str != null && str2 != null) {
            ExecutorService executor = DalnetorApi.backgroundExecutor;
            DalnetorApi.executeAsync(new TeamRequest(str, str2, 6), new ResultHandler(this.$option$delegate, this.$pollId$delegate, 10));
        }
        return Unit.INSTANCE;
    }
}
