package app.ui3;

import app.ui.WebUiUtils;
import r6.CoroutineScope;
import Y5.Continuation;
import Z5.CoroutineSingletons;
import a6.SuspendLambda;
import h6.Function2;
import T5.Unit;

public final class ReloadJob extends SuspendLambda implements Function2 {
    public ReloadJob(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Every created copy uses arity 2, whatever the constructor received.
        return new ReloadJob(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ReloadJob reloadJob = (ReloadJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        reloadJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The reload runs synchronously once this returns. The body is the same as in
        // StartupReloadJob.
        WebUiUtils.throwFailure(obj);
        FixRequestStore.reload();
        return Unit.INSTANCE;
    }
}
