package app.family.ui;

import kotlin.ResultKt;

/**
 * Корутина: запрашивает данные у клиента, при ошибке возвращает null.
 */
public final class SessionCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object input;

    public SessionCoroutine(int size, kotlin.coroutines.Continuation continuation) {
        super(size, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        SessionCoroutine m =
                new SessionCoroutine(2, continuation);
        m.input = value;
        return m;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SessionCoroutine) create(p1, (kotlin.coroutines.Continuation) p2))
                .invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object result;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // The incoming value is handed to j4_2.g before any work starts, the same as in the other
        // coroutines here.
        ResultKt.throwOnFailure(value);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) input;
        // Catching Throwable rather than Exception sends every failure of fetchDrafts into the
        // kotlin.Result.Failure check below.
        try {
            result = ApiClient.INSTANCE.fetchDrafts();
        } catch (Throwable err) {
            result = ResultKt.createFailure(err);
        }
        // Both a kotlin.Result.Failure from the catch and one returned by fetchDrafts come out as null.
        if (result instanceof kotlin.Result.Failure) {
            result = null;
        }
        return result;
    }
}
