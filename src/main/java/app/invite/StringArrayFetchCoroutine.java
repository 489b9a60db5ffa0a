package app.invite;

import activity.HostFragment;
import app.ui.WebUiUtils;
import base.Unit;
import continuations.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import scope.CoroutineScope;

/**
 * Coroutine body that hands names to the fragment's launch method. It never suspends.
 */
public final class StringArrayFetchCoroutine extends SuspendLambda
implements Function2 {
    public final HostFragment callback;
    public final String[] names;

    public StringArrayFetchCoroutine(String[] stringArray, HostFragment hostFragment, Continuation continuation) {
        super(2, continuation);
        this.names = stringArray;
        this.callback = hostFragment;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new StringArrayFetchCoroutine(this.names, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Each call builds a fresh instance and runs it at once, then returns Unit.
        StringArrayFetchCoroutine stringArrayFetchCoroutine = (StringArrayFetchCoroutine)this.create((CoroutineScope)object, (Continuation)object2);
        Unit unit = Unit.INSTANCE;
        stringArrayFetchCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried by the resume value before any work is done.
        WebUiUtils.throwOnFailure(object);
        String[] stringArray = this.names;
        // A null array is skipped. An empty array is still passed to launch.
        if (stringArray != null) {
            this.callback.launch(stringArray);
        }
        return Unit.INSTANCE;
    }
}
