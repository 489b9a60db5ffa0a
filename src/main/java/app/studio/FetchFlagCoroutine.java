/*
 * Coroutine body that asks StoreApi for a privacy check on the request's title and the captured
 * name, with the flag set to true. create copies the captured values into a fresh instance and
 * stores the scope, and invoke then runs invokeSuspend once with Unit. The call is made directly,
 * so the body finishes without suspending.
 */
package app.studio;


import android.content.Context;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchFlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $name;
    public final MessageRequest $this_call;
    public Object scope;

    public FetchFlagCoroutine(MessageRequest messageRequest, String name, Continuation continuation) {
        super(2, continuation);
        this.$this_call = messageRequest;
        this.$name = name;
    }

    @Override
    public final Continuation create(Object scopeArg, Continuation continuation) {
        FetchFlagCoroutine callSync = new FetchFlagCoroutine(this.$this_call, this.$name, continuation);
        callSync.scope = scopeArg;
        return callSync;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        return ((FetchFlagCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before any request is made.
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object outcome;
        try {
            Context context = StoreApi.appContext;
            outcome = StoreApi.requestPrivacyCheck(this.$this_call.getTitle(), this.$name, true);
        } catch (Throwable error) {
            // Any Throwable from the call becomes a failure value instead of escaping, so the
            // caller gets the boxed failure rather than an exception.
            outcome = kotlin.ResultKt.createFailure(error);
        }
        return app.invite.ResultBox.box(outcome);
    }
}
