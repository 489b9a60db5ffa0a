/*
 * Suspend block used as a LaunchedEffect body; when run, it schedules ShopTasks kind 0 on the
 * background runner and finishes at once without suspending.
 */
package app.shop;


import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class ShopLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Each start gets a fresh instance tied to the given completion; the scope argument is not
        // kept.
        return new ShopLoadCoroutine(2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ShopLoadCoroutine coroutine = (ShopLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unt = Unit.INSTANCE;
        // The result of invokeSuspend is discarded and Unit returned, because the body never
        // suspends.
        coroutine.invokeSuspend(unt);
        return unt;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before any work is scheduled.
        kotlin.ResultKt.throwOnFailure(result);
        MutableState rulesState = ShopApi.rulesState;
        ShopApi.runInBackground(new ShopTasks(0));
        return Unit.INSTANCE;
    }

    public ShopLoadCoroutine(int arity, Continuation completion) {
        super(arity, completion);
    }
}
