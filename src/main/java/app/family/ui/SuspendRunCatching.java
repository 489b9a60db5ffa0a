package app.family.ui;


public final class SuspendRunCatching extends a6.i_2 implements h6.e_2 {
    public Object L$0;
    public final Request state;

    public SuspendRunCatching(Request request, Y5.d_2 continuation) {
        // The arity 2 matches invoke, which takes a scope and a continuation.
        super(2, continuation);
        this.state = request;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        SuspendRunCatching create = new SuspendRunCatching(this.state, continuation);
        // The scope is kept in L$0 so invokeSuspend can read it later.
        create.L$0 = obj;
        return create;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // Each call builds a fresh instance through create and runs it with T5.o_2.a.
        return ((SuspendRunCatching) create((r6.v_2) a, (Y5.d_2) b)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object failure;
        kotlin.ResultKt.throwOnFailure(obj);
        r6.v_2 coroutineScope = (r6.v_2) this.L$0;
        Request state = this.state;
        // Any Throwable from fetchAdvice, Errors included, is wrapped rather than rethrown, so
        // callers cannot tell a failure from a null result.
        try {
            failure = AdviceRepository.fetchAdvice(state);
        } catch (Throwable th) {
            failure = kotlin.ResultKt.createFailure(th);
        }
        // A failed result becomes null.
        if (failure instanceof T5.j) {
            failure = null;
        }
        return failure;
    }
}
