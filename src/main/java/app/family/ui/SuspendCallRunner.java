package app.family.ui;

import app.studio.StoreApi;

import android.content.Context;

public final class SuspendCallRunner extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object result;
    public final String key;
    public final String name;

    public SuspendCallRunner(String key, String name, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.key = key;
        this.name = name;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // Each create builds a new runner carrying the same key and name. It stores the received
        // value as result, which invokeSuspend later reads as the scope.
        SuspendCallRunner runner = new SuspendCallRunner(key, name, continuation);
        runner.result = value;
        return runner;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        // Always starts a fresh runner instead of reusing this one.
        return ((SuspendCallRunner) create((kotlinx.coroutines.CoroutineScope) o1, (kotlin.coroutines.Continuation) o2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.result;
        String key = this.key;
        String name = this.name;
        Object output;
        // The call's outcome, or its failure, is returned wrapped in a Result.
        try {
            Context context = StoreApi.appContext;
            output = StoreApi.setVisibility(key, name);
        } catch (Throwable e) {
            output = kotlin.ResultKt.createFailure(e);
        }
        return app.invite.ResultBox.box(output);
    }
}
