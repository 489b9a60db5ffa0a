/*
 * Coroutine body that asks TeamRepository to fetch teams and hands the result to a StateUpdater
 * built over the captured state with selector 14. Nothing suspends here, so it ends with Unit.
 * Each invoke copies the state into a fresh instance through create and runs it. A failed resume
 * value is rethrown before the fetch.
 */
package app.connect;

import androidx.compose.runtime.MutableState;


import app.shop.StateUpdater;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState state;

    public RefreshCoroutine(MutableState state, Continuation continuation) {
        super(2, continuation);
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshCoroutine(this.state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        TeamRepository.INSTANCE.fetchTeams(new StateUpdater(this.state, 14));
        return Unit.INSTANCE;
    }
}
