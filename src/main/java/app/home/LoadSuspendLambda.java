/*
 * A coroutine block that looks up vibes for one Sphere2 through StoreApi.searchVibes, passing the
 * sphere's id, and yields the result or null on any Throwable. Like the advice loader, it does all
 * its work in one invokeSuspend call and has no suspension point.
 */
package app.home;

import kotlin.ResultKt;
import android.content.Context;
import app.onboarding.Sphere2;
import app.studio.StoreApi;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    /**
     * Shared unchanged by every instance that create makes.
     */
    public final Sphere2 item;

    public LoadSuspendLambda(Sphere2 item, Continuation continuation) {
        super(2, continuation);
        this.item = item;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        LoadSuspendLambda lambda = new LoadSuspendLambda(this.item, continuation);
        // The scope value passed to create is stored on the new instance, not on this one.
        lambda.scope = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        // invoke returns the value of invokeSuspend directly, so the caller receives the lookup
        // result.
        return ((LoadSuspendLambda) create((CoroutineScope) scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Sphere2 sphere2 = this.item;
        Object found;
        try {
            Context appContext = StoreApi.appContext;
            // The lookup's own return value is passed back as is, so a null from searchVibes and a
            // failed lookup both reach the caller as null.
            found = StoreApi.searchVibes("", sphere2.id);
        } catch (Throwable error) {
            found = ResultKt.createFailure(error);
        }
        // a failed lookup yields null
        return found instanceof Result.Failure ? null : found;
    }
}
