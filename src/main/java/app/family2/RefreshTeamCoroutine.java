/*
 * Carries a team id, a vibe id and the loading and error states from the launching code, through
 * create, into the body, which is the only place they are read.
 */
package app.family2;

import app.family.TeamRequest;
import app.family.ui.ResultHandler;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.concurrent.ExecutorService;

/**
 * Suspend lambda whose body never suspends. It hands a TeamRequest (kind 3) to
 * DalnetorApi.executeAsync and returns right away. loading and error are updated later through
 * ResultHandler kind 7.
 */
public final class RefreshTeamCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $error;

    public final MutableState $loading;

    public final String teamId;

    public final String vibeId;

    /**
     * The ids are stored as given; a null id is passed into TeamRequest without a check.
     */
    public RefreshTeamCoroutine(String teamId, String vibeId, MutableState loading, MutableState error, Continuation continuation) {
        super(2, continuation);
        this.teamId = teamId;
        this.vibeId = vibeId;
        this.$loading = loading;
        this.$error = error;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // All four captured values are copied, so a relaunched coroutine sends the same ids and
        // updates the same states.
        return new RefreshTeamCoroutine(this.teamId, this.vibeId, this.$loading, this.$error, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RefreshTeamCoroutine) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended;
        suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the request is built, so nothing is sent in
        // that case.
        kotlin.ResultKt.throwOnFailure(result);
        ExecutorService executor = DalnetorApi.backgroundExecutor;
        // Request kind 3 and handler kind 7 are chosen inside TeamRequest and ResultHandler, so
        // changing either number changes which request is sent or how its result lands in the
        // states.
        DalnetorApi.executeAsync(new TeamRequest(this.teamId, this.vibeId, 3), new ResultHandler(this.$loading, this.$error, 7));
        return Unit.INSTANCE;
    }
}
