package app.call;

import app.ui.WebUiUtils;

public final class RefreshSuspendLambda extends a6.i_2 implements h6.e_2 {
    public final p0.o_2 $repository;
    public Object L$0;

    public RefreshSuspendLambda(p0.o_2 repository, Y5.d_2 continuation) {
        super(2, continuation);
        this.$repository = repository;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        RefreshSuspendLambda refreshSuspendLambda = new RefreshSuspendLambda(this.$repository, continuation);
        refreshSuspendLambda.L$0 = obj;
        return refreshSuspendLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create builds a fresh instance that holds the scope in L$0. invokeSuspend is called
        // directly, and its return value is dropped.
        RefreshSuspendLambda refreshSuspendLambda = (RefreshSuspendLambda) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        refreshSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        // This runs on the resumed value before any work.
        kotlin.ResultKt.throwOnFailure(obj);
        r6.v_2 coroutineScope = (r6.v_2) this.L$0;
        // The catch never rethrows. Any Throwable from p0.o_2.b goes to WebUiUtils.createFailure,
        // and that result is dropped.
        try {
            p0.o_2.b(this.$repository);
        } catch (Throwable th) {
            kotlin.ResultKt.createFailure(th);
        }
        return T5.o_2.a;
    }
}
