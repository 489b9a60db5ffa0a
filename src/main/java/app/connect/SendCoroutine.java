/*
 * Coroutine body that asks TeamRepository to fetch a single team by id. The result goes to a
 * StateUpdater built over the captured state with selector 17. Nothing suspends here, so it ends
 * with Unit. Each invoke copies the team id and state into a fresh instance through create and
 * runs it. A failed resume value is rethrown before the fetch.
 */
package app.connect;

import androidx.compose.runtime.MutableState;


import app.shop.StateUpdater;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SendCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String teamId;
    public final MutableState state;

    public SendCoroutine(String teamId, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.teamId = teamId;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SendCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SendCoroutine(this.teamId, this.state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // The updater comes first in the argument list and the team id second.
        TeamRepository.INSTANCE.fetchTeam(new StateUpdater(this.state, 17), this.teamId);
        return Unit.INSTANCE;
    }
}
