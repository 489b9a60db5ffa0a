package app.family.ui;

import app.studio.StoreApi;

import android.content.Context;

public final class SuspendCallRunner extends a6.SuspendLambda implements h6.Function2 {
    public Object result;
    public final String key;
    public final String name;

    public SuspendCallRunner(String key, String name, Y5.Continuation continuation) {
        super(2, continuation);
        this.key = key;
        this.name = name;
    }

    @Override
    public final Y5.Continuation create(Object value, Y5.Continuation continuation) {
        // Each create builds a new runner carrying the same key and name. It stores the received
        // value as result, which invokeSuspend later reads as the scope.
        SuspendCallRunner runner = new SuspendCallRunner(key, name, continuation);
        runner.result = value;
        return runner;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        // Always starts a fresh runner instead of reusing this one.
        return ((SuspendCallRunner) create((r6.CoroutineScope) o1, (Y5.Continuation) o2)).invokeSuspend(T5.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Z5.CoroutineSingletons suspended = Z5.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        r6.CoroutineScope scope = (r6.CoroutineScope) this.result;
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
        return new T5.Result(output);
    }
}
